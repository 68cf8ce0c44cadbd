/*
 * Builds a tabbed menu page: initView inflates the shared menu layout and lets xUtils fill the two
 * annotated fields, then initData gives the pager a DatasMenuPagerAdapter and ties the indicator
 * to it, so initData must run after initView.
 */
package com.dranorel.meilingge.controller.menu;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dranorel.meilingge.R;
import com.dranorel.meilingge.adapter.DatasMenuPagerAdapter;
import com.dranorel.meilingge.controller.BaseController;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.viewpagerindicator.TabPageIndicator;

public class DatasNewsMenuController extends BaseController {
	@ViewInject(R.id.pager_homemenu)
	private ViewPager mViewPager;
	@ViewInject(R.id.indicator_homemenu)
	private TabPageIndicator mIndicator;

	public DatasNewsMenuController(Context context) {
		super(context);
	}

	@Override
	protected View initView(Context context) {
		View view = View.inflate(context, R.layout.menu_homenews, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void initData() {
		mViewPager.setAdapter(new DatasMenuPagerAdapter(mContext));
		// The indicator takes its tabs from the pager's adapter, so the adapter is set first.
		mIndicator.setViewPager(mViewPager);
	}

}
