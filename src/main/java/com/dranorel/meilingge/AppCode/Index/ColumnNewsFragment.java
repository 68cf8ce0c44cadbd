/*
 * Shows a paged list of column news articles under a grid header of experts, both fed by one
 * network response. initView adds the expert grid as a non-selectable header of the
 * pull-to-refresh list, setViewUp wires this fragment as the refresh and click listener, and
 * setDataUp starts the first fetch. getColumnNewsList stores or appends results into the shared
 * columnNews model, refreshes the expert grid whenever the model has experts, and advances the
 * page. onEventMainThread sets the isAll flag from app events and rebuilds the grid. With nine or
 * more experts, the collapsed grid shows eight cells and the expanded grid shows every expert plus
 * one extra cell.
 */
package com.dranorel.meilingge.AppCode.Index;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dranorel.meilingge.Adapter.ExpertAdapter;
import com.dranorel.meilingge.AppCode.WebView.NewsDetailActivity;
import com.dranorel.meilingge.BaseView.BaseFragment;
import com.dranorel.meilingge.BeanModel.ColumnNews;
import com.dranorel.meilingge.Event.AppEvent;
import com.dranorel.meilingge.NetWorkUtils.APIClient;
import com.dranorel.meilingge.NetWorkUtils.NetResponseListener;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.DensityUtils;
import com.dranorel.meilingge.Utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class ColumnNewsFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    PullToRefreshListView fragment_pull_list;
    RelativeLayout pager_loading;
    private GridView column_header_grid;
    ColumnNewsAdapter newsAdapter;
    ColumnNews columnNews=null;
    /**
     * Next page to request; reset to 1 by pull-down and advanced only after a successful response.
     */
    private int page = 1;
    /**
     * Whether the expert grid shows every expert; read by setExpertList only when there are nine
     * or more experts.
     */
    private  boolean isAll=false;

    public static ColumnNewsFragment newInstance() {
        Bundle args = new Bundle();

        ColumnNewsFragment fragment = new ColumnNewsFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View initView() {
        View view = View.inflate(getContext(), R.layout.fragment_list, null);
        fragment_pull_list = (PullToRefreshListView) view.findViewById(R.id.fragment_pull_list);
        pager_loading = (RelativeLayout) view.findViewById(R.id.pager_loading);
        View columnHeader = View.inflate(getContext(),R.layout.view_column_header,null);
        column_header_grid=(GridView)columnHeader.findViewById(R.id.column_header_grid);
        // Passing false makes the header non-selectable; it still occupies a list position after
        // the refresh header, which is why item clicks subtract two.
        fragment_pull_list.getRefreshableView().addHeaderView(columnHeader,null,false);
        return view;
    }

    @Override
    public void setViewUp() {
        fragment_pull_list.setMode(PullToRefreshBase.Mode.BOTH);
        fragment_pull_list.setOnRefreshListener(this);
        fragment_pull_list.setOnItemClickListener(this);
        newsAdapter = new ColumnNewsAdapter();
        fragment_pull_list.setAdapter(newsAdapter);
    }

    @Override
    public void setDataUp() {
        // Skips the fetch once a response has been stored, so repeated setup keeps the loaded
        // data.
        if(columnNews==null){
            getColumnNewsList();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // skip the refresh header and the column header
        ColumnNews.ColumnNewsInfo info=columnNews.info.get(position-2);
        // The tapped article's fields travel as extras so the detail screen opens with its comment
        // count, collected state and preview.
        Intent intent=new Intent(getActivity(), NewsDetailActivity.class);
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
        getColumnNewsList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        getColumnNewsList();
    }
    @Override
    public void onEventMainThread(AppEvent event){
        super.onEventMainThread(event);
        // Reacts only to events addressed to this fragment; action "-1" expands the grid and any
        // other action collapses it, and both rebuild it from the stored experts.
        if(event.getView("ColumnNewsFragment")){
            if(event.getAction("-1")){
               isAll=true;
                setExpertList();
            }else{
                isAll=false;
                setExpertList();
            }
        }
    }
    private ExpertAdapter expertAdapter;
    /**
     * Sizes the header grid for four columns, each row as tall as a quarter of the screen width
     * plus one dp in pixels, and hands the adapter the list to show. Requires columnNews and its
     * expert list to be non-null.
     */
    public void setExpertList(){
        // The adapter is created and attached once and is only given new lists on later calls.
        if(expertAdapter==null){
            expertAdapter=new ExpertAdapter(getContext());
            column_header_grid.setAdapter(expertAdapter);
        }
        // The grid's own layout params object is changed in place, so the new height is written
        // into the params the grid already holds.
        RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)column_header_grid.getLayoutParams();
        // Fewer than nine experts are all shown with no extra cell; rows are the count divided by
        // four rounded up, e.g. 6 experts give 6/4 = 1 with remainder 2, so 2 rows.
        if(columnNews.expert.size()<9){
            int count;
            if(columnNews.expert.size()%4==0){
                 count= columnNews.expert.size()/4;
            }else{
                 count=columnNews.expert.size()/4+1;
            }
            params.height=DensityUtils.getScreenW(getActivity())/4*count+DensityUtils.dip2px(getActivity(),1)*count;
            expertAdapter.setExpertList(columnNews.expert);
        }else{
           // Expanded: all experts plus one extra cell with id "-2"; for 10 experts that is 11
           // cells, 11/4 = 2 with remainder 3, so 3 rows.
           if(isAll){
               List<ColumnNews.Expert> experts=new ArrayList<ColumnNews.Expert>();
               experts.addAll(columnNews.expert);
               ColumnNews columnBean=new ColumnNews();
               // Expert is an inner class, so a throwaway ColumnNews instance is needed to
               // construct the extra cell.
               ColumnNews.Expert expert=columnBean.new Expert();
               expert.id="-2";
               expert.name="收起";
               experts.add(expert);
               int count;
               if(experts.size()%4==0){
                   count= experts.size()/4;
               }else{
                   count=experts.size()/4+1;
               }
               params.height=DensityUtils.getScreenW(getActivity())/4*count+DensityUtils.dip2px(getActivity(),1)*count;
               expertAdapter.setExpertList(experts);
            }else{
               // Collapsed: exactly the first seven experts plus one extra cell with id "-1",
               // always eight cells, so the height is fixed at two rows: half the screen width
               // plus two dp.
               List<ColumnNews.Expert> experts=new ArrayList<ColumnNews.Expert>();
               for(int i=0;i<7;i++){
                   experts.add(columnNews.expert.get(i));
               }
               ColumnNews columnBean=new ColumnNews();
               ColumnNews.Expert expert=columnBean.new Expert();
               expert.id="-1";
               expert.name="更多";
               experts.add(expert);
               params.height=DensityUtils.getScreenW(getActivity())/2+DensityUtils.dip2px(getActivity(),1)*2;
               expertAdapter.setExpertList(experts);
           }
        }
    }

    private class ColumnNewsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Zero rows until a response with a non-null info list has been stored.
            return columnNews != null && columnNews.info != null ? columnNews.info.size() : 0;
        }

        @Override
        public Object getItem(int position) {

            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.item_column_news, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ImageUtils.loadNewsPic(holder.item_column_iv,columnNews.info.get(position).title_pic);
            holder.item_column_tv.setText(columnNews.info.get(position).title);
            // The label is the expert name followed by a fixed suffix.
            holder.item_column_tv_expert.setText(columnNews.info.get(position).expertname+"专栏");
            return convertView;
        }

        private class ViewHolder {
            TextView item_column_tv;
            TextView item_column_tv_expert;
            ImageView item_column_iv;
            public ViewHolder(View itemView) {
                item_column_tv = (TextView) itemView.findViewById(R.id.item_column_tv);
                item_column_tv_expert = (TextView) itemView.findViewById(R.id.item_column_tv_expert);
                item_column_iv = (ImageView) itemView.findViewById(R.id.item_column_iv);
            }
        }
    }
    public void getColumnNewsList(){
        APIClient.Post(APIClient.create().getColumnNewsList("7", String.valueOf(page)),new NetResponseListener<ColumnNews>(){
            @Override
            public void onResponse(int code, String msg, ColumnNews data) {
                pager_loading.setVisibility(View.GONE);
                if(code==1){
                    // Page one replaces the whole model, including the experts; later pages add
                    // only their info items, and a later page with a null info list leaves the
                    // stored list unchanged.
                    if(page==1){
                        columnNews=data;
                    }else if(columnNews.info==null){
                        columnNews.info=data.info;
                    }else if(data.info!=null){
                        columnNews.info.addAll(data.info);
                    }
                    // The grid is rebuilt after every successful load that has experts, which
                    // resets its height to match the current isAll state.
                    if(columnNews.expert!=null&&columnNews.expert.size()>0){
                        setExpertList();
                    }

                    newsAdapter.notifyDataSetChanged();
                    // Advances only on success, so a failed page is requested again by the next
                    // pull-up.
                    page++;
                }else{
                    showToast(msg);
                }
                // Stops the pull indicator whatever the outcome.
                fragment_pull_list.onRefreshComplete();
            }
        });
    }
}
