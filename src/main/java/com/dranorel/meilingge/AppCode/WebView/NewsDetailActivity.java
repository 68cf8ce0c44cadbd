/*
 * Shows one news article in a WebView with a toolbar for commenting, sharing, saving and opening
 * the comment list. The annotated view fields stay null until ViewUtils.inject runs in initView,
 * so setDataUp and onClick depend on initView having run first. setDataUp configures the WebView,
 * wires every toolbar view to onClick, and loads the article URL built from the "newsid" extra and
 * the stored user id. onClick lets anyone close the screen but sends signed-out users to the login
 * screen for every other toolbar action. Links inside the page are routed by URL: the comment
 * list, videos and images open native screens, and other links load in place.
 */
package com.dranorel.meilingge.AppCode.WebView;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorel.meilingge.AppCode.Common.CommentActivity;
import com.dranorel.meilingge.AppCode.Common.VideoViewDemo;
import com.dranorel.meilingge.AppCode.Login.LoginActivity;
import com.dranorel.meilingge.AppCode.PhotoPreView.PhotoActivity;
import com.dranorel.meilingge.BaseView.BaseActivity;
import com.dranorel.meilingge.NetWorkUtils.APIClient;
import com.dranorel.meilingge.NetWorkUtils.NetResponseListener;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.ChangeLightUtils;
import com.dranorel.meilingge.Utils.Constants;
import com.dranorel.meilingge.Utils.SPManager;
import com.dranorel.meilingge.Utils.ShareUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

@SuppressLint("SetJavaScriptEnabled")
public class NewsDetailActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tv_tabdetail_title)
    private TextView tv_tabdetail_title;
    @ViewInject(R.id.iv_tabdetail_leftarrow)
    private ImageView mIvFinish;
    @ViewInject(R.id.wv_homenewsdetail_detail)
    private WebView mWebView;
    @ViewInject(R.id.cb_homenewsdetail_collect)
    private ImageView mCbCollection;
    @ViewInject(R.id.iv_homenewsdetail_share)
    private ImageView mIvShare;
    @ViewInject(R.id.tv_homenewsdetail_edit)
    private TextView mTvEdit;
    @ViewInject(R.id.tv_tabdetail_function)
    private TextView mTvCommentNum;
    String newsId;
    /**
     * Base article address without the "/uid/" suffix. This is the link given to sharing, while
     * the loaded page appends the user id.
     */
    String newsUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_homenewsdetail);
    }

    @Override
    public void initView() {
        ViewUtils.inject(this);
        tv_tabdetail_title.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the stored "light" setting every time the screen comes back to the foreground.
        ChangeLightUtils.pandunDay(SPManager.getInt(this, "light"), this, this);
    }

    @Override
    protected void onDestroy() {
        ViewGroup view = (ViewGroup) getWindow().getDecorView();
        view.removeAllViews();
        // destroy() runs only after the view tree has been detached from the window.
        mWebView.destroy();
        super.onDestroy();
    }

    @Override
    public void setDataUp() {
        configWebView();
        mTvEdit.setOnClickListener(this);
        mIvShare.setOnClickListener(this);
        mCbCollection.setOnClickListener(this);
        mIvFinish.setOnClickListener(this);
        mTvCommentNum.setOnClickListener(this);
        newsId = getIntent().getStringExtra("newsid");
        // A missing "collected" extra defaults to 0, so the save icon starts unselected; any
        // nonzero value starts it selected.
        mCbCollection.setSelected(getIntent().getIntExtra("collected", 0) != 0);
        String comment_num = getIntent().getStringExtra("comment_num");
        // A missing or empty count shows the generic label; for example, "12" becomes "12条评论".
        if (TextUtils.isEmpty(comment_num)) {
            mTvCommentNum.setText("全部评论");
        } else {
            mTvCommentNum.setText(comment_num + "条评论");
        }
        newsUrl = Constants.SERVER_WEB + newsId;//新闻详情的url;
        // URL form is SERVER_WEB + news id + "/uid/" + stored user id.
        mWebView.loadUrl(newsUrl + "/uid/" + SPManager.getString(this, "user_id"));
    }

    public void configWebView() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setDisplayZoomControls(false);
        // Before KitKat, images are held back at first and switched on in onPageFinished, so the
        // page text is laid out before images load. From KitKat on they load from the start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean b = true;
                // Branch order matters because the first matching substring wins.
                if (url.contains("Wapdetail/allcomment")) {
                    Intent intent = new Intent(NewsDetailActivity.this, CommentListActivity.class);
                    intent.putExtra("news_id", newsId);
                    startActivity(intent);
                } else if (url.contains("Uploads/Videos")) {
                    Intent intent = new Intent(NewsDetailActivity.this, VideoViewDemo.class);
                    intent.putExtra("path", url);
                    startActivity(intent);
                } else if (url.contains("Uploads") || url.contains("upload")) {
                    ArrayList<String> photos = new ArrayList<>();
                    photos.add(url);
                    PhotoActivity.launchPhoto(NewsDetailActivity.this, photos, 0);
                    //进入图片预览页
                } else {
                    b = super.shouldOverrideUrlLoading(view, url);
                }
                return b;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Turns image loading on once the page has finished, for the pre-KitKat case set
                // up in configWebView.
                if (!view.getSettings().getLoadsImagesAutomatically()) {
                    view.getSettings().setLoadsImagesAutomatically(true);
                }
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(webView, request, error);
                // Replaces the failed page with an empty HTML document. This overload is called by
                // the platform only on API 23 and above.
                mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            }

        });

    }

    @Override
    public void onClick(View v) {
        // Closing is checked before the login test, so it works for signed-out users too.
        if (v == mIvFinish) {
            finish();
        } else if (!SPManager.getBoolean(NewsDetailActivity.this, "islogin", false)) {
            Intent intent = new Intent(NewsDetailActivity.this, LoginActivity.class);
            startActivity(intent);
        } else if (v == mTvEdit) {
            Intent intent = new Intent(NewsDetailActivity.this, CommentActivity.class);
            intent.putExtra("news_id", newsId);
            startActivity(intent);
        } else if (v == mIvShare) {
            // 分享
            String title = getIntent().getStringExtra("title");
            String content = getIntent().getStringExtra("content");
            String pic = getIntent().getStringExtra("pic");
            // A missing or empty title or content falls back to fixed default text before the
            // share sheet opens.
            if (TextUtils.isEmpty(title)) {
                title = "分享帖子";
            }
            if (TextUtils.isEmpty(content)) {
                content = "美凌格APP分享";
            }

            ShareUtils.showShare(NewsDetailActivity.this, title, content, pic, newsUrl);
            // The share count is reported as soon as the share UI is shown, whatever the user then
            // does in it.
            commitShare();
        } else if (v == mCbCollection) {
            // The icon state changes before the request completes, and the server's status string
            // is then shown as a toast.
            if (!mCbCollection.isSelected()) {
                mCbCollection.setSelected(true);
                APIClient.Post(APIClient.create().collectNews("news", newsId), new NetResponseListener<String>() {
                    @Override
                    public void onResponse(int api, String status, String info) {
                        showToast(status);
                    }
                });
            } else {
                mCbCollection.setSelected(false);
                APIClient.Post(APIClient.create().delCollectNews("1", newsId), new NetResponseListener<String>() {
                    @Override
                    public void onResponse(int api, String status, String info) {
                        showToast(status);
                    }
                });
            }
        } else if (v == mTvCommentNum) {
            Intent intent = new Intent(NewsDetailActivity.this, CommentListActivity.class);
            intent.putExtra("news_id", newsId);
            startActivity(intent);
        }
    }

    private void commitShare() {
        // The server's reply is ignored.
        APIClient.Post(APIClient.create().commitShare(newsId), new NetResponseListener<String>() {
            @Override
            public void onResponse(int api, String status, String info) {

            }
        });
    }

}
