/*
 * Shows one community post as a web page and adds native actions around it. The post id from the
 * launching intent is appended to Constants.SERVER_SHEQU to build the page URL. A custom
 * WebViewClient catches three kinds of in-page links and opens native screens for them: a user
 * profile, a reply thread and a report form. The toolbar has actions for comment, share, collect
 * and a landlord-only filter. Collecting runs a protocol call on a thread pool and puts the
 * checkbox back if the call fails. The login flag is read from SPManager in onCreate and onResume,
 * and EventBus is registered in onCreate and unregistered in onDestroy; brightness and refresh
 * events arrive through it.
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
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.Constants;
import com.dranorel.meilingge.bean.AddCommontBean;
import com.dranorel.meilingge.bean.CollectBean;
import com.dranorel.meilingge.event.ChangeLightEvent;
import com.dranorel.meilingge.Event.RefreshEvent;
import com.dranorel.meilingge.Event.SheQuShouCangEvent;
import com.dranorel.meilingge.AppCode.Common.ReportActivity;
import com.dranorel.meilingge.AppCode.Index.CommentCommentActivity;
import com.dranorel.meilingge.AppCode.SheQu.CommentInvititionActivity;
import com.dranorel.meilingge.AppCode.Login.LoginActivity;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.dranorel.meilingge.AppCode.OtherCenter.OtherPersonActivity;
import com.dranorel.meilingge.Protocol.CollectInvitationProtocol;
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
public class InvitationDetailActivity extends Activity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	@ViewInject(R.id.wv_homenewsdetail_detail)
	private WebView mWebView;

	@ViewInject(R.id.cb_homenewsdetail_collect)
	private CheckBox mCbCollection;

	@ViewInject(R.id.iv_tabdetail_leftarrow)
	private ImageView mIvFinish;

	@ViewInject(R.id.iv_homenewsdetail_share)
	private ImageView mIvShare;

	@ViewInject(R.id.tv_tabdetail_function)
	private TextView mTvCommentNum;

	/**
	 * A checkbox that switches between the full thread and the landlord-only view through
	 * onCheckedChanged; it also has a click listener, so onClick runs for it too.
	 */
	@ViewInject(R.id.iv_tabdetail_louzhu)
	private CheckBox mRbLouZhu;

	@ViewInject(R.id.tv_homenewsdetail_edit)
	private TextView mTvEdit;

	/**
	 * The post id from the "newsid" extra, used in every URL and protocol call in this class.
	 */
	String id;
	String path;
	String noteTitle;
	int isCollect;
	String mComment_num;
	/**
	 * The unfiltered page URL, reloaded by the refresh events and when the landlord box is
	 * unchecked.
	 */
	String url;
	String content;
	boolean islogin;

	@Override
	protected void onResume() {
		super.onResume();
		// Read again on every resume, so a login finished in LoginActivity is seen when the user
		// comes back here.
		islogin = SPManager.getBoolean(this, "islogin", false);
		ChangeLightUtils.pandunDay(SPManager.getInt(this, "light"), this,
				this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_homenewsdetail);
		islogin = SPManager.getBoolean(this, "islogin", false);

		EventBus.getDefault().register(this);

		// Injection must come before initData, which sets listeners on the injected views.
		initView();
		initData();
	}

	private void initView() {
		ViewUtils.inject(this);
	}

	private void initData() {
		mRbLouZhu.setOnCheckedChangeListener(this);
		mTvEdit.setOnClickListener(this);
		mIvShare.setOnClickListener(this);
		mCbCollection.setOnClickListener(this);
		mIvFinish.setOnClickListener(this);
		mRbLouZhu.setOnClickListener(this);

		mTvCommentNum.setVisibility(View.GONE);
		mRbLouZhu.setVisibility(View.VISIBLE);

		Intent intent = getIntent();
		id = intent.getStringExtra("newsid");
		noteTitle = intent.getStringExtra("分享帖子");
		path = intent.getStringExtra("用户头像");
		isCollect = intent.getIntExtra("collected", 0);
		// The collection box has only a click listener, so setting its state here sends no collect
		// request.
		if (isCollect == 1) {
			mCbCollection.setChecked(true);
		} else {
			mCbCollection.setChecked(false);
		}
		mComment_num = intent.getStringExtra("comment_num");

		WebSettings settings = null;
		mWebView.requestFocus();
		settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);

		// For example, an id of "42" gives SERVER_SHEQU + "42"; a missing extra gives the text
		// "null" in its place.
		url = Constants.SERVER_SHEQU
				+ id;
		mWebView.setWebViewClient(new WebViewClient() {

			// Links inside the page open the matching native screens
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true marks the link as handled here, so the WebView does not load it.
				boolean isSuccess = true;
				if (url.contains(Constants.SERVER_API + "comment/showcomment_reply/uid")) {

					Intent intent = new Intent(InvitationDetailActivity.this,
							OtherPersonActivity.class);
					intent.putExtra("invitation_url", url);
					startActivity(intent);
				} else if (url
						.contains(Constants.BASE_SERVER + "admin.php/Wapdetail/comment_reply_url/id/")) {
					// The URL is split on the prefix and element 1 is the rest; only the part
					// before the first "/" is kept, so prefix + "17/x" gives "17".
					String[] CommentCommentId = url
							.split(Constants.BASE_SERVER + "admin.php/Wapdetail/comment_reply_url/id/");
					String comment_comment_id = CommentCommentId[1];
					String[] id = comment_comment_id.split("/");
					comment_comment_id = id[0];

					Intent intent = new Intent(InvitationDetailActivity.this,
							CommentCommentActivity.class);
					intent.putExtra("comment_id", comment_comment_id);
					startActivity(intent);
				} else if (url
						.contains(Constants.BASE_SERVER + "admin.php/Wapdetail/comment_report_url/id/")) {
					// Unlike the reply case, the whole rest of the URL after the prefix becomes
					// the report id.
					String[] CommentID = url
							.split(Constants.BASE_SERVER + "admin.php/Wapdetail/comment_report_url/id/");
					String comment_id = CommentID[1];

					Intent intent = new Intent(InvitationDetailActivity.this,
							ReportActivity.class);
					intent.putExtra("report_id", comment_id);
					startActivity(intent);
				} else {
					// The default WebViewClient returns false, which lets the WebView load the
					// link itself.
					isSuccess = super.shouldOverrideUrlLoading(view, url);
				}
				return isSuccess;
			}

		});

		try {
			mWebView.loadUrl(url);
		} catch (Exception e) {

		}

	}

	/**
	 * EventBus delivers onEventMainThread methods on the main thread; only events with the
	 * matching message change the brightness.
	 */
	public void onEventMainThread(ChangeLightEvent event) {
		if (event.getMsg().equals("亮度")) {
			ChangeLightUtils.pandunDay(event.getType(), this, this);
		}

	}

	/**
	 * Both refresh messages reload the base URL, not the landlord-only one.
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
		// A CheckBox changes its own state before onClick runs, so the collection box is toggled
		// back here before the login screen opens.
		if (!islogin) {
			if (v == mCbCollection) {
				mCbCollection.setChecked(!mCbCollection.isChecked());
			}
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			return;
		}
		if (v == mTvEdit) {
			Intent intent = new Intent(this, CommentInvititionActivity.class);

			intent.putExtra("invitation_id", id);

			startActivity(intent);

		} else if (v == mIvShare) {
			// An empty or missing title falls back to fixed text, which is then used as both the
			// share title and the share text.
			if (!TextUtils.isEmpty(noteTitle)) {
				content = noteTitle;
			} else {
				content = "分享帖子";
			}
			ShareUtils.showShare(this, content, content, path, url);
			// The share count is reported as soon as the share dialog is shown, not after the user
			// finishes sharing.
			commitShare();
		} else if (v == mCbCollection) {
			// The box has already toggled, so checked here means the user is asking to collect the
			// post.
			if (mCbCollection.isChecked()) {
				ThreadPoolManager.getLongPool().execute(new Runnable() {

					@Override
					public void run() {
						CollectInvitationProtocol collectinvitationprotocol = new CollectInvitationProtocol(
								id);
						try {
							final CollectBean bean = collectinvitationprotocol
									.loadData();
							UIUtils.post(new Runnable() {

								@Override
								public void run() {
									// Any code other than 1 unchecks the box and shows the
									// server's message; code 1 posts a type-1 SheQuShouCangEvent
									// for other listeners.
									if (bean.code != 1) {
										mCbCollection.setChecked(false);
										Toast.makeText(InvitationDetailActivity.this, bean.result, Toast.LENGTH_SHORT).show();
										return;
									}
									Toast.makeText(InvitationDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
									SheQuShouCangEvent sheQuShouCangEvent = new SheQuShouCangEvent(
											"社区收藏");
									sheQuShouCangEvent.setType(1);
									EventBus.getDefault().post(
											sheQuShouCangEvent);
								}
							});

						} catch (Exception e) {
							e.printStackTrace();
							UIUtils.post(new Runnable() {

								@Override
								public void run() {
									mCbCollection.setChecked(false);
									Toast.makeText(InvitationDetailActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
								}
							});
						}

					}
				});

			} else {
				// 取消收藏
				ThreadPoolManager.getDownloadPool().execute(new Runnable() {

					@Override
					public void run() {
						DelectCollectNewsProtocol delectcollectnews = new DelectCollectNewsProtocol(
								0 + "", id);
						try {
							final CollectBean beans = delectcollectnews
									.loadData();
							UIUtils.post(new Runnable() {

								@Override
								public void run() {
									// The server's message is shown before the code check, so it
									// appears on success and on failure alike.
									Toast.makeText(
											InvitationDetailActivity.this,
											beans.result, Toast.LENGTH_SHORT)
											.show();
									// A failed uncollect checks the box again; on success a type-0
									// event is posted.
									if (beans.code != 1) {
										mCbCollection.setChecked(true);
										return;
									}
									SheQuShouCangEvent sheQuShouCangEvent = new SheQuShouCangEvent(
											"社区收藏");
									sheQuShouCangEvent.setType(0);
									EventBus.getDefault().post(
											sheQuShouCangEvent);
								}
							});

						} catch (Exception e) {
							e.printStackTrace();
							UIUtils.post(new Runnable() {

								@Override
								public void run() {
									mCbCollection.setChecked(true);
									Toast.makeText(InvitationDetailActivity.this, "取消收藏失败", Toast.LENGTH_SHORT).show();
								}
							});
						}

					}
				});
			}

		} else if (v == mIvFinish) {
			finish();
		}
	}

	/**
	 * Reports one share of this post id on the download pool; errors are only printed.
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
							// 分享次数更新成功
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked loads the landlord-only page, for example SERVER_SHEQU + "42" + "/landlord/1";
		// unchecked goes back to the base URL.
		if (isChecked) {

			mWebView.loadUrl(Constants.SERVER_SHEQU
					+ id + "/landlord/1");
		} else {
			mWebView.loadUrl(url);
		}
	}

}
