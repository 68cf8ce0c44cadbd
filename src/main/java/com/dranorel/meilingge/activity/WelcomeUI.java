/*
 * Shows the welcome layout, applies the stored "light" brightness value at once, and hands this
 * activity to a LoadingWelcomeUITASK run on the long-task pool. JPush is told of each resume and
 * pause. ChangeLightEvent is received between the register in onCreate and the unregister in
 * onDestroy.
 */
package com.dranorel.meilingge.activity;

import android.os.Bundle;
import android.view.Window;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;

import com.dranorel.meilingge.R;
import com.dranorel.meilingge.event.ChangeLightEvent;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.dranorel.meilingge.task.LoadingWelcomeUITASK;
import com.dranorel.meilingge.Utils.ChangeLightUtils;
import com.dranorel.meilingge.Utils.SPManager;

import de.greenrobot.event.EventBus;

public class WelcomeUI extends InstrumentedActivity {
	String username;
	String password;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welcome);
		EventBus.getDefault().register(this);
		ChangeLightUtils.pandunDay(SPManager.getInt(this, "light"), this, this);
		 ThreadPoolManager.getLongPool().execute(new LoadingWelcomeUITASK(this));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}
	
	public void onEventMainThread(ChangeLightEvent event) {
		// Only messages equal to "亮度" carry a brightness type to apply; all others are ignored.
		if (event.getMsg().equals("亮度")) {
			ChangeLightUtils.pandunDay(event.getType(), this, this);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
