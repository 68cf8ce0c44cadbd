/*
 * Shows community posts from JingHuaProtocol in a pull-to-refresh list, setting isJinghua on each
 * post whose note_essence equals the essence marker text. initData runs LoadDatasTask, which
 * fetches page 1 off the main thread, makes the response list both bean.body.list and mDatas, and
 * builds a new SheQuEssAdapter over it. Pull-down and pull-up run on the long thread pool after a
 * 1500 ms pause and post their list changes to the main thread: pull-down refills mDatas with page
 * 1 and pull-up appends page index. Each of the three EventBus handlers reruns initData when the
 * event message matches, and tapping a row opens InvitationDetailActivity for that post.
 */
package com.dranorel.meilingge.controller.news.shequ;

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
import com.dranorel.meilingge.activity.InvitationDetailActivity;
import com.dranorel.meilingge.adapter.SheQuEssAdapter;
import com.dranorel.meilingge.bean.SheQuBean;
import com.dranorel.meilingge.controller.BaseController;
import com.dranorel.meilingge.Event.ChangeSexEvent;
import com.dranorel.meilingge.Event.CollectionEvent;
import com.dranorel.meilingge.Event.SheQuShouCangEvent;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.dranorel.meilingge.Protocol.JingHuaProtocol;
import com.dranorel.meilingge.Utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.List;

public class EssenceNewsPager extends BaseController implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
    /**
     * Replaced by a new protocol object for each request, so it holds the page of the most recent
     * request.
     */
    public JingHuaProtocol mProtocol;
    @ViewInject(R.id.news_listview)
    private PullToRefreshListView mListView;
    @ViewInject(R.id.pb_loading)
    private ProgressBar mPbLoading;
    @ViewInject(R.id.tv_loading)
    private TextView mTvLoading;
    /**
     * Null until the first successful load; after that it is the same list object as
     * bean.body.list and the adapter's backing list.
     */
    private List<SheQuBean.SheQuNewsInfo> mDatas;
    private SheQuEssAdapter mNewsAdapter;
    /**
     * Last response from LoadDatasTask; onItemClick reads rows through its list.
     */
    private SheQuBean bean;
    /**
     * A new task is made on each initData call, because an AsyncTask instance can be executed only
     * once.
     */
    private LoadDatasTask postTask;

    /**
     * Page number for the next request. It starts at 1, goes back to 1 on pull-down, goes up
     * by one before each pull-up request, and goes back down when that request brings no page.
     */
    private int index = 1;

    public EssenceNewsPager(Context context) {
        super(context);
        // Registering lets the onEventMainThread handlers below receive posted events on the main
        // thread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(SheQuShouCangEvent sheQuShouCangEvent) {
        // Only this exact message triggers a full reload from page 1; other messages of this event
        // type are ignored, and getMsg() must not return null.
        if (sheQuShouCangEvent.getMsg().equals("社区收藏")) {
            initData();
        }
    }

    /**
     * 用户设置性别后需要刷新
     */
    public void onEventMainThread(ChangeSexEvent changeSexEvent) {
        // Same rule as the other handlers: only the matching message reloads page 1.
        if (changeSexEvent.getMsg().equals("性别")) {
            initData();
        }
    }

    @Override
    protected View initView(Context context) {
        View view = View.inflate(context, R.layout.menu_news_list, null);
        ViewUtils.inject(this, view);
        // BOTH enables pulling from either end, which OnRefreshListener2 routes to
        // onPullDownToRefresh or onPullUpToRefresh.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
        return view;
    }

    public void onEventMainThread(CollectionEvent collectionEvent) {
        if (collectionEvent.getMsg().equals("帖子收藏")) {
            initData();
        }
    }

    @Override
    public void initData() {
        // The task hides the list and shows the loading views until page 1 arrives.
        postTask = new LoadDatasTask();
        postTask.execute();
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The pull-to-refresh list counts its header row, so the first post arrives as position 1
        // and maps to index 0. bean.body.list is mDatas, so rows added by pull-up and refills by
        // pull-down are included.
        SheQuBean.SheQuNewsInfo newsInfo = bean.body.list.get(position - 1);
        String id2 = newsInfo.note_id;
        int is_collect = newsInfo.is_collect;
        Intent intent = new Intent(mContext, InvitationDetailActivity.class);
        intent.putExtra("comment_num", newsInfo.note_comment_count);
        intent.putExtra("newsid", id2);
        intent.putExtra("collected", is_collect);
        intent.putExtra("用户头像", newsInfo.user_headerpic);
        mContext.startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        ThreadPoolManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {

                try {
                    // The request waits 1500 ms; an interruption is only logged and the request
                    // still runs.
                    Thread.currentThread().sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                try {
                    // Reset on the worker thread before the request, so a later pull-up asks for
                    // page 2.
                    index = 1;
                    mProtocol = new JingHuaProtocol(1);
                    SheQuBean newData = mProtocol.loadData();
                    // The response list is not copied; the marking below edits its items directly
                    // before they are added to mDatas.
                    final List<SheQuBean.SheQuNewsInfo> list = newData.body.list;

                    try {           //为精华加上图标
                        // Any exception while marking is ignored so the refresh still reaches the
                        // post below.
                        for (int i = 0; i < list.size(); i++) {
                            if ("精华".equals(list.get(i).note_essence)) {
                                list.get(i).isJinghua = true;
                            }
                        }
                    } catch (Exception e){

                    }
                    UIUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            // The list is cleared and refilled in place on the main thread rather
                            // than reassigned, so the adapter and bean.body.list keep pointing at
                            // the data on screen.
                            if (mDatas != null) {
                                mDatas.clear();
                                mDatas.addAll(0, list);
                                mNewsAdapter.notifyDataSetChanged();
                            }
                            // Called whether or not mDatas exists, so the pull header stops
                            // spinning in every success case.
                            mListView.onRefreshComplete();
                        }
                    });
                } catch (final Exception e) {
                    // On a failed load the rows on screen are left as they were.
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

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Incremented on the main thread before the task runs, so from 1 the request asks for page
        // 2.
        index++;
        ThreadPoolManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {

                try {
                    Thread.currentThread().sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                try {
                    mProtocol = new JingHuaProtocol(index);
                    final SheQuBean newData = mProtocol.loadData();
                    // The marker result means there is no such page; the runnable undoes the
                    // increment on the main thread, so 2 goes back to 1 and the next pull-up asks
                    // for page 2 again.
                    if (newData.result.equals("无效")) {
                        UIUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                index--;
                                Toast.makeText(mContext, "没有更多的数据了", Toast.LENGTH_SHORT).show();
                                mListView.onRefreshComplete();
                            }
                        });
                    } else {
                        // Items are marked on the worker thread before being handed to the main
                        // thread.
                        for (SheQuBean.SheQuNewsInfo info : newData.body.list) {
                            if ("精华".equals(info.note_essence)) {
                                info.isJinghua = true;
                            }
                        }
                        // With no successful initial load there is nothing to append to; the
                        // thrown exception sends control to the catch below, which rolls index
                        // back and shows the network toast.
                        if (mDatas == null) {
                            throw new NullPointerException();
                        }
                        UIUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                // The new page is appended after the existing rows and the adapter
                                // is told to redraw.
                                mDatas.addAll(newData.body.list);
                                mNewsAdapter.notifyDataSetChanged();
                                mListView.onRefreshComplete();
                            }
                        });
                    }
                } catch (final Exception e) {
                    UIUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            // This rollback also covers a null response or result and the
                            // missing-list case above, e.g. index 3 returns to 2.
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


    /**
     * Full reload of page 1 with the list hidden behind the progress bar and loading text until
     * the result is shown.
     */
    private class LoadDatasTask extends AsyncTask<Void, Void, Void> {
        /**
         * Written on the worker thread and read in onPostExecute, which runs after doInBackground
         * returns.
         */
        private boolean mFailed;

        @Override
        protected void onPreExecute() {
            mListView.setVisibility(View.GONE);
            mPbLoading.setVisibility(View.VISIBLE);
            mTvLoading.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            mProtocol = new JingHuaProtocol(1);
            try {
                bean = mProtocol.loadData();
                // Assigned on the worker thread; this replaces the earlier list object, which is
                // why onPostExecute builds a new adapter instead of notifying the old one.
                mDatas = bean.body.list;
            } catch (Exception e) {
                // On failure bean and mDatas keep their values from the last successful load.
                mFailed = true;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {           //为精华加上图标
                // If no load has ever succeeded mDatas is null here, and the resulting exception
                // is swallowed.
                for (int i = 0; i < mDatas.size(); i++) {
                    if ("精华".equals(mDatas.get(i).note_essence)) {
                        mDatas.get(i).isJinghua = true;
                    }
                }
            } catch (Exception e){

            }
            // The toast is shown even when rows from an earlier load are still displayed.
            if (mFailed) {
                Toast.makeText(mContext, "网络状态不好", Toast.LENGTH_SHORT).show();
            }
            // The adapter is built on every load that has data, so it always holds the current
            // mDatas, and it is attached even when the first page is empty.
            if (mDatas != null) {
                // Each successful load gets a fresh adapter over the new mDatas, using the
                // item_shequ row layout.
                mNewsAdapter = new SheQuEssAdapter(mContext, mDatas, R.layout.item_shequ);
                try {
                    mListView.setAdapter(mNewsAdapter);
                } catch (Exception e){

                }
            }
            // The list is shown again whatever the outcome, replacing the loading views.
            mListView.setVisibility(View.VISIBLE);
            mPbLoading.setVisibility(View.GONE);
            mTvLoading.setVisibility(View.GONE);
        }
    }

}
