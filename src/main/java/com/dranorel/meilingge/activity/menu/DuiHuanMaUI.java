/*
 * Lets the user submit a redeem code typed into a text field. Each tap on the submit button reads
 * the field, sends the code through InviteCodeProtocol from a ThreadPoolManager pool thread, and
 * hands the outcome to UIUtils.post: on code 1 a success toast appears and the screen closes,
 * otherwise the server's result text is shown. The invitecode and bean fields carry values between
 * the click handler and the worker.
 */
package com.dranorel.meilingge.activity.menu;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranorel.meilingge.R;
import com.dranorel.meilingge.bean.InviteCodeBean;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.dranorel.meilingge.Protocol.InviteCodeProtocol;
import com.dranorel.meilingge.Utils.ChangeLightUtils;
import com.dranorel.meilingge.Utils.SPManager;
import com.dranorel.meilingge.Utils.UIUtils;

/**
 * 输入兑换码
 */
public class DuiHuanMaUI extends Activity {

	private ImageView mIvFinish;
	private Button mBtnSubmit;
	private TextView mTvTitle;
	private EditText mEtInvitecode;
	private String invitecode;
	private InviteCodeBean bean;
	
	@Override
	protected void onResume() {
		super.onResume();
		int light = SPManager.getInt(this, "light"); //获取偏好设置
		ChangeLightUtils.pandunDay(light, this, this); //日间/夜间模式
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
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
		
		//提交兑换码
		mBtnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read on the click before the job is queued; leading and trailing spaces are
				// removed, and an empty field is still sent.
				invitecode = mEtInvitecode.getText().toString().trim();
				// Each tap queues a new request; a tap made before an earlier one finishes
				// overwrites invitecode and bean, which both jobs share.
				ThreadPoolManager.getLongPool().execute(new Runnable() {
					@Override
					public void run() {
						InviteCodeProtocol protocol = new InviteCodeProtocol(invitecode);
						try {
							bean = protocol.loadData();
							System.out.println("----------"+bean.code);
							UIUtils.post(new Runnable() {
								
								@Override
								public void run() {
									// Any code other than 1 shows the server's result text and
									// keeps the screen open so the user can edit the code and try
									// again.
									if(bean.code==1){
										Toast.makeText(DuiHuanMaUI.this, "成功", Toast.LENGTH_SHORT).show();
										finish();
									}else{
										Toast.makeText(DuiHuanMaUI.this, bean.result, Toast.LENGTH_SHORT).show();
									}
								}
							});
						} catch (Exception e) {
							// A failed request is printed and a short message is shown. The
							// screen stays as it was.
							e.printStackTrace();
							UIUtils.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(DuiHuanMaUI.this, "兑换失败，请重试", Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				});
			}
		});
	}

	
}
