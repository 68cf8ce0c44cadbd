/*
 * Shows the list of finished activities, loaded a page at a time through FinishedProtocol.
 * LoadDataTask fetches page 1 first and creates the adapter over mDatas. After that, a pull-down
 * reloads page 1 and replaces the list contents, and a pull-up requests page index + 1 and appends
 * it. Refreshes run on the long thread pool after a 1.5 s pause, and each list change is posted to
 * the main thread through UIUtils.post. index, mDatas and mProtocol are shared by the task, both
 * refresh paths and item clicks. A tap opens HuoDongDetailActivity with the item's id and its
 * isend flag.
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
import com.dranorel.meilingge.protocol.FinishedProtocol;
import com.dranorel.meilingge.utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 已结束 的  活动界面
 */
public class FinishedFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
    /**
     * These views are filled by ViewUtils.inject in initView and are null before that call.
     */
    @ViewInject(R.id.news_listview)
    private PullToRefreshListView mListView;
    @ViewInject(R.id.pb_loading)
    private ProgressBar mPbLoading;

    @ViewInject(R.id.tv_loading)
    private TextView mTvLoading;

    /**
     * Replaced with a new instance for each request, on whichever thread performs the load.
     */
    public FinishedProtocol mProtocol;



    private QiuMiHuoDongIngAdapter mNewsAdapter;
    /**
     * Backs the adapter. It is assigned once from the first page, then changed in place by the
     * refresh paths, followed by notifyDataSetChanged.
     */
    private List<ActivityBean.ActivityNewsInfo> mDatas;



    /**
     * Page number of the last loaded page. It starts at 1, is reset to 1 on pull-down and is raised
     * after each pull-up whose page loads.
     */
    private int index = 1;
    /**
     * Full response of the first-page request made by LoadDataTask.
     */
    private ActivityBean bean;
    private LoadDataTask postTask;


    @Override
    protected View initView() {
        View view = View.inflate(getActivity(), R.layout.menu_news_list, null);
        ViewUtils.inject(this, view);

        //设置下拉刷新和上拉加载模式 都加载
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);
        //条目点击监听
        mListView.setOnItemClickListener(this);
        return view;
    }

    @Override
    protected void initData() {
        // The first page is loaded asynchronously. The list stays hidden until onPostExecute.
        postTask = new LoadDataTask();
        postTask.execute();

        mListView.setOnRefreshListener(this);

        //条目点击监听
        mListView.setOnItemClickListener(this);
    }


    // 跳转到 HuoDongDetailActivity详情
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        Intent intent = new Intent(getActivity(), HuoDongDetailActivity.class);
        // List positions are one ahead of mDatas: a tap at position 3 reads mDatas.get(2).
        intent.putExtra("huodong_id", mDatas.get(position - 1).id);
        intent.putExtra("isend", mDatas.get(position - 1).isend);
        getActivity().startActivity(intent);


    }

    // 下拉刷新, 重新加载第一页
    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        //线程池中联网加载

        ThreadPoolManager.getLongPool().execute(new Runnable() {

            @Override
            public void run() {
                //暂停1.5秒
                try {
                    // The pause runs on a pool thread. If it is interrupted, the trace is printed
                    // and loading goes on anyway.
                    Thread.currentThread().sleep(1500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }

                try {
                    //加载第一页
                    index = 1;
                    // Resetting index to 1 means that the next pull-up asks for page 2.
                    mProtocol = new FinishedProtocol(index);
                    ActivityBean result = mProtocol.loadData();
                    // A response without a body or list throws here, which leads to the toast
                    // branch instead of an update.
                    final List<ActivityBean.ActivityNewsInfo> newsList = result.body.list;

                    UIUtils.post(new Runnable() {

                        @Override
                        public void run() {
                            // The list's contents are replaced on the main thread, so the adapter
                            // sees only the old list or the complete new first page.
                            mDatas.clear();  //清空集合数据
                            mDatas.addAll(0, newsList); //在集合最前面添加
                            //刷新数据
                            mNewsAdapter.notifyDataSetChanged();
                            //收起刷新页面
                            mListView.onRefreshComplete();
                        }
                    });
                } catch (Exception e) {
                    //在主线程展示toast
                    UIUtils.post(new Runnable() {

                        @Override
                        public void run() {

                            // Any failure of the page-1 reload ends here. Both branches call
                            // onRefreshComplete, so the pull-down indicator is closed either way.
                            Toast.makeText(getActivity(), "最新数据了", Toast.LENGTH_SHORT).show();

                            //收起刷新页面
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
        // The next page; index is raised to it only once its request succeeds.
        final int page = index + 1;

        // 在线程池中加载下一页
        ThreadPoolManager.getLongPool().execute(new Runnable() {

            @Override
            public void run() {
                //暂停1.5秒
                try {
                    Thread.currentThread().sleep(1500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }

                try {
                    mProtocol = new FinishedProtocol(page);
                    final ActivityBean searchBean = mProtocol.loadData();
                    // index is raised as soon as the request returns, before its result is
                    // checked. For example, with index 1 the request is for page 2; if the server
                    // answers that there are no more records, index is still 2, and the next
                    // pull-up requests page 3.
                    index = page;

                    // A null result throws here and is reported by the catch block as a network
                    // problem.
                    if (searchBean.result.equals("没有更多记录了")) {
                        UIUtils.post(new Runnable() {

                            @Override
                            public void run() {

                                Toast.makeText(getActivity(), "没有更多的数据了", Toast.LENGTH_SHORT).show();
                                mListView.onRefreshComplete();
                            }
                        });
                    } else {
                        UIUtils.post(new Runnable() {   //运行在主线程中
                            @Override
                            public void run() {
                                // The new page is appended after the rows already shown.
                                mDatas.addAll(searchBean.body.list);
                                mNewsAdapter.notifyDataSetChanged();//集合数据改变才能马上反映到UI界面
                                mListView.onRefreshComplete();

                            }
                        });

                    }
                } catch (Exception e) {
                    UIUtils.post(new Runnable() {

                        @Override
                        public void run() {

                            // If loadData itself throws, index keeps its old value, so the next
                            // pull-up asks for the same page again.
                            Toast.makeText(getActivity(), "网络状态不好", Toast.LENGTH_SHORT).show();
                            mListView.onRefreshComplete();
                        }
                    });
                    e.printStackTrace();
                }


            }
        });
    }

    private class LoadDataTask extends AsyncTask<Void, Void, Void> {
        //  开启任务
        @Override
        protected void onPreExecute() {
            // During the first load, the list is hidden while the progress bar and loading text
            // are shown.
            mListView.setVisibility(View.GONE);

            mPbLoading.setVisibility(View.VISIBLE);
            mTvLoading.setVisibility(View.VISIBLE);
        }

        // 加载数据
        @Override
        protected Void doInBackground(Void... params) {
            // This task always requests page 1, whatever the current value of index is.
            mProtocol = new FinishedProtocol(1);
            try {
                // 加载数据,把活动数据保存到mDatas
                bean = mProtocol.loadData();
                // mDatas now refers to the response's own list, and the adapter is built over that
                // list in onPostExecute.
                mDatas = bean.body.list;
            } catch (Exception e) {
                // On failure mDatas keeps its previous value, which is null on the first run; an
                // empty list is used for the adapter below.
                e.printStackTrace();
            }
            return null;
        }

        // 更新界面
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The adapter is created only once. An empty or failed first page gets an empty list,
            // so later refreshes can fill it.
            if (mDatas == null) {
                mDatas = new ArrayList<ActivityBean.ActivityNewsInfo>();
            }
            if (mDatas != null) {
                if (mNewsAdapter == null) {
                    mNewsAdapter = new QiuMiHuoDongIngAdapter(getActivity(), mDatas, R.layout.item_qiumihuodong);
                    mListView.setAdapter(mNewsAdapter);
                }

            }

            // These views are restored whether or not the load succeeded, so the loading state
            // never remains on screen.
            mListView.setVisibility(View.VISIBLE);
            mPbLoading.setVisibility(View.GONE);
            mTvLoading.setVisibility(View.GONE);

        }
    }

}
