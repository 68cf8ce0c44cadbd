/*
 * Returns a bare `TextView` with fixed text as the whole page and loads no data.
 */
package com.dranorel.meilingge.fragment;

import android.view.View;
import android.widget.TextView;

import com.dranorel.meilingge.base.BaseFragment;

public class NewsFragment extends BaseFragment {

	@Override
	protected View initView() {
		
		TextView textView = new TextView(getActivity());
		textView.setText("xxx");
		return textView;
	}

}
