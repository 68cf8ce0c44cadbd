/*
 * Fills a squad list row with one player's data: shirt number, photo loaded by Picasso, Chinese
 * and English names, and labelled position, birth date, nationality, height and weight. Each field
 * is either written or cleared on every bind, so a recycled row keeps none of the previous
 * player's values. A null photo URL, or a Picasso call that throws, leaves the photo empty.
 */
package com.dranorel.meilingge.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorel.meilingge.R;
import com.dranorel.meilingge.base.CommonAdapter;
import com.dranorel.meilingge.base.ViewHolder;
import com.dranorel.meilingge.bean.ShuJuQiuDuiBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ShuJuQiuDuiAdapter extends
        CommonAdapter<ShuJuQiuDuiBean.ShuJuQiuDuiNewsInfo> {

    public ShuJuQiuDuiAdapter(Context context,
                              List<ShuJuQiuDuiBean.ShuJuQiuDuiNewsInfo> datas, int itemLayoutRes) {
        super(context, datas, itemLayoutRes);

    }

    @Override
    public void setDataToItem(ViewHolder holder,
                              ShuJuQiuDuiBean.ShuJuQiuDuiNewsInfo item) {
        //球衣号
        TextView tvPlayernumber = (TextView) holder.getView(R.id.tv_qiudui_position);
        // Each field is set only when non-null. Otherwise the view is cleared.
        if (item.playerid != null) {
            tvPlayernumber.setText(item.playerid);
        } else {
            tvPlayernumber.setText("");
        }

        //球员照片
        ImageView ivqiuyuanpic = (ImageView) holder.getView(R.id.iv_qiudui_qiuyuan);
        // Both the null branch and the catch end the same way: any pending load on this ImageView
        // is cancelled and the image is cleared.
        if (item.header_pic != null) {
            try {
                Picasso.with(context).load(item.header_pic)
                        .into(ivqiuyuanpic);
            } catch (Exception e) {
                // Cancelling first stops an earlier request for this recycled view from filling it
                // after it has been cleared.
                Picasso.with(context).cancelRequest(ivqiuyuanpic);
                ivqiuyuanpic.setImageDrawable(null);
            }

        } else {
            Picasso.with(context).cancelRequest(ivqiuyuanpic);
            ivqiuyuanpic.setImageDrawable(null);
        }
        //中文名字
        TextView tvchinesename = (TextView) holder.getView(R.id.tv_qiudui_chinese_name);
        if (item.chinese_name != null) {
            tvchinesename.setText(item.chinese_name);
        } else {
            tvchinesename.setText("");
        }
        //英文名字
        TextView tvenglishname = (TextView) holder.getView(R.id.tv_qiudui_english_name);
        if (item.english_name != null) {
            tvenglishname.setText(item.english_name);
        } else {
            tvenglishname.setText("");
        }
        //位置
        TextView tvposition = (TextView) holder.getView(R.id.tv_qiudui_station);
        if (item.station != null) {
            // Three tabs between the two characters of 位置 spread the label out. 国籍, 身高 and 体重 use
            // the same padding, while 出生日期 has none.
            tvposition.setText("位\t\t\t置:" + item.station);
        } else {
            tvposition.setText("");
        }
        //出生日期
        TextView tvbirthday = (TextView) holder.getView(R.id.tv_qiudui_birthday);
        if (item.birthday != null) {
            // The birthday string is shown as given after the label, with no date parsing here.
            tvbirthday.setText("出生日期:" + item.birthday);
        } else {
            tvbirthday.setText("");
        }
        //国籍
        TextView tvcountry = (TextView) holder.getView(R.id.tv_qiudui_country);
        if (item.country != null) {
            tvcountry.setText("国\t\t\t籍:" + item.country);
        } else {
            tvcountry.setText("");
        }
        //身高
        TextView tvheight = (TextView) holder.getView(R.id.tv_qiudui_height);
        if (item.height != null) {
            // Height and weight are appended as text, with no unit added here.
            tvheight.setText("身\t\t\t高:" + item.height);
        } else {
            tvheight.setText("");
        }
        //体重
        TextView tvweight = (TextView) holder.getView(R.id.tv_qiudui_weight);
        if (item.weight != null) {
            tvweight.setText("体\t\t\t重:" + item.weight);
        } else {
            tvweight.setText("");
        }

    }

}
