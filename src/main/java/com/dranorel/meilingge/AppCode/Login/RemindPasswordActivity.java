/*
 * Lets the user set a new password for the phone number and code passed in the starting Intent. A
 * click checks that the two typed entries are non-empty and equal, then sends them through
 * RemindPasswordProtocol on the download thread pool. The RemindPwdBean that comes back has a code
 * that picks a toast, posted through UIUtils.post; on success the screen also opens LoginActivity
 * and closes. The click handler writes phoneNumber, registCode, strPwd and strConfirmPwd on the
 * main thread before the background task reads them.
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

import com.dranorel.meilingge.Protocol.RemindPasswordProtocol;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.UIUtils;
import com.dranorel.meilingge.bean.RemindPwdBean;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class RemindPasswordActivity extends Activity implements View.OnClickListener {
    /**
     * The four annotated views are filled by ViewUtils.inject in initView and stay null until that
     * call, so initData must run after it.
     */
    @ViewInject(R.id.et_remindpassword_username)
    private EditText mEtPassword;
    @ViewInject(R.id.et_remindpassword_password)
    private EditText mEtConfirmPassword;
    @ViewInject(R.id.iv_remindpassword_next)
    private Button mIvNext;
    @ViewInject(R.id.iv_remindpassword_finish)
    private ImageView mIvFinish;
    String phoneNumber;
    String registCode;
    String strPwd;
    String strConfirmPwd;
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
        Intent intent = getIntent();
        // getStringExtra returns null when the starting Intent lacks the key, and that null is
        // passed unchanged to the protocol.
        registCode = intent.getStringExtra("registcode");
        phoneNumber = intent.getStringExtra("phonenumber");

        mIvNext.setOnClickListener(this);
        mIvFinish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mIvFinish){
            finish();
        }else if (v == mIvNext){
           // Both entries are trimmed, so input of only spaces counts as empty and surrounding
           // spaces never make two entries differ; e.g. " abc" and "abc " compare equal.
           strPwd = mEtPassword.getText().toString().trim();
           strConfirmPwd = mEtConfirmPassword.getText().toString().trim();
            if (!TextUtils.isEmpty(strPwd)&&!TextUtils.isEmpty(strConfirmPwd)){
                if (!strPwd.equals(strConfirmPwd)){
                    Toast.makeText(RemindPasswordActivity.this,"密码输入不一致",Toast.LENGTH_SHORT).show();
                    return;
                }

                // The network call runs on a pool thread, and each toast is handed to UIUtils.post
                // rather than shown from that thread.
                ThreadPoolManager.getDownloadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The task reads the fields when it runs, and both the password and its
                        // already-matched confirmation are sent.
                        RemindPasswordProtocol protocol = new RemindPasswordProtocol(phoneNumber,registCode,strPwd,strConfirmPwd);
                        try {
                            final RemindPwdBean bean = protocol.loadData();
                            // Only code 1 counts as success. Any other code, or an exception from
                            // loadData, shows the generic failure message.
                            if (bean.code == 1){
                                UIUtils.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(RemindPasswordActivity.this,"密码修改成功",Toast.LENGTH_SHORT).show();
                                    }
                                });
                                UIUtils.startActivity(RemindPasswordActivity.this,LoginActivity.class);
                                finish();
                            }else {
                                UIUtils.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(RemindPasswordActivity.this,"修改失败，请稍后再试",Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            UIUtils.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(RemindPasswordActivity.this,"修改失败，请稍后再试",Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });

                }else {
                // Reached when either trimmed entry is empty; nothing is sent.
                Toast.makeText(RemindPasswordActivity.this,"输入不能为空",Toast.LENGTH_SHORT).show();
            }
        }
    }
}
