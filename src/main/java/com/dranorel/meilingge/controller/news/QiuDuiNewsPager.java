/*
 * Shows a pull-to-refresh list of team news. A LoadDataTask fetches page 1 through QiuDuiProtocol
 * behind a loading view, pull-down reloads page 1 on a pool thread, and pull-up appends the page
 * after index. The QiuDuiBean rows are used as returned. mDatas stays null until the first
 * successful load, which adopts the fetched list itself. Later loads clear and refill that same
 * list, so the adapter built over it sees the changes. A 性别 message in a RefreshSignatureEvent
 * reloads the first page, and tapping a row opens HomeNewsDetailActivity.
 */
package com.dranorel.meilingge.controller.news;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.activity.HomeNewsDetailActivity;
import com.dranorel.meilingge.adapter.QiuDuiNewsAdapter;
import com.dranorel.meilingge.bean.QiuDuiBean;
import com.dranorel.meilingge.controller.BaseController;
import com.dranorel.meilingge.Event.RefreshSignatureEvent;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.dranorel.meilingge.Protocol.QiuDuiProtocol;
import com.dranorel.meilingge.Utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 球队新闻列表页面
 */
public class QiuDuiNewsPager extends BaseController implements PullToRefreshBase.OnRefreshListener2<ListView>,
		AdapterView.OnItemClickListener {

	@ViewInject(R.id.news_listview) // 上下刷新能力的ListView
	private PullToRefreshListView mListView;
	@ViewInject(R.id.pb_loading) // 加载进度条
	private ProgressBar mPbLoading;
	@ViewInject(R.id.tv_loading) // 加载数据时的提示
	private TextView mTvLoading;

	private LoadDataTask postTask;

	private QiuDuiNewsAdapter mNewsAdapter;

	/**
	 * Null until a first-page load succeeds; after that it is the adapter's list, changed only in
	 * place and assigned just that once.
	 */
	private List<QiuDuiBean.QiuDuiNewsInfo> mDatas;
	/**
	 * Pull-up raises it before the request and lowers it again when the request throws or returns
	 * 无效; pull-down sets it back to 1.
	 */
	private int index = 1; // 上拉加载的页码
	public QiuDuiProtocol mProtocol;
	private QiuDuiBean bean;

	public QiuDuiNewsPager(Context context) {
		super(context);
		// Registered at construction so onEventMainThread receives RefreshSignatureEvent posts; it
		// is unregistered in finalize.
		EventBus.getDefault().register(this);
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		EventBus.getDefault().unregister(this);//解除订阅
	}

	@Override
	protected View initView(Context context) {
		View view = View.inflate(context, R.layout.menu_news_list, null);
		ViewUtils.inject(this, view);
		// 设置同时可下拉刷新和上啦加载
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		// 设置下拉刷新，上啦加载监听
		mListView.setOnRefreshListener(this);
		// 设置点击监听
		mListView.setOnItemClickListener(this);
		return view;
	}
	
	/**
	 * <收到"性别"消息后重新加载列表数据>
	 * 
	 */
	public void onEventMainThread(RefreshSignatureEvent event) {
		// EventBus delivers this on the main thread; only the 性别 message starts a new
		// LoadDataTask.
		if (event.getMsg().equals("性别")) {
			postTask = new LoadDataTask();
			postTask.execute();
		}
		
	}

	@Override
	public void initData() {
		// A new task per load, since an AsyncTask can run only once.
		postTask = new LoadDataTask();
		postTask.execute();
		mListView.setOnRefreshListener(this);
		// 设置点击监听
		mListView.setOnItemClickListener(this);
	}

	/**
	 * 加载第一页数据的任务
	 */
	private class LoadDataTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Rows of a successful fetch; null when the fetch throws.
		 */
		private List<QiuDuiBean.QiuDuiNewsInfo> mLoaded;

		@Override
		protected void onPreExecute() {
			mListView.setVisibility(View.GONE); // 隐藏ListView，显示正在加载页面
			mPbLoading.setVisibility(View.VISIBLE); // 显示进度条
			mTvLoading.setVisibility(View.VISIBLE); // 正在加载文本
		}

		@Override
		protected Void doInBackground(Void... params) {	
			// Always page 1.
			mProtocol = new QiuDuiProtocol(1);
			try {
				bean = mProtocol.loadData();
				// The rows are handed to onPostExecute, which puts them into mDatas on the main
				// thread.
				mLoaded = bean.body.info;
			} catch (final Exception e) {
				
				// Posted because doInBackground runs off the main thread.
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
			// A failed fetch changes nothing here, so rows already loaded stay.
			if (mLoaded != null) {
				if (mDatas == null) {
					mDatas = mLoaded;
				} else {
					mDatas.clear();
					mDatas.addAll(mLoaded);
					mNewsAdapter.notifyDataSetChanged();
				}
			}
			// Created on the first call where mDatas exists; if the first load fails, the next
			// successful load creates it.
			if (mNewsAdapter == null && mDatas != null) {
				// 新闻适配器
				mNewsAdapter = new QiuDuiNewsAdapter(mContext, mDatas, R.layout.item_topic_news);
				try {
					// The list is attached as soon as the first page has loaded.
					if (mDatas != null) {
						mListView.setAdapter(mNewsAdapter);
					}
				} catch (Exception e) {			
					
				}
			} 
			
				// The list replaces the loading view whether or not the fetch succeeded.
				mListView.setVisibility(View.VISIBLE); // 显示ListView，隐藏正在加载页面
				mPbLoading.setVisibility(View.GONE); // 隐藏进度条
				mTvLoading.setVisibility(View.GONE); // 隐藏正在加载文本
			} catch (Exception e) {
				
				Toast.makeText(mContext, "当前网络状态不好，请稍后重试", Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * 点击标题进入，展示内容监听
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is one past the row's index in mDatas, so position 1 reads mDatas.get(0).
		QiuDuiBean.QiuDuiNewsInfo info = mDatas.get(position - 1);
		String newsId = info.id;
		int is_collect = info.is_collect; // 收藏的值

		Intent intent = new Intent(mContext, HomeNewsDetailActivity.class);
		intent.putExtra("新闻标题", info.title);
		intent.putExtra("comment_num", info.comment_num);
		intent.putExtra("newsid", newsId);
		intent.putExtra("collected", is_collect);
		String titlePath = info.title_pic;
		intent.putExtra("标题图片", titlePath);
		mContext.startActivity(intent);
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		ThreadPoolManager.getLongPool().execute(new Runnable() {

			@Override
			public void run() {
				try {
					// Waits 1.5 seconds before fetching; an interrupt is only logged and the fetch
					// still runs.
					Thread.currentThread().sleep(1500);
				} catch (InterruptedException e1) {
					
					e1.printStackTrace();
				}
				
				try {
					// Pull-down resets paging, so the next pull-up asks for page 2.
					index = 1;
					mProtocol = new QiuDuiProtocol(1);
					QiuDuiBean bean = mProtocol.loadData();
					final List<QiuDuiBean.QiuDuiNewsInfo> info = bean.body.info;

					UIUtils.post(new Runnable() {

						@Override
						public void run() {
							// The list is cleared and refilled rather than replaced, so the
							// adapter keeps the same object.
							try {
								mDatas.clear();
								mDatas.addAll(0, info);
							} catch (Exception e) {
								Toast.makeText(mContext, "网络状态不好", Toast.LENGTH_SHORT).show();
								e.printStackTrace();
							}
							// The adapter exists only once a first-page load has succeeded, so
							// before that the notify is skipped.
							if (mNewsAdapter != null) {
								mNewsAdapter.notifyDataSetChanged();
							}

							// Closes the refresh header on success; the failure path below does
							// the same.
							mListView.onRefreshComplete();
						}
					});

				} catch (Exception e) {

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

	/**
	 * 上啦加载更多数据
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Raised before the request so the thread fetches the next page. For example, index 1
		// becomes 2 and page 2 is requested; a 无效 result or an exception then posts a decrement
		// back to 1.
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
					// Reads index when the request is built, after the 1.5 second wait.
					mProtocol = new QiuDuiProtocol(index);
					QiuDuiBean bean = mProtocol.loadData();
					if (bean.result.equals("无效")) {
						UIUtils.post(new Runnable() {

							@Override
							public void run() {
								// Undoes the increment so the next pull-up asks for the same page
								// again.
								index--;
								Toast.makeText(mContext, "没有更多的数据了", Toast.LENGTH_SHORT).show();
								mListView.onRefreshComplete();

							}
						});
					}else {
					final List<QiuDuiBean.QiuDuiNewsInfo> more = bean.body.info;
					
					UIUtils.post(new Runnable() {

						@Override
						public void run() {
							try {
								// Appends after the rows already shown; an exception here only
								// shows a toast, and the header is still closed below.
								mDatas.addAll(more);
								mNewsAdapter.notifyDataSetChanged();
							} catch (Exception e) {
								Toast.makeText(mContext, "网络状态不好", Toast.LENGTH_SHORT).show();
								e.printStackTrace();
							}
							mListView.onRefreshComplete();
						}
					});
					}

				} catch (final Exception e) {

					UIUtils.post(new Runnable() {

						@Override
						public void run() {
							index--;
							Toast.makeText(mContext, "网络状态不好", Toast.LENGTH_SHORT).show();
							mListView.onRefreshComplete();
						}
					});
					e.printStackTrace();
				}
			}
		});

	}
}
