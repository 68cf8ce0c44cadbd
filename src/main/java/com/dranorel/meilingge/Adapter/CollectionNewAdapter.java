/*
 * Binds one collected news entry into a list row. Its title picture is loaded through
 * ImageUtils.loadTeamPic, and its title, short content and comment count fill three text views
 * found by id in the row's holder.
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
 * 资讯
 */
public class CollectionNewAdapter extends CommonAdapter<CollectBean.ActivityNewsInfo> {
    public CollectionNewAdapter(Context context, List<CollectBean.ActivityNewsInfo> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    @Override
    public void setDataToItem(ViewHolder holder, CollectBean.ActivityNewsInfo t) {
        ImageView item_image=holder.getView(R.id.collection_item_iamgeview);
        ImageUtils.loadTeamPic(item_image,t.title_pic);
        TextView ctitle=holder.getView(R.id.collection_item_title);
        // Each text is set only when its field is non-null, so a null field keeps whatever the
        // view already showed, which on a reused row is the earlier entry's text.
        if(t.title!=null){
            ctitle.setText(t.title);
        }
        TextView ccontent=holder.getView(R.id.collection_item_content);
        if(t.short_content!=null){
            ccontent.setText(t.short_content);
        }

        TextView cnum=holder.getView(R.id.collection_item_msgnum);
        if(t.comment_count!=null){
            cnum.setText(t.comment_count);
        }
    }
}
