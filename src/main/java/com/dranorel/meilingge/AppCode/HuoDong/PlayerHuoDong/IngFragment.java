/*
 * Shows a pull-to-refresh list of activity entries that ActivityProtocol loads one page at a time,
 * and opens HuoDongDetailActivity with the tapped entry's fields as extras. initView builds the
 * list and registers the fragment as its refresh and click listener. initData then starts
 * LoadDataTask, which fetches page 1 while a progress bar and text are shown. Pulling down resets
 * the page counter and replaces the list with page 1; pulling up raises the counter and appends
 * that page. The refresh loads run on a pool thread and post their results back through
 * UIUtils.post, and all loaders share mDatas, which is also the adapter's backing list.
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
import com.dranorel.meilingge.Protocol.ActivityProtocol;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.UIUtils;
import com.dranorel.meilingge.base.BaseFragment;
import com.dranorel.meilingge.bean.ActivityBean;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

//正在报名
public class IngFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

	@ViewInject(R.id.news_listview)
	private PullToRefreshListView mListView;
	/**
	 * Rebuilt for every request, with the page number passed to its constructor.
	 */
	public ActivityProtocol mProtocol;
	/**
	 * Backing list of the adapter, which is built around this same object. It is null until a load
	 * succeeds, and the click handler indexes into it.
	 */
	private List<ActivityBean.ActivityNewsInfo> mDatas;
	@ViewInject(R.id.pb_loading)
	private ProgressBar mPbLoading;
	@ViewInject(R.id.tv_loading)
	private TextView mTvLoading;
	private LoadDataTask postTask;
	private QiuMiHuoDongIngAdapter mNewsAdapter;
	/**
	 * Set only by LoadDataTask; the refresh handlers use a local variable of the same name.
	 */
	private ActivityBean bean;
	/**
	 * 1-based page counter. It is 1 after the first load, and each pull-up raises it by one before
	 * requesting.
	 */
	private int index = 1;
	public IngFragment(){

	}

	public static IngFragment newInstance(){
		Bundle args = new Bundle();
		IngFragment fragment = new IngFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * 初始化当前页面的布局
	 */
	@Override
	protected View initView() {
		View view = View.inflate(getActivity(),R.layout.menu_news_list,null);
		// Populates the @ViewInject fields, so the list, progress bar and loading text can be used
		// only after this call.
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
		// Must follow initView, because the task's onPreExecute hides the list and shows the
		// progress views straight away.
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
			mProtocol = new ActivityProtocol(1);
			try {
				bean = mProtocol.loadData();
				// A response without a body leaves mDatas unchanged instead of throwing.
				if (bean.body!=null) {
					mDatas = bean.body.list;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);
			// The adapter is created only here or in appendDatas. After an empty first load the
			// list view is shown with no adapter until a pull brings data.
			if (mDatas != null && mDatas.size() > 0) {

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
		// The list's header takes position 0, so tapping position 1 reads mDatas index 0.
		String huodongId = mDatas.get(position-1).id;//header
		intent.putExtra("huodong_id", huodongId);
		intent.putExtra("isenroll",mDatas.get(position-1).isenroll);
		intent.putExtra("isend",mDatas.get(position-1).isend);
		intent.putExtra("ismy",mDatas.get(position-1).ismy);
		// Besides the status flags, this screen also forwards the count and money fields and the
		// current user's enrollment record fields, so the detail screen receives them as extras.
		intent.putExtra("renshu",mDatas.get(position-1).renshu);
		intent.putExtra("money",mDatas.get(position-1).money);
		intent.putExtra("enroll_num",mDatas.get(position-1).enroll_num);

		intent.putExtra("myenroll_id",mDatas.get(position-1).myenroll_id);
		intent.putExtra("myenroll_uid",mDatas.get(position-1).myenroll_uid);
		intent.putExtra("myenroll_activityid",mDatas.get(position-1).myenroll_activityid);
		intent.putExtra("myenroll_name",mDatas.get(position-1).myenroll_name);
		intent.putExtra("myenroll_tel",mDatas.get(position-1).myenroll_tel);
		intent.putExtra("myenroll_num",mDatas.get(position-1).myenroll_num);
		intent.putExtra("myenroll_status",mDatas.get(position-1).myenroll_status);
		intent.putExtra("myenroll_remark",mDatas.get(position-1).myenroll_remark);
		intent.putExtra("myenroll_orderno",mDatas.get(position-1).myenroll_orderno);


		getActivity().startActivity(intent);
	}

	/**
	 * Called only from runnables posted to the UI thread. Because the adapter wraps mDatas itself,
	 * addAll followed by notifyDataSetChanged is enough to show the new rows.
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
					// Keeps the pull indicator visible for 1.5 seconds before loading; an
					// interrupt just shortens the wait.
					Thread.currentThread().sleep(1500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				try {
					// Reset before the request, so the next pull-up asks for page 2 even if this
					// load fails.
					index=1;
					mProtocol = new ActivityProtocol(1);
					ActivityBean bean = mProtocol.loadData();// 最新数据
					// A missing body throws here and takes the network-failure branch. Otherwise
					// the page is copied, and the posted runnable clears mDatas before appending
					// it.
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
		// index was already raised on the UI thread, so this task requests the next page: page 2
		// after the first pull-up.
		ThreadPoolManager.getLongPool().execute(new Runnable() {

			@Override
			public void run() {

				try {
					Thread.currentThread().sleep(1500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				try {
					mProtocol = new ActivityProtocol(index);
					final ActivityBean bean = mProtocol.loadData();
					// This result text means there is nothing more; the toast is shown and the
					// counter keeps its raised value. A null result throws and counts as a
					// failure.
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
						// Copied on the worker thread and appended on the UI thread, so mDatas is
						// changed only on the UI thread in this path.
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
					UIUtils.post(new Runnable() {
						public void run() {
							// The rollback runs on the UI thread, like the increment in
							// onPullUpToRefresh. A failure on page 3 sets index back to 2, so the
							// next pull retries page 3.
							index--;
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
