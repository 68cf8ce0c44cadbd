/*
 * Shows a news page in a WebView for the id passed in the "newsid" extra and adds title-bar
 * actions to comment, share, toggle a collection checkbox, open the comment list and go back.
 * Every action first checks islogin, re-read from preferences in onCreate and onResume, and opens
 * LoginActivity instead when it is false. The collected state is cached per news id under
 * "iscoolect" plus the id. A checkbox tap changes the box at once, and a server call on a pool
 * thread then either writes that cache or sets the box back. Links in the page to the comment page
 * or to uploaded videos are caught and opened as activities.
 */
package com.dranorel.meilingge.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranorel.meilingge.R;
import com.dranorel.meilingge.AppCode.Common.CommentActivity;
import com.dranorel.meilingge.AppCode.Common.VideoViewDemo;
import com.dranorel.meilingge.Utils.Constants;
import com.dranorel.meilingge.bean.AddCommontBean;
import com.dranorel.meilingge.bean.CollectBean;
import com.dranorel.meilingge.event.ChangeLightEvent;
import com.dranorel.meilingge.Event.CollectionEvent;
import com.dranorel.meilingge.Event.LoginEvent;
import com.dranorel.meilingge.AppCode.Login.LoginActivity;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.dranorel.meilingge.Protocol.CollectNewsPrortocol;
import com.dranorel.meilingge.Protocol.DelectCollectNewsProtocol;
import com.dranorel.meilingge.Protocol.ShareNewProtocol;
import com.dranorel.meilingge.Utils.ChangeLightUtils;
import com.dranorel.meilingge.Utils.SPManager;
import com.dranorel.meilingge.Utils.ShareUtils;
import com.dranorel.meilingge.Utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

@SuppressLint("SetJavaScriptEnabled")
public class HomeNewsDetailActivity extends Activity implements View.OnClickListener {
	@ViewInject(R.id.wv_homenewsdetail_detail)
	private WebView mWebView;
	@ViewInject(R.id.iv_homenewsdetail_share)
	private ImageView mIvShare;
	@ViewInject(R.id.cb_homenewsdetail_collect)
	private CheckBox mCbCollection;
	String id;
	String url;
	int isCollect;
	@ViewInject(R.id.iv_tabdetail_leftarrow)
	private ImageView mIvFinish;
	String newstitle;
	String path;
	String content;
	String mComment_num;
	@ViewInject(R.id.tv_tabdetail_function)
	private TextView mTvCommentNum;
	@ViewInject(R.id.tv_homenewsdetail_edit)
	private TextView mTvEdit;
	boolean islogin;

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume so a login done in LoginActivity takes effect when the user
		// returns here.
		islogin = SPManager.getBoolean(this, "islogin", false);
		ChangeLightUtils.pandunDay(
				SPManager.getInt(HomeNewsDetailActivity.this, "light"),
				this, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_homenewsdetail);
		islogin = SPManager.getBoolean(this, "islogin", false);
		EventBus.getDefault().register(this);
		initView();// 初始化界面
	}

	@Override
	protected void onStart() {
		super.onStart();
		// initData runs on every start, so listeners, intent extras, the checkbox state and the
		// page load are all redone each time the activity becomes visible again.
		initData();// 初始化数据
	}

	public void onEventMainThread(ChangeLightEvent event) {
		if (event.getMsg().equals("亮度")) {
			ChangeLightUtils.pandunDay(event.getType(),
					HomeNewsDetailActivity.this, this);
		}
	}
	
	public void onEventMainThread(LoginEvent event) {
	}

	/**
	 * A CollectionEvent with the matching tag unticks the box without changing the cached flag.
	 */
	public void onEventMainThread(CollectionEvent event) {
		if (event.getMsg().equals("新闻收藏")) {
			mCbCollection.setChecked(false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void initView() {
		ViewUtils.inject(this);
	}

	private void initData() {
		mTvEdit.setOnClickListener(this);
		mIvShare.setOnClickListener(this);
		mCbCollection.setOnClickListener(this);
		mIvFinish.setOnClickListener(this);
		mTvCommentNum.setOnClickListener(this);
		// 获取传过来的intent的数据
		Intent intent = getIntent();
		// 拿到详情页面的id
		id = intent.getStringExtra("newsid");
		newstitle = intent.getStringExtra("新闻标题");
		isCollect = intent.getIntExtra("collected", 0);
		path = intent.getStringExtra("标题图片");
		// The checkbox follows the locally cached flag for this id, not the "collected" extra.
		boolean boolean1 = SPManager.getBoolean(getApplicationContext(),
				"iscoolect" + id);
		if (boolean1) {
			mCbCollection.setChecked(true);
		} else {
			mCbCollection.setChecked(false);
		}
		mComment_num = intent.getStringExtra("comment_num");
		// A null or empty count falls back to a generic label; otherwise a value such as "12" is
		// shown followed by the comment suffix.
		if (!"".equals(mComment_num) && mComment_num != null) {
			mTvCommentNum.setText(mComment_num + "条评论");
		} else {
			mTvCommentNum.setText("全部评论");
		}
		// 创建websetting对象，网页设置
		WebSettings settings = mWebView.getSettings();
		// 设置网页支持Javascript
		settings.setJavaScriptEnabled(true);
		// 设置支持缩放
		settings.setBuiltInZoomControls(true);
		// 把图片调整到适合webview的大小
		settings.setUseWideViewPort(true);
		// 取得内容地址
		url = Constants.SERVER_WEB + id;
		// URLs equal to SERVER_COMMENT plus the id open CommentDetailActivity, and URLs containing
		// the video upload path open VideoViewDemo. Any other URL goes to the default
		// WebViewClient handling, which lets the WebView load it.
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean handled;
				// The url parameter shadows the field holding the page address, so this compares
				// the link being followed.
				if (url.equals(Constants.SERVER_COMMENT + id)) {
					Intent intent = new Intent(HomeNewsDetailActivity.this,
							CommentDetailActivity.class);
					intent.putExtra("news_id", id);
					startActivity(intent);
					handled = true;
				} else if (url
						.contains(Constants.BASE_SERVER + "Uploads/Videos")) {
					Intent intent = new Intent(HomeNewsDetailActivity.this,
							VideoViewDemo.class);
					intent.putExtra("path", url);
					startActivity(intent);
					handled = true;
				} else {
					handled = super.shouldOverrideUrlLoading(view, url);
				}
				return handled;
			}
		});
		mWebView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		// When not logged in, every tap, including the back arrow, only opens the login screen.
		if (islogin == false) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else {
			if (v == mTvEdit) {
				Intent intent = new Intent(this, CommentActivity.class);
				intent.putExtra("news_id", id);
				startActivity(intent);
			} else if (v == mIvShare) {

				// Without a title extra a fixed text is used, and the same text serves as both
				// title and body of the share.
				if (!TextUtils.isEmpty(newstitle)) {
					content = newstitle;
				} else {
					content = "分享新闻";
				}
				ShareUtils.showShare(this, content, content, path, url);
				// The share is reported to the server as soon as showShare returns.
				commitShare();
			} else if (v == mCbCollection) {
				// The click has already toggled the box, so checked means add to the collection
				// and unchecked means remove.
				if (mCbCollection.isChecked()) {

					ThreadPoolManager.getLongPool().execute(new Runnable() {

						@Override
						public void run() {
							CollectNewsPrortocol collectNewsPrortocol = new CollectNewsPrortocol(
									id);
							try {
								final CollectBean bean = collectNewsPrortocol
										.loadData();
								UIUtils.post(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(HomeNewsDetailActivity.this,
												bean.result, Toast.LENGTH_SHORT).show();
										// Only code 1 stores the flag; any other code, like an
										// exception, unticks the box again.
										if (bean.code == 1) {
											SPManager.putBoolean(
													getApplicationContext(),
													"iscoolect"
															+ id, true);
										} else {
											mCbCollection.setChecked(false);
										}
									}
								});
							} catch (Exception e) {
								e.printStackTrace();
								UIUtils.post(new Runnable() {

									@Override
									public void run() {
										mCbCollection.setChecked(false);
										Toast.makeText(HomeNewsDetailActivity.this,
												"收藏失败", Toast.LENGTH_SHORT).show();
									}
								});
							}
						}
					});

				} else {

					// Removal runs on the download pool while adding uses the long pool; both post
					// their result to the UI thread.
					ThreadPoolManager.getDownloadPool().execute(
							new Runnable() {

								@Override
								public void run() {
									DelectCollectNewsProtocol delectCollectNewsProtocol = new DelectCollectNewsProtocol(
											"1", id);
									try {
										final CollectBean beans = delectCollectNewsProtocol
												.loadData();
										UIUtils.post(new Runnable() {

											@Override
											public void run() {

												Toast.makeText(
														HomeNewsDetailActivity.this,
														beans.result, Toast.LENGTH_SHORT)
														.show();
												// Mirror of the add path: code 1 clears the cached
												// flag, and any other code or an exception ticks the
												// box again.
												if (beans.code == 1) {
												SPManager
														.putBoolean(
																getApplicationContext(),
																"iscoolect"
																		+ id,
																false);
												} else {
													mCbCollection.setChecked(true);
												}
											}
										});
									} catch (Exception e) {
										e.printStackTrace();
										UIUtils.post(new Runnable() {

											@Override
											public void run() {
												mCbCollection.setChecked(true);
												Toast.makeText(
														HomeNewsDetailActivity.this,
														"取消收藏失败", Toast.LENGTH_SHORT)
														.show();
											}
										});
									}
								}
							});
				}
			} else if (v == mIvFinish) {
				finish();
			} else if (v == mTvCommentNum) {
				Intent intent = new Intent(this, CommentDetailActivity.class);
				intent.putExtra("news_id", id);
				startActivity(intent);

			}
		}
	}

	/**
	 * Sends the share report on a pool thread; the loaded bean is not used and failures are only
	 * printed.
	 */
	private void commitShare() {

		ThreadPoolManager.getDownloadPool().execute(new Runnable() {

			@Override
			public void run() {
				ShareNewProtocol shareNewProtocol = new ShareNewProtocol(id);
				try {
					final AddCommontBean bean = shareNewProtocol.loadData();
					UIUtils.post(new Runnable() {

						@Override
						public void run() {
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	private static final String MEDIA = "media";
	private static final int STREAM_VIDEO = 5;

}
