/*
 * Shows the latest community posts from SheQuLatestNewsProtocol in a pull-to-refresh list, setting
 * isJinghua on posts whose note_essence equals the essence marker text. mDatas is created once and
 * only changed in place, and the single SheQuAdapter built when LoadDatasTask first completes
 * stays bound to it. LoadDatasTask reloads page 1 behind a progress view; pull-down and a matching
 * RefreshEvent reload page 1 on the long pool after a 1500 ms pause, and pull-up fetches page
 * index and appends it. List changes are posted to the main thread through UIUtils.post.
 * Collection, community-collection and sex-change events with matching messages rerun initData,
 * and tapping a row opens InvitationDetailActivity.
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
import com.dranorel.meilingge.adapter.SheQuAdapter;
import com.dranorel.meilingge.bean.SheQuBean;
import com.dranorel.meilingge.controller.BaseController;
import com.dranorel.meilingge.Event.ChangeSexEvent;
import com.dranorel.meilingge.Event.CollectionEvent;
import com.dranorel.meilingge.Event.RefreshEvent;
import com.dranorel.meilingge.Event.SheQuShouCangEvent;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.dranorel.meilingge.Protocol.SheQuLatestNewsProtocol;
import com.dranorel.meilingge.Utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LatestNewsPager extends BaseController implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
    public SheQuLatestNewsProtocol mProtocol;
    @ViewInject(R.id.news_listview)
    private PullToRefreshListView mListView;
    @ViewInject(R.id.pb_loading)
    private ProgressBar mPbLoading;
    @ViewInject(R.id.tv_loading)
    private TextView mTvLoading;
    /**
     * Never reassigned, so the adapter, onItemClick and every refresh path work on this one list
     * object.
     */
    private List<SheQuBean.SheQuNewsInfo> mDatas = new ArrayList<SheQuBean.SheQuNewsInfo>();
    private SheQuAdapter mNewsAdapter;
    /**
     * Written only by LoadDatasTask, which reads its body.list into mLoaded.
     */
    private SheQuBean bean;
    private LoadDatasTask postTask;

    /**
     * Page for the next request: reset to 1 by pull-down and RefreshEvent, raised by one before
     * each pull-up, and lowered again when that pull-up brings no page or fails.
     */
    private int index = 1;


    public LatestNewsPager(Context context) {
        super(context);
        // Registering lets the onEventMainThread handlers below, including the RefreshEvent one,
        // receive events on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected View initView(Context context) {
        View view = View.inflate(context, R.layout.menu_news_list, null);
        ViewUtils.inject(this, view);

        // BOTH enables pulling from either end, which OnRefreshListener2 routes to the two refresh
        // methods below.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
        return view;
    }

    public void onEventMainThread(CollectionEvent collectionEvent) {
        // Only this exact message reloads page 1; getMsg() must not return null.
        if (collectionEvent.getMsg().equals("帖子收藏")) {
            initData();
        }
    }

    public void onEventMainThread(SheQuShouCangEvent sheQuShouCangEvent) {
        // Same rule: only the matching message triggers initData.
        if (sheQuShouCangEvent.getMsg().equals("社区收藏")) {
            initData();
        }
    }
    /**
     * 用户设置性别后需要刷新
     */
    public void onEventMainThread(ChangeSexEvent changeSexEvent) {
        if (changeSexEvent.getMsg().equals("性别")) {
            // A matching message reruns the full page 1 load so the list reflects the new setting.
            initData();
        }
    }

    @Override
    public void initData() {
        // A fresh task on each call, because an AsyncTask instance can be executed only once.
        postTask = new LoadDatasTask();
        postTask.execute();
        mListView.setOnRefreshListener(this);
        // The same listeners as in initView are set again here.
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The pull-to-refresh list counts its header row in position, so the first post arrives as
        // 1. mDatas is the adapter's list and is only changed in place, so this index matches
        // the adapter's rows.
        SheQuBean.SheQuNewsInfo newsInfo = mDatas.get(position - 1);
        String id2 = newsInfo.note_id;
        int is_collect = newsInfo.is_collect;

        Intent intent = new Intent(mContext, InvitationDetailActivity.class);
        // The post title is passed under its own key along with the comment count, id, collect
        // flag and header picture.
        intent.putExtra("分享帖子", newsInfo.note_title);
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
                    mProtocol = new SheQuLatestNewsProtocol(1);
                    SheQuBean newData = mProtocol.loadData();
                    // The copy is a separate list from mDatas, so the clear below cannot empty the
                    // rows about to be added.
                    final List<SheQuBean.SheQuNewsInfo> list = new ArrayList<SheQuBean.SheQuNewsInfo>(newData.body.list);
                    // The list on screen is cleared and refilled in place on the main thread so
                    // the adapter stays bound to it.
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
                            mDatas.clear();
                            mDatas.addAll(0, list);
                            mNewsAdapter.notifyDataSetChanged();
                            mListView.onRefreshComplete();
                        }
                    });
                } catch (final Exception e) {
                    // A failed load leaves the rows on screen unchanged and only stops the header.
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

                // Unlike pull-down and the refresh event, this request is made without a pause.
                try {
                    mProtocol = new SheQuLatestNewsProtocol(index);
                    final SheQuBean newData = mProtocol.loadData();
                    // A null response or result throws on the first check and is handled by the
                    // catch below; a marker result means there is no such page.
                    if (newData.result.equals("无效") && newData != null) {
                        UIUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                // Undone on the main thread, so 2 goes back to 1 and the next
                                // pull-up asks for page 2 again.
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
                    // In this path the rollback happens at once on the worker thread, before the
                    // toast is posted, e.g. index 3 returns to 2.
                    index--;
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
     * 处理刷新事件
     */
    public void onEventMainThread(RefreshEvent refreshEvent) {
        // Reloads page 1 like pull-down, but only when the event's message matches; getMsg() must
        // not return null.
        if (refreshEvent.getMsg().equals("刷新")) {
            ThreadPoolManager.getLongPool().execute(new Runnable() {
                @Override
                public void run() {

                    try {
                        // Same 1500 ms pause as pull-down; an interruption is only logged.
                        Thread.currentThread().sleep(1500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    try {
                        // The page counter restarts so the next pull-up asks for page 2.
                        index = 1;
                        mProtocol = new SheQuLatestNewsProtocol(1);
                        SheQuBean newData = mProtocol.loadData();
                        final List<SheQuBean.SheQuNewsInfo> list = new ArrayList<SheQuBean.SheQuNewsInfo>(newData.body.list);
                        // Refilled in place on the main thread for the same reason as in
                        // pull-down, so clicks and the adapter keep using one list.
                        try {           //为精华加上图标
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
                                mDatas.clear();
                                mDatas.addAll(0, list);
                                // The adapter exists only after LoadDatasTask first completes, so
                                // an event arriving earlier only fills mDatas, which that task
                                // later refills and shows.
                                if (mNewsAdapter != null) {
                                    mNewsAdapter.notifyDataSetChanged();
                                }
                                mListView.onRefreshComplete();
                            }
                        });
                    } catch (final Exception e) {
                        // On failure the rows on screen stay as they were.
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
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Full reload of page 1 with the list hidden behind the progress bar and loading text until
     * the result is shown.
     */
    private class LoadDatasTask extends AsyncTask<Void, Void, Void> {
        /**
         * Written on the worker thread and read in onPostExecute after doInBackground returns;
         * null means the load failed.
         */
        private List<SheQuBean.SheQuNewsInfo> mLoaded;
        @Override
        protected void onPreExecute() {
            mListView.setVisibility(View.GONE);
            mPbLoading.setVisibility(View.VISIBLE);
            mTvLoading.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Always page 1; the page counter is left as it is.
            mProtocol = new SheQuLatestNewsProtocol(1);
            try {
                bean = mProtocol.loadData();
                // The response list is kept for onPostExecute, which copies it into mDatas. If
                // loading throws, it stays null and mDatas keeps its earlier rows.
                mLoaded = bean.body.list;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Contents are replaced rather than the list object, keeping the adapter bound to
            // mDatas; a failed load keeps the earlier rows and shows a toast.
            if (mLoaded != null) {
                mDatas.clear();
                mDatas.addAll(mLoaded);
            } else {
                Toast.makeText(mContext, "网络状态不好", Toast.LENGTH_SHORT).show();
            }
            try {           //为精华加上图标
                // Every row is checked, including rows already marked, and any exception is
                // ignored.
                for (int i = 0; i < mDatas.size(); i++) {
                    if ("精华".equals(mDatas.get(i).note_essence)) {
                        mDatas.get(i).isJinghua = true;
                    }
                }
            } catch (Exception e){

            }
            // The adapter is built once, on the first completed load; later loads only notify it
            // because it already wraps mDatas.
            if (mNewsAdapter == null) {
                // Rows use the item_shequ layout.
                mNewsAdapter = new SheQuAdapter(mContext, mDatas,R.layout.item_shequ);
                try {
                    // The adapter is attached even when the first page has no posts.
                    if (mDatas != null) {
                        mListView.setAdapter(mNewsAdapter);
                    }
                } catch (Exception e){

                }
            } else {
                // Redraws the existing adapter after mDatas was refilled above.
                mNewsAdapter.notifyDataSetChanged();
            }
            // The list is shown again whatever the outcome, replacing the loading views.
            mListView.setVisibility(View.VISIBLE);
            mPbLoading.setVisibility(View.GONE);
            mTvLoading.setVisibility(View.GONE);
        }
    }

}
