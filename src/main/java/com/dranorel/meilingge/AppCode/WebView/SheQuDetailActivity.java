/*
 * Shows a community post as a web page in a WebView and adds native actions around it. onCreate
 * sets the layout, injects the views and then calls initData. initData reads the post fields from
 * the launching Intent, configures the WebView and loads a URL built from the post id and the
 * stored user id. A WebViewClient catches links from the page and opens comment, report and image
 * links as native screens. onClick handles back, reply, share, collect and the /landlord/1 toggle,
 * and sends users who are not logged in to LoginActivity first. RefreshEvent messages reload the
 * stored URL, and onDestroy detaches and destroys the WebView.
 */
package com.dranorel.meilingge.AppCode.WebView;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranorel.meilingge.AppCode.Common.ReportActivity;
import com.dranorel.meilingge.AppCode.Index.CommentCommentActivity;
import com.dranorel.meilingge.AppCode.Login.LoginActivity;
import com.dranorel.meilingge.AppCode.OtherCenter.OtherPersonActivity;
import com.dranorel.meilingge.AppCode.PhotoPreView.PhotoActivity;
import com.dranorel.meilingge.AppCode.SheQu.CommentInvititionActivity;
import com.dranorel.meilingge.BaseView.MActivity;
import com.dranorel.meilingge.Event.RefreshEvent;
import com.dranorel.meilingge.Event.SheQuShouCangEvent;
import com.dranorel.meilingge.NetWorkUtils.APIClient;
import com.dranorel.meilingge.NetWorkUtils.NetResponseListener;
import com.dranorel.meilingge.Protocol.ShareNewProtocol;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.Constants;
import com.dranorel.meilingge.Utils.QLog;
import com.dranorel.meilingge.Utils.SPManager;
import com.dranorel.meilingge.Utils.ShareUtils;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 社区帖子详情界面
 *
 */

@SuppressLint("SetJavaScriptEnabled")
public class SheQuDetailActivity extends MActivity implements View.OnClickListener {

    @ViewInject(R.id.wv_homenewsdetail_detail)
    private WebView mWebView;
    @ViewInject(R.id.cb_homenewsdetail_collect)
    private ImageView mCbCollection;
    @ViewInject(R.id.tv_tabdetail_function)
    private TextView mTvCommentNum;

    @ViewInject(R.id.iv_homenewsdetail_share)
    private ImageView mIvShare;
    /**
     * Filled from the launching Intent in initData. Sharing may replace title and content with
     * default text, and path is passed to the share dialog as the picture.
     */
    String path;
    String title;
    String content;
    String mComment_num;
    /**
     * A value of 1 marks the post as collected; any other value, including the default 0 when the
     * extra is missing, shows it as not collected.
     */
    int isCollect;
    String id;
    /**
     * Page address set once in initData; refresh events and switching the landlord toggle off
     * reload exactly this URL.
     */
    String url;
    @ViewInject(R.id.tv_tabdetail_title)
    private TextView tv_tabdetail_title;
    @ViewInject(R.id.tv_homenewsdetail_edit)
    private TextView mTvEdit;
    @ViewInject(R.id.iv_tabdetail_louzhu)
    private TextView mRbLouZhu;
    @ViewInject(R.id.iv_tabdetail_leftarrow)
    private ImageView mIvFinish;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features once the content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_homenewsdetail);
        // initView injects the views first because initData dereferences them; reversing these
        // calls would hit null fields.
        initView();
        initData();
    }

    private void initView() {
        // Fills every @ViewInject field from the layout set in onCreate, so it must follow
        // setContentView.
        ViewUtils.inject(this);
        tv_tabdetail_title.setVisibility(View.GONE);
    }

    private void initData() {

        mRbLouZhu.setOnClickListener(this);
        mTvEdit.setOnClickListener(this);
        mIvShare.setOnClickListener(this);
        mCbCollection.setOnClickListener(this);
        mIvFinish.setOnClickListener(this);
        mRbLouZhu.setOnClickListener(this);


        mTvCommentNum.setVisibility(View.GONE);
        mRbLouZhu.setVisibility(View.VISIBLE);


        Intent intent = getIntent();
        id = intent.getStringExtra("newsid");
        title = intent.getStringExtra("title");
        content = intent.getStringExtra("content");
        path = intent.getStringExtra("pic");
        isCollect = intent.getIntExtra("collected", 0);
        if (isCollect == 1) {
            mCbCollection.setSelected(true);
        } else {
            mCbCollection.setSelected(false);
        }

        mComment_num = intent.getStringExtra("comment_num");


        mWebView.requestFocus();
        WebSettings settings = mWebView.getSettings();
        // JavaScript is enabled so the page's own scripts run; zoom controls are off and the wide
        // viewport lets the page's viewport settings apply.
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setDisplayZoomControls(false);

        // Fetches from the network every time, so a reload after a RefreshEvent or a toggle shows
        // current content rather than a cached copy.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Example: post id 12 and stored user_id 5 give SERVER_SHEQU followed by "12/uid/5".
        url = Constants.SERVER_SHEQU + id + "/uid/" + SPManager.getString(SheQuDetailActivity.this, "user_id");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView the link was handled natively and must not be
                // loaded in the page; only the last branch lets super decide.
                boolean dealed = true;
                QLog.Log_I(url);
                // Branches are tested in order and the first substring match wins, so a comment
                // link that also contains Uploads still goes to its comment handler.
                if (url.contains("comment/showcomment_reply/uid")) {
                    Intent intent = new Intent(SheQuDetailActivity.this, OtherPersonActivity.class);
                    // The whole link is passed on; OtherPersonActivity gets no separate id.
                    intent.putExtra("invitation_url", url);
                    startActivity(intent);
                } else if (url.contains("Wapdetail/comment_reply_url/id/")) {
                    /**对评论的评论*/
                    if (SPManager.getBoolean(SheQuDetailActivity.this, "islogin", false)) {
                        Intent intent = new Intent(SheQuDetailActivity.this, CommentCommentActivity.class);
                        // Takes the text between "/id/" and "/type":
                        // .../comment_reply_url/id/57/type/2 gives "57". The link must contain
                        // "/type" after the id, otherwise substring throws.
                        String id = url.substring(url.indexOf("/id") + 4, url.indexOf("/type"));
                        intent.putExtra("comment_id", id);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(SheQuDetailActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }

                } else if (url.contains("Wapdetail/comment_report_url/id/")) {
                    /**评论的举报*/
                    if (SPManager.getBoolean(SheQuDetailActivity.this, "islogin", false)) {
                        Intent intent = new Intent(SheQuDetailActivity.this, ReportActivity.class);
                        // The report id is everything after the last slash, so
                        // .../comment_report_url/id/88 yields "88".
                        intent.putExtra("report_id", url.substring(url.lastIndexOf("/") + 1));
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(SheQuDetailActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                } else if (url.contains("Uploads")) {
                    // The tapped image URL becomes a one-item list opened at index 0.
                    ArrayList<String> paths = new ArrayList<String>();
                    paths.add(url);
                    PhotoActivity.launchPhoto(SheQuDetailActivity.this, paths, 0);
                } else {
                    // Other links fall back to the default WebViewClient behaviour, which lets the
                    // WebView load them itself.
                    dealed = super.shouldOverrideUrlLoading(view, url);
                }
                return dealed;
            }
        });

        try {
            mWebView.loadUrl(url);

        } catch (Exception e) {
        }
    }

    /**
     * Either refresh message reloads the base url; getMsg() must not return null, since equals is
     * called on it.
     */
    public void onEventMainThread(RefreshEvent event) {
        if (event.getMsg().equals("刷新社区")) {
            mWebView.loadUrl(url);
        }
        if (event.getMsg().equals("刷新新闻评论")) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        // Back is the only action allowed without login; every other view needs the islogin flag
        // in SPManager and otherwise opens LoginActivity.
        if (v == mIvFinish) {
            finish();
        } else {
            if (!SPManager.getBoolean(SheQuDetailActivity.this, "islogin", false)) {
                Intent intent = new Intent(SheQuDetailActivity.this, LoginActivity.class);
                startActivity(intent);
            } else {

                if (v == mTvEdit) {
                    /**跳转回复帖子界面*/
                    Intent intent = new Intent(SheQuDetailActivity.this, CommentInvititionActivity.class);
                    intent.putExtra("invitation_id", id);
                    startActivity(intent);

                } else if (v == mIvShare) {
                    /**分享*/
                    if (TextUtils.isEmpty(title)) {
                        title = "分享帖子";
                    }
                    if (TextUtils.isEmpty(content)) {
                        content = "美凌格APP分享";
                    }

                    // Shares the post URL including the user id. commitShare is called right after
                    // the dialog opens and does not wait for the share result.
                    ShareUtils.showShare(SheQuDetailActivity.this, title, content, path, url);
                    //提交分享记录
                    commitShare();
                } else if (v == mCbCollection) {
                    // The icon flips before the request is sent. Each callback shows the server
                    // message and posts a SheQuShouCangEvent, type 0 for removal and 1 for adding,
                    // without checking the response code.
                    if (mCbCollection.isSelected()) {
                        mCbCollection.setSelected(false);
                        APIClient.Post(APIClient.create().delCollectNews("0", id), new NetResponseListener<String>() {
                            @Override
                            public void onResponse(int code, String msg, String data) {
                                Toast.makeText(SheQuDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                                SheQuShouCangEvent b = new SheQuShouCangEvent("社区收藏");
                                b.setType(0);
                                EventBus.getDefault().post(b);
                            }
                        });
                    } else {
                        mCbCollection.setSelected(true);
                        APIClient.Post(APIClient.create().collectNews("note", id), new NetResponseListener<String>() {
                            @Override
                            public void onResponse(int code, String msg, String data) {
                                Toast.makeText(SheQuDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                                SheQuShouCangEvent b = new SheQuShouCangEvent("社区收藏");
                                b.setType(1);
                                EventBus.getDefault().post(b);
                            }
                        });
                    }
                } else if (v == mRbLouZhu) {
                    // Toggles between the full page and the address ending in /landlord/1; the
                    // filtered address is built without the /uid/ segment.
                    if (mRbLouZhu.isSelected()) {
                        mWebView.loadUrl(url);
                        mRbLouZhu.setSelected(false);
                    } else {
                        mWebView.loadUrl(Constants.SERVER_SHEQU + id + "/landlord/1");
                        mRbLouZhu.setSelected(true);
                    }
                }
            }
        }
    }

    private void commitShare() {
        // ShareNewProtocol.loadData is handed to ThreadPoolManager's download pool; any exception
        // is only printed, so a failed share record is never shown to the user.
        ThreadPoolManager.getDownloadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Reads the id field when the task runs, not when it is queued.
                ShareNewProtocol protocol = new ShareNewProtocol(id);
                try {
                    protocol.loadData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removing all views from the window's decor view detaches the WebView before destroy() is
        // called on it.
        ViewGroup view = (ViewGroup) getWindow().getDecorView();
        view.removeAllViews();
        mWebView.destroy();
        super.onDestroy();
    }
}
