/*
 * Shows the activities the user has joined. `initData` starts an `AsyncTask` that fetches page 1
 * through `MyJoinActivityProtocol` and stores the list in `mList`. It then posts adapter creation
 * to the UI thread. A tap opens the activity detail screen with the row's id plus a marker extra.
 * The click handler reads the same `mList` the adapter was built on.
 */
package com.dranorel.meilingge.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dranorel.meilingge.R;
import com.dranorel.meilingge.activity.SetHuoDongDetailActivity;
import com.dranorel.meilingge.adapter.MyJoinActivityAdapter;
import com.dranorel.meilingge.base.BaseFragment;
import com.dranorel.meilingge.bean.MySetActivityBean;
import com.dranorel.meilingge.protocol.MyJoinActivityProtocol;
import com.dranorel.meilingge.utils.UIUtils;

import java.util.List;

public class MyJoinActivityFragment extends BaseFragment implements AdapterView.OnItemClickListener{
	private ListView mListView;
	private List<MySetActivityBean.ActivityNewsInfo> mList;
	private MyJoinActivityProtocol get;
	private int index=1;
	private MyJoinActivityAdapter adapter;
	

	@Override
	protected View initView() {
		getActivity().getLayoutInflater();
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.mysetactivity, null);
		mListView = (ListView) view.findViewById(R.id.my_collection);
		mListView.setOnItemClickListener(this);
		return view;
	}

	@Override
	protected void initData() {
		super.initData();
	    JoinActivityTask task = new JoinActivityTask();
	    // Page 1 is the only page requested.
	    task.execute(1);
	    
	}
	
	/**
	 * 异步加载数据
	 */
	private class JoinActivityTask extends AsyncTask<Integer, Void, Void>{

		@Override
		protected void onPostExecute(Void result) {
			
		}

		@Override
		protected Void doInBackground(Integer... params) {
			get=new MyJoinActivityProtocol(params[0]);
			try {
				MySetActivityBean bean=(MySetActivityBean) get.loadData();
				// A null body posts nothing, leaving the list without an adapter. Exceptions from
				// the load are printed and swallowed.
				if (bean.body!=null) {
					mList=bean.body.list;
					UIUtils.post(new Runnable() {
						
						@Override
						public void run() {
							// Here the adapter is built inside the posted runnable, on the UI
							// thread, from the `mList` assigned just before.
							adapter=new MyJoinActivityAdapter(mActivity, mList, R.layout.mysetactivity_listview_item);
							mListView.setAdapter(adapter);
						}
					});	
							
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return null;
		}
		
	}
	
	/**
	 * Listview的点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(mActivity, SetHuoDongDetailActivity.class);
		// There is no list header, so `position` indexes `mList` directly.
		intent.putExtra("huodong_id", mList.get(position).id);
		//从我参与的活动进入详情页的标记位
		intent.putExtra("myactivity", 0);
		startActivity(intent);
	}




}
