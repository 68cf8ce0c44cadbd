/*
 * Two-tab collection screen. A ViewPagerAdapter holds two fragments with their titles, the
 * ViewPager pages between them, and the TabLayout builds its tabs from the pager's page titles.
 * When the activity is destroyed it posts a CollectionEvent on the default EventBus so subscribers
 * elsewhere hear of it.
 */
package com.dranorel.meilingge.AppCode.Mine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorel.meilingge.AppCode.Mine.Colletion.FromMeActivityFragment;
import com.dranorel.meilingge.AppCode.Mine.Colletion.ParticpationFragment;
import com.dranorel.meilingge.Event.CollectionEvent;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.ChangeLightUtils;
import com.dranorel.meilingge.Utils.SPManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏界面
 * 
 */
@SuppressLint("NewApi")
public class MyColletionActivity extends FragmentActivity {
	private ImageView mIvFinish;
	private TextView mTvTitle;

	private TabLayout mTabStrip;
	private ViewPager mViewPager;
	private ViewPagerAdapter adapter;

	@Override
	protected void onResume() {
		super.onResume();
		   	  	// Runs on every resume, so the value stored under "light" is reapplied when the
		   	  	// user returns to this screen.
		   	  	ChangeLightUtils.pandunDay(SPManager.getInt(this, "light"), this, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mycollection);
		initView();
		initData();
	}

	private void initView() {
		mTabStrip = (TabLayout) findViewById(R.id.psts_mycollection);
		mViewPager = (ViewPager) findViewById(R.id.pager_mycollection);
		adapter = new ViewPagerAdapter(getSupportFragmentManager());
		mIvFinish = (ImageView) findViewById(R.id.iv_tab_leftarrow);
		mTvTitle = (TextView) findViewById(R.id.tv_tab_title);
	}

	private void initData() {

		// Pages appear in the order they are added: position 0 is titled "新闻" and position 1 is
		// titled "帖子".
		adapter = new ViewPagerAdapter(getSupportFragmentManager());
		adapter.addFragment(FromMeActivityFragment.newInstance(), "新闻");
		adapter.addFragment(ParticpationFragment.newInstance(), "帖子");

		mViewPager.setAdapter(adapter);
		// This must follow setAdapter, because the tabs are created from the adapter's count and
		// page titles at this point.
		mTabStrip.setupWithViewPager(mViewPager);
		mIvFinish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		mTvTitle.setText("我的收藏");
	}

	/**
	 * Keeps fragments and titles in two parallel lists indexed by position. addFragment appends to
	 * both, so the lists stay the same length and getPageTitle(i) always names the page returned
	 * by getItem(i).
	 */
	private class ViewPagerAdapter extends FragmentPagerAdapter {

		private List<Fragment> fragList = new ArrayList<>();
		private List<String> mFragmentTitles = new ArrayList<>();

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public void addFragment(Fragment fragment, String title) {
			fragList.add(fragment);
			mFragmentTitles.add(title);
		}

		@Override
		public Fragment getItem(int position) {
			return fragList.get(position);
		}

		@Override
		public int getCount() {
			// Both pages are added before setAdapter, so the count is already 2 when the pager
			// first asks for it.
			return fragList.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mFragmentTitles.get(position);
		}

	}

	/**
	 * 发送一个收藏事件
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Posted after super.onDestroy, carrying only the label "帖子收藏".
		CollectionEvent bEvent = new CollectionEvent("帖子收藏");
		EventBus.getDefault().post(bEvent);
	}
}
