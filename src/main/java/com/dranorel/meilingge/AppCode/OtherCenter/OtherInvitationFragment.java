/*
 * Lists another user's posts. The fragment subscribes to EventBus in onCreate; when a UidEvent
 * arrives it loads that user's posts and builds an adapter. Binding happens in whichever step
 * comes second, the posted Runnable or initView, because each checks whether the other side is
 * ready. The fields bean, adapter and mListView are shared between the background handler and the
 * view code, and tapping a row opens the post's detail screen.
 */
package com.dranorel.meilingge.AppCode.OtherCenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dranorel.meilingge.Adapter.OtherinvitationAdapter;
import com.dranorel.meilingge.AppCode.WebView.SheQuDetailActivity;
import com.dranorel.meilingge.Event.UidEvent;
import com.dranorel.meilingge.Protocol.OtherPersonInvitationProtocol;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.UIUtils;
import com.dranorel.meilingge.base.BaseFragment;
import com.dranorel.meilingge.bean.OtherInvitationBean;

import de.greenrobot.event.EventBus;

/**
 * TA的帖子: the posts of the user whose id arrives in a UidEvent.
 */
public class OtherInvitationFragment extends BaseFragment {
	ListView mListView;
	OtherinvitationAdapter adapter;
	OtherInvitationBean bean;
	public static OtherInvitationFragment newInstance() {
		Bundle args = new Bundle();
		OtherInvitationFragment fragment = new OtherInvitationFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	/**
	 * Delivered on a background thread, so the blocking loadData can run here.
	 */
	public void onEventBackgroundThread(UidEvent event){
		String uid = event.getMsg();
		OtherPersonInvitationProtocol protocol = new OtherPersonInvitationProtocol(uid);

		try {

			 // A blocking network call; any exception, including a failed parse, is printed and
			 // leaves the current adapter in place.
			 bean = protocol.loadData();
			// Only code 1 builds a new adapter; any other code binds nothing.
			if(bean.code == 1){
				adapter = new OtherinvitationAdapter(getActivity(), bean.body);
				UIUtils.post(new Runnable() {

					@Override
					public void run() {
						try{
							// The view may not exist yet; in that case initView binds the adapter
							// when it creates the list.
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
				// Reads the bean field at click time, so the position maps into the most recently
				// loaded list.
				OtherInvitationBean.OtherInvitationNewsInfo info = bean.body.list.get(position);
				Intent intent =new Intent(getActivity(),SheQuDetailActivity.class);
				intent.putExtra("comment_num", info.comment_count);
				intent.putExtra("newsid", info.note_id);
				intent.putExtra("collected", info.is_collect);
				intent.putExtra("title", info.note_title);
				intent.putExtra("pic", info.user_headerpic);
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
		// Pairs with the register call in onCreate so that a destroyed fragment receives no more
		// events.
		EventBus.getDefault().unregister(this);
	}


}
