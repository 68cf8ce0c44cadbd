/*
 * Handles the first step of password recovery: the user enters a phone number, asks for an SMS
 * code, types the code and moves on to the reset screen. Pressing confirm checks the number and
 * queues a ReFindPasswordProtocol request on the download pool, and the worker stores the response
 * body in registCode. Pressing next compares the typed code with registCode and, on a match,
 * passes both the code and the number to RemindPasswordActivity as extras. Confirm has to be
 * pressed, and its request has to finish, before next can succeed.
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
import android.widget.TextView;
import android.widget.Toast;

import com.dranorel.meilingge.R;
import com.dranorel.meilingge.bean.RegistSmsBean;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.dranorel.meilingge.protocol.ReFindPasswordProtocol;
import com.dranorel.meilingge.utils.TimeCountUtil;
import com.dranorel.meilingge.utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ReFindPasswordActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.iv_refindpassword_finish)
	private ImageView mIvFinish;
	@ViewInject(R.id.btn_refindpassword_confirm)
	private Button mBtnConfirm;
	@ViewInject(R.id.iv_refindpassword_next)
	private ImageView mIvNext;
	@ViewInject(R.id.et_refindpassword_confirmcode)
	private EditText mEtConfirmCode;
	@ViewInject(R.id.et_refindpassword_number)
	private EditText mEtPhone;
	@ViewInject(R.id.tv_refindpassword_other)
	private TextView mTvOther;

	/**
	 * strPhone is written only by the confirm branch and read again by the next branch, so next
	 * uses the number as it stood when the code was requested, not what the field holds now.
	 */
	String strPhone , strConfirmCode;
	/**
	 * Set on a pool thread from the response body. It stays null until a request returns without
	 * throwing, and while it is null next shows the error toast.
	 */
	private String registCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_refindpassword);
		initView();
		initData();
	}

	private void initView() {
		ViewUtils.inject(this);
	}

	private void initData() {
		mBtnConfirm.setOnClickListener(this);
		mIvFinish.setOnClickListener(this);
		mIvNext.setOnClickListener(this);
		mTvOther.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mIvFinish) {
			finish();
		} else if (v == mBtnConfirm) {
			
			strPhone = mEtPhone.getText().toString().trim();
			if (TextUtils.isEmpty(strPhone)) {
				Toast.makeText(this, "输入不能为空", Toast.LENGTH_SHORT).show();
			} else {
				// This is the digit value of the first character. For example, "13812345678" gives
				// i = 1 and length 11 and passes, while "23812345678" gives 2 and is refused. Only
				// the length and the first character are checked.
				int i = strPhone.charAt(0) - '0';
				if (strPhone.length() == 11 && i == 1) {
					// 进入网络请求，获取注册验证码
					ThreadPoolManager.getDownloadPool().execute(new Runnable() {
						
						@Override
						public void run() {
							
							// Runs on the download pool. A thrown exception is only logged, so the
							// user sees no message and registCode keeps its earlier value.
							ReFindPasswordProtocol protocol = new ReFindPasswordProtocol(strPhone);
							try {
								RegistSmsBean bean = protocol.loadData();
								registCode = bean.body;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					// Started as soon as the request is queued, without waiting for its result. It
					// is given the confirm button together with 60000 and 1000.
					TimeCountUtil timeCountUtil = new TimeCountUtil(ReFindPasswordActivity.this, 60000, 1000, mBtnConfirm);
					timeCountUtil.start();
				} else {
					Toast.makeText(this, "手机号码格式错误", Toast.LENGTH_SHORT).show();
				}

			}
		} else if (v == mTvOther) {
			UIUtils.startActivity(this, RefindPasswordOtherActivity.class);
		} else if (v == mIvNext) {
			strConfirmCode = mEtConfirmCode.getText().toString().trim();
			// The null check comes first because registCode is unset until a request returns.
			// strPhone is non-null whenever registCode is, since only the confirm branch queues
			// the request that sets it.
			if (registCode != null && registCode.equals(strConfirmCode) && strPhone.length() == 11) {
				Intent intent = new Intent(ReFindPasswordActivity.this, RemindPasswordActivity.class);
				intent.putExtra("registcode", registCode);
				intent.putExtra("phonenumber", strPhone);
				// The code goes out under "registcode" so the next screen can send it with the new
				// password. finish() closes this screen, so going back does not return here.
				startActivity(intent);
				finish();
			} else {
				Toast.makeText(this, "验证码或手机号有误，请检查", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
