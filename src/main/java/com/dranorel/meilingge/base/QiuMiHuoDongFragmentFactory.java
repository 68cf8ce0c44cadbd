/*
 * Builds the fragment for position 0 or 1 once and reuses it from a static sparse array; any other
 * position returns null, which is stored but never counts as a hit.
 */
package com.dranorel.meilingge.base;

import android.support.v4.util.SparseArrayCompat;

import com.dranorel.meilingge.AppCode.HuoDong.PlayerHuoDong.FinishedFragment;
import com.dranorel.meilingge.AppCode.HuoDong.PlayerHuoDong.IngFragment;

public class QiuMiHuoDongFragmentFactory {

	private static SparseArrayCompat<BaseFragment> mQiuMiCaches = new SparseArrayCompat<BaseFragment>();

	public static BaseFragment getFragment(int position) {

		BaseFragment fragment = mQiuMiCaches.get(position);

		if (fragment == null) {
			switch (position) {
			case 0:
				fragment = new IngFragment();
				break;

			case 1:
				fragment = new FinishedFragment();
				break;
			default:
				break;
			}
			mQiuMiCaches.put(position, fragment);
		}

		return fragment;
	}

}
