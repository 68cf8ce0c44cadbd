/*
 * A plain ViewPager with both standard constructors, plus a nested listener interface with three
 * page-change callbacks: scroll progress, the selected page and the scroll state.
 */
package com.dranorel.meilingge.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager 及其页面切换监听接口（与 ViewPager.OnPageChangeListener 的方法相同）
 */
public class LazyViewPager extends ViewPager {

	public LazyViewPager(Context context) {
		super(context);
	}

	public LazyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 页面切换监听
	 */
	public interface OnPageChangeListener {

		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}
}
