/*
 * Collects a user name and a password typed twice to finish registration for the phone number
 * passed in the starting Intent. onClick checks the inputs in a fixed order: all three non-empty,
 * then name length, then password length, then equality. It stops at the first failure with a
 * toast. Only input that passes every check is sent through RegistProtocol on the download thread
 * pool. The returned RegistBean is kept in the bean field, and its code decides whether a success
 * toast closes the screen or the server's result text is shown.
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

import com.dranorel.meilingge.Protocol.RegistProtocol;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.UIUtils;
import com.dranorel.meilingge.bean.RegistBean;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class UserSettingActivity extends Activity implements View.OnClickListener {
    /**
     * The five annotated views are filled by ViewUtils.inject in initView and are null before it,
     * so initData must follow initView.
     */
    @ViewInject(R.id.et_usersetting_username)
    private EditText mUsetName;
    @ViewInject(R.id.et_usersetting_password)
    private EditText mPassWord;
    @ViewInject(R.id.et_usersetting_confirmpassword)
    private EditText mConfirmPassWord;
    @ViewInject(R.id.iv_usersetting_next)
    private Button mIvLogin;
    @ViewInject(R.id.iv_usersetting_finish)
    private ImageView mIvFinish;
    int i;
    String phoneNumber;
    String strUserName;
    String strPassWord;
    String strConfrimPassword;
    /**
     * Holds the latest RegistProtocol response; the posted runnable in the failure branch reads
     * bean.result from this field rather than from a local.
     */
    RegistBean bean;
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
        Intent intent = getIntent();
        // A missing "phonenumber" extra leaves this null, and RegistProtocol receives that null.
        phoneNumber = intent.getStringExtra("phonenumber");

        mIvFinish.setOnClickListener(this);
        mIvLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mIvFinish){
            finish();
        }else if (v == mIvLogin){
            // Unlike on the password reset screen, these values are not trimmed, so spaces count
            // toward the lengths and toward the equality check.
            strUserName = mUsetName.getText().toString();
            strPassWord = mPassWord.getText().toString();
            strConfrimPassword = mConfirmPassWord.getText().toString();
            if (!TextUtils.isEmpty(strUserName)&&!TextUtils.isEmpty(strPassWord)&&!TextUtils.isEmpty(strConfrimPassword)){
                // Accepts names of 2 to 9 characters inclusive; e.g. "ab" (length 2) passes, while
                // a 1-character or 10-character name is rejected.
                if (strUserName.length() < 2 ||strUserName.length()>9){
                    Toast.makeText(UserSettingActivity.this,"用户名格式错误，请重新输入",Toast.LENGTH_SHORT).show();
                }else {
                    // Accepts passwords of 6 to 16 characters inclusive; e.g. 5 fails, 6 and 16
                    // pass, 17 fails. The confirmation gets no length check of its own, but it
                    // must equal the password.
                    if (strPassWord.length()<6|| strPassWord.length() >16){
                        Toast.makeText(UserSettingActivity.this,"密码格式错误，请重新输入",Toast.LENGTH_SHORT).show();
                    }else {
                        if (!strPassWord.equals(strConfrimPassword)){
                            Toast.makeText(UserSettingActivity.this,"两次密码输入不一致，请检查密码",Toast.LENGTH_SHORT).show();
                        }else {
                            ThreadPoolManager.getDownloadPool().execute(new Runnable() {
                                @Override
                                public void run() {
                                    // The checks ran on the main thread; the values sent are read
                                    // from the fields when this task runs.
                                    RegistProtocol registProtocol = new RegistProtocol(phoneNumber,strUserName,strPassWord,strConfrimPassword);
                                    try {
                                        bean = registProtocol.loadData();
                                        // Success shows a toast and closes this screen on the main
                                        // thread. Any other code shows the server's result text,
                                        // and an exception shows a failure message.
                                        if (bean.code == 1){
                                            UIUtils.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(UserSettingActivity.this,"注册成功",Toast.LENGTH_SHORT).show();
                                                    // finish runs inside the posted runnable, so the
                                                    // screen closes on the main thread right after the
                                                    // success toast is queued.
                                                    finish();
                                                }
                                            });
                                        }else {
                                            UIUtils.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Shows the server's own result text for any code
                                                    // other than 1.
                                                    Toast.makeText(UserSettingActivity.this,bean.result,Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                        UIUtils.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Shown only when loadData throws; the stack trace
                                                // is printed first.
                                                Toast.makeText(UserSettingActivity.this,"注册失败，请检查网络后重试",Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }
                }
            }else {
                Toast.makeText(UserSettingActivity.this,"输入不能为空",Toast.LENGTH_SHORT).show();
            }

        }
    }
}
