/*
 * Loads one list of activity entries and lets the user open any entry. initData starts a
 * background task that calls MyJoinActivityProtocol, stores the returned entries in mList and
 * posts adapter setup to the UI thread. A row click opens SetHuoDongDetailActivity with that row's
 * id and an "ismy" flag of "0".
 */
package com.dranorel.meilingge.AppCode.Mine.HuoDong;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dranorel.meilingge.Adapter.MyJoinActivityAdapter;
import com.dranorel.meilingge.Protocol.MyJoinActivityProtocol;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.UIUtils;
import com.dranorel.meilingge.activity.SetHuoDongDetailActivity;
import com.dranorel.meilingge.base.BaseFragment;
import com.dranorel.meilingge.bean.MySetActivityBean;

import java.util.List;

public class MyJoinActivityFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private MyJoinActivityProtocol get;
	private ListView mListView;
	/**
	 * Written on the background thread and read on the UI thread by the posted runnable and by
	 * onItemClick. It stays null until a load whose body is non-null finishes.
	 */
	private List<MySetActivityBean.ActivityNewsInfo> mList;
	private MyJoinActivityAdapter adapter;

	public MyJoinActivityFragment() {
		
	}
	/**
	 * Attaches an empty argument bundle, since this fragment reads no arguments.
	 */
	public static MyJoinActivityFragment newInstance() {
		Bundle args = new Bundle();
		MyJoinActivityFragment fragment = new MyJoinActivityFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected View initView() {
	    getActivity().getLayoutInflater();
	    // Inflated with a null parent, so the root's layout params are not resolved against a
	    // container.
	    View view = LayoutInflater.from(getActivity()).inflate(R.layout.mysetactivity, null);
		mListView = (ListView) view.findViewById(R.id.my_collection);
		mListView.setOnItemClickListener(this);
		return view;
	}

	@Override
	protected void initData() {
		super.initData();

		
			JoinActivityTask task = new JoinActivityTask();
			// The integer 1 arrives as params[0] and is handed to the MyJoinActivityProtocol
			// constructor.
			task.execute(1);
		
		
	}

	private class JoinActivityTask extends AsyncTask<Integer, Void, Void> {

		

		@Override
		protected Void doInBackground(Integer... params) {
			get = new MyJoinActivityProtocol(params[0]);
			
			try {
				MySetActivityBean datas = get.loadData();
				// Only a response that has a body replaces mList. Otherwise no adapter is set and
				// the list keeps whatever it showed before.
				if(datas.body!=null){
					mList = datas.body.list;
					
					// Adapter creation and setAdapter have to run on the UI thread, so they are
					// posted. The runnable reads mList when it runs.
					UIUtils.post(new Runnable() {
						
						@Override
						public void run() {
							adapter = new MyJoinActivityAdapter(mActivity, mList, R.layout.mysetactivity_listview_item);
							mListView.setAdapter(adapter);
						}
					});
					
				}
				
			} catch (Exception e) {
				// A failed load or parse ends the task with only a stack trace.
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
		// position indexes mList directly, because the adapter was built from that same list.
		intent.putExtra("huodong_id", mList.get(position).id);
		intent.putExtra("ismy", "0");
		startActivity(intent);
	}
}
