/*
 * Waits two seconds, then opens HomeUI and closes the welcome screen.
 */
package com.dranorel.meilingge.task;

import android.content.Intent;
import android.os.SystemClock;

import com.dranorel.meilingge.activity.HomeUI;
import com.dranorel.meilingge.activity.WelcomeUI;

/**
 * 欢迎页停留两秒后进入HomeUI（引导图和自动登录都在HomeUI里处理）
 */
public class LoadingWelcomeUITASK implements Runnable {
	WelcomeUI mActivity;

	public LoadingWelcomeUITASK(WelcomeUI activity) {
		this.mActivity = activity;
	}

	@Override
	public void run() {
		// This sleep blocks whichever thread runs the task, so the screen switch is posted back to
		// the UI thread.
		SystemClock.sleep(2000);
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mActivity.startActivity(new Intent(mActivity, HomeUI.class));
				mActivity.finish();
			}
		});
	}
}
