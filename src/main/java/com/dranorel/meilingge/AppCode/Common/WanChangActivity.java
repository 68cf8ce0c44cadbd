/*
 * Shows a paged list of post-match summary news, refreshed by pulling down and extended by pulling
 * up, and opens a detail screen for a tapped item. setDataUp wires the list listeners and starts
 * the first request. Each pull calls loadWanChangList, which posts to the API client with the
 * current page. The page counter and fenXiBody are shared state: a successful page 1 response
 * replaces the list and adapter, later pages append to it, and the counter then advances. Item
 * taps read from that same list, so they need at least one successful load.
 */
package com.dranorel.meilingge.AppCode.Common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dranorel.meilingge.Adapter.FenXiNewsAdapter;
import com.dranorel.meilingge.AppCode.WebView.NewsDetailActivity;
import com.dranorel.meilingge.BaseView.BaseActivity;
import com.dranorel.meilingge.BeanModel.FenXiBody;
import com.dranorel.meilingge.NetWorkUtils.APIClient;
import com.dranorel.meilingge.NetWorkUtils.NetResponseListener;
import com.dranorel.meilingge.R;

public class WanChangActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
    ImageView iv_tab_leftarrow;
    private RelativeLayout mPbLoading;
    private PullToRefreshListView mListView;
    private FenXiNewsAdapter mNewsAdapter; //新闻列表适配器
    private FenXiBody fenXiBody = null; // 列表数据
    private int page = 1;
    TextView tv_tab_title;

    /**
     * Starts this screen from any Context with a plain explicit intent carrying no extras.
     */
    public static void launchWanChang(Context context) {
        Intent intent = new Intent(context, WanChangActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires the no-title feature to be requested before setContentView adds
        // content, otherwise it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_wanchang);
    }

    @Override
    public void initView() {
        tv_tab_title = (TextView) findViewById(R.id.tv_tab_title);
        mPbLoading = (RelativeLayout) findViewById(R.id.pager_loading);
        mListView = (PullToRefreshListView) findViewById(R.id.wancheng_listview);
        iv_tab_leftarrow = (ImageView) findViewById(R.id.iv_tab_leftarrow);
    }

    /**
     * Uses the views looked up in initView, so initView has to run first; the final call makes the
     * first request while page is still 1.
     */
    @Override
    public void setDataUp() {
        tv_tab_title.setText("赛后综述");

        mListView.setMode(PullToRefreshBase.Mode.BOTH); // 双向刷新
        mListView.setOnRefreshListener(this); // 设置下拉刷新的监听器
        mListView.setOnItemClickListener(this); // 设置ListView的单击事件
        iv_tab_leftarrow.setOnClickListener(this);
        loadWanChangList();
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.iv_tab_leftarrow:
                finish();
                break;

            default:
                break;
        }

    }


    /**
     * 联网请求当前页的列表数据
     */
    public void loadWanChangList() {
        // The page number is sent as a string, so after two successful loads the next request asks
        // for "3".
        APIClient.Post(APIClient.create().getFenXiList("5", String.valueOf(page)),
                new NetResponseListener<FenXiBody>() {

                    @Override
                    public void onResponse(int code, String msg, FenXiBody data) {
                        // The loading overlay is hidden on every response, whether it succeeded or
                        // failed.
                        mPbLoading.setVisibility(View.GONE);
                        if (code == 1) {
                            // Page 1 replaces the whole list and builds a new adapter, which is
                            // how a pull-down resets the content; any other page is appended to
                            // the existing list.
                            if (page == 1 || fenXiBody.info == null) { //如果是第一页的话
                                fenXiBody = data;
                                // 设置数据
                                mNewsAdapter = new FenXiNewsAdapter(WanChangActivity.this,
                                        fenXiBody.info, R.layout.item_topic_news);
                                mListView.setAdapter(mNewsAdapter);
                            } else {
                                fenXiBody.info.addAll(data.info); //将list集合中的所有元素追加在我们的list对象集合中
                                mNewsAdapter.notifyDataSetChanged();
                            }
                            // Advances only on success, so a failed page is asked for again on the
                            // next pull-up; for example, page 1 succeeds and page becomes 2, and a
                            // failed request leaves it at 2.
                            page++;
                        } else {
                            showToast(msg);
                        }
                        // Called on both branches so the pull indicator stops whether or not the
                        // load succeeded.
                        mListView.onRefreshComplete();
                    }
                });
    }

    /**
     * 监听ListView item的点击事件, 打开一个详情页面
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

        // Subtracts one from the clicked position to index the data list, so position 1 reads
        // element 0; the fields copied below reach NewsDetailActivity as extras.
        FenXiBody.FenXiInfo info = fenXiBody.info.get(position - 1);
        Intent intent = new Intent(this, NewsDetailActivity.class);
        intent.putExtra("title", info.title);
        intent.putExtra("content", info.short_content);
        intent.putExtra("pic", info.title_pic);
        intent.putExtra("comment_num", info.comment_num);
        intent.putExtra("newsid", info.id);
        intent.putExtra("collected", info.is_collect);
        startActivity(intent);
    }

    /**
     * 这两个方法是PullToRefreshListView的监听器, 用来监听下拉和上拉操作
     */
    // 当用户下拉时触发这里
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting to 1 makes the next response replace the list instead of appending to it.
        page = 1;
        loadWanChangList(); //重新请求第一页
    }

    // 当用户上拉时触发这里
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Keeps page as advanced by the last successful load, so this fetches the next unseen
        // page.
        loadWanChangList();
    }

}
