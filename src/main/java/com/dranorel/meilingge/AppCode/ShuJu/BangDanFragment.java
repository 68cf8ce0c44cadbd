/*
 * Shows ranking tables for a data screen. One radio group picks the competition and the other
 * picks the points, scorer or assist table. onCheckedChanged turns each pair of choices into one
 * network request plus a swap of header rows and list views. Each request callback stores its
 * decoded body in a field of the fragment, then attaches or refreshes the inner adapter that reads
 * that same field, so every adapter draws whatever response was stored last. Points rows go to the
 * plain ListView through JiFenAdapter, scorer and assist rows share SheShouAdapter and one body
 * field, and the rbGuoWang fixture list uses the sticky-header list through SaiChengAdapter.
 */
package com.dranorel.meilingge.AppCode.ShuJu;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dranorel.meilingge.BaseView.BaseFragment;
import com.dranorel.meilingge.BeanModel.BangDanJiFenBody;
import com.dranorel.meilingge.BeanModel.SaiChengBody;
import com.dranorel.meilingge.BeanModel.SheShouBody;
import com.dranorel.meilingge.NetWorkUtils.APIClient;
import com.dranorel.meilingge.NetWorkUtils.NetResponseListener;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.ImageUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Package Name: com.dranorel.meilingge.AppCode.ShuJu
 * <p/>
 * Class Description: 数据页面 ---> 榜单页面
 */

public class BangDanFragment extends BaseFragment
        implements RadioGroup.OnCheckedChangeListener {
    /* 基础控件 */
    @ViewInject(R.id.rg_bangdan_group1)
    private RadioGroup mGroup1;
    /**
     * The second group picks the table type: rbJifen, rb_bangdan_sheshou or rb_bangdan_zhugong.
     * Both groups report to onCheckedChanged, which tells them apart by reference.
     */
    @ViewInject(R.id.rg_bangdan_group2)
    private RadioGroup mGroup2;

    /**
     * Plain list for points, scorer and assist rows. Its adapter is swapped in the request
     * callbacks, and it is hidden whenever mStickListView is shown.
     */
    @ViewInject(R.id.lv_bangdan_list)
    private ListView mListView;
    @ViewInject(R.id.lv_bangdan_sticklist)
    private StickyListHeadersListView mStickListView;

    /**
     * One column-header row per table type; onCheckedChanged toggles their visibility as the table
     * type and competition change.
     */
    @ViewInject(R.id.bangdan_headview_one)
    private LinearLayout llHeadViewOne;
    @ViewInject(R.id.bangdan_headview_two)
    private LinearLayout llHeadViewTwo;
    @ViewInject(R.id.bangdan_headview_three)
    private LinearLayout llHeadViewThree;

    /**
     * Read back in onCheckedChanged to learn which competition is chosen when only the table type
     * changes.
     */
    @ViewInject(R.id.rb_bangdan_xijia)
    private RadioButton rbXiJia;
    @ViewInject(R.id.rb_bangdan_ouguan)
    private RadioButton rbOuGuan;
    @ViewInject(R.id.rb_bangdan_guowang)
    private RadioButton rbGuoWang;
    /**
     * Its label is set to the points text for rbXiJia and rbOuGuan and to a finished-matches text
     * for rbGuoWang.
     */
    @ViewInject(R.id.rb_bangdan_jifen)
    private RadioButton rbJifen;
    /*
    * Function   获取Fragment的实例对象
    * @return Fragment
     */
    public static BangDanFragment newInstance() {
        // An empty Bundle is attached, so getArguments() returns a bundle rather than null.
        Bundle args = new Bundle();
        BangDanFragment fragment = new BangDanFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /*
    * Function   初始化界面布局
    * @return View
     */
    @Override
    public View initView() {
        // Inflate with no parent, then inject. ViewUtils.inject fills every @ViewInject field from
        // this view, and setViewUp and onCheckedChanged dereference those fields, so neither may
        // run before this.
        View view = View.inflate(getContext(), R.layout.controller_saicheng_bangdan, null);
        ViewUtils.inject(this, view);
        return view;
    }

    /*公共适配器对象*/
    BangDanJiFenBody jiFenBody = null;
    /**
     * Each body field is written by a request callback and read by the adapter beside it. The
     * adapters hold no data of their own, so a new response only needs notifyDataSetChanged.
     */
    JiFenAdapter jiFenAdapter = null;

    SaiChengBody saiChengBody = null;
    SaiChengAdapter saiChengAdapter = null;

    /**
     * Written by both the scorer and the assist request; whichever response was stored last is
     * what SheShouAdapter draws.
     */
    SheShouBody sheShouBody = null;
    SheShouAdapter sheShouAdapter = null;
    /*
    * Function   初始化基础视图和控件
    * @return void
     */
    @Override
    public void setViewUp() {
        // The adapters must exist before any request is made, since every success callback calls
        // notifyDataSetChanged on one of them.
        jiFenAdapter = new JiFenAdapter();
        saiChengAdapter = new SaiChengAdapter();
        // Only the sticky list gets its adapter here. mListView receives jiFenAdapter or
        // sheShouAdapter later, in the callback of whichever request fills it.
        mStickListView.setAdapter(saiChengAdapter);

        sheShouAdapter = new SheShouAdapter();

        /*设置监听事件*/
        mGroup1.setOnCheckedChangeListener(this);
        mGroup2.setOnCheckedChangeListener(this);
    }

    /*
    * Function    设置加载数据
    * @return void
     */
    @Override
    public void setDataUp() {
        // The first load is the points table for league id 1, which matches the isXiJia default of
        // true in JiFenAdapter.
        getJiFenList(1);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Groups are compared by reference, so anything other than mGroup1 is handled as mGroup2.
        if (group == mGroup1){
            switch (checkedId){
                case R.id.rb_bangdan_xijia:
                    // If rbJifen was not already checked, this fires mGroup2's listener at once.
                    // The points branch below then runs with rbXiJia already checked, before the
                    // lines that follow here.
                    rbJifen.setChecked(true);
                    rbJifen.setText("积分");
                    llHeadViewOne.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.VISIBLE);
                    mStickListView.setVisibility(View.GONE);
                    getJiFenList(1);

                    // The flag is read in JiFenAdapter.getView, so setting it after the request is
                    // issued still colours the rows drawn from the new list.
                    jiFenAdapter.setIsXiJia(true);
                    break;
                case R.id.rb_bangdan_ouguan:
                    rbJifen.setChecked(true);
                    llHeadViewOne.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.VISIBLE);
                    mStickListView.setVisibility(View.GONE);
                    rbJifen.setText("积分");
                    // League id 2 reuses the same points adapter. With isXiJia false, every row
                    // gets the default background.
                    getJiFenList(2);

                    jiFenAdapter.setIsXiJia(false);
                    break;

                case R.id.rb_bangdan_guowang:
                    rbJifen.setChecked(true);
                    // For this competition the first table-type button means finished matches,
                    // shown in the sticky-header list instead of the points list.
                    rbJifen.setText("完场");
                    llHeadViewOne.setVisibility(View.GONE);
                    mListView.setVisibility(View.GONE);
                    mStickListView.setVisibility(View.VISIBLE);
                    // Refreshes the fixture data behind the adapter that setViewUp already
                    // attached, so no adapter swap is needed.
                    getBangDanSaiChengList();

                    break;
            }
        }else {
            switch (checkedId){
                case R.id.rb_bangdan_jifen:
                    // The points header is shown first; the rbGuoWang check right after hides it
                    // again and switches to the sticky list.
                    llHeadViewOne.setVisibility(View.VISIBLE);
                    llHeadViewTwo.setVisibility(View.GONE);
                    llHeadViewThree.setVisibility(View.GONE);
                    // 包含国王杯
                    if (rbGuoWang.isChecked()){
                        llHeadViewOne.setVisibility(View.GONE);
                        mListView.setVisibility(View.GONE);
                        mStickListView.setVisibility(View.VISIBLE);
                        getBangDanSaiChengList();
                    }
                    // 不包含国王杯
                    if (rbXiJia.isChecked()){
                        // Neither this call nor the one for league 2 changes list visibility.
                        // Every other branch that checks rbXiJia or rbOuGuan, or that shows a
                        // scorer or assist table, sets mListView visible.
                        getJiFenList(1);
                    }
                    if (rbOuGuan.isChecked()){
                        getJiFenList(2);
                    }
                    break;
                case R.id.rb_bangdan_sheshou:
                    // Scorer and assist tables always use mListView, even for rbGuoWang, which
                    // otherwise uses the sticky list.
                    llHeadViewOne.setVisibility(View.GONE);
                    llHeadViewTwo.setVisibility(View.VISIBLE);
                    llHeadViewThree.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    mStickListView.setVisibility(View.GONE);
                    // The id follows the chosen button: 1 for rbXiJia, 2 for rbOuGuan, and 3 when
                    // neither of those is checked.
                    if (rbXiJia.isChecked()){
                        getSheShouList(1);
                    }else if (rbOuGuan.isChecked()){
                        getSheShouList(2);
                    }else {
                        getSheShouList(3);
                    }
                    break;
                case R.id.rb_bangdan_zhugong:
                    llHeadViewOne.setVisibility(View.GONE);
                    llHeadViewTwo.setVisibility(View.GONE);
                    llHeadViewThree.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.VISIBLE);
                    mStickListView.setVisibility(View.GONE);
                    // Uses the same id choice as the scorer branch. The assist data lands in the
                    // same body field and adapter.
                    if (rbXiJia.isChecked()){
                        getZhuGongList(1);
                    }else if (rbOuGuan.isChecked()){
                        getZhuGongList(2);
                    }else {
                        getZhuGongList(3);
                    }
                    break;
            }
        }
    }

    /*
    * Function      请求积分榜列表
    * @param leagueId  联赛Id
    * @return void
     */
    public void getJiFenList(int leagueId) {
        // The league id is sent as a string. The second argument is "1" here, "2" for scorers and
        // "3" for assists.
        APIClient.Post(APIClient.create().getBangDanList(String.valueOf(leagueId), "1"),
                new NetResponseListener<BangDanJiFenBody>() {
                    @Override
                    public void onResponse(int code, String msg, BangDanJiFenBody data) {
                        // Only code 1 counts as success. Any other code shows the server message
                        // and leaves the stored body and the current adapter unchanged.
                        if (code == 1) {
                            jiFenBody = data;
                            // The adapter is attached only when a list came back. With a null
                            // list, mListView keeps whatever adapter it held, and jiFenAdapter now
                            // reports a count of 0.
                            if (data.list != null){
                                mListView.setAdapter(jiFenAdapter);
                            }
                            jiFenAdapter.notifyDataSetChanged();
                        } else {
                            showToast(msg);
                        }
                    }
                });
    }

    /*
    * Function      请求国王杯赛程榜列表
    * @return void
     */
    public void getBangDanSaiChengList() {
        // Always asks for competition "3". The result goes to saiChengBody, which the sticky list
        // already reads through saiChengAdapter.
        APIClient.Post(APIClient.create().getBangDanSaiChengList("3", "1"), new NetResponseListener<SaiChengBody>() {
            @Override
            public void onResponse(int code, String msg, SaiChengBody data) {
                if (code == 1) {
                    saiChengBody = data;
                    saiChengAdapter.notifyDataSetChanged();
                } else {
                    showToast(msg);
                }
            }
        });
    }

    /*
    * Function   请求获取射手榜
    * @param leagueId 联赛ID 1 西甲，2 欧冠， 3 国王杯
    * @return void
     */
    public void getSheShouList(int leagueId) {
        // Each success re-attaches sheShouAdapter, because mListView may still hold jiFenAdapter
        // from an earlier points request.
        APIClient.Post(APIClient.create().getSheShouList(String.valueOf(leagueId), "2"),
                new NetResponseListener<SheShouBody>() {
                    @Override
                    public void onResponse(int code, String msg, SheShouBody data) {
                        if (code == 1) {
                            sheShouBody = data;
                            mListView.setAdapter(sheShouAdapter);
                            sheShouAdapter.notifyDataSetChanged();
                        } else {
                            showToast(msg);
                        }
                    }
                });
    }

    /*
    * Fucntion  获取助攻榜
    * @param leagueId 联赛ID 1西甲，2欧冠，3国王杯
    * @return void
     */
    public void getZhuGongList(int leagueId) {
        // Assist rows decode as SheShouBody and are stored in the same field as scorer rows, so
        // SheShouAdapter draws them with the scorer row layout.
        APIClient.Post(APIClient.create().getZhuGongList(String.valueOf(leagueId), "3"),
                new NetResponseListener<SheShouBody>() {
                    @Override
                    public void onResponse(int code, String msg, SheShouBody data) {
                        if (code == 1) {
                            sheShouBody = data;
                            mListView.setAdapter(sheShouAdapter);
                            sheShouAdapter.notifyDataSetChanged();
                        } else {
                            showToast(msg);
                        }
                    }
                });
    }

    /*
    * Function   国王杯赛程榜列表适配器
     */
    private class SaiChengAdapter extends BaseAdapter implements StickyListHeadersAdapter {
        @Override
        public int getCount() {
            // Reports 0 until a body with a list has been stored, so the sticky list stays empty
            // before the first successful response.
            return (saiChengBody != null && saiChengBody.list != null) ? saiChengBody.list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // getItem and getView index the list directly. The list view asks only for positions
            // below getCount, so they are reached only once a list exists.
            return saiChengBody.list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                // A row is inflated only when there is none to recycle. The ViewHolder stored as
                // its tag saves the findViewById lookups when the row is reused.
                convertView = View.inflate(getContext(), R.layout.item_saicheng, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Fields ending in z feed the first team column and fields ending in y feed the
            // second.
            ImageUtils.loadTeamPic(holder.iv_saicheng_team1, saiChengBody.list.get(position).team_z_logo);
            ImageUtils.loadTeamPic(holder.iv_saicheng_team2, saiChengBody.list.get(position).team_y_logo);

            holder.tv_saicheng_team1.setText(saiChengBody.list.get(position).team_z_name);
            holder.tv_saicheng_team2.setText(saiChengBody.list.get(position).team_y_name);

            // A null score clears the text, so a reused row never keeps the score it showed before.
            if (saiChengBody.list.get(position).team_z_fen != null)
                holder.tv_saicheng_bifen1.setText(saiChengBody.list.get(position).team_z_fen);
            else
                holder.tv_saicheng_bifen1.setText("");
            if (saiChengBody.list.get(position).team_y_fen != null)
                holder.tv_saicheng_bifen2.setText(saiChengBody.list.get(position).team_y_fen);
            else
                holder.tv_saicheng_bifen2.setText("");

            // Every row hides the start label and shows both scores. INVISIBLE, unlike GONE, keeps
            // the label's space in the row.
            holder.tv_saicheng_start.setVisibility(View.INVISIBLE);
            holder.tv_saicheng_bifen1.setVisibility(View.VISIBLE);
            holder.tv_saicheng_bifen2.setVisibility(View.VISIBLE);

            return convertView;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            ViewHeaderHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.item_sticklistview_head, null);
                holder = new ViewHeaderHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHeaderHolder) convertView.getTag();
            }

            // 加载赛事头部属性数据
            if (saiChengBody.list.get(position).league_logo != null)
                ImageUtils.loadTeamPic(holder.ivHead, saiChengBody.list.get(position).league_logo);
            else {
                // Clearing Glide first cancels any load still pending for this recycled header, so
                // an earlier logo cannot arrive after the image has been emptied.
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

        @Override
        public long getHeaderId(int position) {
            // Returning the position gives every row a distinct header id, so each match gets its
            // own sticky header and matches are never grouped under one.
            return position;
        }

        // 赛事，ViewHolder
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

        // 赛事头部，ViewHolderHead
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

    /*
    * Function   射手榜列表适配器
     */
    private class SheShouAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Reports 0 until a scorer or assist body with a list has been stored.
            return (sheShouBody != null && sheShouBody.list != null) ? sheShouBody.list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return sheShouBody.list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.item_bangdan_sheshou, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // All values for this row are read from this one entry.
            SheShouBody.SheShouInfo t = sheShouBody.list.get(position);

            // A rank of 0 is treated as absent, and the label is cleared.
            if (t.sort != 0)
                holder.tvSort.setText("" + t.sort);
            else
                holder.tvSort.setText("");

            // A null name, team or number leaves that label as a recycled row last showed it,
            // unlike the rank, which is reset in both cases.
            if (t.teamer_name != null) {
                holder.tvName.setText(t.teamer_name);
            }

            ImageUtils.loadTeamPic(holder.ivTeam, t.team_logo);
            if (t.team_name != null) {
                holder.tvTeam.setText(t.team_name);
            }
            // Rows whose team name is exactly this string get the same light blue used for
            // top-three rows in the points table. When team_name is null, the default colour is
            // used.
            if ("皇家马德里".equals(t.team_name)){
                holder.item_sheshou_layout.setBackgroundColor(Color.rgb(220, 240, 252));
            }else {
                // The else branch resets the colour because rows are recycled. Without it, a
                // highlighted row reused for another team would stay blue.
                holder.item_sheshou_layout.setBackgroundColor(Color.parseColor("#EFEFF4"));
            }

            if (t.num != null)
                holder.tvNumber.setText(t.num);
            return convertView;
        }

        private class ViewHolder {
            LinearLayout item_sheshou_layout;
            TextView tvSort;
            TextView tvName;
            ImageView ivTeam;
            TextView tvTeam;
            TextView tvNumber;
            public ViewHolder(View itemView) {
                item_sheshou_layout = (LinearLayout) itemView.findViewById(R.id.item_sheshou_layout);
                tvSort = (TextView) itemView.findViewById(R.id.tv_sheshou_number);
                tvName = (TextView) itemView.findViewById(R.id.tv_sheshou_qiuyuan);
                ivTeam = (ImageView) itemView.findViewById(R.id.iv_sheshou_qiudui);
                tvTeam = (TextView) itemView.findViewById(R.id.tv_sheshou_qiudui);
                tvNumber = (TextView) itemView.findViewById(R.id.tv_sheshou_jinqiu);
            }
        }
    }

    /*
    * Function  积分榜列表适配器
     */
    private class JiFenAdapter extends BaseAdapter {
        /**
         * Defaults to true, matching the first load in setDataUp, which requests league id 1
         * before any button change sets the flag.
         */
        private boolean isXiJia = true;
        public void setIsXiJia(boolean isXiJia) {
            this.isXiJia = isXiJia;
        }
        @Override
        public int getCount() {
            // Reports 0 until a points body with a list has been stored.
            return (jiFenBody != null && jiFenBody.list != null) ? jiFenBody.list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return jiFenBody.list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.item_bangdan_jifen, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            BangDanJiFenBody.JiFenInfo t = jiFenBody.list.get(position);

            // The background comes from the rank only for league 1. For example, sort 2 gives
            // light blue rgb(220, 240, 252), sort 4 grey, sort 5 yellow, and sort 6 or 0 the
            // default #EFEFF4. Every branch sets a colour, so a recycled row never keeps an old
            // one.
            if (isXiJia){   // 西甲
                if (t.sort >= 1 && t.sort <= 3) {
                    holder.ll_bangdan_container.setBackgroundColor(Color.rgb(220, 240, 252));
                } else if (t.sort == 4) {
                    holder.ll_bangdan_container.setBackgroundColor(Color.rgb(219, 219, 219));
                } else if (t.sort == 5) {
                    holder.ll_bangdan_container.setBackgroundColor(Color.rgb(253, 243, 133));
                } else {
                    holder.ll_bangdan_container.setBackgroundColor(Color.parseColor("#EFEFF4"));
                }
            }else {     // 非西甲
                holder.ll_bangdan_container.setBackgroundColor(Color.parseColor("#EFEFF4"));
            }

            // A rank of 0 is treated as absent, and the label is cleared.
            if (t.sort != 0)
                holder.tvSort.setText("" + t.sort);
            else
                holder.tvSort.setText("");
            // Text fields are set only when the value is non-null. A null value leaves whatever
            // the recycled row showed before.
            if (t.name != null)
                holder.tvName.setText(t.name);
            if (t.screenings != null)
                holder.tvScreenings.setText(t.screenings);
            if (t.bifen != null)
                holder.tvBiFen.setText(t.bifen);
            if (t.jinshi != null)
                holder.tvJinShi.setText(t.jinshi);
            if (t.jingsheng != null)
                holder.tvJingSheng.setText(t.jingsheng);
            if (t.score != null)
                holder.tvScore.setText(t.score);
            return convertView;
        }

        private class ViewHolder {
            LinearLayout ll_bangdan_container;
            TextView tvSort;
            TextView tvName;
            TextView tvScreenings;
            TextView tvBiFen;
            TextView tvJinShi;
            TextView tvJingSheng;
            TextView tvScore;

            public ViewHolder(View itemView) {
                ll_bangdan_container = (LinearLayout) itemView.findViewById(R.id.ll_bangdan_container);
                tvSort = (TextView) itemView.findViewById(R.id.tv_bangdan_sort);
                tvName = (TextView) itemView.findViewById(R.id.tv_bangdan_name);
                tvScreenings = (TextView) itemView.findViewById(R.id.tv_bangdan_screenings);
                tvBiFen = (TextView) itemView.findViewById(R.id.tv_bangdan_bifen);
                tvJinShi = (TextView) itemView.findViewById(R.id.tv_bangdan_jinshi);
                tvJingSheng = (TextView) itemView.findViewById(R.id.tv_bangdan_jingsheng);
                tvScore = (TextView) itemView.findViewById(R.id.tv_bangdan_score);
            }
        }
    }

}
