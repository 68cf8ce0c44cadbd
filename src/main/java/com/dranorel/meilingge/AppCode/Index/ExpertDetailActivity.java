/*
 * Shows one expert's profile and a paged list of that expert's news, with pull-to-refresh in both
 * directions. The expert id arrives as the "expertId" intent extra set by launchExpert. onCreate
 * finds the views, wires the list, then requests the first page. Each successful response
 * refreshes the header and either replaces or extends the shared expertBody. The adapter reads its
 * rows from expertBody, and a tap on a row opens NewsDetailActivity.
 */
package com.dranorel.meilingge.AppCode.Index;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dranorel.meilingge.AppCode.WebView.NewsDetailActivity;
import com.dranorel.meilingge.BaseView.MActivity;
import com.dranorel.meilingge.NetWorkUtils.APIClient;
import com.dranorel.meilingge.NetWorkUtils.NetResponseListener;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.ImageUtils;
import com.dranorel.meilingge.View.ShapedImageView;
import com.dranorel.meilingge.bean.ExpertBody;

public class ExpertDetailActivity extends MActivity implements
        PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
    ImageView expert_iv_back;
    ShapedImageView expert_siv_head;
    TextView expert_tv_name;
    TextView expert_tv_info;
    View headerView = null;
    ExpertNewsAdapter mNewsAdapter;
    private PullToRefreshListView mListView;
    private ProgressBar mPbLoading;
    TextView mTvLoading;
    /**
     * Next page to request. It starts at 0 and moves forward only after a successful response, so
     * a failed request is retried with the same page.
     */
    private int page = 0;
    /**
     * Holds every page loaded so far. It stays null until the first successful response, and the
     * adapter treats null as an empty list.
     */
    private ExpertBody expertBody;

    /**
     * Callers use this to open the screen because getExpertDetail reads the id back from the same
     * "expertId" extra.
     */
    public static void launchExpert(Context tx, String expert_id) {
        Intent intent = new Intent(tx, ExpertDetailActivity.class);
        intent.putExtra("expertId", expert_id);
        tx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_expert_list);
        // The order matters: setViewUp and loadData use the views that initView looks up, and
        // loadData must attach the adapter before a response calls notifyDataSetChanged on it.
        initView();
        setViewUp();
        loadData();
    }

    public void initView() {
        headerView = View.inflate(this, R.layout.view_expert_header, null);
        expert_siv_head = (ShapedImageView) headerView.findViewById(R.id.expert_siv_head);
        expert_tv_name = (TextView) headerView.findViewById(R.id.expert_tv_name);
        expert_tv_info = (TextView) headerView.findViewById(R.id.expert_tv_info);
        expert_iv_back = (ImageView) headerView.findViewById(R.id.expert_iv_back);
        mListView = (PullToRefreshListView) findViewById(R.id.news_listview);
        mTvLoading = (TextView) findViewById(R.id.tv_loading);
        mPbLoading = (ProgressBar) findViewById(R.id.pb_loading);
    }

    public void setViewUp() {
        // The header row is not selectable, so tapping the profile area never reaches onItemClick.
        mListView.getRefreshableView().addHeaderView(headerView, null, false);
        // BOTH enables pull-down, which reloads from the first page, and pull-up, which loads the
        // next page.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(ExpertDetailActivity.this);
        mListView.setOnItemClickListener(ExpertDetailActivity.this);

        expert_iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void loadData() {
        mNewsAdapter = new ExpertNewsAdapter();
        mListView.setAdapter(mNewsAdapter);
        getExpertDetail();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting to 0 makes the response replace expertBody instead of appending to it.
        page = 0;
        getExpertDetail();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        getExpertDetail();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count two rows ahead of the first news item, so position 2 maps to info
        // index 0, position 3 to index 1, and so on.
        ExpertBody.ExpertNewsInfo mExpertNewsInfo = expertBody.info.get(position - 2);
        Intent intent = new Intent(ExpertDetailActivity.this, NewsDetailActivity.class);
        intent.putExtra("comment_num", mExpertNewsInfo.comment_num);
        intent.putExtra("newsid", mExpertNewsInfo.id);
        intent.putExtra("collected", mExpertNewsInfo.is_collect);
        intent.putExtra("title", mExpertNewsInfo.title);
        intent.putExtra("content", mExpertNewsInfo.short_content);
        intent.putExtra("pic", mExpertNewsInfo.title_pic);
        startActivity(intent);
    }

    public void getExpertDetail() {
        // The expert id is read from the launching intent on every call, and page selects which
        // slice the server returns.
        APIClient.Post(APIClient.create().getExpertDetail("7", getIntent().getStringExtra("expertId"), page),
                new NetResponseListener<ExpertBody>() {
                    @Override
                    public void onResponse(int code, String msg, ExpertBody data) {
                        if (code == 1) {
                            Glide.with(ExpertDetailActivity.this)
                                    .load(data.expertdata.img)
                                    .placeholder(R.drawable.icon_headloading)
                                    .into(expert_siv_head);
                            expert_tv_name.setText(data.expertdata.name);
                            expert_tv_info.setText(data.expertdata.introduce);
                            // Page 0 replaces everything. Later pages append their info to the
                            // stored list, or adopt it if the stored list was null. For example,
                            // after pages 0 and 1 with 10 items each, the adapter shows 20 rows.
                            if (page == 0) {
                                expertBody = data;
                            } else if (expertBody.info == null) {
                                expertBody.info = data.info;
                            } else {
                                expertBody.info.addAll(data.info);
                            }
                            // Incremented only on success, so the next pull-up asks for the
                            // following page.
                            page++;
                            mNewsAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(ExpertDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                        // Runs on success and on error alike, so the pull indicator is always
                        // dismissed.
                        mListView.onRefreshComplete();
                    }
                });
    }

    private class ExpertNewsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 before any data arrives or when the server sent no info list, so getItem
            // and getView are not called against a null list.
            return expertBody == null || expertBody.info == null ? 0 : expertBody.info.size();
        }

        @Override
        public Object getItem(int position) {
            return expertBody.info.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new view is inflated only when the list offers none, and the
            // ViewHolder cached in the tag avoids repeated findViewById calls.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(ExpertDetailActivity.this, R.layout.item_column_news, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ExpertBody.ExpertNewsInfo t = expertBody.info.get(position);
            ImageUtils.loadNewsPic(holder.iv, t.title_pic);
            // A recycled row could still show an earlier title, so a null title is written as an
            // empty string instead of being skipped.
            if (t.title != null) {
                holder.tv.setText(t.title);
            } else {
                holder.tv.setText("");
            }
            holder.expert.setText(t.expertname + "专栏");
            return convertView;
        }

        public class ViewHolder {
            ImageView iv;
            TextView tv;
            TextView expert;

            public ViewHolder(View itemView) {
                iv = (ImageView) itemView.findViewById(R.id.item_column_iv);
                tv = (TextView) itemView.findViewById(R.id.item_column_tv);
                expert = (TextView) itemView.findViewById(R.id.item_column_tv_expert);
            }
        }
    }
}
