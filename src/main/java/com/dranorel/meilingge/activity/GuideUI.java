/*
 * Runs a tap-driven introduction over a full-screen container. Each of the first five taps sets
 * the next of the five IMAGES as its background, and the sixth opens HomeUI, stores first_load as
 * false and closes this screen. Brightness follows the stored "light" value on resume and any
 * matching ChangeLightEvent while the activity is registered.
 */
package com.dranorel.meilingge.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.dranorel.meilingge.R;
import com.dranorel.meilingge.event.ChangeLightEvent;
import com.dranorel.meilingge.Utils.ChangeLightUtils;
import com.dranorel.meilingge.Utils.SPManager;
import com.dranorel.meilingge.Utils.UIUtils;

import de.greenrobot.event.EventBus;

public class GuideUI extends Activity {
	private int[] IMAGES = new int[] { R.drawable.step2, R.drawable.step3,
			R.drawable.step4, R.drawable.step5, R.drawable.step6 };
	private RelativeLayout mRlContainer;
	/**
	 * Number of images shown so far: values 0 to 4 show IMAGES[i] and then advance, and 5 ends the
	 * guide. For example, the third tap sees i == 2, shows step4 and leaves i at 3.
	 */
	int i = 0;

	@Override
	protected void onResume() {
		super.onResume();
		ChangeLightUtils.pandunDay(
				SPManager.getInt(GuideUI.this, "light"), this, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_uiguide);
		// Unregistered in onDestroy, so brightness events are received only while this activity
		// exists.
		EventBus.getDefault().register(this);
		initView();
		initData();
	}

	private void initView() {
		mRlContainer = (RelativeLayout) findViewById(R.id.rl_guide_container);
	}

	public void onEventMainThread(ChangeLightEvent event) {
		if (event.getMsg().equals("亮度")) {
			ChangeLightUtils.pandunDay(event.getType(), GuideUI.this, this);
		}
	}

	private void initData() {
		mRlContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				switch (i) {
				case 0:
					mRlContainer.setBackgroundResource(IMAGES[0]);
					i++;
					break;
				case 1:
					mRlContainer.setBackgroundResource(IMAGES[1]);
					i++;
					break;
				case 2:
					mRlContainer.setBackgroundResource(IMAGES[2]);
					i++;
					break;
				case 3:
					mRlContainer.setBackgroundResource(IMAGES[3]);
					i++;
					break;
				case 4:
					mRlContainer.setBackgroundResource(IMAGES[4]);
					i++;
					break;
				case 5:
					UIUtils.startActivity(GuideUI.this, HomeUI.class);
					// The guide-completed flag is written as the guide closes, after HomeUI has
					// been started.
					SPManager
							.putBoolean(GuideUI.this, "first_load", false);
					GuideUI.this.finish();
					break;

				default:
					break;
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

}
