/*
 * Fills one row of the user's comments with the commenter's nickname and head picture, the comment
 * text and its time. It also fills a source line whose form depends on the item's type.
 */
package com.dranorel.meilingge.Adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.ImageUtils;
import com.dranorel.meilingge.base.CommonAdapter;
import com.dranorel.meilingge.base.ViewHolder;
import com.dranorel.meilingge.bean.MyCommentBean;

import java.util.List;

public class MyCommentAdapter extends CommonAdapter<MyCommentBean.ActivityNewsInfo> {

    public MyCommentAdapter(Context context, List<MyCommentBean.ActivityNewsInfo> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    @Override
    public void setDataToItem(ViewHolder holder, MyCommentBean.ActivityNewsInfo t) {
        TextView ctitle = holder.getView(R.id.comment_title);
        if (t.user_nicename != null) {
            ctitle.setText(t.user_nicename);
        }
        ImageView item_image = holder.getView(R.id.comment_imageview);
        ImageUtils.loadNewsPic(item_image, t.user_headerpic);
        TextView ccontent = holder.getView(R.id.comment_content);
        if (t.comment_info != null) {
            ccontent.setText(t.comment_info);
        }
        TextView ctime = holder.getView(R.id.comment_time);
        if (t.comment_time != null) {
            ctime.setText(t.comment_time);
        }
        // The string "1".equals form tolerates a null type. Type "1" shows the source as "帖子:"
        // followed by the title.
        if ("1".equals(t.type)) {
            TextView cclass = holder.getView(R.id.comment_class);
            if (t.news_title != null) {
                cclass.setText("帖子:" + t.news_title);
            }
        }
        // Type "3" puts the class name in brackets before the title, so class "足球" and title "X"
        // give "【足球】X". Any other type, or a null title, leaves comment_class as it was.
        if ("3".equals(t.type)) {
            TextView cclass = holder.getView(R.id.comment_class);
            if (t.news_title != null) {
                cclass.setText("【" + t.news_classname + "】" + t.news_title);
            }
        }
    }
}
