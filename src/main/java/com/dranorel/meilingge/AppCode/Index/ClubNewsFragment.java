/*
 * Shows a paged list of club news items in a pull-to-refresh list and opens a detail screen when
 * an item is tapped. initView inflates the layout, setViewUp wires the list to this fragment's
 * refresh and click callbacks and to the inner adapter, and setDataUp triggers the first fetch.
 * Every fetch goes through getClubNewsList. It stores or appends the response into the shared
 * clubNews model, which the adapter reads directly for its count and rows, and then advances the
 * page counter. Pull-down restarts from page one; pull-up requests the next page.
 */
package com.dranorel.meilingge.AppCode.Index;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dranorel.meilingge.AppCode.WebView.NewsDetailActivity;
import com.dranorel.meilingge.BaseView.BaseFragment;
import com.dranorel.meilingge.BeanModel.ClubNews;
import com.dranorel.meilingge.NetWorkUtils.APIClient;
import com.dranorel.meilingge.NetWorkUtils.NetResponseListener;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.ImageUtils;

public class ClubNewsFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    PullToRefreshListView fragment_pull_list;
    RelativeLayout pager_loading;
    /**
     * Next page to request; starts at 1, is reset to 1 by pull-down and only advances after a
     * successful response, so a failed page is requested again on the next pull.
     */
    private int page = 1;
    ClubNewsAdapter newsAdapter;
    /**
     * Accumulated result of all pages loaded so far; stays null until the first successful
     * page-one response.
     */
    ClubNews clubNews=null;
    /**
     * Creates the fragment with an empty arguments bundle.
     */
    public static ClubNewsFragment newInstance() {
        Bundle args = new Bundle();

        ClubNewsFragment fragment = new ClubNewsFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View initView() {
        View view = View.inflate(getContext(), R.layout.fragment_list, null);
        fragment_pull_list = (PullToRefreshListView) view.findViewById(R.id.fragment_pull_list);
        pager_loading = (RelativeLayout) view.findViewById(R.id.pager_loading);
        return view;
    }

    @Override
    public void setViewUp() {
        // BOTH enables pull-down and pull-up gestures, which arrive at onPullDownToRefresh and
        // onPullUpToRefresh respectively.
        fragment_pull_list.setMode(PullToRefreshBase.Mode.BOTH);
        fragment_pull_list.setOnRefreshListener(this);
        fragment_pull_list.setOnItemClickListener(this);
        newsAdapter = new ClubNewsAdapter();
        fragment_pull_list.setAdapter(newsAdapter);
    }

    @Override
    public void setDataUp() {
       // Only fetches while nothing has been stored yet, so calling this again after a load keeps
       // the existing list instead of requesting page one again.
       if(clubNews==null){
           getClubNewsList();
       }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // the list's refresh header takes position 0
         ClubNews.ClubNewBody info=clubNews.info.get(position-1);
        // Passes the tapped item's fields as extras so the detail screen can show its title,
        // preview, comment count and collected state.
        Intent intent=new Intent(getContext(), NewsDetailActivity.class);
        intent.putExtra("comment_num",info.comment_num);
        intent.putExtra("newsid",info.id);
        intent.putExtra("collected",info.is_collect);
        intent.putExtra("title",info.title);
        intent.putExtra("content",info.short_content);
        intent.putExtra("pic",info.title_pic);
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        getClubNewsList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        getClubNewsList();
    }


    private class ClubNewsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Reports zero rows until a response with a non-null info list has been stored, so the
            // list can be attached before any data arrives.
            return clubNews != null && clubNews.info != null ? clubNews.info.size() : 0;
        }

        @Override
        public Object getItem(int position) {

            // Returns the position itself; click handling reads clubNews.info directly rather than
            // using this value.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates and tags a new row only when the list offers no recycled view; recycled
            // rows reuse the ViewHolder stored in their tag to skip repeated findViewById calls.
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.item_topic_news, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ImageUtils.loadNewsPic(holder.iv_itemtopic_icon, clubNews.info.get(position).title_pic);
            holder.tv_topic_newstitle.setText(clubNews.info.get(position).title);
            holder.tv_topic_newsdetail.setText(clubNews.info.get(position).short_content);
            holder.tv_topic_comments.setText(clubNews.info.get(position).comment_num);
            return convertView;
        }

        private class ViewHolder {
            TextView tv_topic_comments;
            TextView tv_topic_newsdetail;
            TextView tv_topic_newstitle;
            ImageView iv_itemtopic_icon;

            public ViewHolder(View itemView) {
                tv_topic_comments = (TextView) itemView.findViewById(R.id.tv_topic_comments);
                tv_topic_newsdetail = (TextView) itemView.findViewById(R.id.tv_topic_newsdetail);
                tv_topic_newstitle = (TextView) itemView.findViewById(R.id.tv_topic_newstitle);
                iv_itemtopic_icon = (ImageView) itemView.findViewById(R.id.iv_itemtopic_icon);
            }
        }
    }
    public void getClubNewsList(){
        // The page number is sent as a string together with a fixed first argument; the listener
        // is called back with a result code, a message and the parsed model.
        APIClient.Post(APIClient.create().getClubNewsList("6", String.valueOf(page)),new NetResponseListener<ClubNews>(){

            @Override
            public void onResponse(int code, String msg, ClubNews data) {
                // Hides the initial loading overlay on any response, successful or not.
                pager_loading.setVisibility(View.GONE);
                if(code==1){
                    // Page one replaces the whole model; later pages keep the stored model and
                    // only add their info items, e.g. after pages 1 and 2 of 10 items each the
                    // adapter shows 20 rows.
                    if(page==1){
                        clubNews=data;
                    }else if(clubNews.info==null){
                        clubNews.info=data.info;
                    }else{
                        clubNews.info.addAll(data.info);
                    }

                    if(clubNews.info!=null) {
                        newsAdapter.notifyDataSetChanged();
                    }
                   // Advances only on success, so after loading page 1 the next pull-up asks for
                   // page 2.
                   page++;
                }else{
                    showToast(msg);
                }
                // Ends the pull indicator in both branches; without it the list stays in its
                // refreshing state.
                fragment_pull_list.onRefreshComplete();
            }
        });
    }
}
