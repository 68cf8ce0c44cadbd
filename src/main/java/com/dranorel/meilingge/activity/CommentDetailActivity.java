/*
 * Shows all comments on a news item in a WebView page built from Constants.SERVER_COMMENT plus the
 * "news_id" extra, and turns three kinds of link into native screens. Author links open
 * OtherPersonActivity with the full URL. Reply links open CommentCommentActivity with the comment
 * id cut from the URL. Report links open ReportActivity, and any other link loads in the WebView
 * as usual. A RefreshEvent with "刷新新闻评论", posted after a successful reply, reloads the page so the
 * new comment appears.
 */
package com.dranorel.meilingge.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.Constants;
import com.dranorel.meilingge.event.ChangeLightEvent;
import com.dranorel.meilingge.Event.RefreshEvent;
import com.dranorel.meilingge.AppCode.Common.ReportActivity;
import com.dranorel.meilingge.AppCode.Index.CommentCommentActivity;
import com.dranorel.meilingge.AppCode.OtherCenter.OtherPersonActivity;
import com.dranorel.meilingge.Utils.ChangeLightUtils;
import com.dranorel.meilingge.Utils.SPManager;

import de.greenrobot.event.EventBus;

/**
 * 全部评论的activity
 */
@SuppressLint("SetJavaScriptEnabled")
public class CommentDetailActivity extends Activity {

	private WebView mWebView;
	private ImageView iv_tab_leftarrow;
	private TextView tv_tab_title;
	String id;

	@Override
	protected void onResume() {
		super.onResume();
		// Reapplies the stored "light" level whenever the screen returns to the front.
		ChangeLightUtils.pandunDay(
				SPManager.getInt(CommentDetailActivity.this, "light"), this,
				this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_commentdetail);
		// Registered for both brightness and refresh events until onDestroy.
		EventBus.getDefault().register(this);
		tv_tab_title = (TextView) findViewById(R.id.tv_tab_title);
		iv_tab_leftarrow = (ImageView) findViewById(R.id.iv_tab_leftarrow);
		iv_tab_leftarrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_tab_title.setText("全部评论");
		
		Intent intent = getIntent();
		id = intent.getStringExtra("news_id");
		mWebView = (WebView) findViewById(R.id.wb_commentdetail_web);
		WebSettings settings = mWebView.getSettings();
		// The server page needs JavaScript; zoom controls and a wide viewport are turned on for it
		// as well.
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				// Matched prefixes return true below, so the WebView does not load them itself.
				if (url.startsWith(Constants.SERVER_API + "comment/showcomment_reply/uid")) {
					Intent intent = new Intent(CommentDetailActivity.this,
							OtherPersonActivity.class);
					intent.putExtra("invitation_url", url);
					startActivity(intent);
				} else if(url
						.startsWith(Constants.BASE_SERVER + "admin.php/Wapdetail/comment_reply_url/id/")){
					Intent intent = new Intent(CommentDetailActivity.this,
							CommentCommentActivity.class);
					// The comment id is the path segment after the reply prefix: a URL ending in
					// ".../comment_reply_url/id/57/x" leaves "57/x" after the first split, and the
					// second split gives "57".
					String result = url.split(Constants.BASE_SERVER + "admin.php/Wapdetail/comment_reply_url/id/")[1];
					String comment_id = result.split("/")[0];
					intent.putExtra("comment_id", comment_id);
					startActivity(intent);
				}else if(url
						.startsWith(Constants.BASE_SERVER + "admin.php/Wapdetail/comment_report_url/id/")) {
					// Unlike the reply case, everything after the prefix, including any further
					// segments, is sent as the report id.
					String commentid = url.split(Constants.BASE_SERVER + "admin.php/Wapdetail/comment_report_url/id/")[1];
					Intent intent = new Intent(CommentDetailActivity.this,
							ReportActivity.class);
					intent.putExtra("report_id", commentid);
					startActivity(intent);
				}else {
					// The default returns false, so the WebView loads any other link itself.
					return super.shouldOverrideUrlLoading(view, url);
				}

				return true;
			}
		});
		mWebView.loadUrl(Constants.SERVER_COMMENT
				+ id);
	}


	public void onEventMainThread(ChangeLightEvent event) {
		String msg = event.getMsg();
		if (msg.equals("亮度")) {
			ChangeLightUtils.pandunDay(event.getType(), this, this);
		}
	}
	/**
	 * Reloading the same URL brings in a reply posted from the reply screen.
	 */
	public void onEventMainThread(RefreshEvent event) {
		String msg = event.getMsg();
		if (msg.equals("刷新新闻评论")) {
			mWebView.loadUrl(Constants.SERVER_COMMENT
					+ id);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
