/*
 * Changes the account password. The cached login file is read in onCreate; the next button checks
 * that all three fields are filled and the two new entries match, then sends the old and new
 * passwords through ChangePassWordProtocol on a pool thread. On result code 1 it rewrites the
 * cached login with the same user name and the new password, clears the "islogin" flag, opens the
 * login screen and closes; any other code or an exception shows a failure toast.
 */
package com.dranorel.meilingge.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dranorel.meilingge.AppCode.Login.LoginActivity;
import com.dranorel.meilingge.BaseView.MActivity;
import com.dranorel.meilingge.Protocol.ChangePassWordProtocol;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.FileUtils;
import com.dranorel.meilingge.Utils.SPManager;
import com.dranorel.meilingge.Utils.UIUtils;
import com.dranorel.meilingge.bean.AddCommontBean;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ChangePassWordActivity extends MActivity implements View.OnClickListener {

    @ViewInject(R.id.et_pass)
    private EditText pass;//原始密码
    @ViewInject(R.id.et_newpass)
    private EditText newpass;//新密码
    @ViewInject(R.id.et_againnewpass)
    private EditText newpassagain;//再次输入新密码

    @ViewInject(R.id.iv_remindpassword_finish)
    private ImageView mIvFinish;
    @ViewInject(R.id.iv_remindpassword_next)
    private Button mIvNext;

    private String strPwd;
    private String strConfirmPwd;
    private String ypass;

    private String str;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_changepassword);
        // The cached login text is used after a successful change; it is expected in the form
        // name&password, with the name before the first "&".
        String path = FileUtils.getCacheDir()+"login.txt";
        str = FileUtils.ReadTxtFile(path);
        initView();

    }

    private void initView() {
        // Fills the @ViewInject fields from the layout; it must run after setContentView and
        // before the listeners below use those fields.
        ViewUtils.inject(this);

        mIvNext.setOnClickListener(this);
        mIvFinish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v==mIvFinish){
            finish();
        }else if (v==mIvNext){
            ypass = pass.getText().toString().trim();
            strPwd = newpass.getText().toString().trim();
            strConfirmPwd = newpassagain.getText().toString().trim();
            if (!TextUtils.isEmpty(ypass) && !TextUtils.isEmpty(strPwd)&&!TextUtils.isEmpty(strConfirmPwd)){
                // A mismatch is caught locally, so the server is asked only when both new entries
                // agree.
                if (!strPwd.equals(strConfirmPwd)){
                    Toast.makeText(this, "密码输入不一致", Toast.LENGTH_SHORT).show();
                    return;
                }
                ThreadPoolManager.getDownloadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        ChangePassWordProtocol pro = new ChangePassWordProtocol(ypass,strPwd,strConfirmPwd);
                        try {
                            AddCommontBean bean = pro.loadData();
                            if (bean.code==1){
                                UIUtils.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(ChangePassWordActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();

                                        // Only the user name is kept from the old cache, e.g.
                                        // "user&old" becomes "user&" followed by the new password.
                                        String[] split = str.split("&");
                                        String username = split[0];
                                        FileUtils.writeFile(username+"&"+strPwd,FileUtils.getCacheDir()+"login.txt",false);
                                    }
                                });
                                // Clearing islogin and opening the login screen makes the user
                                // sign in again with the new password.
                                SPManager.putBoolean(getApplicationContext(),"islogin",false);
                                UIUtils.startActivity(ChangePassWordActivity.this, LoginActivity.class);
                                finish();

                            }else {
                                UIUtils.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(ChangePassWordActivity.this, "修改失败，请稍后再试", Toast.LENGTH_SHORT).show();

                                    }
                                });

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            UIUtils.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ChangePassWordActivity.this, "修改失败，请稍后再试", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });
            }else {
                Toast.makeText(this, "输入不能为空", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
