/*
 * Lists ongoing activities in a pull-to-refresh list that can be pulled from both ends.
 * `LoadDataTask` does the first load behind a progress view. Pull-down reloads page 1 and replaces
 * the contents, while pull-up fetches page `index + 1` and appends it. Network work runs on the
 * long thread pool after a fixed pause, and every list change is posted to the UI thread. `mDatas`
 * is the list the adapter wraps, so the refresh paths mutate it in place rather than replacing it.
 */
package com.dranorel.meilingge.fragment;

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
import com.dranorel.meilingge.activity.HuoDongDetailActivity;
import com.dranorel.meilingge.adapter.QiuMiHuoDongIngAdapter;
import com.dranorel.meilingge.base.BaseFragment;
import com.dranorel.meilingge.bean.ActivityBean;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.dranorel.meilingge.protocol.ActivityProtocol;
import com.dranorel.meilingge.utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 美领阁-->正在进行
 */
public class IngFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener  {

	/**
	 * Filled by `ViewUtils.inject` in `initView`, so it stays null until that runs.
	 */
	@ViewInject(R.id.news_listview)
	private PullToRefreshListView mListView;
	
	/**
	 * A new protocol object is made for each request with the page it should fetch.
	 */
	public ActivityProtocol mProtocol;
	@ViewInject(R.id.pb_loading)
	private ProgressBar mPbLoading;
	
	@ViewInject(R.id.tv_loading)
	private TextView mTvLoading;
	private List<ActivityBean.ActivityNewsInfo> mDatas;
	/**
	 * Holds only the first-load response; pull-up works with a local of the same name.
	 */
	private ActivityBean bean;
	private LoadDataTask postTask;
	/**
	 * Page number of the last loaded page; pull-down resets it to 1 and pull-up increments it
	 * after a successful fetch.
	 */
	private int index = 1;
	private QiuMiHuoDongIngAdapter mNewsAdapter;

	@Override
	protected View initView() {
		View view = View.inflate(getActivity(), R.layout.menu_news_list, null);
		ViewUtils.inject(this, view);
		// `Mode.BOTH` enables both `onPullDownToRefresh` and `onPullUpToRefresh`.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		return view;
	}

	@Override
	protected void initData() {
		postTask = new LoadDataTask();
		postTask.execute();
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
	}
	
	/*
	 * 
	 * 描述：点击每一个条目的时候做的处理
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), HuoDongDetailActivity.class);
		// Subtracting one skips the row the pull-to-refresh list places ahead of the data, so a
		// tap on position 1 opens `mDatas` index 0.
		String id2 = mDatas.get(position-1).id;
		intent.putExtra("huodong_id", id2);
		getActivity().startActivity(intent);
		
	}
	
	/*
	 * 
	 * 描述：下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		ThreadPoolManager.getLongPool().execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					//睡眠一定的时间
					Thread.currentThread();
					// Both refresh paths wait 1.5 s before requesting; an interrupt is only
					// printed and the load still goes ahead.
					Thread.sleep(1500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				try {
					// The page counter is reset before the fetch, so it is 1 even if this reload
					// fails.
					index = 1;// 当前页数为1
					mProtocol = new ActivityProtocol(1);
					ActivityBean loadData = mProtocol.loadData();
						// The page is copied on the worker thread, so the posted runnable works on
						// its own list.
						final List<ActivityBean.ActivityNewsInfo> infos = new ArrayList<ActivityBean.ActivityNewsInfo>(loadData.body.list);
						UIUtils.post(new Runnable() {
							@Override
							public void run() {
								if (mDatas == null) {
									mDatas = new ArrayList<ActivityBean.ActivityNewsInfo>();
								}
								// `clear` plus `addAll` keeps the same list object the adapter
								// holds. Assigning a new list here would leave the adapter showing
								// stale rows.
								mDatas.clear();
								mDatas.addAll(0, infos);
								if (mNewsAdapter == null) {
									mNewsAdapter = new QiuMiHuoDongIngAdapter(getActivity(), mDatas, R.layout.item_qiumihuodong);
									mListView.setAdapter(mNewsAdapter);
								}
								mNewsAdapter.notifyDataSetChanged();
								// `onRefreshComplete` is called on every branch so the pull
								// indicator always stops.
								mListView.onRefreshComplete();
							}
						});
				} catch (Exception e) {
					// Any failure, including a null body, lands here and ends the refresh with a
					// toast.
					UIUtils.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getActivity(), "最新数据了", Toast.LENGTH_SHORT).show();
							mListView.onRefreshComplete();
						}
					});
					e.printStackTrace();
				}

			}
		});
	}
	/*
	 * 
	 * 描述：上拉加载更多
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The next page is fixed before the task starts; for example, with `index` 3 it requests
		// page 4. `index` only advances after a response that is not the end marker, so a failed
		// or empty pull-up retries the same page.
		final int page = index + 1;
		ThreadPoolManager.getLongPool().execute(new Runnable() {
			
			@Override
			public void run() {
				//睡眠一定的时间
				try {
					Thread.currentThread();
					Thread.sleep(1500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				try {
					mProtocol = new ActivityProtocol(page);
					ActivityBean bean = mProtocol.loadData();
					// The end of the data is signalled by this exact result text. In that case
					// nothing is appended and `index` stays put. A null `result` throws and goes
					// to the catch branch.
					if(bean.result.equals("没有更多记录了")){
						UIUtils.post(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(getActivity(), "没有更多的数据了", Toast.LENGTH_SHORT).show();
								mListView.onRefreshComplete();
							}
						});
					}else{
						//把新的数据添加到后面
						final List<ActivityBean.ActivityNewsInfo> more = new ArrayList<ActivityBean.ActivityNewsInfo>(bean.body.list);
						// `index` is advanced on the worker thread before the append is posted to
						// the UI thread.
						index = page;
						UIUtils.post(new Runnable() {
							@Override
							public void run() {
								if (mDatas == null) {
									mDatas = new ArrayList<ActivityBean.ActivityNewsInfo>();
								}
								mDatas.addAll(more);
								if (mNewsAdapter == null) {
									mNewsAdapter = new QiuMiHuoDongIngAdapter(getActivity(), mDatas, R.layout.item_qiumihuodong);
									mListView.setAdapter(mNewsAdapter);
								}
								mNewsAdapter.notifyDataSetChanged();
								mListView.onRefreshComplete();
							}
						});
						}
				} catch (Exception e) {
					UIUtils.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getActivity(), "网络状态不好", Toast.LENGTH_SHORT).show();
							mListView.onRefreshComplete();
						}
					});
					e.printStackTrace();
				}

			}
		});
	}
	/**
	 * 
	 * 描述：用于加载动画的时候执行耗时操作
	 */
	private class LoadDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			// 在task开始执行之前调用的
			// 开始加载动画
			mListView.setVisibility(View.GONE);// 隐藏listview
			mPbLoading.setVisibility(View.VISIBLE);// 显示圆形进度条
			mTvLoading.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The first load always requests page 1.
			mProtocol = new ActivityProtocol(1);
			try {
				bean = mProtocol.loadData();
				// `mDatas` becomes the response's own list. If loading throws, `mDatas` stays null
				// and `onPostExecute` creates no adapter.
				mDatas=bean.body.list;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// 结束进度条显示，显示listview控件，进度条隐藏
			if (mDatas != null && mDatas.size() > 0) {
				// The adapter is created only once, and only when the first load returned at least
				// one item; otherwise the next successful pull-down creates it.
				if(mNewsAdapter==null){
					mNewsAdapter = new QiuMiHuoDongIngAdapter(getActivity(), mDatas,R.layout.item_qiumihuodong);
					mListView.setAdapter(mNewsAdapter);
				}
			}
			// The list is shown and the progress views hidden whether or not data arrived; after a
			// failure the list is simply empty.
			mListView.setVisibility(View.VISIBLE);// 显示listview
			mPbLoading.setVisibility(View.GONE);// 隐藏
			mTvLoading.setVisibility(View.GONE);

		}
		
		
	}

}
