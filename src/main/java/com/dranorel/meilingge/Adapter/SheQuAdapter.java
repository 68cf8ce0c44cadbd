/*
 * Binds community post rows with avatar, name, title, body, comment count, a timestamp, an essence
 * badge and an image grid. The timestamp is relative or dated. Each bind gives the grid a new
 * inner GridViewAdapter built from a copy of that post's img list. getCount prunes blank entries
 * from the copy and caps the count at three, and getView loads each picture with Glide at 100dp.
 */
package com.dranorel.meilingge.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.base.CommonAdapter;
import com.dranorel.meilingge.base.ViewHolder;
import com.dranorel.meilingge.bean.SheQuBean.SheQuNewsInfo;
import com.dranorel.meilingge.Utils.UIUtils;
import com.dranorel.meilingge.view.NoTouchGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SheQuAdapter extends CommonAdapter<SheQuNewsInfo> {
	public SheQuAdapter(Context context, List<SheQuNewsInfo> list, int resource) {
		super(context, list, resource);
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void setDataToItem(ViewHolder holder, SheQuNewsInfo news) {
		ImageView iv = (ImageView) holder.getView(R.id.iv_shequ_headicon);
		// The placeholder avatar goes in first so a recycled row never keeps another user's
		// picture.
		iv.setImageResource(R.drawable.icon_headloading);
		if (news.user_headerpic != null) {
			Glide.with(context).load(news.user_headerpic).into(iv);
		}
		TextView tvUserName = (TextView) holder.getView(R.id.tv_shequ_username);
		if (news.user_nicename != null) {
			tvUserName.setText(news.user_nicename);
		}
		TextView tvTitle = (TextView) holder.getView(R.id.tv_shequ_title);
		if (news.note_title != null) {
			tvTitle.setText(news.note_title);
		}
		TextView tvContent = (TextView) holder.getView(R.id.tv_shequ_content);
		if (news.note_info != null) {
			tvContent.setText(news.note_info);
		}
		TextView tvContentNumber = (TextView) holder
				.getView(R.id.tv_shequ_commentnumber);
		if (news.note_comment_count != null) {
			tvContentNumber.setText(news.note_comment_count);
		}

		TextView tvTime = (TextView) holder.getView(R.id.tv_shequ_commenttime);

		// note_time is in seconds; under a minute old shows "just now"
		String currentTime = System.currentTimeMillis() / 1000 + "";
		String commentTime = news.note_time;
		// note_time must be a decimal number of seconds; null or other text leaves the time blank.
		long t1 = Long.parseLong(currentTime);
		long t2;
		try {
			t2 = Long.parseLong(commentTime);
		} catch (NumberFormatException e) {
			t2 = Long.MIN_VALUE;
		}
		// With now 1000 and note_time 970, t is 30 and shows 刚刚; note_time 100 gives 900 and a
		// date. A future note_time gives negative t, which also shows 刚刚. The sentinel is tested
		// before t because the subtraction overflows for MIN_VALUE.
		long t = t1 - t2;
		if (t2 == Long.MIN_VALUE) {
			tvTime.setText("");
		} else if (t < 60) {
			tvTime.setText("刚刚");
		} else {
			// Formats in the device's default time zone as year, month and day with Chinese unit
			// characters.
			SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日");
			Date d = new Date(t2 * 1000);
			String format = sf.format(d);
			tvTime.setText(format);
		}

		ImageView ivJingHua = (ImageView) holder.getView(R.id.iv_shequ_jinghua);
		// The badge needs both the essence text and the isJinghua flag; INVISIBLE keeps its space
		// in the layout.
		if ("精华".equals(news.note_essence) && news.isJinghua) {
			ivJingHua.setVisibility(View.VISIBLE);
		} else {
			ivJingHua.setVisibility(View.INVISIBLE);
		}

		NoTouchGridView gv = (NoTouchGridView) holder
				.getView(R.id.gv_shequ_img);

		// GridViewAdapter keeps its own copy of this row's list.
		img = news.img;
		if (img != null && img.size() > 0) {
			gv.setVisibility(View.VISIBLE);
			// A new adapter per bind keeps one row's images out of another row's recycled grid.
			gv.setAdapter(new GridViewAdapter(img));
		} else {
			gv.setVisibility(View.GONE);
		}

	}

	List<String> img;

	private class ViewHolderr {
		ImageView iv;
	}

	private class GridViewAdapter extends BaseAdapter {

		private final List<String> img;

		GridViewAdapter(List<String> img) {
			// The copy means the pruning in getCount edits only this adapter's list, not the
			// post's.
			this.img = new ArrayList<String>(img);
		}

		// Drops empty entries and shows at most three images
		@Override
		public int getCount() {
			int size = 0;

			// Blank and null entries are removed from this adapter's copy of the list.
			// Any exception during removal is swallowed and counting continues.
			try {
				if (img != null || img.size() > 0) {
					for (int i = 0; i < img.size(); i++) {
						if ("".equals(img.get(i)) || null == img.get(i)) {
							img.remove(i);
							// Steps back so the element shifted into index i is checked too.
							i--;
						}
					}
				}
			} catch (Exception e) {

			}

			if (img == null || img.size() == 0) {
				size = 0;
			} else {
				// Five entries with one blank leave four after pruning, giving 3; two entries give
				// 2.
				if (img.size() < 3) {
					size = img.size();
				} else {
					size = 3;
				}
			}
			return size;
		}

		@Override
		public Object getItem(int position) {
			return img.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolderr holder;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_shequ_gridview, null);
				holder = new ViewHolderr();
				holder.iv = (ImageView) convertView
						.findViewById(R.id.iv_item_gridview);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolderr) convertView.getTag();
			}
			// Loads each URL at 100dp square over a grey placeholder.
			Glide.with(context).load(img.get(position))
					.placeholder(R.drawable.gray_moren)
					.override(UIUtils.dp2px(100), UIUtils.dp2px(100))
					.into(holder.iv);
			return convertView;
		}
	}
}
