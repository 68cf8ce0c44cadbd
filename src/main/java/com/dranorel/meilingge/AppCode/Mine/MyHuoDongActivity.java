/*
 * Shows two fragment pages under tabs, with the title set to "我的活动". initData adds the fragments
 * and their titles to the adapter, attaches the adapter to the ViewPager, and then binds the
 * TabLayout. The binding must come after setAdapter so the tabs can read the count and titles from
 * the adapter. The adapter keeps two parallel lists, so one position picks both the fragment and
 * its tab title.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorel.meilingge.AppCode.Mine.HuoDong.MyJoinActivityFragment;
import com.dranorel.meilingge.AppCode.Mine.HuoDong.MySetActivityFragment;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.ChangeLightUtils;
import com.dranorel.meilingge.Utils.SPManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的活动界面
 */
@SuppressLint("NewApi")
public class MyHuoDongActivity extends FragmentActivity {

	private ImageView back;// 后退
	private TextView mTvTitle;// 标题
	private TabLayout mTabStrip;
	private ViewPager mViewPager;
	/**
	 * Built in initData and filled before it is attached, so the page set is fixed from then on.
	 */
	private ViewPagerAdapter adapter;
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, with the int stored under "light".
		ChangeLightUtils.pandunDay(SPManager.getInt(this,"light"),this,this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView for the window feature to take effect.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myactivity);
	
		
		initView();
		initData();
	}

	/**
	 * Finds views by id; finish is the only action, on the back arrow.
	 */
	private void initView() {
		back = (ImageView) findViewById(R.id.iv_tab_leftarrow);
		mTabStrip = (TabLayout) findViewById(R.id.psts_myactivity);
		mViewPager = (ViewPager) findViewById(R.id.pager_myactivity);
		mTvTitle=(TextView) findViewById(R.id.tv_tab_title);
		mTvTitle.setText("我的活动");
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}

	private void initData() {
		adapter = new ViewPagerAdapter(getSupportFragmentManager());
		// The add order sets the tab order: this fragment is position 0 and the next one is
		// position 1.
		adapter.addFragment(MySetActivityFragment.newInstance(), "我发起的");
		adapter.addFragment(MyJoinActivityFragment.newInstance(),
				"我参与的");
		mViewPager.setAdapter(adapter);

		// Tabs are built from the adapter's getCount and getPageTitle, so this follows setAdapter.
		mTabStrip.setupWithViewPager(mViewPager);// ViewPager与TabLayout绑定

	}

	/*
	 * ViewPager适配器
	 */
	private class ViewPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Index i here and index i in mFragmentTitles describe the same page.
		 */
		private List<Fragment> fragList = new ArrayList<Fragment>();
		private List<String> mFragmentTitles = new ArrayList<String>();

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);

		}

		/**
		 * Appends to both lists together, which keeps them the same length; every call here
		 * happens before setAdapter.
		 */
		public void addFragment(Fragment fragment, String title) {
			fragList.add(fragment);
			mFragmentTitles.add(title);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the instance built in initData; FragmentPagerAdapter asks for it only when
			// the fragment manager holds no fragment for that position.
			return fragList.get(position);
		}

		@Override
		public int getCount() {
			return fragList.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {

			// Uses the same index as getItem, so tab 1 gets the title added with the second
			// fragment.
			return mFragmentTitles.get(position);
		}

	}

}
