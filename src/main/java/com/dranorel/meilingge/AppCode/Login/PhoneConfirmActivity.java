/*
 * Checks a phone number before registration. The confirm button accepts a number of 11 characters
 * starting with '1', requests an SMS code through RegistSmsProtocol on a pool thread, and on
 * success stores the number and the returned code and starts a 60-second countdown on that button.
 * The next button opens UserSettingActivity with the number only when both fields are filled, the
 * number passes the same check, and both the typed code and the number equal the ones stored by
 * the last successful request.
 */
package com.dranorel.meilingge.AppCode.Login;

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

import com.dranorel.meilingge.Protocol.RegistSmsProtocol;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.TimeCountUtil;
import com.dranorel.meilingge.Utils.UIUtils;
import com.dranorel.meilingge.bean.RegistSmsBean;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class PhoneConfirmActivity extends Activity implements View.OnClickListener {

    /**
     * These fields are bound from their annotations by ViewUtils.inject in initView and stay null
     * until then, so initView must run before initData.
     */
    @ViewInject(R.id.iv_tab_leftarrow)
    private ImageView mIvFinish;
    @ViewInject(R.id.et_phoneconfirm_number)
    private EditText mPhoneNumber;
    @ViewInject(R.id.et_phone_confirmcode)
    private EditText mRegistCode;
    @ViewInject(R.id.iv_phone_next)
    private Button mIvNext;
    @ViewInject(R.id.iv_phoneconfirm_confirm)
    private Button mBtnConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 这句话是为了去掉此页面上面的标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_phoneconfirm);

        initView();
        initData();
    }

    private void initView() {
        ViewUtils.inject(this);
    }

    private void initData() {
        mIvFinish.setOnClickListener(this);
        mIvNext.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
    }


    /**
     * Set on the pool thread only after a successful SMS request; both are null before that, and
     * equals with null is false, so the next step cannot pass until a code has arrived.
     */
    String registCode;
    String codePhone;

    @Override
    public void onClick(View v) {
        if (v == mIvFinish) {
            finish();
        } else if (v == mIvNext) {
            if (!TextUtils.isEmpty(mPhoneNumber.getText().toString()) && !TextUtils.isEmpty(mRegistCode.getText().toString())) {
                String strRegist = mRegistCode.getText().toString();
                String str = mPhoneNumber.getText().toString();
                // Subtracting '0' gives the first character's digit value, e.g. '1' becomes 1;
                // charAt(0) cannot fail here because the field was checked to be non-empty.
                int first = str.charAt(0) - '0';
                // The number must still equal codePhone, so a number edited after the code request
                // is refused even when the code is right.
                if (str.length() == 11 && first == 1 && strRegist.equals(registCode) && str.equals(codePhone)) {
                    Intent intent = new Intent(this, UserSettingActivity.class);
                    intent.putExtra("phonenumber", str);
                    startActivity(intent);
                    // Closing this screen keeps it out of the back stack once the user moves on to
                    // account setup.
                    finish();

                } else {
                    Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "输入不能为空", Toast.LENGTH_SHORT).show();
            }
        } else if (v == mBtnConfirm) {
            if (TextUtils.isEmpty(mPhoneNumber.getText().toString())) {
                Toast.makeText(this, "输入不能为空", Toast.LENGTH_SHORT).show();
            } else {
                // Declared final so the pool runnable can capture it.
                final String str = mPhoneNumber.getText().toString();
                int first = str.charAt(0) - '0';
                if (str.length() == 11 && first == 1) {
                    ThreadPoolManager.getDownloadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            RegistSmsProtocol protocol = new RegistSmsProtocol(str);
                            try {
                                final RegistSmsBean bean = protocol.loadData();
                                if (bean.code == 1) {
                                    // Storing the number together with the code ties the code to
                                    // the number it was sent to.
                                    codePhone = str;
                                    registCode = bean.body;
                                    UIUtils.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // 60000 ms in total with a 1000 ms tick gives 60
                                            // one-second steps on mBtnConfirm.
                                            TimeCountUtil timeCountUtil = new TimeCountUtil(PhoneConfirmActivity.this, 60000L, 1000L, mBtnConfirm);
                                            timeCountUtil.start();
                                        }
                                    });
                                } else {
                                    UIUtils.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(PhoneConfirmActivity.this, bean.result, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A thrown request error and a non-1 code both show a toast, but
                                // only success stores the code and starts the countdown.
                                UIUtils.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(PhoneConfirmActivity.this, "获取验证码失败，请稍后重试", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    });


                } else {
                    Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

}
