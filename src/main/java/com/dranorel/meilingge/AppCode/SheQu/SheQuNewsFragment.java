/*
 * Shows a paged list of posts for the "type" argument. Pull-down reloads from page 1 and pull-up
 * appends the next page. A generation counter and the page number are captured with each request,
 * so responses to outdated requests are dropped. EventBus handlers restart loading from page 1
 * when their message matches. Each row binds its own grid of up to three images, and tapping a row
 * or an image opens a detail or photo screen.
 */
package com.dranorel.meilingge.AppCode.SheQu;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dranorel.meilingge.AppCode.PhotoPreView.PhotoActivity;
import com.dranorel.meilingge.AppCode.WebView.SheQuDetailActivity;
import com.dranorel.meilingge.BaseView.BaseFragment;
import com.dranorel.meilingge.BeanModel.SheQuNews;
import com.dranorel.meilingge.Event.CollectionEvent;
import com.dranorel.meilingge.Event.RefreshEvent;
import com.dranorel.meilingge.Event.SheQuShouCangEvent;
import com.dranorel.meilingge.NetWorkUtils.APIClient;
import com.dranorel.meilingge.NetWorkUtils.NetResponseListener;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.CommonUtils;
import com.dranorel.meilingge.Utils.ImageUtils;
import com.dranorel.meilingge.View.ShapedImageView;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.util.ArrayList;

public class SheQuNewsFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    PullToRefreshListView fragment_pull_list;
    RelativeLayout pager_loading;
    /**
     * All loaded rows. It stays null until the first successful page-1 response and is replaced on
     * every later page-1 response.
     */
    public SheQuNews sheQuNews = null;
    private SheQuNewsAdapter newsAdapter;
    /**
     * Next page to request. It starts at 1 and advances only after a successful response.
     */
    private int page = 1;
    /**
     * Incremented on every page-1 request, so responses from before a reload no longer match.
     */
    private int generation = 0;

    /**
     * The type is kept in the arguments and read again by getSheQuNewsList on every request.
     */
    public static SheQuNewsFragment newInstance(String type) {

        Bundle args = new Bundle();
        SheQuNewsFragment fragment = new SheQuNewsFragment();
        args.putString("type", type);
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
        // BOTH enables both onPullDownToRefresh and onPullUpToRefresh.
        fragment_pull_list.setMode(PullToRefreshBase.Mode.BOTH);
        fragment_pull_list.setOnRefreshListener(this);
        newsAdapter = new SheQuNewsAdapter();
        fragment_pull_list.setAdapter(newsAdapter);
    }

    @Override
    public void setDataUp() {
        // Skips the network call when data is already held, for example when the view is rebuilt
        // while the fragment keeps its fields.
        if (sheQuNews == null) {
            getSheQuNewsList();
        } else {
            pager_loading.setVisibility(View.GONE);
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        getSheQuNewsList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // No reset here: page already points past the last loaded page.
        getSheQuNewsList();
    }

    /**
     * 帖子收藏 执行刷新
     */
    public void onEventMainThread(CollectionEvent event) {
        if (event.getMsg().equals("帖子收藏")) {
            page = 1;
            getSheQuNewsList();
        }
    }

    /**
     * 社区收藏 执行刷新
     */
    public void onEventMainThread(SheQuShouCangEvent event) {
        if (event.getMsg().equals("社区收藏")) {
            page = 1;
            getSheQuNewsList();
        }
    }

    public void onEventMainThread(RefreshEvent event) {
        if (event.getMsg().equals("刷新")) {
            page = 1;
            getSheQuNewsList();
        }
    }


    /**
     * Trace: the first call with page 1 raises generation from 0 to 1 and requests page 1. Success
     * stores the data and sets page to 2. A pull-up then requests page 2 under generation 1. If a
     * pull-down runs before that reply, generation becomes 2, and the late page-2 reply fails the
     * check and is ignored.
     */
    public void getSheQuNewsList() {
        if (page == 1) {
            generation++;
        }
        final int requestGeneration = generation;
        final int requestPage = page;
        APIClient.Post(APIClient.create().getSheQuNewsList(getArguments().getString("type"), String.valueOf(page)), new
                NetResponseListener<SheQuNews>() {
                    @Override
                    public void onResponse(int code, String msg, SheQuNews data) {
                        // This also drops duplicates. If two pull-ups both request page 2, the
                        // first success moves page to 3 and the second reply no longer matches.
                        if (requestGeneration != generation || requestPage != page) {
                            return;
                        }
                        pager_loading.setVisibility(View.GONE);
                        if (code == 1) {
                            // Page 1 replaces the whole object. Later pages append their list to
                            // the stored one.
                            if (page == 1) {
                                sheQuNews = data;
                            } else {
                                if (sheQuNews.list == null) {
                                    sheQuNews.list = data.list;
                                } else {
                                    sheQuNews.list.addAll(data.list);
                                }
                            }
                            newsAdapter.notifyDataSetChanged();
                            // Advancing only on success means a failed page is requested again by
                            // the next pull-up.
                            page++;
                        } else {
                            // On failure the server message is shown and the loaded rows are left
                            // unchanged.
                            showToast(msg);
                        }
                        // Stops the pull indicator after both success and failure.
                        fragment_pull_list.onRefreshComplete();
                    }
                });
    }

    private class SheQuNewsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reports no rows until data exists, so getView is never asked to index a null list.
            return (sheQuNews == null || sheQuNews.list == null) ? 0 : sheQuNews.list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the row. Rows are read directly from sheQuNews.list
            // in getView.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Reuses recycled rows and keeps their view lookups in a ViewHolder tag.
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.item_shequ, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final SheQuNews.SheQuNewsBody t = sheQuNews.list.get(position);
            ImageUtils.loadNewsPic(holder.iv_shequ_headicon, t.user_headerpic);
            holder.tv_shequ_username.setText(t.user_nicename);
            holder.tv_shequ_title.setText(t.note_title);
            // Both branches set visibility because a recycled row may still carry GONE from an
            // earlier item.
            if (TextUtils.isEmpty(t.note_info)) {
                holder.tv_shequ_content.setVisibility(View.GONE);
            } else {
                holder.tv_shequ_content.setVisibility(View.VISIBLE);
                String content = t.note_info;
                // Escaped tags are restored before HTML parsing, e.g. "a&lt;br /&gt;b" becomes
                // "a<br />b" and renders on two lines. This matches the breaks dealContent
                // inserts.
                content = content.replace("&lt;", "<").replace("&gt;", ">");
                holder.tv_shequ_content.setText(Html.fromHtml(content));
            }
            holder.tv_shequ_commentnumber.setText(t.note_comment_count);
            holder.tv_shequ_commenttime.setText(CommonUtils.getAwayTime(t.note_time));
            // Shows the badge only when note_essence equals "精华". The else branch resets recycled
            // rows.
            if (t.note_essence.equals("精华")) {
                holder.iv_shequ_jinghua.setVisibility(View.VISIBLE);
            } else {
                holder.iv_shequ_jinghua.setVisibility(View.GONE);
            }
            // Replaced on each bind so the click uses this position's item t, not the item the
            // recycled view last showed.
            holder.item_shequ_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), SheQuDetailActivity.class);
                    intent.putExtra("comment_num", t.note_comment_count);
                    intent.putExtra("newsid", t.note_id);
                    intent.putExtra("collected", t.is_collect);
                    intent.putExtra("title", t.note_title);
                    intent.putExtra("content", t.note_info);
                    intent.putExtra("pic", t.user_headerpic);
                    startActivity(intent);
                }
            });
            // A null image list gives the grid zero cells and hides it.
            holder.gv.setAdapter(new GridViewAdapter(t.img));
            if (t.img != null) {
                holder.gv.setVisibility(View.VISIBLE);
            } else {
                holder.gv.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Caches the row's child views so that binding a recycled row skips the findViewById
         * calls.
         */
        private class ViewHolder {
            PercentLinearLayout item_shequ_layout;
            TextView tv_shequ_content, tv_shequ_title, tv_shequ_username, tv_shequ_commentnumber, tv_shequ_commenttime;
            ShapedImageView iv_shequ_headicon;
            ImageView iv_shequ_jinghua;
            GridView gv;

            public ViewHolder(View itemView) {
                item_shequ_layout = (PercentLinearLayout) itemView.findViewById(R.id.item_shequ_layout);
                tv_shequ_content = (TextView) itemView.findViewById(R.id.tv_shequ_content);
                tv_shequ_title = (TextView) itemView.findViewById(R.id.tv_shequ_title);
                tv_shequ_username = (TextView) itemView.findViewById(R.id.tv_shequ_username);
                tv_shequ_commentnumber = (TextView) itemView.findViewById(R.id.tv_shequ_commentnumber);
                tv_shequ_commenttime = (TextView) itemView.findViewById(R.id.tv_shequ_commenttime);
                iv_shequ_headicon = (ShapedImageView) itemView.findViewById(R.id.iv_shequ_headicon);
                iv_shequ_jinghua = (ImageView) itemView.findViewById(R.id.iv_shequ_jinghua);
                gv = (GridView) itemView.findViewById(R.id.gv_shequ_img);
            }
        }

    }

    /**
     * Binds one post's image URLs to its grid, showing at most three cells.
     */
    private class GridViewAdapter extends BaseAdapter {
        private ArrayList<String> img = new ArrayList<String>();


        public GridViewAdapter(ArrayList<String> img) {
            this.img = img;
        }

        @Override
        public int getCount() {
            // Example: 5 images give 3 cells, 2 images give 2 cells, and null or empty gives 0.
            int count = 0;
            if (img == null || img.size() == 0) {
                count = 0;
            } else if (img.size() < 3) {
                count = img.size();
            } else {
                count = 3;
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            return img.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolderr holder;
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.item_shequ_gridview, null);
                holder = new ViewHolderr();
                convertView.setTag(holder);
                // The lookup happens once per inflated cell. Recycled cells get the cached view
                // from the tag.
                holder.iv = (ImageView) convertView.findViewById(R.id.iv_item_gridview);
            } else {
                holder = (ViewHolderr) convertView.getTag();
            }
            ImageUtils.loadNewsPic(holder.iv, img.get(position));
            holder.iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the whole list with the tapped index, including any images past the
                    // third that the grid does not show.
                    PhotoActivity.launchPhoto(getContext(), img, position);
                }
            });
            return convertView;
        }
    }

    /**
     * Holds the single ImageView of a grid cell.
     */
    private class ViewHolderr {
        ImageView iv;
    }
}
