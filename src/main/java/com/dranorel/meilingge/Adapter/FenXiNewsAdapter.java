/*
 * Fills one analysis-news row with a title picture, loaded through ImageUtils.loadNewsPic, and
 * with a title, short content and comment number.
 */
package com.dranorel.meilingge.Adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorel.meilingge.BeanModel.FenXiBody;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.ImageUtils;
import com.dranorel.meilingge.base.CommonAdapter;
import com.dranorel.meilingge.base.ViewHolder;

import java.util.List;

public class FenXiNewsAdapter extends CommonAdapter<FenXiBody.FenXiInfo> {

    public FenXiNewsAdapter(Context context, List<FenXiBody.FenXiInfo> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    @Override
    public void setDataToItem(ViewHolder holder, FenXiBody.FenXiInfo t) {
        ImageView iv = holder.getView(R.id.iv_itemtopic_icon);
        ImageUtils.loadNewsPic(iv,t.title_pic);
        TextView tvTitle = holder.getView(R.id.tv_topic_newstitle);
        // A null title clears the view; the other texts are written only when non-null, and a null
        // leaves the view's current text.
        if (t.title != null) {
            tvTitle.setText(t.title);
        } else {
            tvTitle.setText("");
        }
        TextView tvNews = holder.getView(R.id.tv_topic_newsdetail);
        if (t.short_content != null) {
            tvNews.setText(t.short_content);
        }

        // comment_num, like short_content, is written only when non-null, so a null keeps the
        // view's previous text.
        TextView tvComments = holder.getView(R.id.tv_topic_comments);
        if (t.comment_num!=null) {
            tvComments.setText(t.comment_num);
        }
    }
}
