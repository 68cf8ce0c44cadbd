/*
 * Lists a user's replies once that user's id arrives over EventBus. The fragment registers in
 * onCreate, and onEventBackgroundThread loads the replies off the UI thread and builds the
 * adapter. Binding happens in a UI post if the list view already exists, or later in initView
 * otherwise, so whichever of the event and the view comes second does the binding. Row clicks open
 * NewsDetailActivity for the tapped reply's news item.
 */
package com.dranorel.meilingge.AppCode.OtherCenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dranorel.meilingge.Adapter.OtherReplyCommentAdapter;
import com.dranorel.meilingge.AppCode.WebView.NewsDetailActivity;
import com.dranorel.meilingge.Event.UidEvent;
import com.dranorel.meilingge.Protocol.OtherPersonReplyProtocol;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.UIUtils;
import com.dranorel.meilingge.base.BaseFragment;
import com.dranorel.meilingge.bean.OtherReplyBean;

import de.greenrobot.event.EventBus;

import java.util.List;

public class OtherReplyFragment extends BaseFragment {
	ListView mListView;
	List<OtherReplyBean.ReplyNewsInfo> list;
	OtherReplyCommentAdapter adapter;
	/**
	 * Kept so the click handler reads comment_count and the per-row ids from the same response the
	 * adapter shows.
	 */
	OtherReplyBean bean;
	public static OtherReplyFragment newInstance() {
		Bundle args = new Bundle();
		OtherReplyFragment fragment = new OtherReplyFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the unregister in onDestroy, so events are received for the whole fragment
		// lifetime, even while no view exists.
		EventBus.getDefault().register(this);
	}

	/**
	 * EventBus calls this on a background thread because of the method-name suffix, which is why
	 * the blocking loadData can run here.
	 */
	public void onEventBackgroundThread(UidEvent event){
		String uid = event.getMsg();
		OtherPersonReplyProtocol protocol = new OtherPersonReplyProtocol(uid);
		
		try {
			
			 bean = protocol.loadData();
			// Only code 1 builds an adapter. Any other code leaves an earlier adapter and list as
			// they were.
			if(bean.code == 1){
				adapter = new OtherReplyCommentAdapter(getActivity(), bean.body);
				UIUtils.post(new Runnable() {
					
					@Override
					public void run() {
						try{
							// If initView has not run yet, binding is left to it.
							if (mListView != null) {
								bindList();
							}
						}catch(Exception e){
							e.printStackTrace();
						}
						
					}
				});
		
			}
			
		
		} catch (Exception e) {
			e.printStackTrace();
		}	

	}
	@Override
	protected View initView() {
		mListView = (ListView) View.inflate(getActivity(), R.layout.fragment_otherperson, null);
		// Handles the case where the event arrived before the view was created.
		if (adapter != null) {
			bindList();
		}
		return mListView;
	}

	private void bindList() {
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent =new Intent(getActivity(),NewsDetailActivity.class);
				// Sent as a String, and the same value for every row.
				intent.putExtra("comment_num", bean.body.comment_count+"");
				intent.putExtra("newsid", bean.body.list.get(position).news_id);
				intent.putExtra("collected", bean.body.list.get(position).is_collect);
				getActivity().startActivity(intent);
			}
		});
	}
	
	@Override
	protected void initData() {
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	
}
