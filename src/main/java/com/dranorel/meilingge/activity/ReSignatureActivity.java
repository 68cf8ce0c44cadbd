/*
 * Lets the user change a personal signature. The submit button reads the trimmed text and sends it
 * through RemindSigntureProtocol on the download pool. Back on the main thread it shows the
 * server's result text, posts a RefreshSignatureEvent carrying the new text over EventBus when the
 * code is 1, and then closes. The back arrow closes the screen without sending anything.
 */
package com.dranorel.meilingge.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranorel.meilingge.BaseView.MActivity;
import com.dranorel.meilingge.Event.RefreshSignatureEvent;
import com.dranorel.meilingge.Protocol.RemindSigntureProtocol;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.UIUtils;
import com.dranorel.meilingge.bean.ResultBean;
import com.dranorel.meilingge.manager.ThreadPoolManager;

import de.greenrobot.event.EventBus;

public class ReSignatureActivity extends MActivity {


    private Button mBtnSubmit;
    /**
     * Written by the worker thread and read in the runnable it posts to the main thread. Each
     * submit overwrites it.
     */
    ResultBean bean;
    /**
     * Set on the main thread at each tap. The worker's request and the success event both read it
     * later.
     */
    String info;
    private EditText mEtRemindSignature;
    private ImageView iv_tab_leftarrow;
    private TextView tv_tab_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_resignature);
        initView();
        initData();
    }

    private void initView() {

        mEtRemindSignature = (EditText)findViewById(R.id.et_remindrignature_t);
        mBtnSubmit = (Button)findViewById(R.id.btn_remoindrignature_submit);
        iv_tab_leftarrow = (ImageView) findViewById(R.id.iv_tab_leftarrow);
        tv_tab_title = (TextView) findViewById(R.id.tv_tab_title);
        tv_tab_title.setText("个性签名修改");
        iv_tab_leftarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void initData() {

        mBtnSubmit.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                info = mEtRemindSignature.getText().toString().trim();
                // The request runs off the main thread. Each tap queues a new request, because the
                // button stays enabled.
                ThreadPoolManager.getDownloadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        RemindSigntureProtocol remindSigntureProtocol = new RemindSigntureProtocol(info);
                        try {
                            bean = remindSigntureProtocol.loadData();
                            UIUtils.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ReSignatureActivity.this,bean.result+"",Toast.LENGTH_SHORT).show();
                                    // Only code 1 tells listeners to show the new signature. The
                                    // activity closes whatever the code was.
                                    if(bean.code == 1){
                                        EventBus.getDefault().post(new RefreshSignatureEvent(info));
                                    }
                                    finish();
                                }
                            });
                        } catch (Exception e) {
                            // On failure only a toast is shown and the screen stays open, so the
                            // user can submit again.
                            UIUtils.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ReSignatureActivity.this,"网络异常",Toast.LENGTH_SHORT).show();
                                }
                            } );
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }
}
