/*
 * Fills a news-topic list row from a TopicBodyBean: a 70dp square Glide image, then the title,
 * short content and comment count.
 */
package com.dranorel.meilingge.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.base.CommonAdapter;
import com.dranorel.meilingge.base.ViewHolder;
import com.dranorel.meilingge.bean.TopicNewsBean;
import com.dranorel.meilingge.Utils.UIUtils;

import java.util.List;

public class NewsTopicAdapter extends CommonAdapter<TopicNewsBean.TopicBodyBean>{

	public NewsTopicAdapter(Context context,
			List<TopicNewsBean.TopicBodyBean> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void setDataToItem(ViewHolder holder, TopicNewsBean.TopicBodyBean t) {
		//新闻图片
		ImageView iv = holder.getView(R.id.iv_itemtopic_icon);
		if (t.title_pic != null) {
			// override resizes the image to 70dp on each side, converted to pixels, and the
			// placeholder shows until it loads. A null title_pic skips the load.
			Glide.with(context)
			.load(t.title_pic).override(UIUtils.dp2px(70), UIUtils.dp2px(70)).placeholder(R.drawable.bg_c2c2c2).into(iv);
		}
		//新闻标题
		TextView tvTitle = holder.getView(R.id.tv_topic_newstitle);
		if (t.title != null) {
			tvTitle.setText(t.title);
		} else {
			// A null title clears the text, while a null detail or comment count leaves its view's
			// text as it was.
			tvTitle.setText("");
		}
		//新闻详情
		TextView tvNews = holder.getView(R.id.tv_topic_newsdetail);
		if (t.short_content != null) {
			tvNews.setText(t.short_content);
		}
		//新闻评论数
		TextView tvComments = holder.getView(R.id.tv_topic_comments);
		if (t.comment_num != null) {
			tvComments.setText(t.comment_num);
		}
	}
}
