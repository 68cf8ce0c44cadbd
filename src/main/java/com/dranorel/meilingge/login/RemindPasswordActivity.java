/*
 * Handles the last step of password recovery: it takes the new password twice and submits it with
 * the phone number and SMS code passed in as extras. The next click checks the two fields on the
 * UI thread, then sends a RemindPasswordProtocol request on the download pool. A response code of
 * 1 leads to ToLoginActivity, while any other code or an exception gives a retry toast.
 */
package com.dranorel.meilingge.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dranorel.meilingge.R;
import com.dranorel.meilingge.bean.RemindPwdBean;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.dranorel.meilingge.protocol.RemindPasswordProtocol;
import com.dranorel.meilingge.utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class RemindPasswordActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.iv_remindpassword_finish)
	private ImageView mIvFinish;
	@ViewInject(R.id.et_remindpassword_username)
	private EditText mEtPassword;
	@ViewInject(R.id.et_remindpassword_password)
	private EditText mEtConfirmPassword;
	@ViewInject(R.id.iv_remindpassword_next)
	private ImageView mIvNext;	
	/**
	 * registCode and phoneNumber come from the intent and are not checked here. strPwd and
	 * strConfirmPwd are captured on each click and read later by the worker.
	 */
	String registCode,phoneNumber ,strPwd,strConfirmPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_remindpassword);
		initView();
		initData();
	}



	private void initView() {
		ViewUtils.inject(this);
	}

	private void initData() {
		//获取intent
		Intent intent = getIntent();
		// The keys must match the ones ReFindPasswordActivity writes, "registcode" and
		// "phonenumber". A missing extra leaves the field null.
		registCode = intent.getStringExtra("registcode");
		phoneNumber = intent.getStringExtra("phonenumber");
		mIvNext.setOnClickListener(this);
		mIvFinish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mIvFinish) {
			finish();
		}else if(v == mIvNext){
			// Both values are trimmed, so surrounding spaces neither count toward emptiness nor
			// reach the server.
			strPwd = mEtPassword.getText().toString().trim();
			strConfirmPwd = mEtConfirmPassword.getText().toString().trim();
			//判断密码输入
			if(TextUtils.isEmpty(strPwd) || TextUtils.isEmpty(strConfirmPwd)){
				Toast.makeText(RemindPasswordActivity.this, "输入不能为空", Toast.LENGTH_SHORT).show();
			}else {
				if(!strPwd.equals(strConfirmPwd)){
					Toast.makeText(RemindPasswordActivity.this, "密码输入不一致", Toast.LENGTH_SHORT).show();
					// The return stops the request from being queued when the two entries differ.
					// For example, "abc123" and "abc124" stop here.
					return;
				}
			ThreadPoolManager.getDownloadPool().execute(new Runnable() {
				
				@Override
				public void run() {
					// Both copies of the password are sent, even though they were just checked to
					// be equal.
					RemindPasswordProtocol protocol = new RemindPasswordProtocol(phoneNumber, registCode, strPwd, strConfirmPwd);
					try {
						RemindPwdBean bean = protocol.loadData();
						// Only code 1 counts as success, and every other code falls to the retry
						// toast.
						if(bean.code == 1){
							UIUtils.post(new Runnable() {
								
								@Override
								public void run() {
									Toast.makeText(RemindPasswordActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
								}
							});
							
							//跳转到登陆界面
							UIUtils.startActivity(RemindPasswordActivity.this, ToLoginActivity.class);
							// The toasts are posted, but starting the login screen and finish()
							// run directly on the pool thread.
							finish();
						}else {
							UIUtils.post(new Runnable() {
								
								@Override
								public void run() {
									Toast.makeText(RemindPasswordActivity.this, "修改失败，请稍后再试", Toast.LENGTH_SHORT).show();
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
						UIUtils.post(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(RemindPasswordActivity.this, "修改失败，请稍后再试", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			});
			}
		}
	}

}
