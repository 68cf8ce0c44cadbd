/*
 * Fills one row of the user's posts with the author's head picture, loaded through
 * ImageUtils.loadNewsPic, and with the nickname, creation time and comment count. The post title
 * is prefixed with "帖子: ".
 */
package com.dranorel.meilingge.Adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.ImageUtils;
import com.dranorel.meilingge.base.CommonAdapter;
import com.dranorel.meilingge.base.ViewHolder;
import com.dranorel.meilingge.bean.MyInvititionBean;

import java.util.List;

public class MyInvititionAdapter extends CommonAdapter<MyInvititionBean.ActivityNewsInfo> {

    public MyInvititionAdapter(Context context, List<MyInvititionBean.ActivityNewsInfo> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    @Override
    public void setDataToItem(ViewHolder holder, MyInvititionBean.ActivityNewsInfo t) {
        ImageView item_image = holder.getView(R.id.invition_imageview);
        ImageUtils.loadNewsPic(item_image, t.user_headerpic);
        TextView ctitle = holder.getView(R.id.invition_title);
        if (t.user_nicename != null) {
            ctitle.setText(t.user_nicename);
        }
        TextView ctime = holder.getView(R.id.invition_time);
        if (t.createtime != null) {
            ctime.setText(t.createtime);
        }
        TextView cnum = holder.getView(R.id.invition_msgnum);
        // As with the other fields, a null comment_count is skipped, so the view keeps its earlier
        // text.
        if (t.comment_count != null) {
            cnum.setText(t.comment_count);
        }
        TextView ccontentm = holder.getView(R.id.invition_content);
        if (t.title != null) {
            // The fixed prefix is added only when a title exists, so "新帖" becomes "帖子: 新帖".
            ccontentm.setText("帖子: " + t.title);
        }
    }
}
