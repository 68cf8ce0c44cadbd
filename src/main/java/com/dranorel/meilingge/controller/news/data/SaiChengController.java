/*
 * Loads and shows one season's match schedule in a sticky-header list, one page at a time, and
 * lets the user move between seasons with two arrow buttons. initData turns the current year into
 * a season index and runs a SaiChengTask for page 0. Scrolling to the bottom and letting the list
 * settle raises page and runs another task that appends rows. The arrows step index and reload
 * page 0 on a download-pool thread, building a new adapter each time. index, page, mDatas, bean
 * and mProtocol are shared by the main thread, the AsyncTask and the pool runnables, and every
 * view change is posted back to the main thread through UIUtils.post.
 */
package com.dranorel.meilingge.controller.news.data;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dranorel.meilingge.R;
import com.dranorel.meilingge.adapter.SaiChengAdapter;
import com.dranorel.meilingge.bean.SaiChengBean;
import com.dranorel.meilingge.controller.BaseController;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.dranorel.meilingge.Protocol.SaiChengProtocol;
import com.dranorel.meilingge.Utils.DateUtils;
import com.dranorel.meilingge.Utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 赛程页面的controller
 */
public class SaiChengController extends BaseController implements View.OnClickListener,
        AbsListView.OnScrollListener {

    /**
     * Season index counted from 2008, so 2008 is 1. Every load builds its protocol from this
     * value.
     */
    private int index;
    SaiChengAdapter mNewsAdapter;
    List<SaiChengBean.SaiChengNewsInfo> mDatas;
    @ViewInject(R.id.lv_saicheng_list)
    private StickyListHeadersListView mListView;
    @ViewInject(R.id.tv_saicheng_saiji)
    private TextView mTvSaiJi;
    /**
     * Set by onScroll when the last row is in view, and read by onScrollStateChanged to decide
     * whether to load the next page.
     */
    private boolean isButton;
    @ViewInject(R.id.iv_saicheng_toleft)
    private ImageView mIvLeft;
    @ViewInject(R.id.iv_saicheng_toright)
    private ImageView mIvRight;
    /**
     * Page within the current season. Page 0 replaces the list, and any higher page is appended to
     * it.
     */
    private int page = 0;
    private SaiChengProtocol mProtocol;
    @ViewInject(R.id.pager_loading)
    private RelativeLayout pagerLoading;
    /**
     * Last parsed response. It is written from background threads, so it is only a scratch value
     * for the load in progress.
     */
    SaiChengBean bean;

    public SaiChengController(Context context) {
        super(context);
    }

    @Override
    protected View initView(Context context) {
        View view = View.inflate(mContext, R.layout.controller_saicheng, null);

        //让mListView和view关联
        ViewUtils.inject(this, view);

        // The controller is its own scroll listener, which is how the paging in
        // onScrollStateChanged gets triggered.
        mListView.setOnScrollListener(this);
        return view;
    }

    @Override
    public void initData() {
        // 联网拿到数据，填充数据给listView
        String date = DateUtils.getNowDate().substring(0, 4);
        // Only the first four characters of the date are parsed, so the date string must start
        // with a four-digit year or parseInt throws. For example, 2016 gives index 2016 - 2008 + 1
        // = 9.
        int newdata = Integer.parseInt(date);
        // 赛季索引从2008年算起
        index = newdata - 2008 + 1;

        SaiChengTask mTask = new SaiChengTask();
        mTask.execute();

        // The arrows are wired only after the first task has started. They work on the same index
        // that the task reads.
        mIvLeft.setOnClickListener(this);
        mIvRight.setOnClickListener(this);
    }

    /**
     * 内部类，网络请求
     */
    private class SaiChengTask extends AsyncTask<Void, Void, Void> {
        // A later page, kept here until onPostExecute appends it on the main thread.
        private List<SaiChengBean.SaiChengNewsInfo> more;

        @Override
        protected void onPreExecute() {
            // The list is hidden behind the loading view for every task, appends included.
            // onPostExecute restores it even after a failure.
            mListView.setVisibility(View.GONE);
            pagerLoading.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // 根据索引值，联网拿到网络数据
            mProtocol = new SaiChengProtocol(index);
            mProtocol.setPage(page);
            try {
                // 返回SaiChengBean的数据
                bean = (SaiChengBean) mProtocol.loadData();

                // When a later page returns the empty-record marker, the page counter steps back and
                // nothing is added. When the first page of the current season returns it, the index
                // steps back one season and loads once more; that retry protocol gets no setPage call.
                if (bean.result.equals("记录为空")) {
                    // Example: page 3 comes back empty, so page drops back to 2 and more stays
                    // null, which means onPostExecute adds nothing.
                    if (page > 0) {
                        page -= 1;
                        return null;
                    }
                    // Example: in a new year with no games yet, index 9 finds nothing on page 0
                    // and falls back to season 8.
                    index -= 1;
                    mProtocol = new SaiChengProtocol(index);

                    bean = (SaiChengBean) mProtocol.loadData();
                }

                // Page 0 replaces the list, while later pages are appended in onPostExecute to the
                // same list object the adapter already holds, so notifyDataSetChanged is enough to
                // show them.
                if (page == 0) {
                    // Stores the new list object itself, and the adapter built in onPostExecute
                    // keeps that same reference.
                    mDatas = bean.body.list;
                } else {
                    // A missing list fails here, as before, and not on the main thread.
                    if (mDatas == null || bean.body.list == null) {
                        throw new IllegalStateException("no list to append to");
                    }
                    more = bean.body.list;
                }
            } catch (Exception e) {
                // After a failed load mDatas keeps its previous contents; the posted runnable steps
                // the page counter back and tells the user.
                UIUtils.post(new Runnable() {
                    public void run() {
                        if (page > 0) {
                            // Undoes the page++ from onScrollStateChanged, so the next scroll to
                            // the bottom asks for the same page again.
                            page -= 1;
                        }
                        Toast.makeText(mContext, "加载失败", Toast.LENGTH_SHORT).show();
                    }
                });
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            //这里是更新listview
            if (more != null) {
                // Runs on the main thread, so the list the adapter reads never changes during a
                // layout pass.
                mDatas.addAll(more);
            }
            try {
                // Recomputes the two logo flags over the whole list, earlier pages included,
                // marking which sides have a non-empty logo value. If mDatas is still null, the
                // exception is absorbed by the catch below.
                for (int i = 0; i < mDatas.size(); i++) {
                    if (mDatas.get(i).team_y_logo == null || "".equals(mDatas.get(i).team_y_logo)) {
                        mDatas.get(i).y_logo = false;
                    } else {
                        mDatas.get(i).y_logo = true;
                    }

                    if (mDatas.get(i).team_z_logo == null || "".equals(mDatas.get(i).team_z_logo)) {
                        mDatas.get(i).z_logo = false;
                    } else {
                        mDatas.get(i).z_logo = true;
                    }
                }
            } catch (Exception e) {
            }
            try {
                if (mDatas != null) {
                    // Only the first successful load creates the adapter; later tasks just notify
                    // it. An arrow click replaces mNewsAdapter, and later pages are then appended
                    // to that adapter's list.
                    if (mNewsAdapter == null) {
                        mNewsAdapter = new SaiChengAdapter(mContext, mDatas, R.layout.item_saicheng);

                        try {
                            mListView.setAdapter(mNewsAdapter);
                        } catch (Exception e) {

                        }
                    } else {
                        mNewsAdapter.notifyDataSetChanged();
                    }
                }
                if (mDatas != null) {
                    // Writes the title once per row, so the season of the last row is what stays.
                    // An empty list leaves the title as it was.
                    for (SaiChengBean.SaiChengNewsInfo sBean : mDatas) {
                        mTvSaiJi.setText(sBean.season + "赛季");
                    }
                }
                mListView.setVisibility(View.VISIBLE);
                pagerLoading.setVisibility(View.GONE);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mIvRight) {
            // page is reset before the load so that a later scroll to the bottom starts from page
            // 1 of the new season.
            page = 0;
            // index is raised before the request. Example: 9 becomes 10, and if season 10 is empty
            // the posted runnable puts it back to 9.
            index += 1;
            ThreadPoolManager.getDownloadPool().execute(new Runnable() {

                public void run() {

                    mProtocol = new SaiChengProtocol(index);
                    try {
                        // 返回SaiChengBean的数据
                        bean = (SaiChengBean) mProtocol.loadData();

                        if (bean.result.equals("记录为空")) {
                            UIUtils.post(new Runnable() {

                                @Override
                                public void run() {
                                    index -= 1;
                                    Toast.makeText(mContext, "没有更多数据", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {

                            // mDatas is replaced on the pool thread, before the posted runnable
                            // reads it on the main thread.
                            mDatas = bean.body.list;
                            UIUtils.post(new Runnable() {

                                @Override
                                public void run() {
                                    //这里是更新listview
                                    for (SaiChengBean.SaiChengNewsInfo sBean : mDatas) {
                                        mTvSaiJi.setText(sBean.season + "赛季");
                                    }

                                    // A fresh adapter is built over the new list, so onPostExecute
                                    // will later notify this one instead of the first.
                                    mNewsAdapter = new SaiChengAdapter(mContext, mDatas, R.layout.item_saicheng);
                                    try {
                                        if (mDatas.size() > 0 && mDatas != null) {
                                            mListView.setAdapter(mNewsAdapter);
                                        }
                                    } catch (Exception e) {

                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (v == mIvLeft) {
            // The left arrow lowers index first and loads that season whatever the value is. The
            // range check comes after the response.
            index -= 1;
            page = 0;
            ThreadPoolManager.getDownloadPool().execute(new Runnable() {
                @Override
                public void run() {

                    SaiChengProtocol protocol = new SaiChengProtocol(index);
                    try {
                        // 返回SaiChengBean的数据
                        bean = (SaiChengBean) protocol.loadData();

                        // Example: from index 1 a click loads index 0, then shows the no-more-data
                        // toast and sets index back to 1 without changing the list.
                        if (index <= 0) {
                            UIUtils.post(new Runnable() {

                                @Override
                                public void run() {

                                    Toast.makeText(mContext, "没有更多数据", Toast.LENGTH_SHORT).show();
                                    index = 1;
                                }
                            });
                        } else {
                            mDatas = bean.body.list;
                            UIUtils.post(new Runnable() {

                                @Override
                                public void run() {
                                    //这里是更新listview
                                    for (SaiChengBean.SaiChengNewsInfo sBean : mDatas) {
                                        mTvSaiJi.setText(sBean.season + "赛季");
                                    }

                                    mNewsAdapter = new SaiChengAdapter(mContext, mDatas, R.layout.item_saicheng);
                                    try {
                                        mListView.setAdapter(mNewsAdapter);
                                    } catch (Exception e) {

                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only the move to idle while the last row is visible starts a load. Each such stop at the
        // bottom starts one more task.
        if (isButton && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // 滑到底部，加载下一页
            page++;

            SaiChengTask mSaiChengTask = new SaiChengTask();
            mSaiChengTask.execute();
        }
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // True whenever the last visible position reaches the item count. With an empty list, 0 +
        // 0 == 0 also gives true.
        isButton = (firstVisibleItem + visibleItemCount == totalItemCount);
    }


}
