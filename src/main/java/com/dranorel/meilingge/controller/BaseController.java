package com.dranorel.meilingge.controller;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import de.greenrobot.event.EventBus;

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
		// Pages that register with EventBus in their constructors leave it when their view leaves
		// the window, as it does when the screen is destroyed, and come back if it is shown again.
		// Otherwise the bus would hold them and their Activity for good.
		mRootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			private boolean registered;

			@Override
			public void onViewAttachedToWindow(View v) {
				if (registered) {
					EventBus.getDefault().register(BaseController.this);
					registered = false;
				}
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				registered = EventBus.getDefault().isRegistered(BaseController.this);
				if (registered) {
					EventBus.getDefault().unregister(BaseController.this);
				}
			}
		});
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
