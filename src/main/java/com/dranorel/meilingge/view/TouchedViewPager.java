/*
 * A ViewPager that decides for each gesture whether its parent may intercept touches. On down it
 * records the touch point and blocks interception. Each move then compares horizontal against
 * vertical travel from that point, and every event still reaches the normal ViewPager handling.
 */
package com.dranorel.meilingge.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 焦点图的ViewPager：横向滑动由自己处理，不让外层的ViewPager拦截；竖向滑动仍交给外层列表
 */
public class TouchedViewPager extends ViewPager {
	private float mDownX;
	private float mDownY;

	public TouchedViewPager(Context context) {
		super(context);
	}

	public TouchedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// 横向移动多于竖向时自己滑动，否则交还给父控件
			boolean horizontal = Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY);
			getParent().requestDisallowInterceptTouchEvent(horizontal);
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
