/*
 * Lets the user submit a redemption code. On submit, the trimmed text is stored in invitecode and
 * InviteCodeProtocol is loaded on the long pool. The outcome is toasted on the UI thread through
 * UIUtils.post, and the screen closes only when the returned code is 1.
 */
package com.dranorel.meilingge.AppCode.Mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranorel.meilingge.Protocol.InviteCodeProtocol;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.ChangeLightUtils;
import com.dranorel.meilingge.Utils.SPManager;
import com.dranorel.meilingge.Utils.UIUtils;
import com.dranorel.meilingge.bean.InviteCodeBean;
import com.dranorel.meilingge.manager.ThreadPoolManager;

/**
 * 输入兑换码
 */

public class InviteCodeActivity extends Activity {
     private TextView mTvTitle;
     private ImageView mIvFinish;
     private Button mBtnSubmit;
     private EditText mEtInvitecode;
     private String invitecode;
     private InviteCodeBean bean;
	@Override
	protected void onResume() {
		super.onResume();
	  	// Runs on every resume, so the value stored under "light" is reapplied each time the
	  	// screen returns to the front.
	  	ChangeLightUtils.pandunDay(SPManager.getInt(this, "light"), this, this);
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.activity_duihuanma);
    	initView();
    	initData();
    }
    
	private void initView() {
		mEtInvitecode = (EditText) findViewById(R.id.et_duihuanma_invitecode);
		mIvFinish = (ImageView) findViewById(R.id.iv_tab_leftarrow);
		mTvTitle = (TextView) findViewById(R.id.tv_tab_title);
		mBtnSubmit = (Button) findViewById(R.id.btn_duihuanma_submit);

	}

	private void initData() {
		mIvFinish.setOnClickListener(new View.OnClickListener() {

	
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTvTitle.setText("输入兑换码");
		mBtnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The EditText is read here on the main thread at click time, because views may
				// only be touched from that thread. Leading and trailing spaces are dropped, so "
				// ab12 " is sent as "ab12".
				invitecode = mEtInvitecode.getText().toString().trim();
				ThreadPoolManager.getLongPool().execute(new Runnable() {
					
					@Override
					public void run() {
					// A new protocol object is built for every click, each carrying the code read
					// for that click.
					InviteCodeProtocol protocol = new InviteCodeProtocol(invitecode);
						try {
							bean = protocol.loadData();
							UIUtils.post(new Runnable() {
								@Override
								public void run() {
									// Code 1 counts as success: a toast is shown and the screen
									// closes. Any other code toasts the server's result text and
									// keeps the screen open, so the user can correct the code and
									// submit again.
									if(bean.code == 1){
										Toast.makeText(InviteCodeActivity.this, "成功", Toast.LENGTH_SHORT).show();
										finish();
									}else{
										Toast.makeText(InviteCodeActivity.this, bean.result, Toast.LENGTH_SHORT).show();
									}
								}
							});
						} catch (Exception e) {
							// On failure a message is shown to the user, and the screen stays as it
							// was.
							e.printStackTrace();
							UIUtils.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(InviteCodeActivity.this, "兑换失败", Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				});
			}
		});
	}

}
