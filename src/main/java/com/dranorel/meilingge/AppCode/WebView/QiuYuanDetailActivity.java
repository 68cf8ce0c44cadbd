/*
 * Displays a player's detail page in a WebView, reusing the activity-detail layout with its title
 * and join button hidden. The player id from the "qiuyuan_id" extra and the stored user id form
 * the page URL. Links to uploaded images open the photo viewer, and others load in the WebView.
 */
package com.dranorel.meilingge.AppCode.WebView;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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
import com.dranorel.meilingge.Utils.SPManager;

import java.util.ArrayList;

public class QiuYuanDetailActivity extends MActivity {

    private ImageView mIvFinish;
    private TextView mTvTitle;
    private WebView mWebView;
    private Button btn_join;
    private TextView tv_tab_title;

    /**
     * 球员Web详情
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.acitvity_qiuyuandetail);
        tv_tab_title = (TextView) findViewById(R.id.tv_tab_title);
        tv_tab_title.setVisibility(View.GONE);
        btn_join = (Button) findViewById(R.id.btn_join);
        btn_join.setVisibility(View.GONE);
        mWebView = (WebView) findViewById(R.id.wv_qiuyuandetail_wb);
        mIvFinish = (ImageView) findViewById(R.id.iv_tab_leftarrow);
        // This is the same view as tv_tab_title, which was hidden above, so the app name set here
        // stays hidden.
        mTvTitle = (TextView) findViewById(R.id.tv_tab_title);
        mTvTitle.setText(R.string.app_name);
        String id = getIntent().getStringExtra("qiuyuan_id");
        mIvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // URL form is SERVER_PLAYER + player id + "/uid/" + stored user id.
        mWebView.loadUrl(Constants.SERVER_PLAYER + id + "/uid/" + SPManager.getString(QiuYuanDetailActivity.this, "user_id"));
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // true keeps the WebView from loading image links that are shown natively instead.
                boolean b = true;
                if (url.contains("Uploads")) {
                    ArrayList<String> photos = new ArrayList<>();
                    photos.add(url);
                    PhotoActivity.launchPhoto(QiuYuanDetailActivity.this, photos, 0);
                    //查看图片
                } else {
                    b = super.shouldOverrideUrlLoading(view, url);
                }
                return b;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Detaches all views from the window before destroy() releases the WebView.
        ViewGroup view = (ViewGroup) getWindow().getDecorView();
        view.removeAllViews();
        mWebView.destroy();
        super.onDestroy();
    }
}
