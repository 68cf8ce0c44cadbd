package com.dranorel.meilingge.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dranorel.meilingge.Adapter.HuoDongMingDanAdapter;
import com.dranorel.meilingge.BaseView.MActivity;
import com.dranorel.meilingge.Protocol.HuoDongMingDanProtocol;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.UIUtils;
import com.dranorel.meilingge.bean.HuoDongMingDanBean;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * Sign-up list for one activity. The activity id comes from the "activityid" extra, and the list
 * supports pull-down reload and pull-up paging.
 */
public class HuoDongMingDan extends MActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,View.OnClickListener {


    @ViewInject(R.id.mingdan_listview)
    private PullToRefreshListView mListView;
    private HuoDongMingDanProtocol get;
    private List<HuoDongMingDanBean.ActivityNewsInfo> mList;
    private String activityid;
    private TextView mTvTitle;
    private ImageView back_imageview;
    private HuoDongMingDanAdapter adapter;
    /**
     * Page index sent to HuoDongMingDanProtocol. The first load uses 1 (0 after it fails), pull-down
     * resets it to 1, and each pull-up adds one before loading.
     */
    private int page=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_huodongmingdan);
        activityid = getIntent().getStringExtra("activityid");
        initView();
        initData();


    }

    private void initView() {
        // This must run before mListView is used below, because that field is filled only through
        // its @ViewInject annotation.
        ViewUtils.inject(this);

        mTvTitle = (TextView)findViewById(R.id.tv_tab_title);
        mTvTitle.setText("报名名单");

        back_imageview = (ImageView)findViewById(R.id.iv_tab_leftarrow);
        back_imageview.setOnClickListener(this);

        // BOTH enables pulling in either direction, which routes to onPullDownToRefresh and
        // onPullUpToRefresh.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);
    }

    private void initData() {
        MingDanTask task = new MingDanTask();
        task.execute(page);
    }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            ThreadPoolManager.getLongPool().execute(new Runnable() {
                @Override
                public void run() {

                            try {
                                // onRefreshComplete is posted only after this wait, so the refresh
                                // indicator stays up for at least 1.5 s.
                                Thread.currentThread().sleep(1500);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }

                    try {

                       page=1;

                        get = new HuoDongMingDanProtocol(page);
                        get.setActivityid(activityid);
                        HuoDongMingDanBean  loadData = get.loadData();


                        final List<HuoDongMingDanBean.ActivityNewsInfo> infos = loadData.body.list;
                        // With no first page shown, or no page in the answer, there is nothing to
                        // refill. That fails here, as a failed reload, and not on the main thread.
                        if (mList == null || infos == null) {
                            throw new IllegalStateException("nothing to refill");
                        }

                        UIUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                // The list is cleared and refilled in place rather than reassigned,
                                // since this same object was passed to the adapter constructor. It
                                // changes on the main thread only, where the list view reads it.
                                mList.clear();

                                mList.addAll(0, infos);
                                adapter.notifyDataSetChanged();
                                mListView.onRefreshComplete();
                            }
                        });

                    } catch (Exception e) {
                        // Any failure during reload is shown as a network failure, and the
                        // indicator is still closed.
                        UIUtils.post(new Runnable() {
                            @Override
                            public void run() {

                                Toast.makeText(HuoDongMingDan.this, "网络状态不好", Toast.LENGTH_SHORT).show();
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
            //获取下一段数据
            page++;

            ThreadPoolManager.getLongPool().execute(new Runnable() {
                private HuoDongMingDanBean bean;


                @Override
                public void run() {

                    try {
                        try {
                            Thread.currentThread().sleep(1500);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }

                        get = new HuoDongMingDanProtocol(page);
                        get.setActivityid(activityid);

                        bean = get.loadData();

                        // The server answers "无效" when there are no more pages. Nothing is
                        // appended and the indicator is closed.
                        if (bean.result.equals("无效")){
                            //没有数据了


                            UIUtils.post(new Runnable() {
                                @Override
                                public void run() {

                                    Toast.makeText(HuoDongMingDan.this,"没有更多的数据了",Toast.LENGTH_SHORT).show();

                                    mListView.onRefreshComplete();
                                }
                            });

                        }else {
                            // Appends to the list the adapter was built from and notifies it, both in
                            // the posted runnable. A missing page or list fails here, as before.
                            final List<HuoDongMingDanBean.ActivityNewsInfo> more = bean.body.list;
                            if (mList == null || more == null) {
                                throw new IllegalStateException("no list to append to");
                            }
                            UIUtils.post(new Runnable() {
                                @Override
                                public void run() {
                                    mList.addAll(more);
                                    adapter.notifyDataSetChanged();
                                    mListView.onRefreshComplete();
                                }
                            });
                        }



                    } catch (Exception e) {
                        // Every path (new data, end of data or error) calls onRefreshComplete, so
                        // the footer does not stay in its loading state.
                        UIUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(HuoDongMingDan.this,"网络状态不好",Toast.LENGTH_SHORT).show();
                                mListView.onRefreshComplete();
                            }
                        });
                        e.printStackTrace();
                    }
                }






            });

        }



    @Override
    public void onClick(View v) {
        switch(v.getId()){

            case R.id.iv_tab_leftarrow:
                finish();
                break;
        }
    }

    /**
     * Initial load. It creates the adapter from the first page once the server answers. On an error
     * the adapter gets an empty list and a "网络状态不好" toast is shown.
     */
    private class MingDanTask extends AsyncTask<Integer,Void,Void>{
        @Override
        protected Void doInBackground(Integer... params) {
            get = new HuoDongMingDanProtocol(params[0]);

            get.setActivityid(activityid);
            try {

                HuoDongMingDanBean bean = get.loadData();


                    mList = bean.body.list;
                    if (mList == null && mList.size() < 0) {

                    } else {
                        UIUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                adapter = new HuoDongMingDanAdapter(HuoDongMingDan.this,
                                        mList, R.layout.huodongmingdan_listview_item);

                                mListView.setAdapter(adapter);
                            }
                        });


                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failed first page still leaves an empty list on the adapter, so a pull-down
                // fills it, and a pull-up asks for page 1 again.
                UIUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        mList = new ArrayList<>();
                        page = 0;
                        adapter = new HuoDongMingDanAdapter(HuoDongMingDan.this,
                                mList, R.layout.huodongmingdan_listview_item);
                        mListView.setAdapter(adapter);
                        Toast.makeText(HuoDongMingDan.this, "网络状态不好", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

        }
    }
}
