/*
 * Inflates the collection-news layout and keeps its `ListView`, but sets no adapter, listener or
 * data, so the page shows an empty list.
 */
package com.dranorel.meilingge.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.dranorel.meilingge.R;
import com.dranorel.meilingge.base.BaseFragment;

public class MyJoinActivityFragmeng extends BaseFragment {
	private ListView mListView;
	

	@Override
	protected View initView() {
		getActivity().getLayoutInflater();
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.mycollection_news, null);
		mListView = (ListView) view.findViewById(R.id.my_collection_news);
		return view;
	}

	@Override
	protected void initData() {
		super.initData();

	}



}
