/*
 * Builds the top-news tab: a header with a rotating banner, two match cards and two shortcut
 * panels, above a paged list of news. Every response is merged into the shared topNews object.
 * Page 1 replaces the whole object, while later pages only extend its bottom list. Banner taps,
 * list taps and header shortcuts open other screens or post an event. A Handler loop ticks the
 * second match's countdown once per second while kickoff is under a day away.
 */
package com.dranorel.meilingge.AppCode.Index;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.dranorel.meilingge.AppCode.Common.WanChangActivity;
import com.dranorel.meilingge.AppCode.WebView.NewsDetailActivity;
import com.dranorel.meilingge.BaseView.BaseFragment;
import com.dranorel.meilingge.BeanModel.TopNews;
import com.dranorel.meilingge.Event.PagerChangeEvent;
import com.dranorel.meilingge.NetWorkUtils.APIClient;
import com.dranorel.meilingge.NetWorkUtils.NetResponseListener;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.CommonUtils;
import com.dranorel.meilingge.Utils.ImageUtils;
import com.dranorel.meilingge.View.Banner.BaseBanner;
import com.dranorel.meilingge.View.Banner.IndexBanner;
import com.zhy.android.percent.support.PercentRelativeLayout;

import de.greenrobot.event.EventBus;

public class TopNewsFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    ImageView topnews_left_iv_z, topnews_left_iv_y,
            topnews_right_iv_z, topnews_right_iv_y;
    TextView topnews_left_tv_bf, topnews_right_tv_start,
            topnews_left_tv_zname, topnews_right_tv_zname,
            topnews_left_tv_yname, topnews_right_tv_yname;
    PercentRelativeLayout topnews_prl_wanchang;
    PercentRelativeLayout topnews_prl_jingcai;
    PullToRefreshListView fragment_pull_list;
    RelativeLayout pager_loading;
    IndexBanner topnews_banner;
    TopNewsAdapter newsAdapter;
    /**
     * Next page to fetch. It starts at 1 and advances only after a successful response.
     */
    private int page = 1;
    /**
     * Null until the first successful load. setDataUp uses this to avoid fetching again when data
     * is already present.
     */
    TopNews topNews = null;
    public static TopNewsFragment newInstance() {
        Bundle args = new Bundle();
        TopNewsFragment fragment = new TopNewsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View initView() {
        // The news list and the loading overlay come from the fragment layout, while the banner,
        // match cards and shortcut panels come from a separate header layout.
        View view = View.inflate(getContext(), R.layout.fragment_list, null);
        fragment_pull_list = (PullToRefreshListView) view.findViewById(R.id.fragment_pull_list);
        pager_loading = (RelativeLayout) view.findViewById(R.id.pager_loading);
        View topNewsHeader = View.inflate(getContext(), R.layout.view_topnews_header, null);

        topnews_banner = (IndexBanner) topNewsHeader.findViewById(R.id.topnews_banner);

        topnews_left_iv_z = (ImageView) topNewsHeader.findViewById(R.id.topnews_left_iv_z);
        topnews_left_iv_y = (ImageView) topNewsHeader.findViewById(R.id.topnews_left_iv_y);
        topnews_right_iv_z = (ImageView) topNewsHeader.findViewById(R.id.topnews_right_iv_z);
        topnews_right_iv_y = (ImageView) topNewsHeader.findViewById(R.id.topnews_right_iv_y);

        topnews_left_tv_bf = (TextView) topNewsHeader.findViewById(R.id.topnews_left_tv_bf);
        topnews_right_tv_start = (TextView) topNewsHeader.findViewById(R.id.topnews_right_tv_start);

        topnews_left_tv_zname = (TextView) topNewsHeader.findViewById(R.id.topnews_left_tv_zname);
        topnews_right_tv_zname = (TextView) topNewsHeader.findViewById(R.id.topnews_right_tv_zname);

        topnews_left_tv_yname = (TextView) topNewsHeader.findViewById(R.id.topnews_left_tv_yname);
        topnews_right_tv_yname = (TextView) topNewsHeader.findViewById(R.id.topnews_right_tv_yname);
        topnews_prl_wanchang = (PercentRelativeLayout) topNewsHeader.findViewById(R.id.topnews_prl_wanchang);
        topnews_prl_jingcai = (PercentRelativeLayout) topNewsHeader.findViewById(R.id.topnews_prl_jingcai);
        // The header is added as a non-selectable row, which is why onItemClick offsets positions.
        fragment_pull_list.getRefreshableView().addHeaderView(topNewsHeader, null, false);
        return view;
    }

    @Override
    public void setViewUp() {
        // Pull-down reloads from page 1, and pull-up appends the next page.
        fragment_pull_list.setMode(PullToRefreshBase.Mode.BOTH);
        fragment_pull_list.setOnRefreshListener(TopNewsFragment.this);
        fragment_pull_list.setOnItemClickListener(TopNewsFragment.this);

        newsAdapter = new TopNewsAdapter();
        fragment_pull_list.setAdapter(newsAdapter);
        topnews_prl_wanchang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WanChangActivity.launchWanChang(TopNewsFragment.this.getContext());
            }
        });
        topnews_prl_jingcai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching pages is left to whichever subscriber handles PagerChangeEvent on the
                // default EventBus.
                EventBus.getDefault().post(new PagerChangeEvent("控制器切换"));
            }
        });
        // Banner positions index topNews.top directly, because the banner receives that same list
        // in startBanner.
        topnews_banner.setOnItemClickL(new BaseBanner.OnItemClickL() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(TopNewsFragment.this.getContext(), NewsDetailActivity.class);
                intent.putExtra("comment_num", topNews.top.get(position).comment_num);
                intent.putExtra("newsid", topNews.top.get(position).id);
                intent.putExtra("title", topNews.top.get(position).title);
                intent.putExtra("content", topNews.top.get(position).short_content);
                intent.putExtra("pic", topNews.top.get(position).title_pic);
                intent.putExtra("collected", topNews.top.get(position).is_collect);
                startActivity(intent);
            }
        });
    }

    @Override
    public void setDataUp() {
        // Fetches only when nothing has been loaded yet, so calling this again after data exists
        // does no network work.
        if (topNews == null) {
            loadTopNews();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracting 2 skips the rows ahead of the first news item, so position 2 maps to bottom
        // index 0.
        TopNews.TopicBtmBean topicBtmBean = topNews.bottom.get(position - 2);
        String id1 = topicBtmBean.id;
        int is_collect = topicBtmBean.is_collect;
        Intent intent = new Intent(getContext(), NewsDetailActivity.class);
        intent.putExtra("title", topicBtmBean.title);
        intent.putExtra("content", topicBtmBean.short_content);
        intent.putExtra("pic", topicBtmBean.title_pic);
        intent.putExtra("comment_num", topicBtmBean.comment_num);
        intent.putExtra("newsid", id1);
        intent.putExtra("collected", is_collect);
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Back to page 1 so the response replaces topNews, including the banner and match data.
        page = 1;
        loadTopNews();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadTopNews();
    }

    /**
     * The caller checks that top is non-empty before calling this.
     */
    public void startBanner() {
        topnews_banner.setSource(topNews.top);
        topnews_banner.setTitleShow(true);
        topnews_banner.startScroll();
    }


    /**
     * Reads mid indexes 0 and 1, so it must only run when mid holds at least two entries, as
     * loadTopNews checks. The left card shows a score, and the right card shows time until start.
     */
    public void setMatch() {
        ImageUtils.loadTeamPic(topnews_left_iv_z, topNews.mid.get(0).team_z_pic);
        ImageUtils.loadTeamPic(topnews_left_iv_y, topNews.mid.get(0).team_y_pic);
        topnews_left_tv_bf.setText(topNews.mid.get(0).bifen);
        topnews_left_tv_zname.setText(topNews.mid.get(0).team_z_name);
        topnews_left_tv_yname.setText(topNews.mid.get(0).team_y_name);
        ImageUtils.loadTeamPic(topnews_right_iv_z, topNews.mid.get(1).team_z_pic);
        ImageUtils.loadTeamPic(topnews_right_iv_y, topNews.mid.get(1).team_y_pic);
        topnews_right_tv_zname.setText(topNews.mid.get(1).team_z_name);
        topnews_right_tv_yname.setText(topNews.mid.get(1).team_y_name);
        // cha_time is counted in seconds, as the one-second tick below shows. Above 86400 (one
        // day), a static text from dealTime is shown and any running tick is cancelled. For
        // example, "90000" gives static text, and "3600" starts the ticking countdown.
        if (Long.valueOf(topNews.mid.get(1).cha_time) > 24*60*60) {
            topnews_right_tv_start.setText("离开赛还有 \n" + CommonUtils.dealTime(Long.valueOf(topNews.mid.get(1).cha_time)));
            if (handler.hasMessages(111)) {
                handler.removeMessages(111);
            }
        } else {
            // If a tick is already queued, starting another would make the countdown drop twice
            // per second.
            if (handler.hasMessages(111))
                return;
            handler.sendEmptyMessage(111);
        }
    }


    /**
     * Each message 111 shows the remaining time, decrements cha_time in topNews in place, and
     * reposts itself one second later. For example, "3600" is displayed with dealHour and stored
     * as "3599".
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ticks are ignored while isInitView is false, and the loop then stops because nothing
            // is reposted.
            if (isInitView)
                switch (msg.what) {
                    case 111:
                        long cha_time = Long.parseLong(topNews.mid.get(1).cha_time);
                        // When the time reaches 0, the start label is shown and the loop ends
                        // instead of counting below zero.
                        if (cha_time < 1) {
                            topnews_right_tv_start.setText("已开始");
                            handler.removeMessages(111);
                        } else {
                            topnews_right_tv_start.setText("离开赛还有 \n" + CommonUtils.dealHour(cha_time));
                            topNews.mid.get(1).cha_time = (cha_time - 1) + "";
                            handler.sendEmptyMessageDelayed(111, 1000);
                        }
                        break;
                }
        }
    };

    public void loadTopNews() {
        APIClient.Post(APIClient.create().getTopNewsList("1", String.valueOf(page)), new NetResponseListener<TopNews>() {
            @Override
            public void onResponse(int code, String msg, TopNews data) {
                // The full-page loading overlay is hidden after the first response, whether it
                // succeeded or failed.
                pager_loading.setVisibility(View.GONE);
                if (code == 1) {
                    // Page 1 replaces the whole object. Later pages only extend bottom, or adopt
                    // it if the stored list is null, so top and mid keep their page-1 values.
                    if (page == 1) {
                        topNews = data;
                    } else if (topNews.bottom == null) {
                        topNews.bottom = data.bottom;
                    } else {
                        topNews.bottom.addAll(data.bottom);
                    }
                    if (topNews.top != null && topNews.top.size() > 0) {
                        startBanner();
                    }
                    // With fewer than two matches, setMatch would index past the end, so the card
                    // stays as it is and any pending countdown tick is cancelled.
                    if (topNews.mid != null && topNews.mid.size() >= 2) {
                        setMatch();
                    } else {
                        handler.removeMessages(111);
                    }
                    newsAdapter.notifyDataSetChanged();
                    // Advances only on success, so a failed pull-up retries the same page.
                    page++;
                } else {
                    showToast(msg);
                }
                // Called on both success and failure so the pull indicator never stays visible.
                fragment_pull_list.onRefreshComplete();
            }
        });
    }

    private class TopNewsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Returns 0 until data arrives or when bottom is null, so rows are never bound from a
            // missing list.
            return topNews == null || topNews.bottom == null ? 0 : topNews.bottom.size();
        }

        @Override
        public Object getItem(int position) {
            return topNews.bottom.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its ViewHolder in the tag, so views are looked up only when a
            // row is first inflated.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(TopNewsFragment.this.getContext(), R.layout.item_topic_news, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Every field is rewritten on each bind, so a recycled row never shows the previous
            // item's picture or text.
            ImageUtils.loadNewsPic(holder.iv_itemtopic_icon, topNews.bottom.get(position).title_pic);
            holder.tv_topic_newstitle.setText(topNews.bottom.get(position).title);
            holder.tv_topic_newsdetail.setText(topNews.bottom.get(position).short_content);
            holder.tv_topic_comments.setText(topNews.bottom.get(position).comment_num);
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
}
