/*
 * Lists the user's collected community posts and lets them open or remove one. initData runs
 * CollectionPostTask, which loads the collection with type "note" off the main thread and fills
 * the lists and adapter fields. It then attaches the adapter on the main thread without checking
 * the reply code. A tap opens SheQuDetailActivity with the row's pid. A long press shows a dialog
 * whose delete button sends MyCollectionDeleteProtocol with type "0" on the download pool and
 * removes the row when the reply code is 1.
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

import com.dranorel.meilingge.Adapter.CollectionPostAdapter;
import com.dranorel.meilingge.AppCode.WebView.SheQuDetailActivity;
import com.dranorel.meilingge.Protocol.CollectionActivityNewsProtocol;
import com.dranorel.meilingge.Protocol.MyCollectionDeleteProtocol;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.UIUtils;
import com.dranorel.meilingge.base.BaseFragment;
import com.dranorel.meilingge.bean.AddcommentBean;
import com.dranorel.meilingge.bean.CollectBean;
import com.dranorel.meilingge.manager.ThreadPoolManager;

import java.util.List;

public class ParticpationFragment extends BaseFragment implements AdapterView
		.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private ListView mListView;
	private CollectionActivityNewsProtocol protocols;
	private List<CollectBean.ActivityNewsInfo> lists;
	private CollectionPostAdapter adapter;
	private AlertDialog dialog;
	private int index;

	public static ParticpationFragment newInstance() {
		Bundle args = new Bundle();
		ParticpationFragment fragment = new ParticpationFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected View initView() {
		getActivity().getLayoutInflater();
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.mycollection_news, null);

		mListView = (ListView) view.findViewById(R.id.my_collection_news);
		mListView.setOnItemLongClickListener(this);
		mListView.setOnItemClickListener(this);
		return view;
	}

	@Override
	protected void initData() {
		super.initData();

		CollectionPostTask traing = new CollectionPostTask();
		// The 1 reaches the protocol as its first argument through params[0].
		traing.execute(1);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(mActivity, SheQuDetailActivity.class);
		intent.putExtra("newsid", lists.get(position).pid);
		intent.putExtra("collected", 1);
		startActivity(intent);
	}

	private class CollectionPostTask extends AsyncTask<Integer, Void, Void> {
		@Override
		protected void onPostExecute(Void result) {
		}

		@Override
		protected Void doInBackground(final Integer... params) {
			protocols = new CollectionActivityNewsProtocol(params[0], "note");
			try {
				CollectBean bean = (CollectBean) protocols.loadData();
				// A null body throws here and lands in the catch below, so lists and adapter keep
				// their previous values.
				lists = bean.body.list;

				adapter = new CollectionPostAdapter(mActivity, lists,R.layout.collection_item_mypost);
				// setAdapter has to run on the main thread, so the call is posted there. Its
				// exceptions are swallowed.
				UIUtils.post(new Runnable() {
					@Override
					public void run() {
						try {
							mListView.setAdapter(adapter);
						} catch (Exception e) {
						}

					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
	                               final int position, long id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		// The row is captured now, so the delete removes this object even if the list changes
		// before the reply arrives.
		final CollectBean.ActivityNewsInfo item = lists.get(position);
		dialog = builder.create();
		View v = LayoutInflater.from(mActivity).inflate(R.layout.invititiom_cancle, null);

		v.findViewById(R.id.x).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		v.findViewById(R.id.invitition_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The network call runs on a pool thread, and the dialog is cancelled from inside
				// that task.
				ThreadPoolManager.getDownloadPool().execute(new Runnable() {
					@Override
					public void run() {
						dialog.cancel();
						MyCollectionDeleteProtocol get = new MyCollectionDeleteProtocol("0",
								item.pid);
						try {
							final AddcommentBean bean = get.loadData();
							UIUtils.post(new Runnable() {
								@Override
								public void run() {
									// Any other code keeps the row and shows nothing; only an
									// exception shows the failure toast.
									if (bean.code == 1) {
										// Removes by object, so earlier removals cannot shift this
										// delete onto another row.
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

		dialog.setView(v);
		dialog.show();
		// Returning true consumes the long press, so the tap handler does not also start a detail
		// screen.
		return true;
	}
}
