package com.dranorel.meilingge.controller;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * 
 * 新闻停页面，菜单页面基类
 *
 */
public abstract class BaseController {
	protected Context mContext;
	protected Activity mActivity;
	protected View mRootView;

	public BaseController(Context context) {
		this.mContext = context;
		// The context must be an Activity, or this cast throws ClassCastException.
		mActivity = (Activity) mContext;
		// initView runs inside this constructor, before any subclass constructor body, so
		// overrides must not rely on subclass state.
		mRootView = initView(context);
	}

	protected abstract View initView(Context context);

	/**
	 * 返回该界面的跟节点
	 * @return
	 */
	public View getRootView() {
		return mRootView;
	}

	/**
	 * 初始化数据
	 */
	public void initData() {

	}
}
