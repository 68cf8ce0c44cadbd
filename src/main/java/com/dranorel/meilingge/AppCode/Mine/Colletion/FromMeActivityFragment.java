/*
 * Shows the user's collected news items in a list and lets them open or remove one. initData
 * starts CollectionNewTask, which loads the collection off the main thread with type "news",
 * replaces the shared lists and adapter fields, and attaches the adapter on the main thread when
 * the reply code is 1. A tap opens NewsDetailActivity for the tapped row. A long press opens a
 * dialog whose delete button calls MyCollectionDeleteProtocol on a pool thread; on success it
 * clears the stored collected flag, broadcasts a CollectionEvent and drops the row. Both click
 * handlers index into lists, so they depend on the load having filled it.
 */
package com.dranorel.meilingge.AppCode.Mine.Colletion;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dranorel.meilingge.Adapter.CollectionNewAdapter;
import com.dranorel.meilingge.AppCode.WebView.NewsDetailActivity;
import com.dranorel.meilingge.Event.CollectionEvent;
import com.dranorel.meilingge.Protocol.CollectionActivityNewsProtocol;
import com.dranorel.meilingge.Protocol.MyCollectionDeleteProtocol;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.SPManager;
import com.dranorel.meilingge.Utils.UIUtils;
import com.dranorel.meilingge.base.BaseFragment;
import com.dranorel.meilingge.bean.AddcommentBean;
import com.dranorel.meilingge.bean.CollectBean;
import com.dranorel.meilingge.manager.ThreadPoolManager;

import de.greenrobot.event.EventBus;

import java.util.List;

public class FromMeActivityFragment extends BaseFragment implements AdapterView
		.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private ListView mListView;
	private CollectionActivityNewsProtocol protocols;
	private List<CollectBean.ActivityNewsInfo> lists;
	private CollectionNewAdapter adapter;
	private AlertDialog dialog;
	/**
	 * Holds the protocol for the most recent deletion; each delete replaces it from its pool
	 * thread.
	 */
	MyCollectionDeleteProtocol get;

	public static FromMeActivityFragment newInstance() {
		Bundle args = new Bundle();
		FromMeActivityFragment fragment = new FromMeActivityFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected View initView() {
		getActivity().getLayoutInflater();
		View view = LayoutInflater.from(mActivity).inflate(R.layout.mycollection_news,
				null);

		mListView = (ListView) view.findViewById(R.id.my_collection_news);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		return view;
	}

	@Override
	protected void initData() {
		super.initData();

		CollectionNewTask traing = new CollectionNewTask();
		// The 1 arrives in doInBackground as params[0] and becomes the protocol's first argument.
		traing.execute(1);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(mActivity, NewsDetailActivity.class);
		intent.putExtra("newsid", lists.get(position).pid);
		intent.putExtra("collected", 1);
		intent.putExtra("comment_num", lists.get(position).comment_count);
		startActivity(intent);
	}
	private class CollectionNewTask extends AsyncTask<Integer, Void, Void> {
		@Override
		protected void onPostExecute(Void result) {
		}

		@Override
		protected Void doInBackground(final Integer... params) {
			protocols = new CollectionActivityNewsProtocol(params[0], "news");
			try {
				final CollectBean bean = (CollectBean) protocols.loadData();

				// With no body, both fields stay as they were and nothing is attached to the list.
				if (bean.body!=null){
					lists = bean.body.list;
					adapter = new CollectionNewAdapter(mActivity,
							lists,R.layout.item_collection_new);
					UIUtils.post(new Runnable() {
						@Override
						public void run() {
							// The fields are already replaced above, but the adapter is attached
							// only when code is 1. Any exception from setAdapter is dropped.
							if (bean.code == 1) {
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
	public boolean onItemLongClick(AdapterView<?> parent, View view,
	                               final int position, long id) {
		final CollectBean.ActivityNewsInfo item = lists.get(position);
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		// Kept in a field so the delete and close listeners below can both cancel it.
		dialog = builder.create();
		View v = LayoutInflater.from(mActivity).inflate(R.layout.invititiom_cancle, null);
		v.findViewById(R.id.invitition_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the request starts, so it does not stay open while the
				// network call runs.
				dialog.cancel();
				ThreadPoolManager.getLongPool().execute(new Runnable() {
					@Override
					public void run() {

						// item is the row taken at long-press time. The delete uses type
						// "1".
						get = new MyCollectionDeleteProtocol("1", item.pid);
						try {
							final AddcommentBean bean = get.loadData();
							UIUtils.post(new Runnable() {
								@Override
								public void run() {
									// Any other code leaves the row in place and shows no message;
									// the failure toast appears only when an exception is thrown.
									if (bean.code == 1) {

										// pid is read from the captured item, so earlier
										// removals cannot shift it to another row.
										SPManager.putBoolean(mActivity, "iscoolect" + item.pid, false);
										CollectionEvent event = new CollectionEvent("新闻收藏");
										event.setId(item.pid);
										// Lets other subscribers update their collected state for
										// this pid.
										EventBus.getDefault().post(event);
										lists.remove(item);
										adapter.notifyDataSetChanged();
									}
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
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
		v.findViewById(R.id.x).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.setView(v);
		dialog.show();
		// Returning true consumes the long press, so onItemClick does not also open the detail
		// screen.
		return true;
	}
}
