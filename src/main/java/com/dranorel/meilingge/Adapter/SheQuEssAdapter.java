/*
 * Binds one featured community post to a list row and shows up to three of its images in a nested
 * grid. setDataToItem fills the avatar, nickname, title, content, comment count, a posted-time
 * label and a badge from the item. It then gives the grid a new GridViewAdapter built from that
 * item's image list. The grid adapter keeps each cell's ImageView in a ViewHolderr on the cell's
 * tag and loads images with Glide over a gray placeholder.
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
import com.dranorel.meilingge.bean.SheQuBean;
import com.dranorel.meilingge.Utils.UIUtils;
import com.dranorel.meilingge.view.NoTouchGridView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 社区的精华帖的适配器
 */
public class SheQuEssAdapter extends CommonAdapter<SheQuBean.SheQuNewsInfo> {
    /**
     * Passed to each new GridViewAdapter. Holds the image list of the item bound most recently.
     */
    List<String> img;

    public SheQuEssAdapter(Context context, List<SheQuBean.SheQuNewsInfo> datas,
                           int itemLayoutRes) {
        super(context, datas, itemLayoutRes);
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void setDataToItem(ViewHolder holder, final SheQuBean.SheQuNewsInfo item) {

        //头像
        ImageView icon = (ImageView) holder.getView(R.id.iv_shequ_headicon);
        // The loading avatar is set first so a recycled row drops the previous user's picture.
        // With no header URL, the loading avatar stays.
        icon.setImageResource(R.drawable.icon_headloading);
        if (item.user_headerpic != null) {
            Glide.with(
                    context)
                    .load(item.user_headerpic)
                    .into(icon);
        }

        //用户名称
        TextView username = (TextView) holder.getView(R.id.tv_shequ_username);
        if (item.user_nicename != null) {
            username.setText(item.user_nicename);
        }

        //标题
        TextView title = (TextView) holder.getView(R.id.tv_shequ_title);
        if (item.note_title != null) {
            title.setText(item.note_title);
        }

        //发表的内容
        TextView info = (TextView) holder.getView(R.id.tv_shequ_content);
        if (item.note_info != null) {
            info.setText(item.note_info);
        }

        //评论条数
        TextView infonumber = (TextView) holder.getView(R.id.tv_shequ_commentnumber);
        if (item.note_comment_count != null) {
            infonumber.setText(item.note_comment_count);
        }

        //评论时间
        TextView infotime = (TextView) holder.getView(R.id.tv_shequ_commenttime);

        // Both values are in whole seconds. note_time should be a decimal number string; null or
        // other text leaves the time blank.
        String currentTime = System.currentTimeMillis() / 1000 + "";
        String noteTime = item.note_time;
        long ac = Long.parseLong(currentTime);
        long bc;
        try {
            bc = Long.parseLong(noteTime);
        } catch (NumberFormatException e) {
            // Long.MIN_VALUE marks a note_time that could not be parsed, and the branch below
            // tests for it first.
            bc = Long.MIN_VALUE;
        }
        // 一分钟以内显示“刚刚”，否则显示日期
        if (bc == Long.MIN_VALUE) {
            infotime.setText("");
        } else if ((ac - bc) < 60) {
            infotime.setText("刚刚");
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            // Date takes milliseconds, so the seconds are multiplied by 1000. The format uses the
            // device's default time zone.
            Date date1 = new Date(bc * 1000);
            String date3 = sdf.format(date1);
            infotime.setText(date3);
        }

        //精华帖
        ImageView jinghua = (ImageView) holder.getView(R.id.iv_shequ_jinghua);
        // The badge needs both the text 精华 in note_essence and isJinghua true. INVISIBLE hides it
        // but keeps its space in the layout.
        if (item.note_essence.equals("精华") && item.isJinghua == true) {
            jinghua.setVisibility(View.VISIBLE);
        } else {
            jinghua.setVisibility(View.INVISIBLE);
        }

        //gridview的图片
        NoTouchGridView gridView = (NoTouchGridView) holder
                .getView(R.id.gv_shequ_img);
        img = item.img;
        if (img != null) {

            // A new adapter on each bind means a recycled row's grid shows only this item's
            // images.
            gridView.setAdapter(new GridViewAdapter(img));

        } else {
            // A null list still gets an adapter whose count is 0, so the grid shows no cells.
            gridView.setAdapter(new GridViewAdapter(null));
        }

    }

    private class GridViewAdapter extends BaseAdapter {

        private final List<String> img;

        GridViewAdapter(List<String> img) {
            this.img = img;
        }

        @Override
        public int getCount() {
            // 最多显示3张图片
            return img == null || img.size() == 0 ? 0
                    : img.size() < 3 ? img.size() : 3;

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
            // The cell layout is inflated once per cell view. The holder goes on the tag so a
            // reused view skips findViewById.
            if (convertView == null) {
                convertView = View.inflate(context,
                        R.layout.item_shequ_gridview, null);
                holder = new ViewHolderr();
                convertView.setTag(holder);
                holder.iv = (ImageView) convertView
                        .findViewById(R.id.iv_item_gridview);
            } else {
                holder = (ViewHolderr) convertView.getTag();
            }
            // The image is decoded at UIUtils.dp2px(100) in both dimensions, and gray_moren shows
            // until it arrives.
            Glide.with(context)
                    .load(img.get(position))
                    .placeholder(R.drawable.gray_moren)
                    .override(UIUtils.dp2px(100), UIUtils.dp2px(100))
                    .into(holder.iv);

            return convertView;
        }

    }

    private class ViewHolderr {
        ImageView iv;
    }
}
