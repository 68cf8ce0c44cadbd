/*
 * Fills one row of a standings table with rank, team name, screenings, bifen, jinshi, jingsheng
 * and score. When the boolean stored under xijia is true, the row background is also colored by
 * rank. Each text field is written only when it has a value.
 */
package com.dranorel.meilingge.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dranorel.meilingge.R;
import com.dranorel.meilingge.base.CommonAdapter;
import com.dranorel.meilingge.base.ViewHolder;
import com.dranorel.meilingge.bean.BangDan_XiJia_JiFenBean;
import com.dranorel.meilingge.Utils.SPManager;

import java.util.List;

public class XiJiaJifenAdAdapter extends
        CommonAdapter<BangDan_XiJia_JiFenBean.XiJiaJiFenNewsInfo> {
    ListView mListView;

    public XiJiaJifenAdAdapter(Context context,
                               List<BangDan_XiJia_JiFenBean.XiJiaJiFenNewsInfo> datas,
                               int itemLayoutRes) {
        super(context, datas, itemLayoutRes);
    }

    @Override
    public void setDataToItem(ViewHolder holder,
                              BangDan_XiJia_JiFenBean.XiJiaJiFenNewsInfo item) {

        //为listview的item的根布局添加颜色背景
        boolean xojia = SPManager.getBoolean(context.getApplicationContext(), "xijia");
        // With the flag false, this method sets no background, so the row keeps whatever it
        // already had.
        if (xojia == true) {
            LinearLayout bgcontainer = (LinearLayout) holder
                    .getView(R.id.ll_bangdan_container);
            // Example: sort 2 gives light blue rgb(220, 240, 252), sort 4 gives gray and sort 5
            // gives yellow. A rank of 6, 0 or below falls to #EFEFF4.
            if (item.sort >= 1 && item.sort <= 3) {
                bgcontainer.setBackgroundColor(Color.rgb(220, 240, 252));
            } else if (item.sort == 4) {
                bgcontainer.setBackgroundColor(Color.rgb(219, 219, 219));
            } else if (item.sort == 5) {
                bgcontainer.setBackgroundColor(Color.rgb(253, 243, 133));
            } else {
                bgcontainer.setBackgroundColor(Color.parseColor("#EFEFF4"));
            }
        }

        // 名次
        TextView tvPlacingNumber = (TextView) holder
                .getView(R.id.tv_bangdan_sort);
        // A rank of 0 leaves the text unchanged. Appending "" makes a String, since setText with
        // an int would be read as a string resource id.
        if (item.sort != 0) {
            tvPlacingNumber.setText(item.sort + "");
        }

        // 球队名字
        TextView tvChineseName = (TextView) holder
                .getView(R.id.tv_bangdan_name);
        if (item.name != null) {
            tvChineseName.setText(item.name);
        }

        // 赛量
        TextView tvMatchQuantity = (TextView) holder
                .getView(R.id.tv_bangdan_screenings);
        // A null value leaves whatever text the view already holds. Present strings are shown as
        // given.
        if (item.screenings != null) {
            tvMatchQuantity.setText(item.screenings);
        }

        // 比分
        TextView tvIntegral = (TextView) holder
                .getView(R.id.tv_bangdan_bifen);
        if (item.bifen != null) {
            tvIntegral.setText(item.bifen);
        }

        TextView tvVictory = (TextView) holder
                .getView(R.id.tv_bangdan_jinshi);
        if (item.jinshi != null) {
            tvVictory.setText(item.jinshi);
        }

        TextView tvBingo = (TextView) holder.getView(R.id.tv_bangdan_jingsheng);
        if (item.jingsheng != null) {
            tvBingo.setText(item.jingsheng);
        }

        // 积分
        TextView tvLose = (TextView) holder.getView(R.id.tv_bangdan_score);
        if (item.score != null) {
            tvLose.setText(item.score);
        }

    }

}
