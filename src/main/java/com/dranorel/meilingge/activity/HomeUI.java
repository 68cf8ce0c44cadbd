/*
 * Hosts the main screen inside a right-side sliding menu, shows a tap-through guide until it has
 * been finished once, and tries an automatic login in the background. onCreate reads the
 * "first_load" flag to decide whether the guide container is shown. It then branches on the stored
 * "loginwhere" value: 1 reads username&password from a cache file, and 2 uses saved third-party
 * fields. Either way the login protocol runs on a pool thread; on success it sets "islogin" and
 * posts a LoginEvent through UIUtils.post. Finally it configures the sliding menu and places the
 * menu and content fragments under the tags the two getters use to find them. Brightness is
 * applied on create, on resume and on each ChangeLightEvent, and the EventBus registration made in
 * onCreate is undone in onDestroy.
 */
package com.dranorel.meilingge.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.bean.LoginBean;
import com.dranorel.meilingge.bean.ThirdLoginBean;
import com.dranorel.meilingge.event.ChangeLightEvent;
import com.dranorel.meilingge.Event.LoginEvent;
import com.dranorel.meilingge.AppCode.Common.ContentFragment;
import com.dranorel.meilingge.AppCode.Common.RightMenuFragment;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.dranorel.meilingge.Protocol.LoginProtocol;
import com.dranorel.meilingge.Protocol.ThirdLoginProtocol;
import com.dranorel.meilingge.Utils.ChangeLightUtils;
import com.dranorel.meilingge.Utils.FileUtils;
import com.dranorel.meilingge.Utils.SPManager;
import com.dranorel.meilingge.Utils.UIUtils;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 主页面,侧滑菜单和homeActivity的mainView
 */
public class HomeUI extends SlidingFragmentActivity {

	/**
	 * Used by initFragment when adding the fragments and by the getters when looking them up, so
	 * both sides must change together or a getter returns null.
	 */
	private static final String TAG_CONTENT = "content_fragment";
	private static final String TAG_MENU = "right_fragment";
	/**
	 * Static, so the pending-exit flag is shared across instances; the first back press sets it
	 * and a timer clears it 2000 ms later.
	 */
	private static Boolean isExit = false;
	private RelativeLayout mRlContainer;
	private boolean first;
	/**
	 * Guide backgrounds in display order; index i picks the next one, so the guide has five images
	 * plus one final tap that closes it.
	 */
	private int[] IMAGES = {R.drawable.step2,R.drawable.step3,R.drawable.step4,R.drawable.step5,R.drawable.step6};
	/**
	 * Guide step counter, advanced by each tap in initData from 0 up to 5, where it stays.
	 */
	private int i =0 ;
	private String username;
	private String password;
	ThirdLoginBean thirdBean;
	long[] mHits = new long[2];

	@Override
	protected void onResume() {
		super.onResume();
		ChangeLightUtils.pandunDay(SPManager.getInt(this, "light"), this, this);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_uihome);
		//注册EventBus 
		EventBus.getDefault().register(this);
		mRlContainer = (RelativeLayout) this.findViewById(R.id.rl_guide_container);
		// When the flag is true the guide is hidden at once; otherwise the guide stays visible
		// until its last step stores the flag as true.
		first = SPManager.getBoolean(this, "first_load");
		if (first) {
			mRlContainer.setVisibility(View.GONE);
		} else {
			initData();
		}
		Log.d("T10", SPManager.getInt(getApplicationContext(), "loginwhere")+"");
		//夜间模式 
		ChangeLightUtils.pandunDay(SPManager.getInt(this, "light"), this, this);
		//先从缓存目录中读取保存的username和password
		String path = FileUtils.getCacheDir()+"login.txt";
		if(SPManager.getInt(getApplicationContext(), "loginwhere") == 1){
			try {
				//如果有文件则自动登录
				String result = FileUtils.ReadTxtFile(path);
				// The file is read as "username&password", and the first two split fields become
				// the credentials; if ReadTxtFile yields null, the split throws and the catch
				// below skips auto-login.
				String[] datas = result.split("&");
				username = datas[0];
				password = datas[1];
				// The network login runs off the UI thread; only a result code of 1 marks the user
				// logged in, and any exception is printed and otherwise ignored.
				ThreadPoolManager.getLongPool().execute(new Runnable() {
					
					@Override
					public void run() {
						LoginProtocol protocol = new LoginProtocol(username, password);
						try {
							LoginBean bean = protocol.loadData();
							if (bean.code == 1) {
								SPManager.putBoolean(HomeUI.this, "islogin", true);
								// 子线程中通知主线程更新数据
								UIUtils.post(new Runnable() {
									
									@Override
									public void run() {
										EventBus.getDefault().post(new LoginEvent("平台登陆"));
									}
								});
							}
						} catch (Exception e) {
						
							e.printStackTrace();
						}
					}
				});
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}else if(SPManager.getInt(getApplicationContext(), "loginwhere") == 2){
			//有保存的第三方账号则自动登录
			if (TextUtils.isEmpty(SPManager.getString(getApplicationContext(), "users_id"))) {
				
			}else{
				try {
					//联网
					ThreadPoolManager.getLongPool().execute(new Runnable() {
						
						@Override
						public void run() {
							// 加载第三方登录的数据,传递所获得参数就可以使用
							ThirdLoginProtocol thirldProtocol =new ThirdLoginProtocol(
									SPManager.getString(getApplicationContext(), "users_id"),
									SPManager.getString(getApplicationContext(), "types"), 
									SPManager.getString(getApplicationContext(), "user"), 
									SPManager.getString(getApplicationContext(), "imageid"), 
									SPManager.getString(getApplicationContext(), "sex")); 
							// A failed load returns before "islogin" is set, so no event is
							// posted.
							try {
								thirdBean = thirldProtocol.loadData();
							} catch (Exception e) {
								
								e.printStackTrace();
								return;
							}
							// Set after any load that does not throw, whatever thirdBean holds;
							// the posted label then depends on the stored "types" value 1, 2 or 3,
							// and any other value posts nothing.
							SPManager.putBoolean(getApplicationContext(),"islogin",true);
							//子线程通知主线程
							if (SPManager.getString(getApplicationContext(), "types").equals("1") ) {
								UIUtils.post(new Runnable() {
									
									@Override
									public void run() {
										// 子线程中的回调
										EventBus.getDefault().post(new LoginEvent("QQ登陆"));
									}
								});
							}else if(SPManager.getString(getApplicationContext(), "types").equals("2")){
								UIUtils.post(new Runnable() {
									
									@Override
									public void run() {
										// 子线程中的回调
										EventBus.getDefault().post(new LoginEvent("微信登陆"));
									}
								});
							}else if(SPManager.getString(getApplicationContext(), "types").equals("3")){
								UIUtils.post(new Runnable() {
									
									@Override
									public void run() {
										// 子线程中的回调
										EventBus.getDefault().post(new LoginEvent("微博登陆"));
									}
								});
							}
						}
					});
				} catch (Exception e) {
					
					e.printStackTrace();
				}
				
			}
		}
		// 设置个人中心
		setBehindContentView(R.layout.fra_personal);
		SlidingMenu slidingMenu = getSlidingMenu();
		// Width of the menu panel behind the content, in pixels.
		slidingMenu.setBehindWidth(550);
		// 设置滑动手势模式
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		// 设置滑动方向，左侧或者右侧滑动
		slidingMenu.setMode(SlidingMenu.RIGHT);
		slidingMenu.setBehindScrollScale(0.5f); // 设置滑动缩放举例
		slidingMenu.setShadowDrawable(R.drawable.shadow); // 设置阴影图片
		slidingMenu.setFadeDegree(0.5f); // 设置滑动菜单的渐变度
		initFragment();
	}
	/**
	 * 引导动画
	 */
	private void initData() {
		mRlContainer.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cases 0 to 4 show IMAGES[i] and then increment i. Example: the first tap (i=0)
				// shows IMAGES[0] and sets i to 1. The sixth tap (i=5) stores first_load and hides
				// the container, and i stays at 5.
				switch (i) {
				case 0:
					mRlContainer.setBackgroundResource(IMAGES[0]);
					i ++;
					break;

				case 1:
					mRlContainer.setBackgroundResource(IMAGES[1]);
					i ++;
					break;
				case 2:
					mRlContainer.setBackgroundResource(IMAGES[2]);
					i ++;
					break;
				case 3:
					mRlContainer.setBackgroundResource(IMAGES[3]);
					i ++;
					break;
				case 4:
					mRlContainer.setBackgroundResource(IMAGES[4]);
					i ++;
					break;
				case 5:
					SPManager.putBoolean(HomeUI.this, "first_load",true);
					mRlContainer.setVisibility(View.GONE);
					break;
				}
			}
		});
	}
	//通过onEventMainThread方法来接收
	public void onEventMainThread(ChangeLightEvent event){
		// Only events carrying the brightness message apply their type; other messages are
		// ignored.
		if(event.getMsg().equals("亮度")){
			ChangeLightUtils.pandunDay(event.getType(), this, this);
		}
	}
	/**
	 * 初始化碎片
	 */
	private void initFragment() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// replace puts each fragment into its container under the tag the getters search for.
		transaction.replace(R.id.fl_personal_container, new RightMenuFragment(), TAG_MENU);
		transaction.replace(R.id.home_content_container, new ContentFragment(), TAG_CONTENT);
		transaction.commit();
	}

	/**
	 * 获取右侧侧滑菜单对象
	 */
	public RightMenuFragment getRightMenuFragment() {
		FragmentManager fm = getSupportFragmentManager();
		// Returns null until the initFragment transaction has run, since commit does not execute
		// the transaction immediately.
		RightMenuFragment rightMenuFragment = (RightMenuFragment) fm.findFragmentByTag(TAG_MENU);
		return rightMenuFragment;
	}

	/**
	 * 获取主页面fragment对象
	 */
	public ContentFragment getContentFragment() {
		FragmentManager fm = getSupportFragmentManager();
		ContentFragment contentFragment = (ContentFragment) fm.findFragmentByTag(TAG_CONTENT);
		return contentFragment;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key reaches the double-press check.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click(); // 调用双击退出函数
		}
		return false;
	}

	/**
	 * 双击退出函数
	 */
	private void exitBy2Click() {
		// The first press arms the exit and starts a one-shot Timer, running on its own thread,
		// that resets the flag after 2000 ms. A second press inside that window finishes the
		// activity and ends the process with System.exit(0).
		if (isExit == false) {
			isExit = true; // 准备退出
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			final Timer tExit1 = new Timer();
			tExit1.schedule(new TimerTask() {
				public void run() {
					isExit = false; // 取消退出
					tExit1.cancel();
				}
			}, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务

		} else {
			finish();
			System.exit(0);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate, so the bus stops delivering events to this
		// destroyed activity.
		EventBus.getDefault().unregister(this);
	}
}
