/*
 * Shows an activity's detail page in a WebView, loaded from Constants.SERVER_HOUDONG followed by
 * the id passed in as "huodong_id". Links whose URL contains "Uploads" open full screen in
 * PhotoActivity instead of loading in the page. The "ismy" extra sets the button. With "0" it
 * shows a disabled 已报名; with any other non-empty value it is enabled and opens HuoDongMingDan with
 * the same id.
 */
package com.dranorel.meilingge.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorel.meilingge.AppCode.PhotoPreView.PhotoActivity;
import com.dranorel.meilingge.BaseView.MActivity;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.Constants;

import java.util.ArrayList;

public class SetHuoDongDetailActivity extends MActivity implements View.OnClickListener {
    private WebView mWebView;
    private ImageView back;
    private Button btn_look;
    private String id;
    private String ismy="0";
    private TextView mTvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activitysethuodongdetail);

        mTvTitle = (TextView)findViewById(R.id.tv_tab_title);
        mTvTitle.setText("活动详情");

        mWebView = (WebView) findViewById(R.id.wv_huodong_wb);
        back = (ImageView)findViewById(R.id.iv_tab_leftarrow);
        back.setOnClickListener(this);
        btn_look = (Button)findViewById(R.id.btn_look);
        btn_look.setOnClickListener(this);
        id = getIntent().getStringExtra("huodong_id");
        // Replaces the default value. With no such extra this is null, and the check below then
        // leaves the button's text and state as the layout sets them.
        ismy = getIntent().getStringExtra("ismy");
        mWebView.loadUrl(Constants.SERVER_HOUDONG + id);
        mWebView.setWebViewClient(new WebViewClient() {
            /**
             * 实现点击图片全屏显示
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // The whole link becomes a one-item list, opened at index 0. Any other URL falls
                // through to the default handling.
                if (url.contains("Uploads")){
                    ArrayList<String> paths = new ArrayList<>();
                    paths.add(url);
                    PhotoActivity.launchPhoto(SetHuoDongDetailActivity.this,paths,0);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        if (!TextUtils.isEmpty(ismy)){
            if (ismy.equals("0")){
                btn_look.setText("已报名");
                btn_look.setEnabled(false);
            }else {
                btn_look.setText("查看已提交名单");
                btn_look.setEnabled(true);
            }
        }

    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.iv_tab_leftarrow:
                finish();
                break;
            case R.id.btn_look:
                // Passes the id this page was loaded with, under the "activityid" key that
                // HuoDongMingDan reads.
                Intent intent = new Intent(SetHuoDongDetailActivity.this,HuoDongMingDan.class);
                intent.putExtra("activityid",id);
                startActivity(intent);

                break;
            case R.id.iv_tabdetail_leftarrow:
                finish();
                break;
        }
    }
}
