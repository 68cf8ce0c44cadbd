/*
 * Runs the registration screen, reached with a phone number in the "phonenumber" extra, where the
 * user picks a username and password. The register click runs a chain of checks on the UI thread,
 * then sends a RegistProtocol request on the download pool and posts the outcome back. Code 1
 * shows success, opens HomeUI and closes this screen, while any other code or an exception shows a
 * toast.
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
import com.dranorel.meilingge.activity.HomeUI;
import com.dranorel.meilingge.bean.RegistBean;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.dranorel.meilingge.protocol.RegistProtocol;
import com.dranorel.meilingge.utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class UserSettingActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.iv_usersetting_finish)
	private ImageView mIvFinish;
	@ViewInject(R.id.iv_usersetting_next)
	private ImageView mIvLogin;
	@ViewInject(R.id.et_usersetting_username)
	private EditText mUsetName;
	@ViewInject(R.id.et_usersetting_password)
	private EditText mPassWord;
	@ViewInject(R.id.et_usersetting_confirmpassword)
	private EditText mConfirmPassWord;
	String strUserName,strPassWord,strConfrimPassword,phoneNumber;
	RegistBean bean;
	int i;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_usersetting);
		initView();
		initData();
	}

	private void initView() {
		ViewUtils.inject(this);
	}

	private void initData() {
		//获取intent值
		Intent intent = getIntent();
		// Null if the launching intent has no "phonenumber" extra. It is passed into the request
		// without being checked.
		phoneNumber = intent.getStringExtra("phonenumber");
		
		
		mIvFinish.setOnClickListener(this);
		mIvLogin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mIvFinish) {
			finish();
		} else if (v == mIvLogin) {
			// These values are not trimmed, so spaces count toward the lengths checked below and
			// are sent exactly as typed.
			strUserName = mUsetName.getText().toString();
			strPassWord = mPassWord.getText().toString();
			strConfrimPassword = mConfirmPassWord.getText().toString();
			
			if(TextUtils.isEmpty(strUserName) || TextUtils.isEmpty(strPassWord) || TextUtils.isEmpty(strConfrimPassword) ){
				Toast.makeText(UserSettingActivity.this, "输入不能为空", Toast.LENGTH_SHORT).show();
			}else {
				// Username length must be 2 to 9 inclusive: "ab" passes, while "a" and a
				// 10-character name are refused.
				if (strUserName.length() < 2 || strUserName.length() > 9) {
					Toast.makeText(UserSettingActivity.this, "用户名格式错误，请重新输入", Toast.LENGTH_SHORT).show();
				}else {
					// Password length must be 6 to 16 inclusive. It is checked before the
					// comparison with the confirmation, so a short pair that also differs reports
					// the format error.
					if (strPassWord.length() < 6 || strPassWord.length() > 16) {
						Toast.makeText(UserSettingActivity.this, "密码格式错误，请重新输入", Toast.LENGTH_SHORT).show();
					}else {
						if(!strPassWord.equals(strConfrimPassword)){
							Toast.makeText(UserSettingActivity.this, "两次密码输入不一致，请检查密码", Toast.LENGTH_SHORT).show();
						}else {
							//进入网路请求判断是否注册成功
							ThreadPoolManager.getDownloadPool().execute(new Runnable() {
								
								@Override
								public void run() {
									// The worker reads the string fields when it runs, after the
									// checks above have passed.
									RegistProtocol registProtocol = new RegistProtocol(phoneNumber, strUserName, strPassWord, strConfrimPassword);
									try {
										bean = registProtocol.loadData();
										// Only code 1 counts as success. The else branch shows the
										// user-exists toast for every other code.
										if(bean.code == 1){
											UIUtils.post(new Runnable() {
												
												@Override
												public void run() {
													Toast.makeText(UserSettingActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
													// Navigation and finish() happen inside the posted
													// runnable, so they run on the UI thread.
													UIUtils.startActivity(UserSettingActivity.this,HomeUI.class);
													finish();
												}
											});
										}else {
											UIUtils.post(new Runnable() {
												@Override
												public void run() {
													Toast.makeText(UserSettingActivity.this, "该用户已存在", Toast.LENGTH_SHORT).show();
												}
											});
										}
									} catch (Exception e) {
										// Request failures and parsing failures both end here with
										// the same retry toast.
										e.printStackTrace();
										UIUtils.post(new Runnable() {
											@Override
											public void run() {
												Toast.makeText(UserSettingActivity.this, "注册失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
											}
										});
									}
								}
							});
						}
					}
				}
			}
		}
	}

}
