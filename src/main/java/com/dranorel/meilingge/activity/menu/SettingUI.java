/*
 * Settings screen that reads stored preferences through SPManager to set up a brightness checkbox,
 * a push switch and a phone-binding label, and writes them back as the user changes them. The
 * checkbox changes screen brightness directly, saves "light" as 0 or -1 and posts a
 * ChangeLightEvent on EventBus. The switch sends the new choice to the server on a pool thread,
 * then on the main thread applies it to JPush and saves it as "type". The activity registers with
 * EventBus in onCreate and unregisters in onDestroy; while registered, a BindEvent can switch the
 * label to bound.
 */
package com.dranorel.meilingge.activity.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.dranorel.meilingge.R;
import com.dranorel.meilingge.activity.BindPhoneActivity;
import com.dranorel.meilingge.bean.AddCommontBean;
import com.dranorel.meilingge.Event.BindEvent;
import com.dranorel.meilingge.event.ChangeLightEvent;
import com.dranorel.meilingge.Event.LoginEvent;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.dranorel.meilingge.Protocol.IsReceiverJPushProtocol;
import com.dranorel.meilingge.Utils.ChangeLightUtils;
import com.dranorel.meilingge.Utils.SPManager;
import com.dranorel.meilingge.Utils.UIUtils;

import de.greenrobot.event.EventBus;

public class SettingUI extends Activity implements CompoundButton.OnCheckedChangeListener,
		View.OnClickListener {
	private ImageView mIvFinish;
	private TextView mTvTitle;

	private RelativeLayout change_phone;
	private RelativeLayout clean_cache;
	private TextView tv_cache;
	private Switch receiver_push;

	/**
	 * Stored push choice read from "type"; 2 makes the switch start off, and any other value makes
	 * it start on.
	 */
	private int isOpen;
	private CheckBox nightmode;
	/**
	 * System brightness captured at creation; it is restored when the checkbox is cleared.
	 */
	private int light;
	/**
	 * Saved "light" value read in onCreate; 0 makes the checkbox start checked.
	 */
	private int card;
	/**
	 * Bound phone, read once in initView; null or empty means no phone is bound.
	 */
	private String phone;
	private TextView bind;
	private TextView noBind;

	@Override
	protected void onResume() {
		super.onResume();
		// Passes the "light" value read in onCreate rather than reading it again.
		ChangeLightUtils.pandunDay(card, this, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting);
		EventBus.getDefault().register(this);
		// Must run before initView, which checks card to set the checkbox's starting state.
		card = SPManager.getInt(SettingUI.this, "light");
		light = ChangeLightUtils.getSystemBrightness(this);
		initView();
		initData();
	}

	public void onEventMainThread(LoginEvent event) {
		Log.d("T14", "哈哈哈啊");
	}

	public void onEventMainThread(BindEvent event) {
		String msg = event.getMsg();
		// Only this exact message text switches the label to bound; any other BindEvent is
		// ignored.
		if (msg.equals("绑定手机")) {
			bind.setVisibility(View.VISIBLE);
			noBind.setVisibility(View.INVISIBLE);

		}

	}

	private void initView() {
		mIvFinish = (ImageView) findViewById(R.id.iv_tab_leftarrow);
		mTvTitle = (TextView) findViewById(R.id.tv_tab_title);
		tv_cache = (TextView) findViewById(R.id.tv_cache);
		bind = (TextView) findViewById(R.id.bind);
		noBind = (TextView) findViewById(R.id.no_bind);
		change_phone = (RelativeLayout) findViewById(R.id.re_change_phone);
		clean_cache = (RelativeLayout) findViewById(R.id.clean_cache);
		receiver_push = (Switch) findViewById(R.id.receiver_push);
		isOpen = SPManager.getInt(this, "type");
		nightmode = (CheckBox) findViewById(R.id.cb_setting_night);
		if (card == 0) {
			nightmode.setChecked(true);
		}
		nightmode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ChangeLightEvent change = new ChangeLightEvent("亮度");
				// isChecked already holds the new state when the click listener runs. Checked
				// turns auto brightness off, sets brightness 0.0f and saves "light" as 0. Cleared
				// restores the captured system brightness, sets screen mode 1 and saves "light" as
				// -1.
				if (nightmode.isChecked()) {
					ChangeLightUtils.closeAutoBrightness(SettingUI.this);
					ChangeLightUtils.setBrightness(SettingUI.this, 0.0f);
					SPManager
							.putInt(SettingUI.this, "light", 0);
					change.setType(0);
				} else {
					ChangeLightUtils.setBrightness(SettingUI.this,
							light);
					ChangeLightUtils.setScreenMode(1,
							SettingUI.this);
					SPManager.putInt(SettingUI.this, "light",
							-1);
					change.setType(1);
				}
				// Sent on every click, with type 0 when checked and type 1 when cleared.
				EventBus.getDefault().post(change);
			}
		});
		
		if (isOpen == 2) {
			receiver_push.setChecked(false);
		} else {
			receiver_push.setChecked(true);
		}
		change_phone.setOnClickListener(this);
		clean_cache.setOnClickListener(this);
		// The listener is attached after the setChecked above, so setting the starting state does
		// not send a server request.
		receiver_push.setOnCheckedChangeListener(this);
		phone = SPManager.getString(this, "isphone");
		if ("".equals(phone) || phone == null) {
			noBind.setVisibility(View.VISIBLE);
			bind.setVisibility(View.INVISIBLE);
		} else {
			bind.setVisibility(View.VISIBLE);
			noBind.setVisibility(View.INVISIBLE);
		}
	}

	private void initData() {
		mIvFinish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mTvTitle.setText("设置");

		// When the checkbox starts checked, this window's brightness is set to 10/255, about
		// 0.039.
		if (nightmode.isChecked()) {
			android.view.WindowManager.LayoutParams params = getWindow()
					.getAttributes();
			params.screenBrightness = 10 / 255.0f;
			getWindow().setAttributes(params);
		}
	}

	/**
	 * Sends the push choice (1 on, 2 off) on the download pool and handles the reply on the main
	 * thread through UIUtils.post. Only code 1 applies the change to JPush and saves it as "type";
	 * the server's message is shown either way.
	 */
	private void isReceiverPush(final int type) {
		ThreadPoolManager.getDownloadPool().execute(new Runnable() {

			@Override
			public void run() {
				IsReceiverJPushProtocol get = new IsReceiverJPushProtocol(type);

				try {
					final AddCommontBean bean = get.loadData();
					UIUtils.post(new Runnable() {

						@Override
						public void run() {
							if (bean.code == 1) {
								if (type == 1) {
									JPushInterface
											.resumePush(getApplicationContext());
								} else {
									JPushInterface
											.stopPush(getApplicationContext());

								}
								SPManager.putInt(SettingUI.this, "type", type);
							}
							Toast.makeText(SettingUI.this, bean.result, Toast.LENGTH_SHORT)
									.show();

						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					UIUtils.post(new Runnable() {
						@Override
						public void run() {
							// The listener is detached while the switch is reverted, so setChecked
							// does not call onCheckedChanged and start another request. For type 1
							// the switch goes back to off.
							receiver_push.setOnCheckedChangeListener(null);
							receiver_push.setChecked(type != 1);
							receiver_push.setOnCheckedChangeListener(SettingUI.this);
							Toast.makeText(SettingUI.this, "设置失败", Toast.LENGTH_SHORT).show();
						}
					});
				}

			}
		});
	}

	/**
	 * Maps the switch state to the protocol value: checked sends 1 and unchecked sends 2.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		if (isChecked) {
			isReceiverPush(1);
		} else {

			isReceiverPush(2);

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clean_cache:

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(SettingUI.this, "缓存已清理", Toast.LENGTH_SHORT).show();
				}
			});
			break;
		case R.id.re_change_phone:
			// Opens the binding screen only when no phone was bound when the screen was built;
			// with a bound phone the row does nothing.
			if ("".equals(phone) || phone == null) {
				Intent intent = new Intent(this, BindPhoneActivity.class);
				startActivity(intent);
			}

			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so EventBus no longer holds this activity.
		EventBus.getDefault().unregister(this);
	}

}
