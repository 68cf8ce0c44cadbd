/*
 * Hosts the home screen: a drawer layout whose content pane slides with the drawer, plus a right
 * menu fragment and a content fragment. On creation it reads a stored first-load flag and either
 * shows a step dialog or checks the server for an app update. During setup it replays a saved
 * login, platform or third-party, on a worker pool. It updates the shared islogin and header_path
 * preferences and reports the outcome as LoginEvent posts sent from the main thread. AppEvent
 * messages open and close the drawer, and the back key either closes the drawer or needs a second
 * press to exit.
 */
package com.dranorel.meilingge.AppCode.Common;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.dranorel.meilingge.BaseView.BaseActivity;
import com.dranorel.meilingge.BeanModel.VersionBody;
import com.dranorel.meilingge.Dialog.StepDialog;
import com.dranorel.meilingge.Dialog.UpdateDialog;
import com.dranorel.meilingge.Event.AppEvent;
import com.dranorel.meilingge.Event.LoginEvent;
import com.dranorel.meilingge.Event.PagerChangeEvent;
import com.dranorel.meilingge.NetWorkUtils.APIClient;
import com.dranorel.meilingge.NetWorkUtils.NetResponseListener;
import com.dranorel.meilingge.Protocol.LoginProtocol;
import com.dranorel.meilingge.Protocol.ThirdLoginProtocol;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.FileUtils;
import com.dranorel.meilingge.Utils.QLog;
import com.dranorel.meilingge.Utils.SPManager;
import com.dranorel.meilingge.bean.LoginBean;
import com.dranorel.meilingge.bean.ThirdLoginBean;
import com.dranorel.meilingge.manager.ThreadPoolManager;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity {

	/**
	 * Tags under which initFragment registers the menu and content fragments, so either can later
	 * be looked up by tag.
	 */
	private static final String TAG_MENU = "right_fragment";
	private static final String TAG_CONTENT = "content_fragment";

	private DrawerLayout main_drawer;
	private FrameLayout main_frame;

	/**
	 * Holds the last value read from the first_load preference by checkFirst.
	 */
	private boolean first = true;
	private String username;
	private String password;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uihome);
		checkFirst();
	}

	@Override
	public void initView() {
		main_drawer = (DrawerLayout) findViewById(R.id.main_drawer);
		main_frame = (FrameLayout) findViewById(R.id.home_content_container);
		main_drawer.addDrawerListener(new DrawerLayout.DrawerListener() {

			@Override
			public void onDrawerStateChanged(int newState) {
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				// Shifts the content pane left by the revealed drawer width, e.g. a 300px drawer
				// at slideOffset 0.5 moves the content 150px left.
				main_frame.setTranslationX(-drawerView.getWidth() * slideOffset);
			}

			@Override
			public void onDrawerOpened(View drawerView) {

			}

			@Override
			public void onDrawerClosed(View drawerView) {
				// Only a close requested through a slide_close AppEvent posts the pager change;
				// closing by swipe or back key leaves toJingCai false and posts nothing.
				if (toJingCai) {
					EventBus.getDefault().post(new PagerChangeEvent("控制器切换"));
				}
				toJingCai = false;
			}
		});
	}

	@Override
	public void setDataUp() {
		// Attaches both fragments, then replays any saved login.
		initFragment();
		toLogin();
	}

	private void toLogin() {
		try {
			// 登陆
			String path = FileUtils.getCacheDir() + "login.txt";
			if (SPManager.getBoolean(getApplicationContext(), "islogin")) {
				if (SPManager.getInt(getApplicationContext(), "loginwhere") == 1) { // 平台登陆
					// For "user&pw" the split gives ["user", "pw"]; a file without "&" makes
					// split[1] throw, which lands in the outer catch.
					String[] split = FileUtils.ReadTxtFile(path).split("&");
					username = split[0];
					password = split[1];
					toLogin(username, password);
				} else if (SPManager.getInt(getApplicationContext(), "loginwhere") == 2) { // 三方登陆
					// Third-party re-login needs a stored users_id; without one nothing is sent
					// and islogin stays as stored.
					if (!TextUtils.isEmpty(SPManager.getString(getApplicationContext(), "users_id"))) {
						try {
							thirdLogin();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure reading or parsing the saved login clears islogin, so the next start
			// skips the replay.
			SPManager.putBoolean(getApplicationContext(), "islogin", false);
			QLog.Log_E("Error!");
		}
	}

	/**
	 * 初始化Fragment
	 */
	private void initFragment() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// Replace rather than add, so a repeated call swaps the fragments instead of stacking
		// them.
		transaction.replace(R.id.fl_personal_container, new RightMenuFragment(), TAG_MENU);
		transaction.replace(R.id.home_content_container, ContentFragment.newInstance(), TAG_CONTENT);
		transaction.commit();
	}

	public void checkFirst() {
		// The version check runs only when first_load is true; otherwise the step dialog is shown
		// instead.
		first = SPManager.getBoolean(this, "first_load");
		if (!first) {
			StepDialog step = new StepDialog(this);
			step.show();
		} else {
			checkVersion();
		}
	}

	/**
	 * Set only by a slide_close event and cleared on every drawer close, so each such event yields
	 * at most one PagerChangeEvent.
	 */
	private boolean toJingCai = false;

	@Override
	public void onEventMainThread(AppEvent event) {
		// Only events aimed at MainActivity are handled: "slide" opens the drawer, "slide_close"
		// flags the pager change and closes it.
		if (event.getView("MainActivity")) {
			if (event.getAction("slide")) {
				main_drawer.openDrawer(5);
			} else if (event.getView("MainActivity") && event.getAction("slide_close")) {
				// Must be set before closeDrawer so onDrawerClosed sees it when the close
				// finishes.
				toJingCai = true;
				main_drawer.closeDrawer(5);
			}
		}
	}

	private boolean isExit = false;

	@Override
	public void onBackPressed() {
		// An open drawer absorbs the back press before the exit logic is reached.
		if (main_drawer.isDrawerOpen(5)) {
			main_drawer.closeDrawer(5);
		} else {
			if (!isExit) {
				// The first press arms exit for 2000 ms; a second press inside that window quits.
				isExit = true;
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				final Timer tExit = new Timer();
				tExit.schedule(new TimerTask() {
					@Override
					public void run() {
						// Runs on the Timer's own thread; cancel ends that thread after this
						// single reset.
						isExit = false; // 取消退出
						tExit.cancel();
					}
				}, 2000);
			} else {
				finish();
				// Finishes the activity and then ends the whole process.
				System.exit(0);
			}
		}
	}

	/**
	 * 登录
	 * 
	 * @param username
	 * @param password
	 */
	public void toLogin(final String username, final String password) {
		ThreadPoolManager.getDownloadPool().execute(new Runnable() {

			@Override
			public void run() {
				LoginProtocol protocol = new LoginProtocol(username, password);
				try {
					LoginBean bean = protocol.loadData();
					// Code 1 is success: islogin is set and the stored header picture path is
					// refreshed before the event goes out.
					if (bean.code == 1) {
						SPManager.putBoolean(MainActivity.this, "islogin", true);
						SPManager.putString(getApplicationContext(), "header_path", bean.body.header_pic);
						postOnMain(new LoginEvent("平台登陆"));
					} else {
						postOnMain(new LoginEvent("登出"));
						SPManager.putBoolean(getApplicationContext(), "islogin", false);
					}
				} catch (Exception e) {
					// On an exception no event is posted and islogin keeps its previous value.
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * The re-login answers on a worker thread, often before the drawer and the tab have their
	 * views and have registered; posting from the main thread delivers it once the activity is up.
	 */
	private void postOnMain(final LoginEvent event) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				EventBus.getDefault().post(event);
			}
		});
	}

	public void thirdLogin() {
		if (!TextUtils.isEmpty(SPManager.getString(getApplicationContext(), "users_id"))) {
			try {
				// Uses the long-task pool, whereas platform login uses the download pool.
				ThreadPoolManager.getLongPool().execute(new Runnable() {

					@Override
					public void run() {
						// The five stored third-party fields are read on the worker thread just
						// before the request.
						ThirdLoginProtocol thirldProtocol = new ThirdLoginProtocol(
								SPManager.getString(getApplicationContext(), "users_id"),
								SPManager.getString(getApplicationContext(), "types"),
								SPManager.getString(getApplicationContext(), "user"),
								SPManager.getString(getApplicationContext(), "imageid"),
								SPManager.getString(getApplicationContext(), "sex"));
						try {
							ThirdLoginBean bean = thirldProtocol.loadData();
							if (bean.code == 1) {
								SPManager.putString(getApplicationContext(), "header_path", bean.body.header_pic);
								SPManager.putBoolean(getApplicationContext(), "islogin", true);
								postOnMain(new LoginEvent("第三方登陆"));
							} else {
								postOnMain(new LoginEvent("登出"));
								SPManager.putBoolean(getApplicationContext(), "islogin", false);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 检查版本更新
	 */
	public void checkVersion() {
		// Fallback used only when the package lookup fails.
		String version = "v1.0.1";
		try {
			version = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The installed versionName gets a "v" prefix, e.g. "2.3" is sent as "v2.3".
		APIClient.Post(APIClient.create().checkVersion("v" + version, "1"), new NetResponseListener<VersionBody>() {

			@Override
			public void onResponse(int code, String msg, VersionBody data) {
				if (code == 1) {
					// The update dialog appears only when the call succeeds and the server flags
					// update as "1".
					if (data.update.equals("1")) {
						UpdateDialog dialog = new UpdateDialog(MainActivity.this);
						dialog.showDialog(data);
					}
				}
			}
		});
	}

}
