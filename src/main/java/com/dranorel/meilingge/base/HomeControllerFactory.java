/*
 * Builds the five news page controllers by position on first request and caches each in a static
 * sparse array, so later calls for that position get the same instance. mContext must be set
 * before the first call, since each new controller takes it.
 */
package com.dranorel.meilingge.base;

import android.content.Context;
import android.support.v4.util.SparseArrayCompat;

import com.dranorel.meilingge.controller.BaseController;
import com.dranorel.meilingge.controller.news.ChangNeiNewsPager;
import com.dranorel.meilingge.controller.news.ChangWaiNewsPager;
import com.dranorel.meilingge.controller.news.FenXiNewsPager;
import com.dranorel.meilingge.controller.news.QiuDuiNewsPager;
import com.dranorel.meilingge.controller.news.TopicNewsPager;

public class HomeControllerFactory {

	private static SparseArrayCompat<BaseController> mCaches = new SparseArrayCompat<BaseController>();
	public static Context mContext;

	public static BaseController getController(int position) {

		BaseController controller = mCaches.get(position);

		if (controller == null) {
			switch (position) {
			case 0:
				controller = new TopicNewsPager(mContext);
				break;

			case 1:
				controller = new ChangWaiNewsPager(mContext);
				break;

			case 2:
				controller = new ChangNeiNewsPager(mContext);
				break;

			case 3:
				controller = new QiuDuiNewsPager(mContext);
				break;

			case 4:
				controller = new FenXiNewsPager(mContext);
				break;

			default:
				break;
			}

			// A position outside 0 to 4 stores null here, so each later call misses the cache and
			// returns null again.
			mCaches.put(position, controller);
		}

		return controller;
	}

}
