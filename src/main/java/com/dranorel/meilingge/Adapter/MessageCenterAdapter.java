/*
 * Fills one message-center row with a status dot, the message content and its time.
 */
package com.dranorel.meilingge.Adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.SPManager;
import com.dranorel.meilingge.base.CommonAdapter;
import com.dranorel.meilingge.base.ViewHolder;
import com.dranorel.meilingge.bean.MessAgeCenterBean;

import java.util.List;

public class MessageCenterAdapter extends CommonAdapter<MessAgeCenterBean.ActivityNewsInfo> {


    public MessageCenterAdapter(Context context, List<MessAgeCenterBean.ActivityNewsInfo> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    @Override
    public void setDataToItem(ViewHolder holder, MessAgeCenterBean.ActivityNewsInfo t) {
        ImageView isread = holder.getView(R.id.item_image);
        // The dot comes from the boolean SPManager returns for this message's id. True selects
        // dot_normal and false selects news_point. The dot is set on every bind, so a recycled row
        // never keeps the wrong one.
        if (SPManager.getBoolean(context, t.id)) {
            isread.setImageResource(R.drawable.dot_normal);
        } else {
            isread.setImageResource(R.drawable.news_point);
        }

        TextView item = holder.getView(R.id.item_name);
        if (t.content != null) {
            item.setText(t.content);
        }
        TextView item_time = holder.getView(R.id.item_day);
        if (t.time != null) {
            item_time.setText(t.time);
        }
    }
}
