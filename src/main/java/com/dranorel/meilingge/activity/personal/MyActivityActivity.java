/*
 * Tabbed list screen: MyActivityActivityAdapter fills a ViewPager that is bound to a
 * PagerSlidingTabStrip, and the strip passes page changes back to this activity. initView must run
 * before initData, because it creates the adapter and finds the views that initData connects. The
 * back arrow closes the screen.
 */
package com.dranorel.meilingge.activity.personal;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.adapter.MyActivityActivityAdapter;
import com.dranorel.meilingge.base.MyCollectionFragmentFactory;
import com.dranorel.meilingge.utils.ChangeLightUtils;
import com.dranorel.meilingge.utils.PreferenceUtils;

/**
 * 我的活动
 * 页面activity
 *
 */
@SuppressLint("NewApi")
public class MyActivityActivity extends FragmentActivity implements ViewPager.OnPageChangeListener{

	private PagerSlidingTabStrip mTabStrip;
	private ViewPager mViewPager;
	private TextView mTvTitle;
	private MyActivityActivityAdapter adapter;
	private int fPosition = -1;
	private ImageView back;
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reads "light" through PreferenceUtils each time the screen resumes.
		ChangeLightUtils.pandunDay(PreferenceUtils.
				getInt(this, "light"), this, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myactivity);
		initView();
		initData();
	}
	private void initView() {
		back = (ImageView) findViewById(R.id.iv_tab_leftarrow);
		mTabStrip = (PagerSlidingTabStrip)findViewById(R.id.psts_myactivity);
		mViewPager = (ViewPager)findViewById(R.id.pager_myactivity);
		adapter = new MyActivityActivityAdapter(getSupportFragmentManager());
		mTvTitle = (TextView) findViewById(R.id.tv_tab_title);
		mTvTitle.setText("我的活动");
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData() {
		mViewPager.setAdapter(adapter);
		// The strip is given the pager after the adapter is set, because PagerSlidingTabStrip
		// needs an adapter on the pager to build its tabs.
		mTabStrip.setViewPager(mViewPager);
		mTabStrip.setTextSize(30);
		mTabStrip.setTextColor(0x1a000000,0xff666666);
		// Page changes are registered on the strip rather than on the pager, because the strip
		// takes over the pager's own listener and passes events on.
		mTabStrip.setOnPageChangeListener(this);

	}

	/**
	 * The scroll callbacks are required by the interface and do nothing here.
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Asks the factory for the fragment at the selected index; the pages themselves come from
		// the adapter set in initData.
		MyCollectionFragmentFactory.getFragment(position);
	}
}
