/*
 * Registration step one: the user enters a phone number, requests an SMS code and types it in to
 * move on. The send button checks the number, fetches the code on a pool thread into registCode
 * and starts a 60-second countdown on the button. The next button compares the typed code with
 * registCode and, if the number is valid, opens UserSettingActivity with the number in the
 * "phonenumber" extra.
 */
package com.dranorel.meilingge.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dranorel.meilingge.R;
import com.dranorel.meilingge.bean.RegistSmsBean;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.dranorel.meilingge.protocol.RegistSmsProtocol;
import com.dranorel.meilingge.utils.TimeCountUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 注册界面第一步
 */
public class PhoneConfirmActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.iv_phoneconfirm_finish)
	private ImageView mIvFinish;
	@ViewInject(R.id.iv_phone_next)
	private ImageView mIvNext;

	@ViewInject(R.id.iv_phoneconfirm_confirm)
	private Button mBtnConfirm;
	@ViewInject(R.id.et_phoneconfirm_number)
	private EditText mPhoneNumber;
	@ViewInject(R.id.et_phone_confirmcode)
	private EditText mRegistCode;
	/**
	 * Code returned by the server; it stays null until the background request succeeds, so Next
	 * rejects any input before then.
	 */
	String registCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_phoneconfirm);
		initView();
		initData();
	}

	private void initView() {
		// Fills the @ViewInject fields from the layout; it must follow setContentView and run
		// before initData uses those fields.
		ViewUtils.inject(this);
	}

	private void initData() {
		mIvFinish.setOnClickListener(this);
		mIvNext.setOnClickListener(this);
		mBtnConfirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// 关闭
		if (v == mIvFinish) {
			finish();
			// 验证并跳转到下一步
		} else if (v == mIvNext) {
			// 输入不能为空
			if (TextUtils.isEmpty(mPhoneNumber.getText().toString())
					|| TextUtils.isEmpty(mRegistCode.getText().toString())) {
				Toast.makeText(this, "输入不能为空", Toast.LENGTH_SHORT).show();
			} else {
				String strRegist = mRegistCode.getText().toString();
				// 验证电话格式
				String str = mPhoneNumber.getText().toString();
				// Turns the first character into its digit value: '1' has code 49, so first == 1
				// means the number starts with 1.
				int first = str.charAt(0) - 48;
				// 判断电话号码格式
				if (str.length() == 11 && first == 1
						&& strRegist.equals(registCode)) {
					Intent intent = new Intent(PhoneConfirmActivity.this,
							UserSettingActivity.class);
					intent.putExtra("phonenumber", str);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
				}
			}
			// 发送验证码
		} else if (v == mBtnConfirm) {
			// 输入不能为空
			if (TextUtils.isEmpty(mPhoneNumber.getText().toString())) {
				Toast.makeText(this, "输入不能为空", Toast.LENGTH_SHORT).show();
			} else {
				// 验证电话格式
				String str = mPhoneNumber.getText().toString();
				int first = str.charAt(0) - 48;
				// 判断电话号码格式
				if (str.length() == 11 && first == 1) {
					// 发送并获取验证码
					ThreadPoolManager.getDownloadPool().execute(new Runnable() {
						public void run() {
							RegistSmsProtocol protocol = new RegistSmsProtocol(
									str);
							try {
								RegistSmsBean bean = protocol.loadData();
								// Written on the pool thread and read by the Next click on the
								// main thread.
								registCode = bean.body;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					// 指定时间自动变为发送验证码
					TimeCountUtil timeCountUtil = new TimeCountUtil(
							PhoneConfirmActivity.this, 60000, 1000,
							mBtnConfirm);
					// Runs for 60,000 ms in 1,000 ms steps on mBtnConfirm; it starts whether or
					// not the SMS request succeeds.
					timeCountUtil.start();
				} else {
					Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

}
