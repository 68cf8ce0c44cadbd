/*
 * Binds a phone number to the signed-in account after SMS verification. The code button checks the
 * number format, asks the server on a pool thread to send a code, stores the returned code and the
 * number it was sent to, and starts a 60-second countdown on the button. The confirm button
 * compares the typed code and number with those stored values and, on a match, calls bindPhone,
 * which posts the number to the server and maps each result code to a message. On success the
 * number is announced with a BindEvent on EventBus and saved under "isphone" before the screen
 * closes.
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

import com.dranorel.meilingge.BaseView.MActivity;
import com.dranorel.meilingge.Event.BindEvent;
import com.dranorel.meilingge.Protocol.BindPhongProtocol;
import com.dranorel.meilingge.Protocol.RegistSmsProtocol;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.SPManager;
import com.dranorel.meilingge.Utils.TimeCountUtil;
import com.dranorel.meilingge.Utils.UIUtils;
import com.dranorel.meilingge.bean.AddCommontBean;
import com.dranorel.meilingge.bean.RegistSmsBean;
import com.dranorel.meilingge.manager.ThreadPoolManager;

import de.greenrobot.event.EventBus;

public class BindPhoneActivity extends MActivity implements View.OnClickListener {

    private ImageView back;//头部返回图标
    private Button confirm;//确认的按钮
    private EditText bindPhone;//绑定的手机号码
    private EditText text_code;
    private Button button_code;
    /**
     * Code returned by the SMS request, written on the pool thread and compared on confirm; it
     * stays null until a request succeeds, so confirm fails before then.
     */
    private String registCode;
    /**
     * Number the current code was sent to, so a code cannot be confirmed against a different
     * number.
     */
    private String codePhone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bindphone);
        initView();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.finish_imageview);
        confirm = (Button) findViewById(R.id.confirm);
        bindPhone = (EditText) findViewById(R.id.text_phone);
        button_code = (Button) findViewById(R.id.button_code);
        text_code = (EditText) findViewById(R.id.text_code);
        button_code.setOnClickListener(this);
        back.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.finish_imageview:
                finish();
                break;
            case R.id.button_code:
                if (TextUtils.isEmpty(bindPhone.getText().toString().trim())){
                    Toast.makeText(this, "输入不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                final String  st = bindPhone.getText().toString().trim();
                // Subtracting 0x30 turns an ASCII digit into its value, e.g. '1' (0x31) gives 1;
                // the number must be 11 characters long and start with 1.
                int  firs = st.charAt(0) - 0x30;
                if (st.length()==11 && firs==1){
                    ThreadPoolManager.getDownloadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                                RegistSmsProtocol protocol = new RegistSmsProtocol(st);
                            try {
                                RegistSmsBean bean = protocol.loadData();
                                registCode = bean.body;
                                // Code and number are stored together only after the request
                                // returns, so a failed request leaves the earlier pair in place.
                                codePhone = st;
                            } catch (Exception e) {
                                e.printStackTrace();
                                UIUtils.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(BindPhoneActivity.this, "获取验证码失败，请稍后重试", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                        }
                    });

                    // The countdown starts as soon as the request is queued, whether or not it
                    // later succeeds: 60000 ms in total, ticking every 1000 ms, on button_code.
                    TimeCountUtil timeCountUtil = new TimeCountUtil(this,60000,1000,button_code);
                    timeCountUtil.start();
                }else {
                    Toast.makeText(this,"请输入正确的手机号码",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.confirm:
                if (!TextUtils.isEmpty(bindPhone.getText().toString())&&!TextUtils.isEmpty(text_code.getText().toString())){
                    String strRegist = text_code.getText().toString();
                    String str = bindPhone.getText().toString();
                    int first = str.charAt(0) - 0x30;
                    // Both matches are needed: the typed code must equal the one last returned,
                    // and the trimmed number must equal the one that code was sent to.
                    if (str.length()==11 && first==1 && strRegist.equals(registCode) && str.trim().equals(codePhone)){//判断手机号码是否符合规范并且验证码是否正确
                       bindPhone();
                    }else {
                        Toast.makeText(this,"验证码错误",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(this, "输入不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * 绑定手机号码
     */
    private void bindPhone() {
        ThreadPoolManager.getDownloadPool().execute(new Runnable() {
            @Override
            public void run() {
                BindPhongProtocol post = new BindPhongProtocol(bindPhone.getText().toString().trim());
                try {
                    final AddCommontBean bean = post.loadData();
                    UIUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            // Result codes: 0 not logged in, 1 bound, 2 account already has a
                            // phone, 3 number already in use, 4 failure; any other code shows
                            // nothing and the screen stays open.
                            if (bean.code == 0) {
                                Toast.makeText(BindPhoneActivity.this, "请先登录", Toast.LENGTH_SHORT).show();

                            } else if (bean.code == 1) {
                                    // Subscribers to BindEvent on the default EventBus receive the
                                    // new number as the event content.
                                    BindEvent event = new BindEvent("绑定手机");
                                    event.setContent(bindPhone.getText().toString().trim());
                                    EventBus.getDefault().post(event);
                                Toast.makeText(BindPhoneActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                                // The bound number is saved under "isphone" so other screens can
                                // read it without asking the server.
                                SPManager.putString(BindPhoneActivity.this,"isphone",""+bindPhone.getText().toString().trim());
                                finish();
                            } else if (bean.code==2){
                                Toast.makeText(BindPhoneActivity.this, "该用户已经绑定过手机", Toast.LENGTH_SHORT).show();
                            } else if (bean.code == 3) {
                                Toast.makeText(BindPhoneActivity.this, "该手机号已存在", Toast.LENGTH_SHORT).show();
                            } else if (bean.code == 4) {
                                Toast.makeText(BindPhoneActivity.this, "绑定失败", Toast.LENGTH_SHORT).show();

                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    UIUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(BindPhoneActivity.this, "绑定失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });

    }
}
