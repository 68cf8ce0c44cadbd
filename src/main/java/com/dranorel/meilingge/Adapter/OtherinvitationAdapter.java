/*
 * Lists one user's posts from a single OtherInvitationNews object. getCount follows that object's
 * list. getView inflates or reuses a row, caching its child views in a ViewHolderXX tag. It then
 * writes the entry's post time, title, author picture, nickname, and collect, share and comment
 * counts. A null entry leaves the row's views as they were.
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
import com.dranorel.meilingge.bean.OtherInvitationBean;

public class OtherinvitationAdapter extends BaseAdapter {

    private Context context;
    private OtherInvitationBean.OtherInvitationNews bean;

    public OtherinvitationAdapter(Context context, OtherInvitationBean.OtherInvitationNews bean1) {
        this.context = context;
        this.bean = bean1;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows; bean itself must not be null here.
        return bean.list != null ? bean.list.size() : 0;
    }


    @Override
    public Object getItem(int i) {
        return bean.list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id.
        return i;
    }


    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        ViewHolderXX holder = null;
        // Only a new row is inflated and looked up; a reused row gets its holder back from the
        // tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_fra_otherinvitation, null);
            holder = new ViewHolderXX();
            convertView.setTag(holder);
            holder.mIvUserIcon = (ImageView) convertView.findViewById(R.id.iv_otherinvitation_usericon);
            holder.mTvUserName = (TextView) convertView.findViewById(R.id.tv_otherinvitation_username);
            holder.mTvReplyTime = (TextView) convertView.findViewById(R.id.tv_otherinvitation_time);
            holder.mTvNewsTitle = (TextView) convertView.findViewById(R.id.tv_otherinvitation_content);
            holder.mTvDianZan = (TextView) convertView.findViewById(R.id.tv_otherinvitation_dianzan);
            holder.mTvShare = (TextView) convertView.findViewById(R.id.tv_otherinvitation_share);
            holder.mTvMessAge = (TextView) convertView.findViewById(R.id.tv_otherinvitation_message);

        } else {
            holder = (ViewHolderXX) convertView.getTag();
        }

        // The entry at position i; i must be within the list.
        OtherInvitationBean.OtherInvitationNewsInfo invitationBean = bean.list.get(i);
        if (invitationBean != null) {
            holder.mTvReplyTime.setText("发布的帖子 : " + invitationBean.note_time);
            holder.mTvNewsTitle.setText(invitationBean.note_title);
            // Unlike the reply adapter, the picture and nickname come from each entry rather than
            // from one shared user object; the image is requested at 40 dp square.
            Glide.with(context).load(invitationBean.user_headerpic)
                    .override(UIUtils.dp2px(40), UIUtils.dp2px(40))
                    .into(holder.mIvUserIcon);
            holder.mTvUserName.setText(invitationBean.user_nicename);
            holder.mTvDianZan.setText(invitationBean.collect_count);
            holder.mTvShare.setText(invitationBean.share_count);
            holder.mTvMessAge.setText(invitationBean.comment_count);
        }

        return convertView;

    }

    /**
     * Caches the seven child views of one post row.
     */
    public class ViewHolderXX {
        ImageView mIvUserIcon;//用户头像
        TextView mTvUserName;//用户名称
        TextView mTvReplyTime;//帖子发布时间
        TextView mTvNewsTitle;//帖子标题
        TextView mTvDianZan;//收藏个数
        TextView mTvShare;//分享个数
        TextView mTvMessAge;//评论个数

    }
}
