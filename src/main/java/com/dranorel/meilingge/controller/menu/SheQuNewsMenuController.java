/*
 * Sets up a tabbed menu page backed by SheQuMenuPagerAdapter: initView inflates the shared menu
 * layout and injects the pager and indicator fields, and initData, which needs those fields, fills
 * the pager and binds the indicator.
 */
package com.dranorel.meilingge.controller.menu;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dranorel.meilingge.R;
import com.dranorel.meilingge.adapter.SheQuMenuPagerAdapter;
import com.dranorel.meilingge.controller.BaseController;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.viewpagerindicator.TabPageIndicator;

public class SheQuNewsMenuController extends BaseController {
	@ViewInject(R.id.pager_homemenu)
	private ViewPager mViewPager;
	@ViewInject(R.id.indicator_homemenu)
	private TabPageIndicator mIndicator;

	public SheQuNewsMenuController(Context context) {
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
		mViewPager.setAdapter(new SheQuMenuPagerAdapter(mContext));
		// Bound after setAdapter, since the indicator reads its tab titles from the adapter.
		mIndicator.setViewPager(mViewPager);
	}

}
