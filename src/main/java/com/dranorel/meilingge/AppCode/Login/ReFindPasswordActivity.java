/*
 * Recovers a password in two steps. The confirm button checks that the phone number has 11
 * characters starting with '1', requests a code through ReFindPasswordProtocol on a pool thread,
 * and starts a 60-second countdown on success. The next button compares the typed code with the
 * returned one and opens RemindPasswordActivity with both the code and the number. At creation,
 * loadOtherMed fetches a service phone number for the text shown in OtherFindDialog.
 * onEventMainThread dials that number when an AppEvent for this view arrives with the action
 * "tel".
 */
package com.dranorel.meilingge.AppCode.Login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranorel.meilingge.BaseView.BaseActivity;
import com.dranorel.meilingge.Dialog.OtherFindDialog;
import com.dranorel.meilingge.Event.AppEvent;
import com.dranorel.meilingge.Protocol.ReFindPasswordProtocol;
import com.dranorel.meilingge.Protocol.RefindPasswordOtherProtocol;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.TimeCountUtil;
import com.dranorel.meilingge.Utils.UIUtils;
import com.dranorel.meilingge.bean.RefindOtherBean;
import com.dranorel.meilingge.bean.RegistSmsBean;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ReFindPasswordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Bound by ViewUtils.inject in the initView override; setDataUp uses them, so binding must
     * happen first.
     */
    @ViewInject(R.id.iv_refindpassword_finish)
    private ImageView mIvFinish;
    @ViewInject(R.id.et_refindpassword_number)
    private EditText mEtPhone;
    @ViewInject(R.id.btn_refindpassword_confirm)
    private Button mBtnConfirm;
    @ViewInject(R.id.et_refindpassword_confirmcode)
    private EditText mEtConfirmCode;
    @ViewInject(R.id.iv_refindpassword_next)
    private Button mIvNext;

    @ViewInject(R.id.tv_refindpassword_other)
    private TextView mTvOther;

    // 注册验证码
    private String registCode = "";
    // 输入的申请验证码
    private String strConfirmCode = "";
    // 输入的手机号
    private String strPhone = "";
    /**
     * Text shown by the other-method dialog; it keeps this default until loadOtherMed succeeds,
     * and a failed or non-1 response leaves the same text.
     */
    private String otherStr = "暂无其他方式";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 这句话是为了去掉此页面上面的标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_refindpassword);
        // Started at creation so the text is likely ready before the link is tapped; a tap before
        // it returns shows the default.
        loadOtherMed();
    }

    @Override
    public void initView() {
        ViewUtils.inject(this);
    }

    @Override
    public void setDataUp() {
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
            // Kept in a field because the pool runnable and the next step both read it later.
            strPhone = mEtPhone.getText().toString().trim();
            if (TextUtils.isEmpty(strPhone)) {
                Toast.makeText(this, "输入不能为空", Toast.LENGTH_SHORT).show();
            } else {
                // Subtracting '0' turns the first character into its digit value, e.g. '1' becomes
                // 1.
                int first = strPhone.charAt(0) - '0';
                if (strPhone.length() == 11 && first == 1) {
                    ThreadPoolManager.getDownloadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            ReFindPasswordProtocol protocol = new ReFindPasswordProtocol(strPhone);
                            try {
                                final RegistSmsBean bean = protocol.loadData();
                                if (bean.code == 1) {
                                    // Written on the pool thread and read later in the next step
                                    // on the main thread.
                                    registCode = bean.body;
                                    UIUtils.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            TimeCountUtil timeCountUtil = new TimeCountUtil(ReFindPasswordActivity.this,
                                                    60000L, 1000L, mBtnConfirm);
                                            timeCountUtil.start();
                                        }
                                    });
                                } else {
                                    UIUtils.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(ReFindPasswordActivity.this, bean.result, Toast.LENGTH_SHORT)
                                                    .show();
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                UIUtils.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(ReFindPasswordActivity.this, "获取验证码失败，请稍后重试",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    });
                } else {
                    // Shown on the main thread directly, since only the request itself runs on the
                    // pool.
                    Toast.makeText(this, "手机号码格式错误", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (v == mTvOther) {
            OtherFindDialog dialog = new OtherFindDialog(this);
            dialog.showDialog(otherStr);
        } else if (v == mIvNext) {
            strConfirmCode = mEtConfirmCode.getText().toString().trim();
            // The check uses strPhone from the last confirm press, not the number field now, so
            // the number must have gone through the confirm button first.
            if (registCode.equals(strConfirmCode) && strPhone.length() == 11) {
                Intent intent = new Intent(this, RemindPasswordActivity.class);
                intent.putExtra("registcode", registCode);
                intent.putExtra("phonenumber", strPhone);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(this, "验证码或手机号有误，请检查", Toast.LENGTH_SHORT).show();
            }
        }
    }

    RefindOtherBean refindBean;

    public void loadOtherMed() {
        // Uses the long pool, unlike the code request, which uses the download pool.
        ThreadPoolManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                RefindPasswordOtherProtocol protocol = new RefindPasswordOtherProtocol();
                try {
                    refindBean = protocol.loadData();
                    UIUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            // A code of 1 puts a label in front of the returned tel value; any
                            // other code restores the default text.
                            if (refindBean.code == 1) {
                                otherStr = "客服电话:" + refindBean.body.tel;
                            } else {
                                otherStr = "暂无其他方式";
                            }
                        }
                    });
                } catch (Exception e) {
                    // On an exception otherStr keeps its previous value and refindBean may stay
                    // null.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onEventMainThread(AppEvent event) {
        super.onEventMainThread(event);
        // Acts only when the event is addressed to this view and carries the action "tel"; any
        // other event does nothing here.
        if (event.getView("ReFindPasswordActivity")) {
            if (event.getAction("tel")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                // The number is read from refindBean, so a loadOtherMed response must have
                // arrived. ACTION_DIAL with a "tel:" URI opens the dialer with the number filled
                // in but does not place the call.
                intent.setData(Uri.parse("tel:" + refindBean.body.tel));
                startActivity(intent);
            }
        }
    }
}
