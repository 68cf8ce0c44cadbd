/*
 * Fills one news-list row from a ChangWaiNewsInfo, using the same view IDs as the other topic
 * rows: a Glide thumbnail, the title, a short summary and the comment count. CommonAdapter calls
 * setDataToItem for each visible row and handles recycling.
 */
package com.dranorel.meilingge.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.base.CommonAdapter;
import com.dranorel.meilingge.base.ViewHolder;
import com.dranorel.meilingge.bean.ChangWaiBean.ChangWaiNewsInfo;
import com.dranorel.meilingge.Utils.UIUtils;

import java.util.List;

public class ChangWaiNewsAdapter extends CommonAdapter<ChangWaiNewsInfo> {


	public ChangWaiNewsAdapter(Context context,
                               List<ChangWaiNewsInfo> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void setDataToItem(ViewHolder holder, ChangWaiNewsInfo t) {
		ImageView iv = (ImageView) holder.getView(R.id.iv_itemtopic_icon);

		// The image is first reset to the launcher icon, so rows without title_pic do not show a
		// previous picture.
		iv.setImageResource(R.drawable.ic_launcher);// 占位图
		if (t.title_pic != null) {
			// The picture is decoded at 70 dp square, converted to pixels by dp2px, with bg_c2c2c2
			// shown while loading.
			Glide.with(context).load(t.title_pic)
					.override(UIUtils.dp2px(70), UIUtils.dp2px(70))
					.placeholder(R.drawable.bg_c2c2c2).into(iv);
		}

		TextView title = (TextView) holder.getView(R.id.tv_topic_newstitle);
		if (t.title != null){
			title.setText(t.title);
		} else {
			// A missing title is shown as an empty string instead of whatever a reused view held.
			title.setText("");
		}

		TextView TextDetail = (TextView) holder.getView(R.id.tv_topic_newsdetail);
		if (t.short_content != null){
			TextDetail.setText(t.short_content);
		}

		TextView comment = (TextView) holder.getView(R.id.tv_topic_comments);
		if (t.comment_num != null){
			comment.setText(t.comment_num);
		}
		
	}

}
