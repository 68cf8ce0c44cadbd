/*
 * Fills one news-list row from a ChangNeiNewsInfo: a thumbnail loaded with Glide, then the title,
 * short summary and comment count. CommonAdapter owns the list and view recycling and calls
 * setDataToItem once for each row it shows.
 */
package com.dranorel.meilingge.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.base.CommonAdapter;
import com.dranorel.meilingge.base.ViewHolder;
import com.dranorel.meilingge.bean.ChangNeiBean.ChangNeiNewsInfo;
import com.dranorel.meilingge.Utils.UIUtils;

import java.util.List;

public class ChangNeiNewsAdapter extends CommonAdapter<ChangNeiNewsInfo> {


	public ChangNeiNewsAdapter(Context context,
			List<ChangNeiNewsInfo> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void setDataToItem(ViewHolder holder, ChangNeiNewsInfo t) {
		ImageView iv = (ImageView) holder.getView(R.id.iv_itemtopic_icon);

		// The launcher icon is set first, so a row with no title_pic still shows a fixed image
		// rather than a reused row's picture.
		iv.setImageResource(R.drawable.ic_launcher);// 占位图
		if (t.title_pic != null) {
			// Glide sizes the image to 70 by 70 dp, converted to pixels, and shows bg_c2c2c2 until
			// it is loaded.
			Glide.with(context).load(t.title_pic)
					.override(UIUtils.dp2px(70), UIUtils.dp2px(70))
					.placeholder(R.drawable.bg_c2c2c2).into(iv);
		}

		TextView title = (TextView) holder.getView(R.id.tv_topic_newstitle);
		if (t.title != null){
			title.setText(t.title);
		} else {
			// A null title is written as an empty string, so the title never carries over from a
			// recycled row.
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
