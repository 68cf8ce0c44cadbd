/*
 * Shows a pull-to-refresh news list loaded page by page through ChangNeiProtocol. initData starts
 * a LoadDataTask that swaps the list for loading views, fetches page 1 in the background into bean
 * and mDatas, and in onPostExecute wraps mDatas in an adapter and shows the list. Pull-down
 * refetches page 1 into the same list and pull-up appends the page named by index; both wait 1.5 s
 * on the long pool and hand their UI changes to UIUtils.post. A matching ChangeSexEvent reruns
 * initData, and a tapped row opens HomeNewsDetailActivity with that item's fields.
 */
package com.dranorel.meilingge.controller.news;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.activity.HomeNewsDetailActivity;
import com.dranorel.meilingge.adapter.ChangNeiNewsAdapter;
import com.dranorel.meilingge.bean.ChangNeiBean;
import com.dranorel.meilingge.bean.ChangNeiBean.ChangNeiNewsInfo;
import com.dranorel.meilingge.controller.BaseController;
import com.dranorel.meilingge.Event.ChangeSexEvent;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.dranorel.meilingge.Protocol.ChangNeiProtocol;
import com.dranorel.meilingge.Utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ChangNeiNewsPager extends BaseController implements
		OnRefreshListener2<ListView>, OnItemClickListener {

	@ViewInject(R.id.news_listview)
	private PullToRefreshListView mListView;
	/**
	 * Built over mDatas in onPostExecute; the pull handlers change mDatas and then notify this
	 * adapter, so both must refer to the same list.
	 */
	private ChangNeiNewsAdapter mNewsAdapter;
	public ChangNeiProtocol mProtocol;
	@ViewInject(R.id.pb_loading)
	private ProgressBar mPbLoading;
	@ViewInject(R.id.tv_loading)
	private TextView mTvLoading;
	private LoadDataTask load;
	/**
	 * Same list object as bean.body.info once loaded, so in-place changes show in the adapter and
	 * in onItemClick's lookup through bean.
	 */
	private List<ChangNeiNewsInfo> mDatas;
	private LoadDataTask postTask;
	/**
	 * Page number for the next request; pull-down resets it to 1 and each pull-up raises it first
	 * and lowers it again when no page is added, so after two loaded pull-ups it is 3.
	 */
	private int index = 1;
	private ChangNeiBean bean;

	public ChangNeiNewsPager(Context context) {
		super(context);
		EventBus.getDefault().register(this);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected View initView(Context context) {
		View view = View.inflate(context, R.layout.menu_news_list, null);
		ViewUtils.inject(this, view);
		// BOTH enables the pull-down and pull-up gestures, which reach onPullDownToRefresh and
		// onPullUpToRefresh.
		mListView.setMode(Mode.BOTH);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		return view;
	}

	public void onEventMainThread(ChangeSexEvent event) {
		if (event.getMsg().equals("性别")) {
			initData();
		}
	}

	@Override
	public void initData() {
		// A fresh task each call, since one AsyncTask instance can run only once.
		load = new LoadDataTask();
		load.execute();
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The pull-to-refresh list counts its header as position 0, so the first news row arrives
		// as 1 and maps to index 0.
		ChangNeiNewsInfo info = bean.body.info.get(position - 1);
		String id2 = info.id;
		int is_collect = info.is_collect;
		Intent intent = new Intent(mContext, HomeNewsDetailActivity.class);
		intent.putExtra("新闻标题", info.title);
		intent.putExtra("comment_num", info.comment_num);
		intent.putExtra("newsid", id2);
		intent.putExtra("collected", is_collect);
		String titlePath = info.title_pic;
		intent.putExtra("标题图片", titlePath);
		mContext.startActivity(intent);
	}

	// 下拉刷新
	@Override
	public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
		ThreadPoolManager.getLongPool().execute(new Runnable() {
			@Override
			public void run() {
				try {
					// The pause runs on the pool thread, so the refresh header stays visible
					// without blocking the UI thread.
					Thread.currentThread().sleep(1500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				try {
					// Back to the first page; the next pull-up then raises it to 2.
					index = 1;
					mProtocol = new ChangNeiProtocol(index);
					ChangNeiBean loadData2 = mProtocol
							.loadData();
					final List<ChangNeiNewsInfo> infos = loadData2.body.info;
					// Throwing here routes a missing list into the catch below, which still ends
					// the refresh.
					if (mDatas == null || infos == null) {
						throw new NullPointerException();
					}
					UIUtils.post(new Runnable() {
						@Override
						public void run() {
							// 把获取的数据，添加到mDatas集合上
							mDatas.clear();
							// Clearing and refilling keeps the same list object, so the adapter
							// and bean still see it.
							mDatas.addAll(0, infos);
							mNewsAdapter.notifyDataSetChanged();
							mListView.onRefreshComplete();
						}
					});
				} catch (final Exception e) {
					UIUtils.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mContext, "网络状态不好", Toast.LENGTH_SHORT).show();
							mListView.onRefreshComplete();
						}
					});
					e.printStackTrace();
				}
			}
		});

	}

	// 上拉加载
	@Override
	public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
		// Raised before the request so the pool task fetches the following page, e.g. 1 becomes 2
		// after the first load.
		index++;
		ThreadPoolManager.getLongPool().execute(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.currentThread().sleep(1500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				try {
					mProtocol = new ChangNeiProtocol(index);
					final ChangNeiBean loadData = mProtocol.loadData();
					// A result equal to this text ends paging: a toast shows and index is rolled
					// back, adding no rows.
					if (loadData.result.equals("无效")) {
						UIUtils.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(mContext, "没有更多的数据了", Toast.LENGTH_SHORT)
										.show();
								// Undoes the increment, e.g. 3 back to 2, so the next pull-up asks
								// for page 3 again.
								index--;
								mListView.onRefreshComplete();
							}
						});
					} else {
						final List<ChangNeiNewsInfo> infos = loadData.body.info;
						if (mDatas == null || infos == null) {
							throw new NullPointerException();
						}
						UIUtils.post(new Runnable() {
							@Override
							public void run() {
								mDatas.addAll(infos);// 直接加入到集合的最后一条
								mNewsAdapter.notifyDataSetChanged();
								mListView.onRefreshComplete();
							}
						});
					}
				} catch (final Exception e) {
					UIUtils.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mContext, "网络状态不好", Toast.LENGTH_SHORT)
									.show();
							// Rolled back after a failure too, so the same page is retried on the
							// next pull-up.
							index--;
							mListView.onRefreshComplete();
						}
					});
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Loads page 1 for a first show or a reload: onPreExecute hides the list behind the loading
	 * views, doInBackground fetches, and onPostExecute adapts the result and restores the list.
	 */
	private class LoadDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			// 执行预先操作
			mListView.setVisibility(View.GONE);
			mPbLoading.setVisibility(View.VISIBLE);
			mTvLoading.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Always page 1; index is not reset here, so it keeps its value from earlier pulls.
			mProtocol = new ChangNeiProtocol(1);
			try {
				bean = mProtocol.loadData();
				// If loadData throws, bean and mDatas keep their earlier values, which are null on
				// the first load.
				mDatas = bean.body.info;
			} catch (final Exception e) {
				// doInBackground is off the UI thread, so the toast is posted instead of shown
				// here.
				UIUtils.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mContext, "网络状态不好，请稍后重试", Toast.LENGTH_SHORT).show();
					}
				});
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				// The adapter is rebuilt on each load that has a list, so it shows the current mDatas.
				if (mDatas != null) {
					mNewsAdapter = new ChangNeiNewsAdapter(mContext,
							mDatas, R.layout.item_topic_news);
					try {
						// A failed first load leaves mDatas null, so no adapter is attached until a
						// load succeeds.
						if (mDatas != null) {
							mListView.setAdapter(mNewsAdapter);
						}
					} catch (Exception e) {
					}
				}
				mListView.setVisibility(View.VISIBLE);
				mPbLoading.setVisibility(View.GONE);
				mTvLoading.setVisibility(View.GONE);
			} catch (Exception e) {
				Toast.makeText(mContext, "当前网络状态不好，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
