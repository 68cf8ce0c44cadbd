/*
 * Shows match results in a list with sticky headers. Each row holds two teams' logos, names and
 * scores: the team_z fields fill the first team's views and the team_y fields the second's.
 * Through StickyListHeadersAdapter the list also asks for a header ID and a header view per
 * position. Rows with equal IDs share one header, and each header is filled from the
 * GuoWangNewsInfo at that position with its league name and time.
 */
package com.dranorel.meilingge.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranorel.meilingge.R;
import com.dranorel.meilingge.base.CommonAdapter;
import com.dranorel.meilingge.base.ViewHolder;
import com.dranorel.meilingge.bean.GuoWangJiFenBean.GuoWangNewsInfo;
import com.squareup.picasso.Picasso;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class GuoWangWanChangAdapter extends CommonAdapter<GuoWangNewsInfo> implements StickyListHeadersAdapter{

	private int lastposition;

	public GuoWangWanChangAdapter(Context context, List<GuoWangNewsInfo> datas,
			int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void setDataToItem(ViewHolder holder, GuoWangNewsInfo t) {

		LinearLayout iv1 = (LinearLayout) holder.getView(R.id.wanchang_first);
		LinearLayout iv2 = (LinearLayout) holder.getView(R.id.wanchang_second);



		// Logos are loaded asynchronously by Picasso. A null URL skips the load entirely.
		ImageView logo1 = (ImageView) holder.getView(R.id.iv_saicheng_team1);
		if (t.team_z_logo != null) {
			Picasso.with(context).load(t.team_z_logo).into(logo1);
		}

		ImageView logo2 = (ImageView) holder.getView(R.id.iv_saicheng_team2);
		if(t.team_y_logo!=null){
			Picasso.with(context).load(t.team_y_logo).into(logo2);
		}

		TextView team1 = (TextView) holder.getView(R.id.tv_saicheng_team1);
		if (t.team_z_name != null) {
			team1.setText(t.team_z_name);
		}

		TextView team2 = (TextView) holder.getView(R.id.tv_saicheng_team2);
		if (t.team_y_name != null) {
			team2.setText(t.team_y_name);
		}

		TextView bifen1 = (TextView) holder.getView(R.id.tv_saicheng_bifen1);
		// Scores are strings and are written as they are, with no conversion.
		if (t.team_z_fen != null) {
			bifen1.setText(t.team_z_fen);
		}

		TextView bifen2 = (TextView) holder.getView(R.id.tv_saicheng_bifen2);
		if (t.team_y_fen != null) {
			bifen2.setText(t.team_y_fen);
		}
	}

	/* (non-Javadoc)
     * @see se.emilsjolander.stickylistheaders.StickyListHeadersAdapter#getHeaderId(int)
     * 可以当做标签用  标记 是否改变
     */
	@Override
	public long getHeaderId(int position) {
			Log.d("T3", position+"");
		GuoWangNewsInfo info = list.get(position);
		String league_time = info.league_time;

		// Returning the position gives every row a distinct header ID, so no rows are grouped. For
		// example, positions 0 and 1 return 0 and 1 and each gets its own header.
		return position;
}

	/**
	 * Header views use the holder pattern. A view is inflated from item_sticklistview_head_two
	 * only when convertView is null, and its two TextViews are cached in a ViewHeaderHolder kept
	 * in the tag. A recycled header reads the holder back from its tag instead of looking the
	 * views up again.
	 */
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		 ViewHeaderHolder holder;
		 if (convertView ==null) {
			holder = new ViewHeaderHolder();
			convertView = View.inflate(context, R.layout.item_sticklistview_head_two, null);
			holder.tvHead = (TextView) convertView.findViewById(R.id.tv_saicheng_headwhattwo);
			holder.tvHeadTime = (TextView) convertView.findViewById(R.id.tv_saicheng_headtimetwo);
			convertView.setTag(holder);
		}else {
			holder = (ViewHeaderHolder) convertView.getTag();
		}

		// The header text comes from the row at the same position, which matches the per-position
		// header IDs. A null league_name or league_time leaves that TextView unchanged.
		if (list.get(position).league_name != null) {
			holder.tvHead.setText(list.get(position).league_name);
		}

		if (list.get(position).league_time != null) {
			holder.tvHeadTime.setText(list.get(position).league_time);
		}
		return convertView;
	}

	/**
	 * Caches a header's two TextViews so that recycled header views skip findViewById.
	 */
	class ViewHeaderHolder{
		TextView tvHead;
		TextView tvHeadTime;
	}

}
