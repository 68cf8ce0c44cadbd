/*
 * Tabbed collection screen built the same way: MyCollectionActivityAdapter fills a ViewPager that
 * a PagerSlidingTabStrip shows, and the strip passes page changes to this activity. initView finds
 * the views and creates the adapter before initData binds them, sets the title and makes the back
 * arrow close the screen. When the activity is destroyed it posts a CollectionEvent on EventBus,
 * so any registered subscriber can react after the screen has gone.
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
import com.dranorel.meilingge.adapter.MyCollectionActivityAdapter;
import com.dranorel.meilingge.base.MyActivityFragmentFactory;
import com.dranorel.meilingge.event.CollectionEvent;
import com.dranorel.meilingge.utils.ChangeLightUtils;
import com.dranorel.meilingge.utils.PreferenceUtils;

import de.greenrobot.event.EventBus;

/**
 * 个人收藏
 * 页面
 *
 */
@SuppressLint("NewApi")
public class MyColletionActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {

	private PagerSlidingTabStrip mTabStrip;
	private ViewPager mViewPager;
	private TextView mTvTitle;
	private ImageView mIvFinish;
	private MyCollectionActivityAdapter adapter;
	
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
		setContentView(R.layout.activity_mycollection);
		
		initView();
		initData();
	}

	private void initView() {
		mTabStrip = (PagerSlidingTabStrip)findViewById(R.id.psts_mycollection);
		mViewPager = (ViewPager)findViewById(R.id.pager_mycollection);
		adapter = new MyCollectionActivityAdapter(getSupportFragmentManager());
		mIvFinish = (ImageView) findViewById(R.id.iv_tab_leftarrow);
		mTvTitle = (TextView) findViewById(R.id.tv_tab_title);
	}

	private void initData() {
		mViewPager.setAdapter(adapter);
		// The adapter must already be on the pager here, because the tab strip builds its tabs
		// from it.
		mTabStrip.setViewPager(mViewPager);
		mTabStrip.setTextSize(30);
		mTabStrip.setTextColor(0x1a000000,0xff666666);
		// The listener is registered on the strip, which takes over the pager's own listener and
		// passes events on.
		mTabStrip.setOnPageChangeListener(this);
		
		//关闭
		mIvFinish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//设置标题
		mTvTitle.setText("我的收藏");
		
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Asks MyActivityFragmentFactory for the fragment at the selected index; the pages come
		// from the adapter.
		MyActivityFragmentFactory.getFragment(position);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Posted on every destroy, including when the system destroys the activity, for example on
		// a configuration change, and not only when the back arrow is used.
		CollectionEvent collectionEvent = new CollectionEvent("帖子收藏");
		EventBus.getDefault().post(collectionEvent);
	}

	
}
