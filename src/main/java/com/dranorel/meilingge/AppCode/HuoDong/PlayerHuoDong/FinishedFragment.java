/*
 * Shows a pull-to-refresh list of activity entries that FinishedProtocol loads one page at a time,
 * and opens HuoDongDetailActivity when a row is tapped. initView builds the list and registers the
 * fragment as its refresh and click listener. initData then runs LoadDataTask, which fetches page
 * 1 behind a progress indicator. Pulling down reloads page 1 and replaces the contents; pulling up
 * raises the index counter and appends the next page. The refresh loads run on a pool thread and
 * hand their results back through UIUtils.post, and mDatas is the one list shared by the adapter,
 * the click handler and every loader.
 */
package com.dranorel.meilingge.AppCode.HuoDong.PlayerHuoDong;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dranorel.meilingge.Adapter.QiuMiHuoDongIngAdapter;
import com.dranorel.meilingge.AppCode.WebView.HuoDongDetailActivity;
import com.dranorel.meilingge.Protocol.FinishedProtocol;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.UIUtils;
import com.dranorel.meilingge.base.BaseFragment;
import com.dranorel.meilingge.bean.ActivityBean;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class FinishedFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

	@ViewInject(R.id.news_listview)
	private PullToRefreshListView mListView;
	/**
	 * Replaced by a new protocol object on each load, built with the page number to fetch.
	 */
	public FinishedProtocol mProtocol;
	/**
	 * This is the same list object the adapter displays, so clearing or appending to it and then
	 * notifying the adapter updates the rows; it stays null until a load returns data.
	 */
	private List<ActivityBean.ActivityNewsInfo> mDatas;
	@ViewInject(R.id.pb_loading)
	private ProgressBar mPbLoading;
	@ViewInject(R.id.tv_loading)
	private TextView mTvLoading;
	private LoadDataTask postTask;
	private QiuMiHuoDongIngAdapter mNewsAdapter;
	/**
	 * Written only by LoadDataTask; the refresh handlers keep their result in a local variable of
	 * the same name.
	 */
	private ActivityBean bean;
	/**
	 * 1-based page number of the last page requested. Pull-down resets it to 1, and pull-up raises
	 * it before loading.
	 */
	private int index = 1;

	public FinishedFragment(){

	}

	public static FinishedFragment newInstance(){
		Bundle args = new Bundle();
		FinishedFragment fragment = new FinishedFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * 初始化当前页面的布局
	 */
	@Override
	protected View initView() {
		View view = View.inflate(getActivity(),R.layout.menu_news_list,null);
		// Fills the @ViewInject fields from this layout, so mListView, mPbLoading and mTvLoading
		// are null until this line has run.
		ViewUtils.inject(this, view);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);//上下都可以刷新
		mListView.setOnRefreshListener(this);//注册监听
		mListView.setOnItemClickListener(this);
		return view;
	}

	/**
	 * 初始化当前页面的数据
	 */
	@Override
	protected void initData() {
		// Relies on initView having injected the views, because the task's onPreExecute uses them
		// at once on the calling thread.
		postTask = new LoadDataTask();
		postTask.execute();
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
	}

	//异步任务 实现数据加载
	private class LoadDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			//设置它消失
			mListView.setVisibility(View.GONE);
			//让进度条显示出来
			mPbLoading.setVisibility(View.VISIBLE);
			mTvLoading.setVisibility(View.VISIBLE);
		}

		// 耗时操作
		@Override
		protected Void doInBackground(Void... arg0) {
			// Always page 1. If loading throws, including when the response has no body, the
			// exception is only printed and mDatas keeps its earlier value.
			mProtocol = new FinishedProtocol(1);
			try {
				bean = mProtocol.loadData();

				mDatas = bean.body.list;

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);
			// An adapter is made here only on the first non-empty load. If nothing came back, the
			// list view is still shown without an adapter, and a later pull can create one through
			// appendDatas.
			if (mDatas!= null && mDatas.size() > 0) {

				if(mNewsAdapter==null){
					mNewsAdapter = new QiuMiHuoDongIngAdapter(getActivity(), mDatas,R.layout.item_qiumihuodong);
					mListView.setAdapter(mNewsAdapter);
				}
			}
			//设置listview显示
			mListView.setVisibility(View.VISIBLE);
			//进度条控件隐藏
			mPbLoading.setVisibility(View.GONE);
			mTvLoading.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), HuoDongDetailActivity.class);
		// Position 1, the first visible row, reads mDatas index 0.
		String huodongId = mDatas.get(position-1).id;//header
		intent.putExtra("huodong_id", huodongId);
		intent.putExtra("isenroll",mDatas.get(position-1).isenroll);
		intent.putExtra("isend",mDatas.get(position-1).isend);
		intent.putExtra("ismy",mDatas.get(position-1).ismy);
		getActivity().startActivity(intent);
	}

	/**
	 * Runs on the UI thread, since it changes the list the adapter reads. The adapter is created
	 * lazily around mDatas itself, which is why later calls only need notifyDataSetChanged.
	 */
	private void appendDatas(List<ActivityBean.ActivityNewsInfo> news) {
		if (mDatas == null) {
			mDatas = new ArrayList<ActivityBean.ActivityNewsInfo>();
		}
		mDatas.addAll(news);
		if (mNewsAdapter == null) {
			mNewsAdapter = new QiuMiHuoDongIngAdapter(getActivity(), mDatas, R.layout.item_qiumihuodong);
			mListView.setAdapter(mNewsAdapter);
		} else {
			mNewsAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPullDownToRefresh(
			final PullToRefreshBase<ListView> refreshView) {
		// 线程池管理器管理
		ThreadPoolManager.getLongPool().execute(new Runnable() {
			public void run() {

				try {
					// Holds the refresh indicator for 1.5 seconds before the request; an interrupt
					// only ends the wait early.
					Thread.currentThread().sleep(1500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				try {
					index=1;
					mProtocol = new FinishedProtocol(1);
					ActivityBean bean = mProtocol.loadData();// 最新数据
					// Copied into a new list on this worker thread; the posted runnable then
					// clears mDatas and appends the copy on the UI thread.
					final List<ActivityBean.ActivityNewsInfo> news = new ArrayList<ActivityBean.ActivityNewsInfo>(bean.body.list);

					UIUtils.post(new Runnable() {
						public void run() {
							if (mDatas != null) {
								mDatas.clear();
							}
							//重新加载数据
							appendDatas(news);// 刷新

							mListView.onRefreshComplete();//隐藏下拉
						}
					});
				} catch (Exception e) {
					// Any failure, including a missing body, shows the network toast and ends the
					// refresh, leaving mDatas as it was.
					UIUtils.post(new Runnable() {
						public void run() {
							if (getActivity() != null) {
								Toast.makeText(getActivity(), "网络状态不好", Toast.LENGTH_SHORT).show();
							}
							mListView.onRefreshComplete();//隐藏下拉

						}
					});
					e.printStackTrace();
				}

			}
		});
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 更多数据
		index++;
		// The counter was raised on the UI thread before this task starts, so the task loads the
		// following page, for example page 2 after the first load.
		ThreadPoolManager.getLongPool().execute(new Runnable() {

			@Override
			public void run() {

				try {
					Thread.currentThread().sleep(1500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				try {
					mProtocol = new FinishedProtocol(index);
					final ActivityBean bean = mProtocol.loadData();
					// The server marks the end of the data with this result text; the counter
					// keeps its raised value in this branch. A null result throws here and is
					// handled like a network failure.
					if (bean.result.equals("没有更多记录了")){
						UIUtils.post(new Runnable() {
							@Override
							public void run() {
								//刷新完毕
								if (getActivity() != null) {
									Toast.makeText(getActivity(), "没有更多的数据了", Toast.LENGTH_SHORT).show();
								}
								mListView.onRefreshComplete();//隐藏下拉

							}
						});

					} else {
						final List<ActivityBean.ActivityNewsInfo> more = new ArrayList<ActivityBean.ActivityNewsInfo>(bean.body.list);
						// 刷新UI
						UIUtils.post(new Runnable() {
							@Override
							public void run() {
								appendDatas(more);// 刷新
								//刷新完毕
								mListView.onRefreshComplete();//隐藏下拉
							}
						});
					}


				} catch (Exception e) {
					// Undoes the increment so the same page is asked for again: a failure on page
					// 3 sets index back to 2, and the next pull requests page 3 again.
					index--;
					UIUtils.post(new Runnable() {
						public void run() {
							if (getActivity() != null) {
								Toast.makeText(getActivity(), "网络状态不好", Toast.LENGTH_SHORT).show();
							}
							mListView.onRefreshComplete();//隐藏下拉
						}
					});
					e.printStackTrace();
				}

			}
		});


	}
}
