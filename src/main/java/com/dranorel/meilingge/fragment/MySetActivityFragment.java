/*
 * Shows the activities the user has created. `initData` starts an `AsyncTask` that fetches page 1
 * through `MySetActivityProtocol` and keeps the result in `mList`. It then posts adapter creation
 * to the UI thread. A tap opens the same detail screen as the joined list but without the marker
 * extra.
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
import com.dranorel.meilingge.adapter.MySetActivityAdapter;
import com.dranorel.meilingge.base.BaseFragment;
import com.dranorel.meilingge.bean.MySetActivityBean;
import com.dranorel.meilingge.protocol.MySetActivityProtocol;
import com.dranorel.meilingge.utils.UIUtils;

import java.util.List;

public class MySetActivityFragment extends BaseFragment implements AdapterView.OnItemClickListener{
			private ListView mListView;
			private List<MySetActivityBean.ActivityNewsInfo> mList;
			private MySetActivityProtocol get;
			private int index=1;
			private MySetActivityAdapter adapter;
	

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
	    SetActivityTask task = new SetActivityTask();
	    task.execute(1);
	    
	}
	
	/**
	 * 异步加载数据
	 */
	private class SetActivityTask extends AsyncTask<Integer, Void, Void>{

		@Override
		protected void onPostExecute(Void result) {
			
		}

		@Override
		protected Void doInBackground(Integer... params) {
			// The page number is passed to the protocol as a string, so page 1 becomes "1".
			get=new MySetActivityProtocol(""+params[0]);
			try {
				MySetActivityBean bean=(MySetActivityBean) get.loadData();
				// The body is not checked first; a null body throws here, the catch prints it, and
				// no adapter is set.
				mList=bean.body.list;
				UIUtils.post(new Runnable() {
					
					@Override
					public void run() {
						adapter=new MySetActivityAdapter(mActivity, mList, R.layout.mysetactivity_listview_item);
						mListView.setAdapter(adapter);
					}
				});	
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
		intent.putExtra("huodong_id", mList.get(position).id);
		// No "myactivity" extra is added, which is what tells the detail screen apart from an
		// entry opened from the joined list.
		startActivity(intent);
	}




}
