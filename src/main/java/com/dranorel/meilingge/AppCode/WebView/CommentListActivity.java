/*
 * Shows a news item's full comment thread in a WebView and turns taps on certain links into native
 * screens. The news id comes from the "news_id" extra and is joined with the stored user id to
 * form the page URL. That URL is loaded once in onCreate and again whenever a matching
 * RefreshEvent arrives. The WebViewClient checks each navigation URL in turn: uploaded images open
 * the photo viewer, user links open a profile screen, reply links open the reply screen, and
 * report links open the report form. Anything else is left to default WebView handling.
 */
package com.dranorel.meilingge.AppCode.WebView;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorel.meilingge.AppCode.Common.ReportActivity;
import com.dranorel.meilingge.AppCode.Index.CommentCommentActivity;
import com.dranorel.meilingge.AppCode.OtherCenter.OtherPersonActivity;
import com.dranorel.meilingge.AppCode.PhotoPreView.PhotoActivity;
import com.dranorel.meilingge.BaseView.BaseActivity;
import com.dranorel.meilingge.Event.RefreshEvent;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.Constants;
import com.dranorel.meilingge.Utils.SPManager;

import java.util.ArrayList;

/**
 * 全部评论
 */
@SuppressLint("SetJavaScriptEnabled")
public class CommentListActivity extends BaseActivity {
    private WebView mWebView;
    /**
     * News id from the intent; the refresh handler reuses it to rebuild the same URL.
     */
    private String id;
    private TextView tv_tab_title;
    private ImageView iv_tab_leftarrow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_commentdetail);
        tv_tab_title = findViewById(R.id.tv_tab_title);
        iv_tab_leftarrow = findViewById(R.id.iv_tab_leftarrow);
        iv_tab_leftarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_tab_title.setText("全部评论");
        id = getIntent().getStringExtra("news_id");
        mWebView = (WebView) findViewById(R.id.wb_commentdetail_web);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // true tells the WebView the URL was handled here and must not be loaded; only the
                // final fallback branch changes it.
                boolean b = true;
                if (url.contains("Uploads")) {
                    ArrayList<String> photos = new ArrayList<>();
                    photos.add(url);
                    PhotoActivity.launchPhoto(CommentListActivity.this, photos, 0);
                    //查看图片
                } else {
                    if (url.contains("comment/showcomment_reply/uid")) {
                        Intent intencomment = new Intent(CommentListActivity.this, OtherPersonActivity.class);
                        // The whole URL is passed on, so the profile screen has to extract what it
                        // needs from it.
                        intencomment.putExtra("invitation_url", url);
                        startActivity(intencomment);
                    } else {
                        if (url.contains("Wapdetail/comment_reply_url/id")) {
                            Intent intent2 = new Intent(CommentListActivity.this, CommentCommentActivity.class);
                            // Takes the text between "/id/" and "/type". For example,
                            // .../Wapdetail/comment_reply_url/id/42/type/1 gives "42". The URL
                            // must contain "/type" after the id for these bounds to hold.
                            String mId = url.substring(url.indexOf("/id") + 4, url.indexOf("/type"));
                            intent2.putExtra("comment_id", mId);
                            startActivity(intent2);
                            //评论处理
                        } else if (url.contains("Wapdetail/comment_report_url")) {
                            Intent intent3 = new Intent(CommentListActivity.this, ReportActivity.class);
                            // Uses the last path segment as the id; for example,
                            // .../Wapdetail/comment_report_url/17 gives "17".
                            String report_id = url.substring(url.lastIndexOf("/")+1);
                            intent3.putExtra("report_id", report_id);//举报的ID
                            startActivity(intent3);
                        }else {
                            // The default WebViewClient returns false here, so the WebView loads
                            // the URL itself.
                            b = super.shouldOverrideUrlLoading(view, url);
                        }
                    }
                }
                return b;
            }
        });
        // URL form is SERVER_COMMENT + news id + "/uid/" + stored user id.
        mWebView.loadUrl(Constants.SERVER_COMMENT + id + "/uid/" + SPManager.getString(CommentListActivity.this, "user_id"));
    }

    @Override
    public void initView() {

    }

    @Override
    public void setDataUp() {

    }

    //刷新评论
    public void onEventMainThread(RefreshEvent refresh) {
        // Events with any other message are ignored; a match reloads the same URL so newly posted
        // comments appear.
        if (refresh.getMsg().equals("刷新新闻评论")) {
            mWebView.loadUrl(Constants.SERVER_COMMENT + id + "/uid/" + SPManager.getString(CommentListActivity.this, "user_id"));
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches every view, including the WebView, from the window before destroy() releases
        // the WebView.
        ViewGroup view = (ViewGroup) getWindow().getDecorView();
        view.removeAllViews();
        mWebView.destroy();
        super.onDestroy();
    }
}
