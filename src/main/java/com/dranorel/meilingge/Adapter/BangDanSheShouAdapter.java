/*
 * Binds one scorer-ranking row from a SheShouNewsInfo into a list item built from the layoutId
 * given to the constructor. CommonAdapter keeps the data list and the ViewHolder, and calls
 * setDataToItem for each row. Rank, player name, team logo, team name and count go to fixed view
 * IDs, each written only when the field is set. The whole row is tinted when its team name matches
 * a fixed string and isTrue is set.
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
import com.dranorel.meilingge.bean.SheShouBean.SheShouNewsInfo;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BangDanSheShouAdapter extends CommonAdapter<SheShouNewsInfo> {


	public BangDanSheShouAdapter(Context context,
								 List<SheShouNewsInfo> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void setDataToItem(ViewHolder holder, SheShouNewsInfo t) {

		// The convert view is the row's root layout, cast to LinearLayout so its background can be
		// tinted further down.
		LinearLayout iv = (LinearLayout) holder.getConvertView();

		TextView zhoubushu = (TextView) holder.getView(R.id.tv_sheshou_number);
		// A sort of 0 leaves the rank TextView untouched instead of showing "0".
		if (t.sort !=0){
			zhoubushu.setText(t.sort+"");
		}

		TextView mingzi = (TextView) holder.getView(R.id.tv_sheshou_qiuyuan);
		if (t.teamer_name!=null){
			mingzi.setText(t.teamer_name);
		}

		ImageView imageView = (ImageView) holder.getView(R.id.iv_sheshou_qiudui);
		if (t.team_logo != null) {
			// While Picasso loads the logo, bg_c2c2c2 is shown as a placeholder.
			Picasso.with(context).load(t.team_logo).placeholder(R.drawable.bg_c2c2c2).into(imageView);

		}

		TextView qidui = (TextView) holder.getView(R.id.tv_sheshou_qiudui);
		// Both conditions must hold for the highlight; any other row, including one with a null
		// team_name, gets the #EFEFF4 background.
		if ("皇家马德里".equals(t.team_name)&&t.isTrue){
			iv.setBackgroundColor(Color.rgb(220, 240, 252));
		}else{
			iv.setBackgroundColor(Color.parseColor("#EFEFF4"));
		}
		if (t.team_name!=null){
			qidui.setText(t.team_name);
		}

		TextView jinqiu = (TextView) holder.getView(R.id.tv_sheshou_jinqiu);
		if (t.num!=null){
			jinqiu.setText(t.num);
		}

	}

}
