/*
 * Binds one ZhuGongNewsInfo ranking row into a list item, using the same view IDs as the scorer
 * layout: rank, player name, team logo, team name and count. Each of these is written only when
 * the field is set. CommonAdapter supplies the ViewHolder and calls setDataToItem per row.
 */
package com.dranorel.meilingge.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranorel.meilingge.R;
import com.dranorel.meilingge.base.CommonAdapter;
import com.dranorel.meilingge.base.ViewHolder;
import com.dranorel.meilingge.bean.BangDanZhuGongBean.ZhuGongNewsInfo;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BangDanZhuGongAdapter extends CommonAdapter<ZhuGongNewsInfo> {

	public BangDanZhuGongAdapter(Context context,
								 List<ZhuGongNewsInfo> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void setDataToItem(ViewHolder holder, ZhuGongNewsInfo t) {
		TextView zhoubushu = (TextView) holder.getView(R.id.tv_sheshou_number);
		// The row's root view is taken as a LinearLayout so its whole background can be
		// recoloured.
		LinearLayout iv = (LinearLayout) holder.getConvertView();

		// A rank of 0 is treated as unset and not displayed.
		if (t.sort !=0){
			zhoubushu.setText(t.sort+"");
		}

		TextView mingzi = (TextView) holder.getView(R.id.tv_sheshou_qiuyuan);
		if (t.teamer_name != null){
			mingzi.setText(t.teamer_name);
		}

		ImageView imageView = (ImageView) holder.getView(R.id.iv_sheshou_qiudui);
		if (t.team_logo != null){
			// No placeholder is given here, unlike the scorer adapter.
			Picasso.with(context).load(t.team_logo).into(imageView);
		}

		TextView qidui = (TextView) holder.getView(R.id.tv_sheshou_qiudui);
		// A row is highlighted with rgb(220, 240, 252) only when team_name equals the fixed string
		// and isTrue is set; every other row is reset to #EFEFF4.
		if ("皇家马德里".equals(t.team_name)&&t.isTrue){
			iv.setBackgroundColor(Color.rgb(220, 240, 252));
		}else{
			iv.setBackgroundColor(Color.parseColor("#EFEFF4"));
		}
		if (t.team_name!=null){
			qidui.setText(t.team_name);
		}

		TextView jinqiu = (TextView) holder.getView(R.id.tv_sheshou_jinqiu);
		if (t.num != null){
			jinqiu.setText(t.num);
		}

		
	}

}
