/*
 * Fills match schedule rows for a sticky-header list: setDataToItem puts both teams' logos and
 * names into each row, plus either the score or a start label. getHeaderView and getHeaderId
 * supply the headers drawn above rows, reading the inherited list and context. Team logos load
 * through the Universal Image Loader singleton, which the constructor sets up with default
 * settings, while each header's league logo loads through Picasso.
 */
package com.dranorel.meilingge.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorel.meilingge.R;
import com.dranorel.meilingge.base.CommonAdapter;
import com.dranorel.meilingge.base.ViewHolder;
import com.dranorel.meilingge.bean.SaiChengBean.SaiChengNewsInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.picasso.Picasso;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class SaiChengAdapter extends CommonAdapter<SaiChengNewsInfo> implements StickyListHeadersAdapter {
	private ImageLoader imageloader = ImageLoader.getInstance();
	private SaiChengNewsInfo t;
	public SaiChengAdapter(Context context, List<SaiChengNewsInfo> list,
			int resource) {
		super(context, list, resource);
		// Called on the process-wide ImageLoader each time an adapter is built, before any
		// displayImage call in setDataToItem.
		imageloader.init(ImageLoaderConfiguration.createDefault(context));
	}
	@Override
	public void setDataToItem(ViewHolder holder, SaiChengNewsInfo t) {
		this.t = t;
		ImageView iv = (ImageView) holder.getView(R.id.iv_saicheng_team1);
		// A logo is requested only when its URL is non-null; otherwise the recycled ImageView
		// keeps its earlier image.
		if (t.team_z_logo != null) {
			imageloader.displayImage(t.team_z_logo, iv);
		}
		ImageView iv2 = (ImageView) holder.getView(R.id.iv_saicheng_team2);
		if (t.team_y_logo != null) {
			imageloader.displayImage(t.team_y_logo, iv2);
		}
		TextView tv1 = (TextView) holder.getView(R.id.tv_saicheng_team1);
		if (t.team_z_name != null) {
			tv1.setText(t.team_z_name);
		}
		TextView tv2 = (TextView) holder.getView(R.id.tv_saicheng_team2);
		if (t.team_y_name != null) {
			tv2.setText(t.team_y_name);
		}
		TextView tvBiFen1 = (TextView) holder.getView(R.id.tv_saicheng_bifen1);
		TextView tvBiFen2 = (TextView) holder.getView(R.id.tv_saicheng_bifen2);
		TextView tvStart = (TextView) holder.getView(R.id.tv_saicheng_start);
		// No start text means the match has a score to show
		if(t.start_bill == null || t.start_bill.equals("")){
			if (t.team_z_fen != null) {
				tvBiFen1.setText(t.team_z_fen);
			}
			if (t.team_y_fen != null) {
				tvBiFen2.setText(t.team_y_fen);
			}
			tvStart.setVisibility(View.GONE);
			tvBiFen1.setVisibility(View.VISIBLE);
			tvBiFen2.setVisibility(View.VISIBLE);
		}else{
			tvBiFen1.setVisibility(View.GONE);
			tvBiFen2.setVisibility(View.GONE);
			tvStart.setVisibility(View.VISIBLE);
			tvStart.setText(t.start_bill);
		}
	}
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		ViewHeaderHolder holder;
		if(convertView == null){
			holder = new ViewHeaderHolder();
			convertView = View.inflate(context, R.layout.item_sticklistview_head, null);
			holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_saicheng_head);
			holder.tvHead = (TextView) convertView.findViewById(R.id.tv_saicheng_headwhat);
			holder.tvHeadTime = (TextView) convertView.findViewById(R.id.tv_saicheng_headtime);
			convertView.setTag(holder);
		}else{
			holder = (ViewHeaderHolder) convertView.getTag();
		}
		if (list.get(position).league_logo != null) {
			Picasso.with(context).load(list.get(position).league_logo).into(holder.ivHead);
		}
		if(list.get(position).league_name != null){
			holder.tvHead.setText(list.get(position).league_name);
		}
		if(list.get(position).league_time != null){
			holder.tvHeadTime.setText(list.get(position).league_time);
		}
		return convertView;
	}
	@Override
	public long getHeaderId(int position) {
		SaiChengNewsInfo info = list.get(position);
		String league_name = info.league_name;
		return position;
	}
	/**
	 * Holds the three header views, looked up once per inflated header.
	 */
	class ViewHeaderHolder
	  {
		ImageView ivHead;
		TextView tvHead;
		TextView tvHeadTime;
	  }
}
