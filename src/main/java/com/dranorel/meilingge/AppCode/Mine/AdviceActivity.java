/*
 * Submits a free-text feedback message. The submit button rejects empty text with a toast.
 * Otherwise it runs YiJianProtocol on the download thread pool, stores the YiJianSubMitBean in the
 * bean field and posts one runnable through UIUtils.post that reads bean on the main thread.
 * onResume passes the int stored under "light" in SPManager to ChangeLightUtils.pandunDay each
 * time the screen is shown.
 */
package com.dranorel.meilingge.AppCode.Mine;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranorel.meilingge.Protocol.YiJianProtocol;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.ChangeLightUtils;
import com.dranorel.meilingge.Utils.SPManager;
import com.dranorel.meilingge.Utils.UIUtils;
import com.dranorel.meilingge.bean.YiJianSubMitBean;
import com.dranorel.meilingge.manager.ThreadPoolManager;

/**
 * 意见反馈
 */
public class AdviceActivity extends Activity  {
    private EditText mEtInfo;
    private Button mBtnSubmit;
    private String mInfos;
    private ImageView mIvFinish;

    private TextView mTvTitle;
    YiJianSubMitBean bean;

    @Override
    protected void onResume() {
        super.onResume();
        ChangeLightUtils.pandunDay( SPManager.getInt(AdviceActivity.this,"light"), this,this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_yijian);
        initView();
        initData();
    }
    /**
     * Views are looked up by id here, so initData, which sets their listeners and title, must come
     * after this.
     */
    private void initView() {
        mBtnSubmit = (Button) findViewById(R.id.btn_yijian_submit);
        mEtInfo = (EditText) findViewById(R.id.et_yijian_info);
        mIvFinish = (ImageView) findViewById(R.id.iv_tab_leftarrow);
        mTvTitle = (TextView) findViewById(R.id.tv_tab_title);
    }
    private void initData() {
        mIvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              finish();
            }
        });
        mTvTitle.setText("意见反馈");
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The text is not trimmed, so input of only spaces passes the emptiness check and
                // is sent.
                mInfos = mEtInfo.getText().toString();
                // A final copy is taken, so the pool task sends the text read at click time even
                // if a later click overwrites mInfos.
                final String infos = mInfos;
                if (TextUtils.isEmpty(mInfos)) {
                    Toast.makeText(AdviceActivity.this, "请输入意见", Toast.LENGTH_SHORT).show();
                } else {
                    ThreadPoolManager.getDownloadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            YiJianProtocol protocol = new YiJianProtocol(infos);
                            try {
                                // On an exception bean is cleared, so the post below finds
                                // nothing loaded.
                                bean = protocol.loadData();

                            } catch (Exception e) {
                                e.printStackTrace();
                                bean = null;
                            }

                            UIUtils.post(new Runnable() {
                                @Override
                                public void run() {
                                    // nothing loaded (e.g. request failed)
                                    if (bean == null) {
                                        Toast.makeText(AdviceActivity.this, "提交失败，请稍后再试", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // Code 0 shows the server's text and keeps the screen open;
                                    // code 1 shows the text and closes the screen; any other code
                                    // shows nothing.
                                    if (bean.code == 0) {
                                        Toast.makeText(AdviceActivity.this, bean.result, Toast.LENGTH_SHORT).show();
                                    }
                                    if (bean.code == 1) {
                                        Toast.makeText(AdviceActivity.this, bean.result, Toast.LENGTH_SHORT).show();
                                        finish();

                                    }
                                }
                            });

                        }
                    });
                }
            }
        });

    }

}
