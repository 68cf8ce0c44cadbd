/*
 * Handles sign-in in two ways. Account and password can go through LoginProtocol on a pool thread,
 * or a ShareSDK platform (QQ, Wechat, SinaWeibo) can authorize the user, whose profile onComplete
 * passes to thirdLogin and ThirdLoginProtocol. On either path a response code of 1 stores session
 * values with SPManager, posts a LoginEvent on EventBus, hands the server uid to mHandler to set
 * the JPush alias, and closes the activity. Network results are handled inside runnables posted
 * with UIUtils.post. ShareSDK outcomes are routed through UIHandler to handleMessage, which picks
 * a toast by arg1.
 */
package com.dranorel.meilingge.AppCode.Login;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

import com.dranorel.meilingge.Event.LoginEvent;
import com.dranorel.meilingge.Protocol.LoginProtocol;
import com.dranorel.meilingge.Protocol.ThirdLoginProtocol;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.ChangeLightUtils;
import com.dranorel.meilingge.Utils.ExampleUtil;
import com.dranorel.meilingge.Utils.FileUtils;
import com.dranorel.meilingge.Utils.SPManager;
import com.dranorel.meilingge.Utils.UIUtils;
import com.dranorel.meilingge.bean.LoginBean;
import com.dranorel.meilingge.bean.ThirdLoginBean;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.mob.tools.utils.UIHandler;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Set;

public class LoginActivity extends Activity implements View.OnClickListener, Handler.Callback, PlatformActionListener {
	private ImageView mIvFinish, mQq, mWeiXin, mWeiBo;
	private Button mRegist, mLogin;
	private EditText login_et_zhanghao, login_et_mima;
	private TextView login_tv_forget;
	/**
	 * Profile values that onComplete reads from the platform's local record; userId and userName
	 * are saved to preferences again after a successful third-party login.
	 */
	String userId;
	String userName;
	String userIcon;
	String userGender;
	/**
	 * 0 when the platform gender is "m" and 1 when it is "f"; any other value keeps the earlier
	 * value, which starts at 0.
	 */
	int sex;
	String path;

	/**
	 * What values for mHandler: MSG_SET_ALIAS expects a String alias in obj, and MSG_SET_TAGS
	 * expects a Set<String> in obj.
	 */
	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_TAGS = 1002;

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only at creation, so the int stored under "light" is read
		// again each time the user comes back to this screen.
		ChangeLightUtils.pandunDay(SPManager.getInt(this, "light"), this, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// ShareSDK must be initialized here, before onClick asks it for any platform.
		ShareSDK.initSDK(this);
		setContentView(R.layout.activity_login);
		initView();
		initData();
	}

	private void initView() {
		mIvFinish = (ImageView) findViewById(R.id.iv_tab_leftarrow);
		mRegist = (Button) findViewById(R.id.login_btn_register);
		mLogin = (Button) findViewById(R.id.login_btn_login);
		mQq = (ImageView) findViewById(R.id.iv_login_qq);
		mWeiXin = (ImageView) findViewById(R.id.iv_login_weixin);
		mWeiBo = (ImageView) findViewById(R.id.iv_login_weibo);
		login_et_zhanghao = (EditText) findViewById(R.id.login_et_zhanghao);
		login_et_mima = (EditText) findViewById(R.id.login_et_mima);
		login_tv_forget = (TextView) findViewById(R.id.login_tv_forget);
	}

	private void initData() {
		mIvFinish.setOnClickListener(this);
		mRegist.setOnClickListener(this);
		mLogin.setOnClickListener(this);
		mQq.setOnClickListener(this);
		mWeiXin.setOnClickListener(this);
		mWeiBo.setOnClickListener(this);
		login_tv_forget.setOnClickListener(this);
	}

	/**
	 * Trimmed input captured in onClick and read later by the pool thread in loginCommon, so both
	 * must be set before loginCommon runs.
	 */
	private String zhanghao;
	private String mima;

	@Override
	public void onClick(View v) {
		// Views are compared by identity with the fields set in initView; a click on any other
		// view does nothing.
		if (v == mRegist) {
			UIUtils.startActivity(this, PhoneConfirmActivity.class);
		} else if (v == mLogin) {
			// 登录网络请求
			zhanghao = login_et_zhanghao.getText().toString().trim();
			// Trimming means input made only of spaces counts as empty and is rejected by the
			// checks below.
			mima = login_et_mima.getText().toString().trim();

			if (TextUtils.isEmpty(zhanghao)) {
				Toast.makeText(this, "您还没有输入账号!", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(mima))
				Toast.makeText(this, "您还没有输入密码!", Toast.LENGTH_SHORT).show();
			else {
				loginCommon();

			}

		} else if (v == mQq) {
			Platform qqfd = ShareSDK.getPlatform(QQ.NAME);
			qqfd.setPlatformActionListener(this);
			// showUser(null) asks the platform to authorize and load the signed-in user's own
			// profile; the outcome arrives in onComplete, onError or onCancel.
			qqfd.showUser(null);

		} else if (v == mWeiXin) {
			Platform weixinfd = ShareSDK.getPlatform(Wechat.NAME);
			weixinfd.setPlatformActionListener(this);
			weixinfd.showUser(null);

		} else if (v == mWeiBo) {
			Platform weixinfd = ShareSDK.getPlatform(SinaWeibo.NAME);
			weixinfd.setPlatformActionListener(this);
			weixinfd.showUser(null);

		} else if (v == mIvFinish) {
			finish();
		} else if (v == login_tv_forget) {
			UIUtils.startActivity(this, ReFindPasswordActivity.class);

		}
	}

	/**
	 * Result of the latest account login, written on the pool thread and read in the runnable it
	 * posts.
	 */
	LoginBean bean;

	/**
	 * Sends the request on the download pool so the main thread does not wait on the network;
	 * toasts, preference writes and finish run in the runnables posted with UIUtils.post.
	 */
	public void loginCommon() {
		ThreadPoolManager.getDownloadPool().execute(new Runnable() {
			@Override
			public void run() {
				LoginProtocol protocol = new LoginProtocol(zhanghao, mima);
				try {
					bean = protocol.loadData();
					UIUtils.post(new Runnable() {
						@Override
						public void run() {
							// Only a code of 1 counts as success; any other code shows the
							// server's result text and keeps this screen open.
							if (bean.code == 1) {
								// Overwrites login.txt in the cache directory with account and
								// password joined by "&", e.g. account abc and password 123 give
								// "abc&123".
								FileUtils.writeFile(zhanghao + "&" + mima, FileUtils.getCacheDir() + "login.txt", false);
								SPManager.putString(getApplicationContext(), "header_path", bean.body.header_pic);
								// loginwhere records the sign-in path: 1 here for an account
								// login, 2 in thirdLogin.
								SPManager.putInt(getApplicationContext(), "loginwhere", 1);
								SPManager.putString(getApplicationContext(), "user_id", bean.body.uid + "");
								EventBus.getDefault().post(new LoginEvent("平台登陆"));
								// The uid goes to mHandler as the push alias; if mAliasCallback
								// later gets code 6002, it sends the alias to mHandler again.
								mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, bean.body.uid + ""));
								Toast.makeText(LoginActivity.this, bean.result, Toast.LENGTH_SHORT).show();
								// 利用Sp写入登录信息
								SPManager.putBoolean(getApplicationContext(), "islogin", true);
								finish();
							} else {
								Toast.makeText(LoginActivity.this, bean.result, Toast.LENGTH_SHORT).show();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					UIUtils.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(LoginActivity.this, "登录失败，请检查网络", Toast.LENGTH_SHORT).show();
						}
					});
				}

			}
		});
	}

	/**
	 * One what value is shared by the three ShareSDK callbacks, and arg1 tells them apart: 1
	 * complete, 2 error, 3 cancel.
	 */
	private static final int MSG_ACTION_CCALLBACK = 2;

	@Override
	public void onCancel(Platform platform, int action) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = platform;
		// The cancel is routed through UIHandler to handleMessage instead of showing a toast from
		// this callback.
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		// 解析第三方返回的值，登录注册本地
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);

		// After authorization the platform's local record holds the user's profile, which is read
		// here and sent to the server below.
		userId = platform.getDb().getUserId();
		userName = platform.getDb().getUserName();
		userIcon = platform.getDb().getUserIcon();
		userGender = platform.getDb().getUserGender();
		if (userGender.equals("m")) {
			sex = 0;
		} else if (userGender.equals("f")) {
			sex = 1;
		}

		// Each platform name maps to a login_type code: QQ "1", Wechat "2", SinaWeibo "3". sex is
		// sent as text, e.g. "1" for a female profile.
		if (platform.getName().equals(QQ.NAME)) {
			// 请求登录网络请求
			thirdLogin(userId, "1", userName, userIcon, sex + "");

		} else if (platform.getName().equals(Wechat.NAME)) {
			thirdLogin(userId, "2", userName, userIcon, sex + "");
		}

		else if (platform.getName().equals(SinaWeibo.NAME)) {
			thirdLogin(userId, "3", userName, userIcon, sex + "");
		}

	}

	/**
	 * Registers or signs in the platform user on the server. A null thirdBean after a failed
	 * request stops the task before the success path runs.
	 */
	public void thirdLogin(final String user_id, final String login_type, final String user_name,
			final String user_pic, final String user_sex) {
		try {
			ThreadPoolManager.getDownloadPool().execute(new Runnable() {

				// Stays null when loadData throws, and the null check below then ends the task
				// after the failure toast.
				ThirdLoginBean thirdBean;

				@Override
				public void run() {
					ThirdLoginProtocol thirldProtocol = new ThirdLoginProtocol(user_id, login_type, user_name,
							user_pic, user_sex);

					try {
						thirdBean = thirldProtocol.loadData();

					} catch (Exception e) {
						e.printStackTrace();
						UIUtils.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(LoginActivity.this, "登录失败，请检查网络", Toast.LENGTH_SHORT).show();
							}
						});
					}

					// 请求失败时没有结果可处理
					if (thirdBean == null) {
						return;
					}

					UIUtils.post(new Runnable() {
						@Override
						public void run() {
							if (thirdBean.code == 1) {
								SPManager.putString(getApplicationContext(), "header_path", thirdBean.body.header_pic);
								SPManager.putInt(getApplicationContext(), "loginwhere", 2);
								SPManager.putString(getApplicationContext(), "user_id", thirdBean.body.uid + "");
								// users_id keeps the platform's own user id, while user_id keeps
								// the uid returned by the server.
								SPManager.putString(getApplicationContext(), "users_id", userId);
								SPManager.putString(getApplicationContext(), "types", login_type);
								SPManager.putString(getApplicationContext(), "user", userName);
								SPManager.putString(getApplicationContext(), "imageid", thirdBean.body.header_pic + "");
								SPManager.putString(getApplicationContext(), "sex", user_sex);
								SPManager.putBoolean(getApplicationContext(), "islogin", true);
								// The LoginEvent text is chosen from login_type, so it matches the
								// platform that was mapped in onComplete.
								if (login_type.equals("1")) {
									EventBus.getDefault().post(new LoginEvent("QQ登陆"));

								} else if (login_type.equals("2")) {
									EventBus.getDefault().post(new LoginEvent("微信登陆"));
								} else if (login_type.equals("3")) {
									EventBus.getDefault().post(new LoginEvent("微博登陆"));
								}
								mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, thirdBean.body.uid + ""));
								finish();
							} else {
								Toast.makeText(LoginActivity.this, thirdBean.result, Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			});

		} catch (Exception e) {
			// Catches only failures while handing the task to the pool; request errors are caught
			// inside run.
			e.printStackTrace();
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		t.printStackTrace();
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 2;
		msg.arg2 = action;
		// The Throwable goes in obj so that handleMessage can choose a toast from its class name.
		msg.obj = t;
		UIHandler.sendMessage(msg, this);
		ShareSDK.logDemoEvent(4, platform);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.arg1) {
		case 1: // 成功
		{
			Toast.makeText(this, "成功", Toast.LENGTH_SHORT).show();
		}
			break;
		case 2: // 失败
		{
			// The exception is matched by its simple class name as a string. Any of the three
			// Wechat client errors shows the install-Wechat toast, and every other error shows a
			// generic failure toast.
			String expName = msg.obj.getClass().getSimpleName();
			if ("WechatClientNotExistException".equals(expName) || "WechatTimelineNotSupportedException".equals(expName)
					|| "WechatFavoriteNotSupportedException".equals(expName)) {

				Toast.makeText(this, "请安装微信客户端", Toast.LENGTH_SHORT).show();
			} else {

				Toast.makeText(this, "失败", Toast.LENGTH_SHORT).show();
			}
		}
			break;
		case 3: // 取消
		{
			Toast.makeText(this, "取消·····", Toast.LENGTH_SHORT).show();
		}
			break;
		}
		return false;
	}

	// -----极光推送开始--------------------极光推送开始--------------------极光推送开始------------------------------------
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// MSG_SET_ALIAS sends obj as the alias with no tags, and MSG_SET_TAGS sends obj as the
			// tags with no alias. Both report back to mAliasCallback.
			switch (msg.what) {
			case MSG_SET_ALIAS:

				JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
				break;

			case MSG_SET_TAGS:

				// The unchecked cast requires the sender to put a Set<String> in obj.
				JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mAliasCallback);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Watches the result of each alias call and schedules a retry for one result code.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			// On code 6002, if the device is connected, the same alias is queued again after 1000
			// * 60 = 60000 ms, which is one minute. When the device is offline nothing is retried,
			// and every other code is ignored.
			case 6002:
				if (ExampleUtil.isConnected(getApplicationContext())) {
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
				}
				break;

			default:
				break;
			}

		}
	};
	// -----极光推送结束--------------------极光推送结束--------------------极光推送结束------------------------------------
}
