/*
 * Shows the login entry screen: two buttons lead to phone registration or account login, and three
 * start QQ, WeChat or Weibo authorization through ShareSDK. ShareSDK reports results to this
 * activity as its PlatformActionListener. Each callback is wrapped in a Message and handed to
 * handleMessage through UIHandler, which shows a success, error or cancel toast. On success,
 * onComplete also downloads the platform avatar and saves it as headpic.jpg. It then sends the
 * platform user to the server on a pool thread and, back on the main thread, writes login state to
 * preferences, posts a LoginEvent and queues a JPush alias request, which mAliasCallback retries
 * after timeouts.
 */
package com.dranorel.meilingge.login;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.dranorel.meilingge.R;
import com.dranorel.meilingge.bean.ThirdLoginBean;
import com.dranorel.meilingge.event.LoginEvent;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.dranorel.meilingge.protocol.ThirdLoginProtocol;
import com.dranorel.meilingge.utils.ChangeLightUtils;
import com.dranorel.meilingge.utils.ExampleUtil;
import com.dranorel.meilingge.utils.FileUtils;
import com.dranorel.meilingge.utils.PreferenceUtils;
import com.dranorel.meilingge.utils.UIUtils;
import com.mob.tools.utils.UIHandler;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Set;

/**
 * 登录界面总界面
 * 
 */
public class LoginActivity extends Activity implements View.OnClickListener,
		Handler.Callback, PlatformActionListener {

	private ImageView mArrow;
	private ImageView mIvFinish;
	private TextView mTitle;
	private RelativeLayout mContainer;
	private RelativeLayout mPopContainer;
	private PopupWindow popupWindow;
	private ImageView mRegist;
	private ImageView mLogin;
	private ImageView mQq;
	private ImageView mWeiXin;
	private ImageView mWeiBo;
	/**
	 * Gender code sent to the server and stored under "sex": 0 for "m", 1 for "f"; any other
	 * gender keeps the previous value, which is 0 on a fresh instance.
	 */
	int sex;
	/**
	 * Platform user data captured in onComplete and read later by the background request and the
	 * preference writes.
	 */
	String userId;
	String userName;
	String userIcon;
	String userGender;
	/**
	 * Path returned by FileUtils.saveFile for the saved avatar; it is only used to check that the
	 * file exists.
	 */
	String path;
	private static String TAG = "TologinActivity";
	/**
	 * The what-value on every ShareSDK callback message; handleMessage tells the outcomes apart by
	 * arg1 instead.
	 */
	private static final int MSG_ACTION_CCALLBACK = 2;
	File file;
	int imageid;

	@Override
	protected void onResume() {
		super.onResume();
		// Reapplies the stored "light" brightness setting each time the screen comes back to the
		// front.
		ChangeLightUtils.pandunDay(PreferenceUtils.getInt(this, "light"), this, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to run before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 初始化第三方登录平台
		ShareSDK.initSDK(this);
		// Must come before initView, because findViewById only finds views after the layout is
		// set.
		setContentView(R.layout.activity_login);
		initView();
		initData();
	}

	/**
	 * 初始化findViewById
	 */
	private void initView() {
		// Close button; it is looked up by the same id as mArrow, so both fields refer to one
		// view.
		mIvFinish = (ImageView) findViewById(R.id.iv_login_arrow);
		mTitle = (TextView) findViewById(R.id.tv_login_title);
		mArrow = (ImageView) findViewById(R.id.iv_login_arrow);
		mContainer = (RelativeLayout) findViewById(R.id.login_container);
		mPopContainer = (RelativeLayout) View.inflate(this,
				R.layout.popwindow_activitylogin, null);
		mRegist = (ImageView) findViewById(R.id.iv_login_regist);
		mLogin = (ImageView) findViewById(R.id.iv_login_login);
		mQq = (ImageView) findViewById(R.id.iv_login_qq);
		mWeiXin = (ImageView) findViewById(R.id.iv_login_weixin);
		mWeiBo = (ImageView) findViewById(R.id.iv_login_weibo);
	}

	/**
	 * 设置点击事件
	 */
	private void initData() {
		mIvFinish.setOnClickListener(this);
		mRegist.setOnClickListener(this);
		mLogin.setOnClickListener(this);
		mQq.setOnClickListener(this);
		mWeiXin.setOnClickListener(this);
		mWeiBo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// 进入注册界面
		if (v == mRegist) {
			// 启动注册界面
			UIUtils.startActivity(this, PhoneConfirmActivity.class);
			// Finishing here means going back from the next screen does not return to this one.
			finish();
			// 进入登录界面
		} else if (v == mLogin) {
			UIUtils.startActivity(this, ToLoginActivity.class);
			finish();
			// QQ登录
		} else if (v == mQq) {
			// showUser(null) authorizes if needed and then fetches the current user's profile; the
			// result arrives in onComplete, onError or onCancel.
			Platform qqfd = ShareSDK.getPlatform(QQ.NAME);
			qqfd.setPlatformActionListener(this);
			qqfd.showUser(null);
			// 微信登录
		} else if (v == mWeiXin) {
			Platform weixinfd = ShareSDK.getPlatform(Wechat.NAME);
			weixinfd.setPlatformActionListener(this);
			weixinfd.showUser(null);
			// 微博登录
		} else if (v == mWeiBo) {
			Platform weixinfd = ShareSDK.getPlatform(SinaWeibo.NAME);
			weixinfd.setPlatformActionListener(this);
			weixinfd.showUser(null);
			// 关闭
		} else if (v == mIvFinish) {
			finish();
		}
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// A cancel is reported with arg1 = 3 and sent through UIHandler, so the toast in
		// handleMessage runs on the main thread.
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	// 授权成功获取信息
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// arg1 = 1 marks success; the toast is queued before the slower avatar download below.
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);

		// Profile fields are read from the platform's local database, which is filled once
		// authorization completes.
		userId = platform.getDb().getUserId();
		userName = platform.getDb().getUserName();
		userIcon = platform.getDb().getUserIcon();
		userGender = platform.getDb().getUserGender();
		// Example: a gender of "f" gives sex = 1, later sent and stored as "1".
		if (userGender.equals("m")) {
			sex = 0;
		} else if (userGender.equals("f")) {
			sex = 1;
		}

		if (platform.getName().equals(QQ.NAME)) {
			try {
				// Picasso's get() downloads synchronously and throws on failure, which goes to the
				// catch below and shows "失败".
				Bitmap xbitmap = Picasso.with(LoginActivity.this)
						.load(userIcon).get();
				// All three platforms save under the same file name, so each login overwrites the
				// previous avatar.
				path = FileUtils.saveFile(xbitmap, "headpic.jpg");
				File xfile = new File(path);
				// The server request only starts if the avatar file was written; otherwise nothing
				// more happens for this login.
				if (xfile.exists()) {
					ThreadPoolManager.getDownloadPool().execute(new Runnable() {
						ThirdLoginBean thirdBean;

						@Override
						public void run() {
							// Platform type 1 identifies QQ, and the gender code is sent as a
							// string such as "0".
							ThirdLoginProtocol thirldProtocol = new ThirdLoginProtocol(
									userId, 1 + "", userName, userIcon + "", sex
											+ "");
							// A failed request leaves thirdBean null, and the posted UI task
							// checks for that before saving anything.
							try {
								thirdBean = thirldProtocol.loadData();
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Switches back to the main thread for the toast and the preference
							// writes.
							UIUtils.post(new Runnable() {
								public void run() {
									// 请求失败时不保存登录状态
									if (thirdBean == null) {
										Toast.makeText(getApplicationContext(),
												"失败", Toast.LENGTH_SHORT).show();
										return;
									}
									// Marks the user as logged in; the keys that follow hold the
									// server uid, the platform user id, type 1, the name, the
									// server avatar reference and the gender.
									PreferenceUtils.putBoolean(
											getApplicationContext(), "islogin",
											true);
									String header_pic = thirdBean.body.header_pic;
									int code = thirdBean.code;
									// Stores the local avatar file name, not the server's
									// header_pic, which goes under "imageid" below.
									PreferenceUtils.putString(
											getApplicationContext(),
											"header_pic", "headpic.jpg");
									// loginwhere is set to 2 for each of the three third-party
									// platforms.
									PreferenceUtils.putInt(
											getApplicationContext(),
											"loginwhere", 2);
									PreferenceUtils.putString(
											getApplicationContext(), "user_id",
											thirdBean.body.uid + "");
									PreferenceUtils.putString(
											getApplicationContext(), "users_id",
											userId);
									PreferenceUtils.putString(
											getApplicationContext(), "types",
											1 + "");
									PreferenceUtils.putString(
											getApplicationContext(), "user",
											userName);
									PreferenceUtils
											.putString(getApplicationContext(),
													"imageid",
													thirdBean.body.header_pic
															+ "");
									PreferenceUtils.putString(
											getApplicationContext(), "sex", sex
													+ "");
									// Tells subscribers elsewhere in the app that a login
									// finished, with the platform label as the event text.
									EventBus.getDefault().post(
											new LoginEvent("QQ登陆"));
									// Registers the server uid as the push alias through mHandler;
									// "" + turns the uid into a string.
									mHandler.sendMessage(mHandler
											.obtainMessage(MSG_SET_ALIAS, ""
													+ thirdBean.body.uid));
								};
							});

						}
					});

				}
			} catch (Exception e) {
				e.printStackTrace();
				// Posted through UIUtils so that the toast is shown on the main thread.
				UIUtils.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), "失败",
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		} else if (platform.getName().equals(Wechat.NAME)) {
			try {
				Bitmap xbitmap = Picasso.with(LoginActivity.this)
						.load(userIcon).get();
				path = FileUtils.saveFile(xbitmap, "headpic.jpg");
				File xfile = new File(path);
				if (xfile.exists()) {
					ThreadPoolManager.getDownloadPool().execute(new Runnable() {

						private ThirdLoginBean thirdBean;

						@Override
						public void run() {
							// Type 2 identifies WeChat; the same preference keys are written, with
							// "types" set to 2.
							ThirdLoginProtocol thirldProtocol = new ThirdLoginProtocol(
									userId, 2 + "", userName, userIcon, sex
											+ "");
							try {
								thirdBean = thirldProtocol.loadData();
							} catch (Exception e) {
								e.printStackTrace();
							}
							UIUtils.post(new Runnable() {

								@Override
								public void run() {
									// 请求失败时不保存登录状态
									if (thirdBean == null) {
										return;
									}
									String header_pic = thirdBean.body.header_pic;
									PreferenceUtils.putBoolean(
											getApplicationContext(), "islogin",
											true);
									PreferenceUtils.putString(
											getApplicationContext(),
											"header_pic", "headpic.jpg");
									PreferenceUtils.putInt(
											getApplicationContext(),
											"loginwhere", 2);
									PreferenceUtils.putString(
											getApplicationContext(), "user_id",
											thirdBean.body.uid + "");
									PreferenceUtils.putString(
											getApplicationContext(), "users_id",
											userId);
									PreferenceUtils.putString(
											getApplicationContext(), "types",
											2 + "");
									PreferenceUtils.putString(
											getApplicationContext(), "user",
											userName);
									PreferenceUtils
											.putString(getApplicationContext(),
													"imageid",
													thirdBean.body.header_pic
															+ "");
									PreferenceUtils.putString(
											getApplicationContext(), "sex", sex
													+ "");
									EventBus.getDefault().post(
											new LoginEvent("微信登陆"));
									mHandler.sendMessage(mHandler
											.obtainMessage(MSG_SET_ALIAS, ""
													+ thirdBean.body.uid));
								}
							});
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (platform.getName().equals(SinaWeibo.NAME)) {
			try {
				Bitmap xbitmap = Picasso.with(LoginActivity.this)
						.load(userIcon).get();
				path = FileUtils.saveFile(xbitmap, "headpic.jpg");
				File xfile = new File(path);
				if (xfile.exists()) {
					ThreadPoolManager.getDownloadPool().execute(new Runnable() {
						private ThirdLoginBean thirdBean;

						@Override
						public void run() {
							// Type 3 identifies Weibo; "types" is stored as 3.
							ThirdLoginProtocol thirldProtocol = new ThirdLoginProtocol(
									userId, 3 + "", userName, userIcon + "", sex
											+ "");
							try {
								thirdBean = thirldProtocol.loadData();
							} catch (Exception e) {
								e.printStackTrace();
							}
							UIUtils.post(new Runnable() {
								@Override
								public void run() {
									// 请求失败时不保存登录状态
									if (thirdBean == null) {
										return;
									}
									String header_pic = thirdBean.body.header_pic;
									PreferenceUtils.putBoolean(
											getApplicationContext(), "islogin",
											true);
									PreferenceUtils.putInt(
											getApplicationContext(),
											"loginwhere", 2);
									PreferenceUtils.putString(
											getApplicationContext(),
											"header_pic", "headpic.jpg");
									PreferenceUtils.putString(
											getApplicationContext(), "user_id",
											thirdBean.body.uid + "");
									PreferenceUtils.putString(
											getApplicationContext(), "users_id",
											userId);
									PreferenceUtils.putString(
											getApplicationContext(), "types",
											3 + "");
									PreferenceUtils.putString(
											getApplicationContext(), "user",
											userName);
									PreferenceUtils
											.putString(getApplicationContext(),
													"imageid",
													thirdBean.body.header_pic
															+ "");
									PreferenceUtils.putString(
											getApplicationContext(), "sex", sex
													+ "");
									EventBus.getDefault().post(
											new LoginEvent("微博登陆"));
									mHandler.sendMessage(mHandler
											.obtainMessage(MSG_SET_ALIAS, ""
													+ thirdBean.body.uid));
								};
							});
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Runs for every platform as soon as the request is dispatched; the pending work writes
		// preferences through the application context, which outlives this activity.
		finish();
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		t.printStackTrace();
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		// arg1 = 2 marks an error, and obj carries the Throwable so that handleMessage can inspect
		// its class.
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = t;
		UIHandler.sendMessage(msg, this);
		// Reports the failed platform to ShareSDK's event log.
		ShareSDK.logDemoEvent(4, platform);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Branches on the arg1 set by the callbacks: 1 is success, 2 is error, 3 is cancel.
		switch (msg.arg1) {
		case 1: {
			Toast.makeText(this, "成功", Toast.LENGTH_SHORT).show();
		}
			break;
		case 2: {
			// Matches the exception by its simple class name, so the WeChat exception types need
			// not be imported; for example, WechatClientNotExistException asks the user to install
			// WeChat.
			String expName = msg.obj.getClass().getSimpleName();
			if ("WechatClientNotExistException".equals(expName)
					|| "WechatTimelineNotSupportedException".equals(expName)
					|| "WechatFavoriteNotSupportedException".equals(expName)) {
				Toast.makeText(this, "请安装微信客户端", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "失败", Toast.LENGTH_SHORT).show();
			}
		}
			break;
		case 3: {
			Toast.makeText(this, "取消····", Toast.LENGTH_SHORT).show();
		}
			break;
		}
		return false;
	}

	/**
	 * The what-codes used by mHandler for alias and tag registration; only the alias message is
	 * sent in this class.
	 */
	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_TAGS = 1002;

	/**
	 * Main-thread handler that forwards alias or tag requests to JPush, so the retry in
	 * mAliasCallback only has to repost with a delay.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				// Null tags mean only the alias is set, using the uid string from msg.obj.
				JPushInterface.setAliasAndTags(getApplicationContext(),
						(String) msg.obj, null, mAliasCallback);
				break;

			case MSG_SET_TAGS:
				Log.d(TAG, "Set tags in handler.");
				JPushInterface.setAliasAndTags(getApplicationContext(), null,
						(Set<String>) msg.obj, mAliasCallback);
				break;

			default:
				Log.i(TAG, "Unhandled msg - " + msg.what);
			}
		}
	};

	/**
	 * Receives JPush's result: 0 means success, 6002 is a timeout that gets retried, and any other
	 * code is only logged.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.i(TAG, logs);
				break;

			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i(TAG, logs);
				if (ExampleUtil.isConnected(getApplicationContext())) {
					// Retries with the same alias after 60,000 ms (1000 * 60); if there is no
					// network, the alias is not retried until the next login.
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(MSG_SET_ALIAS, alias),
							1000 * 60);
				} else {
					Log.i(TAG, "No network");
				}
				break;

			default:
				logs = "Failed with errorCode = " + code;
				Log.e(TAG, logs);
			}
		}

	};

}
