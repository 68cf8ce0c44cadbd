package com.dranorel.meilingge.Adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.base.CommonAdapter;
import com.dranorel.meilingge.base.ViewHolder;
import com.dranorel.meilingge.bean.ColumnBean;

import java.util.List;

/**
 * Binds one column entry into a row: a picture loaded with Glide, the title, and an expert label
 * built from that title.
 */
public class ColumnNewsAdapter extends CommonAdapter<ColumnBean.ColumnNewsInfo> {

    public ColumnNewsAdapter(Context context, List<ColumnBean.ColumnNewsInfo> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    @Override
    public void setDataToItem(ViewHolder holder, ColumnBean.ColumnNewsInfo t) {
        ImageView iv = holder.getView(R.id.item_column_iv);
        TextView tv = holder.getView(R.id.item_column_tv);
        TextView expert = holder.getView(R.id.item_column_tv_expert);
        // The launcher icon is set first so that a null title_pic leaves that icon rather than a
        // picture from an earlier binding. Otherwise Glide shows the grey placeholder until the
        // remote image loads.
        iv.setImageResource(R.drawable.ic_launcher);
        if (t.title_pic != null) {
            Glide.with(context).load(t.title_pic).placeholder(R.drawable.bg_c2c2c2).into(iv);
        }
        if (t.title != null) {
            tv.setText(t.title);
        }
        // The label appends "专栏" to the title, so "足球" becomes "足球专栏". A null title gives an empty
        // label, unlike the title view, which keeps its old text.
        expert.setText(t.title != null ? t.title + "专栏" : "");
    }

}
