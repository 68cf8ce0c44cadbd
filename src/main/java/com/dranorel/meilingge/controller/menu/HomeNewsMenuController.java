/*
 * Builds the tabbed home menu page and lets other code switch its pager through EventBus. initView
 * inflates the layout and injects the pager and indicator, initData fills the pager with
 * HomeMenuPagerAdapter and binds the indicator, and a matching PagerChangeEvent moves the pager to
 * a fixed page.
 */
package com.dranorel.meilingge.controller.menu;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dranorel.meilingge.R;
import com.dranorel.meilingge.adapter.HomeMenuPagerAdapter;
import com.dranorel.meilingge.controller.BaseController;
import com.dranorel.meilingge.Event.PagerChangeEvent;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.viewpagerindicator.TabPageIndicator;

import de.greenrobot.event.EventBus;

/**
 * viewpager和indicator的使用 注意, indicator需要直接关联viewpager
 */
public class HomeNewsMenuController extends BaseController {
	@ViewInject(R.id.pager_homemenu)
	private ViewPager mViewPager;
	@ViewInject(R.id.indicator_homemenu)
	private TabPageIndicator mIndicator;
	ViewPager mTest;

	public HomeNewsMenuController(Context context) {
		super(context);
		//注册事件
		EventBus.getDefault().register(this);//这行还是在构造方法中注册
	}

	@Override
	protected View initView(Context context) {
		View view = View.inflate(context, R.layout.menu_homenews, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void initData() {
		mViewPager.setAdapter(new HomeMenuPagerAdapter(mContext));
		// Keeps up to five pages on each side of the current one alive instead of recreating them
		// on each swipe.
		mViewPager.setOffscreenPageLimit(5);
		mIndicator.setViewPager(mViewPager);
	}

	//在这个方法中接收数据
	public void onEventMainThread(PagerChangeEvent event) {
		if (event.getMsg().equals("页面切换")) {
			// Zero-based, so this selects the sixth tab.
			mViewPager.setCurrentItem(5);
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		EventBus.getDefault().unregister(this);//这行在生命周期方法中取消注册
	}
}
