/*
 * Binds one collected post into a list row. It uses the same item type as the news adapter but
 * other fields: the author's header picture, nickname, title as body text, creation time and
 * comment count.
 */
package com.dranorel.meilingge.Adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.ImageUtils;
import com.dranorel.meilingge.base.CommonAdapter;
import com.dranorel.meilingge.base.ViewHolder;
import com.dranorel.meilingge.bean.CollectBean;

import java.util.List;

/**
 * 帖子
 */
public class CollectionPostAdapter extends CommonAdapter<CollectBean.ActivityNewsInfo> {
    public CollectionPostAdapter(Context context, List<CollectBean.ActivityNewsInfo> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    @Override
    public void setDataToItem(ViewHolder holder, CollectBean.ActivityNewsInfo t) {
        ImageView item_image=holder.getView(R.id.collection_post_imageview);
        ImageUtils.loadTeamPic(item_image,t.user_headerpic);
        TextView cname=holder.getView(R.id.collection_post_name);
        // A null field is skipped rather than cleared, so the view keeps its earlier text. The
        // same rule holds for the title, time and count below.
        if(t.user_nicename!=null){
            cname.setText(t.user_nicename);
        }
        TextView ccontent=holder.getView(R.id.collection_post_content);
        if(t.title!=null){
            ccontent.setText(t.title);
        }

        TextView ctime=holder.getView(R.id.collection_post_time);
        if(t.createtime!=null){
            ctime.setText(t.createtime);
        }

        TextView cnum=holder.getView(R.id.collection_post_msgnum);
        if(t.comment_count!=null){
            cnum.setText(t.comment_count);
        }
    }
}
