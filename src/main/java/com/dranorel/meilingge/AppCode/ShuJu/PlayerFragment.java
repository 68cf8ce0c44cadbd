/*
 * Shows a paged list of players fetched from the server in a pull-to-refresh list and opens a
 * detail screen for the tapped player. getPlayerList asks for the current page, and its callback
 * either replaces playerBody (page 1) or appends to it. It then advances page and redraws the
 * adapter, which reads playerBody directly. Pulling down resets page to 1 and reloads, pulling up
 * fetches the next page, and a tap passes the chosen player's id to QiuYuanDetailActivity.
 */
package com.dranorel.meilingge.AppCode.ShuJu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dranorel.meilingge.AppCode.WebView.QiuYuanDetailActivity;
import com.dranorel.meilingge.BaseView.BaseFragment;
import com.dranorel.meilingge.BeanModel.PlayerBody;
import com.dranorel.meilingge.NetWorkUtils.APIClient;
import com.dranorel.meilingge.NetWorkUtils.NetResponseListener;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.ImageUtils;

public class PlayerFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView lv_shuju_qiudui;
    private PlayerAdapter adapter;
    /**
     * Next page to request; starts at 1 and moves forward only after a successful response, so a
     * failed request is retried with the same page on the next pull.
     */
    private int page = 1;
    /**
     * Holds every row loaded so far; null until the first successful response, and the adapter
     * reports zero rows while it is null.
     */
    private PlayerBody playerBody;

    public static PlayerFragment newInstance() {
        Bundle args = new Bundle();
        PlayerFragment fragment = new PlayerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View initView() {
        View view = View.inflate(getContext(), R.layout.bangdan_shuju_qiudui, null);
        lv_shuju_qiudui = (PullToRefreshListView) view.findViewById(R.id.lv_shuju_qiudui);
        return view;
    }

    @Override
    public void setViewUp() {
        // BOTH enables pull-down and pull-up, which reach onPullDownToRefresh and
        // onPullUpToRefresh respectively.
        lv_shuju_qiudui.setMode(PullToRefreshBase.Mode.BOTH);
        lv_shuju_qiudui.setOnRefreshListener(this);
        lv_shuju_qiudui.setOnItemClickListener(this);
        adapter = new PlayerAdapter();
        lv_shuju_qiudui.setAdapter(adapter);
    }

    @Override
    public void setDataUp() {
        // Loads only when nothing has been loaded yet, so calling this again after data arrived
        // does not reset the list.
        if (playerBody == null) getPlayerList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), QiuYuanDetailActivity.class);
        // The click position runs one ahead of playerBody.list, so position 1 opens the player at
        // index 0.
        intent.putExtra("qiuyuan_id", playerBody.list.get(position-1).id);
        startActivity(intent);
    }


    private class PlayerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return (playerBody != null && playerBody.list != null) ? playerBody.list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return playerBody.list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.item_shuju_qiudui, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each field falls back to an empty string when null, so a recycled row never keeps
            // text from the player it showed before; the labels embed tabs so their values line
            // up.
            PlayerBody.PlayerInfo t = playerBody.list.get(position);
            ImageUtils.loadNewsPic(holder.ivQiuYuan, t.header_pic);
            holder.tvChineseName.setText(t.chinese_name != null ? t.chinese_name : "");
            holder.tvEngLishName.setText(t.english_name != null ? t.english_name : "");
            holder.tvStation.setText(t.station != null ? "位\t\t\t置:" + t.station : "");
            holder.tvBrithDay.setText(t.birthday != null ? "出生日期:" + t.birthday : "");
            holder.tvCountry.setText(t.country != null ? "国\t\t\t籍:" + t.country : "");
            holder.tvHight.setText(t.height != null ? "身\t\t\t高:" + t.height : "");
            holder.tvWeight.setText(t.weight != null ? "体\t\t\t重:" + t.weight : "");
            return convertView;
        }

        private class ViewHolder {
            ImageView ivQiuYuan;
            TextView tvChineseName;
            TextView tvEngLishName;
            TextView tvStation;
            TextView tvBrithDay;
            TextView tvCountry;
            TextView tvHight;
            TextView tvWeight;

            public ViewHolder(View itemView) {
                ivQiuYuan = (ImageView) itemView.findViewById(R.id.iv_qiudui_qiuyuan);
                tvChineseName = (TextView) itemView.findViewById(R.id.tv_qiudui_chinese_name);
                tvEngLishName = (TextView) itemView.findViewById(R.id.tv_qiudui_english_name);
                tvStation = (TextView) itemView.findViewById(R.id.tv_qiudui_station);
                tvBrithDay = (TextView) itemView.findViewById(R.id.tv_qiudui_birthday);
                tvCountry = (TextView) itemView.findViewById(R.id.tv_qiudui_country);
                tvHight = (TextView) itemView.findViewById(R.id.tv_qiudui_height);
                tvWeight = (TextView) itemView.findViewById(R.id.tv_qiudui_weight);
            }
        }
    }

    public void getPlayerList() {
        APIClient.Post(APIClient.create().getPlayerList(page), new NetResponseListener<PlayerBody>() {
            @Override
            public void onResponse(int code, String msg, PlayerBody data) {

                // Only code 1 counts as success; any other code shows the server message and
                // leaves page and data as they were.
                if (code == 1) {
                    if (page == 1) {
                        playerBody = data;
                    } else {
                        // Later pages are added to the existing list, e.g. after pages 1 and 2 the
                        // list holds both in order and page becomes 3.
                        playerBody.list.addAll(data.list);
                    }
                    page++;
                    adapter.notifyDataSetChanged();
                } else {
                    showToast(msg);
                }
                // Called in both branches so the pull indicator stops whether the request
                // succeeded or not.
                lv_shuju_qiudui.onRefreshComplete();
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {//下拉刷新
        // Resetting to 1 makes the next response replace playerBody instead of appending to it.
        page = 1;
        getPlayerList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {//上拉加载更多
        getPlayerList();
    }

}
