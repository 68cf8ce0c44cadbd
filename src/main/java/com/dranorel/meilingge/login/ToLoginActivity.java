/*
 * Runs the login screen: it checks a username and password with the server and, on success,
 * records the session locally and registers the user id as a JPush alias. The login click queues a
 * LoginProtocol request on the download pool. The worker stores the response in the bean field and
 * shows the server's result text. For code 1 it also caches the credentials and avatar, sets
 * preference flags, posts a LoginEvent on EventBus and sends MSG_SET_ALIAS to mHandler. The
 * handler calls JPushInterface.setAliasAndTags, and the callback mAliasCallback sends the alias
 * message again after a minute on timeout, which forms a retry loop while the network is up.
 */
package com.dranorel.meilingge.login;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.dranorel.meilingge.R;
import com.dranorel.meilingge.AppCode.Login.ReFindPasswordActivity;
import com.dranorel.meilingge.bean.LoginBean;
import com.dranorel.meilingge.Event.LoginEvent;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.dranorel.meilingge.Protocol.LoginProtocol;
import com.dranorel.meilingge.Utils.ExampleUtil;
import com.dranorel.meilingge.Utils.FileUtils;
import com.dranorel.meilingge.Utils.SPManager;
import com.dranorel.meilingge.Utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.Set;

public class ToLoginActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.iv_tologin_finish)
	private ImageView mIvFinish;
	@ViewInject(R.id.iv_tologin_next)
	private ImageView mIvLogin;
	@ViewInject(R.id.et_tologin_username)
	private EditText mEtUserName;
	@ViewInject(R.id.et_tologin_password)
	private EditText mEtPassword;
	@ViewInject(R.id.tv_tologin_forget)
	private TextView mTvForget;
	String strUserName, strPassWord;
	/**
	 * Shared between the worker and the runnables it posts. Those runnables read the field when
	 * they run on the UI thread, not when they were posted.
	 */
	LoginBean bean;

	// 极光推送配置
	private static final int MSG_SET_ALIAS = 1001;
	/**
	 * The two what codes tell mHandler whether msg.obj is an alias string or a set of tags.
	 */
	private static final int MSG_SET_TAGS = 1002;
	private static String TAG = "TologinActivity";

	/**
	 * A Handler built without a Looper argument is bound to the looper of the thread that
	 * constructs the activity. Both known messages end in setAliasAndTags, with the other argument
	 * null and mAliasCallback as the callback, and any other code is only logged.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case MSG_SET_ALIAS:
				JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
				break;

			case MSG_SET_TAGS:

				Log.d(TAG, "Set tags in handler.");
				JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mAliasCallback);
				break;

			default:
				Log.i(TAG, "Unhandled msg - " + msg.what);
			}
		}
	};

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
				// Retries only when connected. The alias is wrapped in a new MSG_SET_ALIAS message
				// delayed by 1000 * 60 = 60000 ms, and the handler turns it back into another
				// setAliasAndTags call, so repeated timeouts repeat the cycle. A retry carries
				// only the alias, with tags null.
				if (ExampleUtil.isConnected(getApplicationContext())) {
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tologin);
		initView();
		initData();
	}

	private void initView() {
		ViewUtils.inject(this);
	}

	private void initData() {
		mIvFinish.setOnClickListener(this);
		mIvLogin.setOnClickListener(this);
		mTvForget.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mIvFinish) {
			finish();
		} else if (v == mIvLogin) {
			strUserName = mEtUserName.getText().toString().trim();
			strPassWord = mEtPassword.getText().toString().trim();
			// Both fields are trimmed first, so input made only of spaces counts as empty.
			if (TextUtils.isEmpty(strUserName) || TextUtils.isEmpty(strPassWord)) {
				Toast.makeText(this, "输入不能为空", Toast.LENGTH_SHORT).show();
			} else {
				// 执行登陆请求网络
				ThreadPoolManager.getDownloadPool().execute(new Runnable() {

					@Override
					public void run() {
						// Runs on the download pool. loadData blocks this thread, not the UI
						// thread.
						LoginProtocol protocol = new LoginProtocol(strUserName, strPassWord);
						try {
							// 解析数据
							bean = protocol.loadData();
							// 判断是否登陆失败
							if (bean.code == 0) {
								// Codes 0 and 2 both just show the server's result text. A code
								// other than 0, 1 or 2 shows nothing at all.
								UIUtils.post(new Runnable() {
									public void run() {
										Toast.makeText(ToLoginActivity.this, bean.result, Toast.LENGTH_SHORT).show();
									}
								});
							}
							if (bean.code == 2) {
								UIUtils.post(new Runnable() {
									public void run() {
										Toast.makeText(ToLoginActivity.this, bean.result, Toast.LENGTH_SHORT).show();
									}
								});
							}
							// 判断是否登陆成功
							if (bean.code == 1) {
								// 用户名和密码写入登陆缓存文件中
								FileUtils.writeFile(strUserName + "&" + strPassWord,
										FileUtils.getCacheDir() + "login.txt", false);
								
								//将头像文件写入
								if(!TextUtils.isEmpty(bean.body.header_pic)){
									// Picasso's get() loads synchronously, which can be called
									// here because this is the pool thread. Any failure is caught
									// locally, so a bad avatar does not stop the rest of the login
									// steps. The preference stores the saved file name and is
									// written only after saveFile returns.
									try {
										Bitmap bitmap = Picasso.with(ToLoginActivity.this).load(bean.body.header_pic).get();
										FileUtils.saveFile(bitmap, "headpic.jpg");
										//将headerpic写入到缓存中
										SPManager.putString(getApplicationContext(), "header_pic", "headpic.jpg");
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								
								//登陆成功后,将loginwhere的值赋为1
								SPManager.putInt(getApplicationContext(), "loginwhere", 1);

								// 将登陆成功的信息通过evenBus进行通知
								EventBus.getDefault().post(new LoginEvent("平台登陆"));

								// Posted so the toast runs on the UI thread. The uid becomes the
								// alias through + "", so for example 42 gives "42".
								UIUtils.post(new Runnable() {

									@Override
									public void run() {
										mHandler.sendMessage(
												mHandler.obtainMessage(MSG_SET_ALIAS, bean.body.uid + ""));

										Toast.makeText(ToLoginActivity.this, bean.result, Toast.LENGTH_SHORT).show();
									}
								});
								// These preferences and finish() run on the pool thread right
								// after the post, so closing the screen does not wait for the
								// posted toast or alias message.
								SPManager.putBoolean(getApplicationContext(), "islogin", true);
								SPManager.putString(getApplicationContext(), "user_id",
										bean.body.uid + "");

								finish();
							}
						} catch (Exception e) {
							// Any exception lands here and shows the network toast. That includes
							// exceptions from the request, from parsing and from the steps after a
							// successful code, such as writing the cache file.
							e.printStackTrace();
							UIUtils.post(new Runnable() {
								public void run() {
									Toast.makeText(ToLoginActivity.this, "登陆失败，请检查网络", Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				});
			}
		} else if (v == mTvForget) {
			// Opens the recovery screen and closes this one, so going back from there does not
			// return here.
			UIUtils.startActivity(this, ReFindPasswordActivity.class);
			finish();
		}
	}

}
