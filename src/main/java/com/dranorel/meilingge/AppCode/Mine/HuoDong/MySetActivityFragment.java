/*
 * Same flow as MyJoinActivityFragment, but using MySetActivityProtocol and MySetActivityAdapter. A
 * background task loads the entry list and posts adapter setup to the UI thread. A row click opens
 * SetHuoDongDetailActivity with the row id and an "ismy" flag of "1".
 */
package com.dranorel.meilingge.AppCode.Mine.HuoDong;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dranorel.meilingge.Adapter.MySetActivityAdapter;
import com.dranorel.meilingge.Protocol.MySetActivityProtocol;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.UIUtils;
import com.dranorel.meilingge.activity.SetHuoDongDetailActivity;
import com.dranorel.meilingge.base.BaseFragment;
import com.dranorel.meilingge.bean.MySetActivityBean;

import java.util.List;

public class MySetActivityFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private ListView mListView;
	private List<MySetActivityBean.ActivityNewsInfo> mList;
	private MySetActivityProtocol get;
	private MySetActivityAdapter adapter;


	public MySetActivityFragment() {
		
	}
	
	public static MySetActivityFragment newInstance() {
		Bundle args = new Bundle();
		MySetActivityFragment fragment = new MySetActivityFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected View initView() {
		
		getActivity().getLayoutInflater();
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.mysetactivity, null);
		mListView = (ListView) view.findViewById(R.id.my_collection);
		mListView.setOnItemClickListener(this);
		return view;
	}

	@Override
	protected void initData() {
		super.initData();
			SetActivityTask task = new SetActivityTask();
			task.execute(1);

	}
	private class SetActivityTask extends AsyncTask<Integer, Void, Void> {

		

		@Override
		protected Void doInBackground(Integer... params) {
			// The argument becomes a String by concatenation, so 1 is sent as "1".
			get = new MySetActivityProtocol(""+params[0]);
			
			try {
				final MySetActivityBean data = get.loadData();
					// There is no body check here. A null body or list holder throws at this line,
					// the catch below prints it, and nothing is posted.
					mList = data.body.list;
					
					// The posted runnable builds the adapter on the UI thread from the mList
					// assigned just above.
					UIUtils.post(new Runnable() {
						
						@Override
						public void run() {
							adapter = new MySetActivityAdapter(mActivity, mList, R.layout.mysetactivity_listview_item);
							mListView.setAdapter(adapter);
						}
					});
					
				
				
			} catch (Exception e) {
				// Any failure leaves the list view without a new adapter.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(mActivity,SetHuoDongDetailActivity.class);
		intent.putExtra("huodong_id", mList.get(position).id);
		// This is the only value that differs from the "0" sent by MyJoinActivityFragment's click
		// handler.
		intent.putExtra("ismy", "1");
		startActivity(intent);
		
	}
	

}
