/*
 * Binds one news entry per list row through CommonAdapter, which supplies the context and calls
 * setDataToItem with the row's ViewHolder. The icon is reset first, then Glide loads title_pic at
 * 70dp square over a grey placeholder; title, short content and comment count are set only when
 * they are non-null.
 */
package com.dranorel.meilingge.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.base.CommonAdapter;
import com.dranorel.meilingge.base.ViewHolder;
import com.dranorel.meilingge.bean.QiuDuiBean.QiuDuiNewsInfo;
import com.dranorel.meilingge.Utils.UIUtils;

import java.util.List;

public class QiuDuiNewsAdapter extends CommonAdapter<QiuDuiNewsInfo> {
	public QiuDuiNewsAdapter(Context context, List<QiuDuiNewsInfo> list,
			int resource) {
		super(context, list, resource);
	}
	@Override
	public void setDataToItem(ViewHolder holder, QiuDuiNewsInfo newsinfo) {
		ImageView iv = (ImageView) holder.getView(R.id.iv_itemtopic_icon);
		// Reset before loading so a recycled row whose new entry has no title_pic does not keep
		// the previous entry's picture.
		iv.setImageResource(R.drawable.ic_launcher);
		if (newsinfo.title_pic != null) {
			Glide.with(context).load(newsinfo.title_pic)
					.override(UIUtils.dp2px(70), UIUtils.dp2px(70))
					.placeholder(R.drawable.bg_c2c2c2).into(iv);
		}
		TextView tvTitle = (TextView) holder
				.getView(R.id.tv_topic_newstitle);
		// Null text fields are skipped, so the recycled TextView keeps whatever it showed before.
		if (newsinfo.title != null) {
			tvTitle.setText(newsinfo.title);
		}
		TextView tvNews = (TextView) holder.getView(R.id.tv_topic_newsdetail);
		if (newsinfo.short_content != null) {
			tvNews.setText(newsinfo.short_content);
		}
		TextView tvComments = (TextView) holder
				.getView(R.id.tv_topic_comments);
		if (newsinfo.comment_num != null) {
			tvComments.setText(newsinfo.comment_num);
		}
	}

}
