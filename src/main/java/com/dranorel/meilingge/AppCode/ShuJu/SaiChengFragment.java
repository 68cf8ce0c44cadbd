/*
 * Shows the match schedule of one season as a list with a sticky header above every match, with
 * arrows to step between seasons and paging when the list is scrolled to its end. seasonId and
 * page form the request key shared by all paths: the arrows change seasonId and reset page, while
 * reaching the bottom keeps both. getSaiChengList sends them with a type code (1 first load, 2
 * earlier season, 3 later season, 4 next page). Its callback replaces or appends to saiChengBody,
 * updates the season label and advances page, and the adapter reads saiChengBody for both rows and
 * headers.
 */
package com.dranorel.meilingge.AppCode.ShuJu;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dranorel.meilingge.BaseView.BaseFragment;
import com.dranorel.meilingge.BeanModel.SaiChengBody;
import com.dranorel.meilingge.NetWorkUtils.APIClient;
import com.dranorel.meilingge.NetWorkUtils.NetResponseListener;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.DateUtils;
import com.dranorel.meilingge.Utils.ImageUtils;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class SaiChengFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener {

    ImageView iv_saicheng_toleft;
    TextView tv_saicheng_saiji;
    ImageView iv_saicheng_toright;
    StickyListHeadersListView lv_saicheng_list;
    /**
     * Loading overlay, hidden on the first response of any kind; this code never makes it visible
     * again.
     */
    RelativeLayout pager_loading;

    /**
     * Season number sent to the server, derived from the current year in setViewUp and changed by
     * the arrows and by empty-record answers.
     */
    private int seasonId;
    /**
     * True when onScroll last saw the final row on screen; read when scrolling stops.
     */
    private boolean isBottom = false;
    /**
     * Next page within seasonId; back to 1 on a season change and advanced only by a successful
     * response.
     */
    private int page = 1;
    private SaiChengBody saiChengBody = null;
    private SaiChengAdapter adapter;


    public static SaiChengFragment newInstance() {
        Bundle args = new Bundle();
        SaiChengFragment fragment = new SaiChengFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View initView() {
        View view = View.inflate(getContext(), R.layout.controller_saicheng, null);
        iv_saicheng_toleft = (ImageView) view.findViewById(R.id.iv_saicheng_toleft);
        iv_saicheng_toright = (ImageView) view.findViewById(R.id.iv_saicheng_toright);
        tv_saicheng_saiji = (TextView) view.findViewById(R.id.tv_saicheng_saiji);
        lv_saicheng_list = (StickyListHeadersListView) view.findViewById(R.id.lv_saicheng_list);
        pager_loading = (RelativeLayout) view.findViewById(R.id.pager_loading);
        return view;
    }

    @Override
    public void setViewUp() {
        lv_saicheng_list.setOnScrollListener(this);
        iv_saicheng_toleft.setOnClickListener(this);
        iv_saicheng_toright.setOnClickListener(this);

        // The first four characters of the current date are parsed as the year, e.g. 2017 gives
        // seasonId 2017 - 2008 + 1 = 10.
        String nowDate = DateUtils.getNowDate().substring(0, 4);
        seasonId = Integer.parseInt(nowDate) - 2008 + 1;
        adapter = new SaiChengAdapter();
        lv_saicheng_list.setAdapter(adapter);
    }

    @Override
    public void setDataUp() {
        // Only the first visit loads, and type 1 is the only type that keeps stepping back through
        // empty seasons.
        if (saiChengBody == null) getSaiChengList(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_saicheng_toleft:
                // Stepping left stops once seasonId is below 1; from 1 one more press requests
                // season 0, and the press after that only shows a toast.
                if (seasonId < 1) {
                    showToast("没有更多数据了");
                } else {
                    seasonId--;
                    page = 1;
                    getSaiChengList(2);
                }
                break;
            case R.id.iv_saicheng_toright:
                // No upper bound is checked here; if the later season is empty, the type 3 answer
                // moves seasonId back down.
                seasonId++;
                page = 1;
                getSaiChengList(3);
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads the next page only when the list has come to rest with its last row visible, so a
        // fling past the bottom triggers one request when it stops, not one per scroll event.
        if (isBottom && scrollState == SCROLL_STATE_IDLE) {
            getSaiChengList(4);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With an empty list all three values are 0, so isBottom is true and the next idle state
        // also requests the current page.
        isBottom = ((firstVisibleItem + visibleItemCount) == totalItemCount);
    }


    private class SaiChengAdapter extends BaseAdapter implements StickyListHeadersAdapter {

        @Override
        public int getCount() {
            return (saiChengBody != null && saiChengBody.list != null) ? saiChengBody.list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return saiChengBody.list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.item_saicheng, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Every row sets both logos, both names and the visibility of the score and start
            // views in each branch, because rows are recycled and would otherwise keep the state
            // of a previous match.
            ImageUtils.loadTeamPic(holder.iv_saicheng_team1, saiChengBody.list.get(position).team_z_logo);
            ImageUtils.loadTeamPic(holder.iv_saicheng_team2, saiChengBody.list.get(position).team_y_logo);

            holder.tv_saicheng_team1.setText(saiChengBody.list.get(position).team_z_name);
            holder.tv_saicheng_team2.setText(saiChengBody.list.get(position).team_y_name);

            // An empty start_bill means the match is finished, so the scores are shown. Otherwise
            // start_bill is shown as text.
            if (saiChengBody.list.get(position).start_bill == null || saiChengBody.list.get(position).start_bill.equals("")) {//比赛完成，显示比分
                if (saiChengBody.list.get(position).team_z_fen != null) {
                    holder.tv_saicheng_bifen1.setText(saiChengBody.list.get(position).team_z_fen);
                } else {
                    holder.tv_saicheng_bifen1.setText("");
                }
                if (saiChengBody.list.get(position).team_y_fen != null) {
                    holder.tv_saicheng_bifen2.setText(saiChengBody.list.get(position).team_y_fen);
                } else {
                    holder.tv_saicheng_bifen2.setText("");
                }
                // INVISIBLE keeps the start text's space in the layout, while the unfinished
                // branch uses GONE so the score views take no space.
                holder.tv_saicheng_start.setVisibility(View.INVISIBLE);
                holder.tv_saicheng_bifen1.setVisibility(View.VISIBLE);
                holder.tv_saicheng_bifen2.setVisibility(View.VISIBLE);

            } else {//比赛未完成
                holder.tv_saicheng_bifen1.setVisibility(View.GONE);
                holder.tv_saicheng_bifen2.setVisibility(View.GONE);
                holder.tv_saicheng_start.setVisibility(View.VISIBLE);
                holder.tv_saicheng_start.setText(saiChengBody.list.get(position).start_bill);
            }
            return convertView;
        }

        /**
         * listView头布局
         */
        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            ViewHeaderHolder holder;
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.item_sticklistview_head, null);
                holder = new ViewHeaderHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHeaderHolder) convertView.getTag();
            }
            // With no logo, Glide.clear cancels any load still pending for this recycled header so
            // an older league's logo cannot land on it, then the image is emptied.
            if (saiChengBody.list.get(position).league_logo != null)
                ImageUtils.loadTeamPic(holder.ivHead, saiChengBody.list.get(position).league_logo);
            else {
                Glide.clear(holder.ivHead);
                holder.ivHead.setImageDrawable(null);
            }
            if (saiChengBody.list.get(position).league_name != null)
                holder.tvHead.setText(saiChengBody.list.get(position).league_name);
            else
                holder.tvHead.setText("");
            if (saiChengBody.list.get(position).league_time != null)
                holder.tvHeadTime.setText(saiChengBody.list.get(position).league_time);
            else
                holder.tvHeadTime.setText("");
            return convertView;
        }

        /**
         * Each position is its own header id, so every match gets its own header above it rather
         * than matches being grouped under one shared header.
         */
        @Override
        public long getHeaderId(int position) {
            return position;
        }

        private class ViewHolder {
            ImageView iv_saicheng_team1;
            ImageView iv_saicheng_team2;
            TextView tv_saicheng_team1;
            TextView tv_saicheng_team2;
            TextView tv_saicheng_bifen1;
            TextView tv_saicheng_bifen2;
            TextView tv_saicheng_start;

            public ViewHolder(View itemView) {
                iv_saicheng_team1 = (ImageView) itemView.findViewById(R.id.iv_saicheng_team1);
                iv_saicheng_team2 = (ImageView) itemView.findViewById(R.id.iv_saicheng_team2);
                tv_saicheng_team1 = (TextView) itemView.findViewById(R.id.tv_saicheng_team1);
                tv_saicheng_team2 = (TextView) itemView.findViewById(R.id.tv_saicheng_team2);
                tv_saicheng_bifen1 = (TextView) itemView.findViewById(R.id.tv_saicheng_bifen1);
                tv_saicheng_bifen2 = (TextView) itemView.findViewById(R.id.tv_saicheng_bifen2);
                tv_saicheng_start = (TextView) itemView.findViewById(R.id.tv_saicheng_start);
            }
        }

        private class ViewHeaderHolder {
            ImageView ivHead;
            TextView tvHead;
            TextView tvHeadTime;

            public ViewHeaderHolder(View itemView) {
                ivHead = (ImageView) itemView.findViewById(R.id.iv_saicheng_head);
                tvHead = (TextView) itemView.findViewById(R.id.tv_saicheng_headwhat);
                tvHeadTime = (TextView) itemView.findViewById(R.id.tv_saicheng_headtime);
            }
        }
    }

    /**
     * 联网获取赛程列表
     */
    public void getSaiChengList(final int type) {

        // Requests the current seasonId and page. When the server answers with the empty-record
        // message, type 1 moves one season back and retries. Types 2 and 3 undo their season
        // change and show a toast. For type 4 nothing changes, so page stays put. An answer for a
        // page that another answer has already moved past is dropped, so a page asked for twice
        // is shown once.
        final int requestedPage = page;
        APIClient.Post(APIClient.create().getSaiChengList(String.valueOf(seasonId), String.valueOf(page)),
                new NetResponseListener<SaiChengBody>() {
                    @Override
                    public void onResponse(int code, String msg, SaiChengBody data) {
                        // Runs before the stale-page check, so even a dropped answer hides the
                        // loading overlay.
                        pager_loading.setVisibility(View.GONE);
                        if (requestedPage != page) {
                            return;
                        }
                        if (code == 1) {
                            // Page 1 replaces the whole list, e.g. after a season change; later
                            // pages append to the current season's list.
                            if (page == 1) {
                                saiChengBody = data;
                            } else {
                                saiChengBody.list.addAll(data.list);
                            }

                            // Set only on success, so after an empty-season answer the label still
                            // names the last season that loaded.
                            tv_saicheng_saiji.setText(saiChengBody.list.get(0).season + "赛季");
                            page++;
                            adapter.notifyDataSetChanged();
                        } else {
                            if ("记录为空".equals(msg)) {
                                // Example of the type 1 walk: seasonId 2 empty retries 1, empty
                                // again retries 0, and an empty 0 fails the seasonId >= 1 test and
                                // stops with no message.
                                if (type == 1 && seasonId >= 1) {
                                    seasonId-=1;
                                    getSaiChengList(1);
                                } else if(type==2){
                                    // Undoes the left arrow's decrement so seasonId again names
                                    // the season still shown.
                                    seasonId+=1;
                                    showToast("没有更多数据");
                                }else if(type==3){
                                    // Same undo for the right arrow's increment.
                                    seasonId-=1;
                                    showToast("没有更多数据");
                                }
                            } else {
                                // Any other failure message is shown as is, whatever the type.
                                showToast(msg);
                            }
                        }
                    }
                });
    }
}
