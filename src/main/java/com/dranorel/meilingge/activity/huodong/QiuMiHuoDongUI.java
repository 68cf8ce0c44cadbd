/*
 * Shows a tabbed screen of fan activities whose pages come from QiuMiHuoDongActivityAdapter, with
 * a back arrow and a "发起" action in the title bar. onCreate sets up the window, then initView
 * finds the views and builds the adapter, and initData wires the pager, tab strip and click
 * handlers to them, so initView must run first. The action opens HuoDongFaQiActivity only when a
 * phone value is stored in preferences; otherwise it offers BindPhoneActivity.
 */
package com.dranorel.meilingge.activity.huodong;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.activity.BindPhoneActivity;
import com.dranorel.meilingge.activity.HuoDongFaQiActivity;
import com.dranorel.meilingge.adapter.QiuMiHuoDongActivityAdapter;
import com.dranorel.meilingge.base.QiuMiHuoDongFragmentFactory;
import com.dranorel.meilingge.utils.ChangeLightUtils;
import com.dranorel.meilingge.utils.PreferenceUtils;

/**
 * 球迷活动
 *
 */
@SuppressLint("NewApi")
public class QiuMiHuoDongUI extends FragmentActivity implements ViewPager.OnPageChangeListener {

	private PagerSlidingTabStrip mTabStrip;
	private ViewPager mViewPager;
	private QiuMiHuoDongActivityAdapter adapter;
	private ImageView mIvFinish;
	private TextView mTvFunction;
	private TextView mTvTitle;
	private TextView tv_tab_function;
	
	/**
	 * onResume runs each time the screen returns to the foreground, so a light setting changed on
	 * another screen applies here on return.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		int light = PreferenceUtils.getInt(this, "light"); // 获取偏好设置
		ChangeLightUtils.pandunDay(light, this, this); // 日间/夜间模式
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android accepts this call only before setContentView, so it must stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		setContentView(R.layout.activity_mycollection);
		initView();
		initData();
	}
	
	private void initView(){
		mTabStrip = (PagerSlidingTabStrip) findViewById(R.id.psts_mycollection);
		mViewPager = (ViewPager) findViewById(R.id.pager_mycollection);
		
		adapter = new QiuMiHuoDongActivityAdapter(getSupportFragmentManager());
		
		mIvFinish = (ImageView) findViewById(R.id.iv_tab_leftarrow);
		mTvTitle = (TextView) findViewById(R.id.tv_tab_title);
		mTvFunction = (TextView) findViewById(R.id.tv_tab_function);
		
		// Same view id as mTvFunction, so both fields refer to one view.
		tv_tab_function = (TextView)findViewById(R.id.tv_tab_function);
		tv_tab_function.setText("发起");
	}
	
	private void initData(){
		mTvFunction.setVisibility(View.VISIBLE);
		// The adapter must be on the pager before setViewPager, since the strip builds its tabs
		// from the pager's adapter.
		mViewPager.setAdapter(adapter);
		mTabStrip.setViewPager(mViewPager);
		
		mTabStrip.setTextSize(30);
		// Both colors are ARGB ints: the first is black with alpha 0x1A, about 10% opaque, and the
		// second is an opaque gray.
		mTabStrip.setTextColor(0x1A000000, 0xFF666666);
		
		// Registered on the strip rather than the pager, because the strip holds the pager's
		// listener slot and forwards page events here.
		mTabStrip.setOnPageChangeListener(this);
		
		mIvFinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mTvFunction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null or empty value counts as no bound phone and leads to the dialog.
				String phone = PreferenceUtils.getString(getApplicationContext(), "isphone");
				if(TextUtils.isEmpty(phone)){
					AlertDialog.Builder builder = new AlertDialog.Builder(QiuMiHuoDongUI.this);
					builder.setTitle("提示");
					builder.setMessage("发起活动需先绑定手机，绑定手机吗？");
					builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// This screen stays below the binding screen, so when that screen
							// closes the user is back here and must tap the action again to start
							// an activity.
							Intent intent = new Intent(QiuMiHuoDongUI.this,BindPhoneActivity.class);
							startActivity(intent);
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}else{
					Intent intent = new Intent(QiuMiHuoDongUI.this,HuoDongFaQiActivity.class);
					startActivity(intent);
				}
			}
		});
		
		mTvTitle.setText("球迷活动");
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		QiuMiHuoDongFragmentFactory.getFragment(position);
	}
	
}
