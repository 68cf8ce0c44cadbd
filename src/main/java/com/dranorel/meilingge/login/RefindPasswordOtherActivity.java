/*
 * Shows a contact phone number for users who cannot recover their password by SMS. On create it
 * fetches a RefindOtherBean through RefindPasswordOtherProtocol on the long pool. It then posts
 * back to the UI thread either the number from the body or a failure toast, and the back icon just
 * closes the screen.
 */
package com.dranorel.meilingge.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranorel.meilingge.R;
import com.dranorel.meilingge.bean.RefindOtherBean;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.dranorel.meilingge.Protocol.RefindPasswordOtherProtocol;
import com.dranorel.meilingge.Utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class RefindPasswordOtherActivity extends Activity {

	@ViewInject(R.id.iv_refindpasswordother_finish)
	private ImageView mIvFinish;
	@ViewInject(R.id.tv_refindother_content)
	private TextView mTvOhter;

	/**
	 * Assigned on the pool thread and read again later, when the posted runnable runs on the UI
	 * thread.
	 */
	RefindOtherBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_refindpassword_other);
		initView();
		initData();
	}

	private void initView() {
		ViewUtils.inject(this);
	}

	private void initData() {
		ThreadPoolManager.getLongPool().execute(new Runnable() {
			
			@Override
			public void run() {
				RefindPasswordOtherProtocol protocol = new RefindPasswordOtherProtocol();
				try {
					bean = protocol.loadData();
					// A response with no body counts as a failure and gets the same toast as a
					// thrown exception, so the user cannot tell the two apart.
					if (bean.body != null) {
						UIUtils.post(new Runnable() {
							
							@Override
							public void run() {
								// Views may only be changed on the UI thread, which is why this is
								// posted. The text is the fixed prompt followed by the tel field
								// of the body.
								mTvOhter.setText("请联系客服"+bean.body.tel);
							}
						});
					}else {
						UIUtils.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(RefindPasswordOtherActivity.this, "查看电话失败", Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					UIUtils.post(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(RefindPasswordOtherActivity.this, "查看电话失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
		mIvFinish.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
