/*
 * Shows the user's collected news in a list and lets them open or remove an entry. The `initData`
 * method starts an `AsyncTask` that fetches page 1 of type "news" and posts the adapter to the UI
 * thread. A tap opens the news detail activity for that row. A long press opens a custom dialog
 * whose delete button sends the removal on a pool thread. On success it clears the item's stored
 * flag, posts a `CollectionEvent` on `EventBus` and drops the row. The `lists` field is shared by
 * the loader, both click handlers and the delete path.
 */
package com.dranorel.meilingge.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dranorel.meilingge.R;
import com.dranorel.meilingge.activity.HomeNewsDetailActivity;
import com.dranorel.meilingge.adapter.CollectionNewAdapter;
import com.dranorel.meilingge.base.BaseFragment;
import com.dranorel.meilingge.bean.AddcommentBean;
import com.dranorel.meilingge.bean.CollectBean;
import com.dranorel.meilingge.event.CollectionEvent;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.dranorel.meilingge.protocol.CollectionActivityNewsProtocol;
import com.dranorel.meilingge.protocol.MyCollectionDeleteProtocol;
import com.dranorel.meilingge.utils.PreferenceUtils;
import com.dranorel.meilingge.utils.UIUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class FromMeActivityFragment extends BaseFragment implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{
	private ListView mListView;
	/**
	 * Filled from the response body by the background task. The adapter is built on this same
	 * list, so `lists.remove` plus `notifyDataSetChanged` is enough to drop a row.
	 */
	private List<CollectBean.ActivityNewsInfo> lists;
	private CollectionActivityNewsProtocol protocols;
	private AlertDialog dialog;
	private CollectionNewAdapter adapter;
	private int index;
	/**
	 * Replaced on every delete request and read only inside that request's runnable.
	 */
	MyCollectionDeleteProtocol get;
	
	@Override
	protected View initView() {
		getActivity().getLayoutInflater();
		View view = LayoutInflater.from(mActivity).inflate(
				R.layout.mycollection_news, null);
		mListView = (ListView) view.findViewById(R.id.my_collection_news);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		return view;
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {
		super.initData();
		CollectionNewTask task = new CollectionNewTask();
		// Page 1 is the only page this fragment ever asks for; there is no paging.
		task.execute(1);

	}

	private class CollectionNewTask extends AsyncTask<Integer, Void, Void> {

		@Override
		protected void onPostExecute(Void result) {
			
		}

		@Override
		protected Void doInBackground(final Integer... params) {
			// The protocol call and adapter construction run on the worker thread; only
			// `setAdapter` is posted to the UI thread through `UIUtils.post`.
			protocols = new CollectionActivityNewsProtocol(params[0], "news");
			try {
				final CollectBean bean = (CollectBean) protocols.loadData();
				// With a null body nothing is posted and the list keeps no adapter. Any exception
				// thrown by `loadData` is printed and swallowed.
				if (bean.body != null) {
					lists = bean.body.list;
					adapter=new CollectionNewAdapter(mActivity, lists, R.layout.item_collection_new);
					UIUtils.post(new Runnable() {
						
						@Override
						public void run() {
							// Only response code 1 attaches the adapter; any other code leaves the
							// list empty even though `lists` and `adapter` are already set.
							if (bean.code==1) {
							try {
								mListView.setAdapter(adapter);
							} catch (Exception e) {
							}
						}
					}
				});	
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent(mActivity, HomeNewsDetailActivity.class);
		// The plain `ListView` has no header, so `position` indexes `lists` directly.
		intent.putExtra("newsid", lists.get(position).pid);
		intent.putExtra("comment_num", lists.get(position).comment_count);
		startActivity(intent);
		
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, final int position,
			long id) {
		AlertDialog.Builder builder=new AlertDialog.Builder(mActivity);
		dialog = builder.create();
		View customView = LayoutInflater.from(mActivity).inflate(
				R.layout.invititiom_cancle, null);
		customView.findViewById(R.id.invitition_delete).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						dialog.cancel();
						// The dialog is closed before the request is sent, so a failed delete
						// leaves the row in place.
						ThreadPoolManager.getLongPool().execute(new Runnable() {
							
							@Override
							public void run() {
								// `position` is captured from the long press. The request sends
								// that row's `pid` with a fixed first argument.
								get = new MyCollectionDeleteProtocol("1", lists.get(position).pid);
								try {
									final AddcommentBean b = get.loadData();
									UIUtils.post(new Runnable() {
										
										@Override
										public void run() {
											// Only code 1 counts as success; any other code leaves
											// the row and shows no message.
											if (b.code==1) {
												
												//改变当前item的iscollection的值
												PreferenceUtils.putBoolean(mActivity, "iscoolect"+lists.get(position).pid, false);
												//发送事件刷新界面
												CollectionEvent i= new CollectionEvent("新闻收藏");
												i.setId(lists.get(position).pid);
												EventBus.getDefault().post(i);
												// The row is removed last because the preference key
												// and the event both read `lists.get(position)`.
												// After removal, that index points at the next item.
												lists.remove(position);
												adapter.notifyDataSetChanged();
											}
										}
									});
								} catch (Exception e) {
									e.printStackTrace();
									// Failure to show a toast must go back to the UI thread, since
									// this catch runs on the pool thread.
									UIUtils.post(new Runnable() {
										
										@Override
										public void run() {
											Toast.makeText(mActivity, "删除失败", Toast.LENGTH_SHORT).show();
										}
									});
								}
							}
						});
					}
				});
		// This button only closes the dialog without sending anything.
		customView.findViewById(R.id.x).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
		dialog.setView(customView);
		dialog.show();
		// Returning true consumes the long press, so `onItemClick` does not also fire and open the
		// detail page.
		return true;
	}

}
