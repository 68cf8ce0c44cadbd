/*
 * Shows one user's replies to news items, all taken from a single ReplyNews object given at
 * construction. Each row repeats that object's user picture, nickname and comment count. It then
 * fills the reply time, news title, reply text and like icon from the list entry at the row's
 * position. Rows reuse inflated views through a ViewHolderX kept in each view's tag.
 */
package com.dranorel.meilingge.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.UIUtils;
import com.dranorel.meilingge.bean.OtherReplyBean;

public class OtherReplyCommentAdapter extends BaseAdapter {
    private Context context;
    /**
     * Holds the user, the overall comment count and the reply list; every method reads from it,
     * and nothing replaces it after construction.
     */
    private OtherReplyBean.ReplyNews bean;

    public OtherReplyCommentAdapter(Context context, OtherReplyBean.ReplyNews bean1) {
        this.context = context;
        this.bean = bean1;
    }

    @Override
    public int getCount() {
        // A null bean, or any exception while reading the list size (such as from a null list),
        // gives zero rows instead of a crash.
        if (bean != null) {
            try {
                return bean.list.size();
            } catch (Exception e) {
            }
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns the ReplyNewsInfo at position i, which must be below getCount().
        return bean.list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolderX holder = null;
        // A fresh row is inflated and its child views are found once; storing the holder as the
        // tag lets a recycled row skip the findViewById lookups.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_otherreply, null);
            holder = new ViewHolderX();
            convertView.setTag(holder);
            holder.mIvUserIcon = (ImageView) convertView.findViewById(R.id.iv_otherreply_usericon);
            holder.mTvUserName = (TextView) convertView.findViewById(R.id.tv_otherreply_username);
            holder.mTvReplyTime = (TextView) convertView.findViewById(R.id.tv_otherreply_time);
            holder.mTvReplyInfo = (TextView) convertView.findViewById(R.id.tv_otherreply_info);
            holder.mTvNewsTitle = (TextView) convertView.findViewById(R.id.tv_otherreply_content);
            holder.mTvNewsCommentNum = (TextView) convertView.findViewById(R.id.tv_otherreply_commentnum);
            holder.mIvDianZa = (ImageView) convertView.findViewById(R.id.iv_otherreply_dianzan);
        } else {
            holder = (ViewHolderX) convertView.getTag();
        }
        // The picture request is resized to 40 dp square, converted to pixels by UIUtils.dp2px.
        if(bean.user.header_pic != null){
            Glide.with(context).load(bean.user.header_pic)
                    .override(UIUtils.dp2px(40), UIUtils.dp2px(40))
                    .into(holder.mIvUserIcon);
        }
        if (bean.user.nicename != null) {
            holder.mTvUserName.setText(bean.user.nicename);
        }
        // A count of 0 leaves the view untouched; any other value is turned into a string first,
        // so 7 is shown as "7" and setText receives text, not a number.
        if (bean.comment_count != 0) {
            holder.mTvNewsCommentNum.setText("" + bean.comment_count);
        }

        OtherReplyBean.ReplyNewsInfo replyNewsBean = bean.list.get(i);
        if (replyNewsBean != null) {
            holder.mTvReplyTime.setText("回复新闻 : " + replyNewsBean.comment_time);
            holder.mTvNewsTitle.setText(replyNewsBean.news_title);
            holder.mTvReplyInfo.setText(replyNewsBean.comment_info);
            // The like field is numeric: 0 shows the not-liked icon, and any other value shows the
            // liked icon.
            if(replyNewsBean.dianzan == 0){
                holder.mIvDianZa.setImageResource(R.drawable.icon_nodianzan);
            }else{
                holder.mIvDianZa.setImageResource(R.drawable.icon_yesdianzan);
            }
        }
        return convertView;
    }

    /**
     * Caches the seven child views of one inflated row so a reused row is filled without new
     * lookups.
     */
    public class ViewHolderX {
        ImageView mIvUserIcon;//用户头像
        TextView mTvUserName;//用户名称
        TextView mTvReplyTime;//新闻回复时间
        TextView mTvReplyInfo;//回复内容
        TextView mTvNewsTitle;//新闻标题
        TextView mTvNewsCommentNum;//新闻评论个数
        ImageView mIvDianZa;//点赞图标
    }
}
