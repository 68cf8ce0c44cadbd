/*
 * Drives a list of expert avatars from a list set after construction. Each row shows a name and a
 * head image, and recycles its views through a private holder kept in the row's tag. Two id values
 * are special. "-2" shows the shrink image and "-1" shows the more image, and tapping either posts
 * an AppEvent to the EventBus addressed "ColumnNewsFragment" with that id. Tapping any other
 * expert launches ExpertDetailActivity with the expert's id.
 */
package com.dranorel.meilingge.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dranorel.meilingge.AppCode.Index.ExpertDetailActivity;
import com.dranorel.meilingge.BeanModel.ColumnNews;
import com.dranorel.meilingge.Event.AppEvent;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.View.ShapedImageView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ExpertAdapter extends BaseAdapter {

    public Context context;
    /**
     * Stays null until setExpertList is called. getCount reports zero while it is null.
     */
    List<ColumnNews.Expert> expertList;

    public ExpertAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the whole list and tells the attached view to redraw. The list object is kept as
     * given, so later changes to it show only after another notify.
     */
    public void setExpertList(List<ColumnNews.Expert> expertList) {
        this.expertList = expertList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return expertList == null ? 0 : expertList.size();
    }

    @Override
    public Object getItem(int position) {
        return expertList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated and its holder stored as the tag. A recycled row reuses the
        // holder from its tag, so findViewById runs once per row view.
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.item_column_expert, null);
            holder = new ViewHolder(v);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        ColumnNews.Expert expert = expertList.get(position);
        holder.item_expert_tv_name.setText(expert.name);
        // The two reserved ids select bundled drawables. Every other id loads header_pic with the
        // grey placeholder.
        if(expert.id.equals("-2")){
            Glide.with(context).load(R.drawable.expert_shrink).into(holder.item_expert_siv_head);
        } else if(expert.id.equals("-1")){
            Glide.with(context).load(R.drawable.expert_more).into(holder.item_expert_siv_head);
        } else {
            Glide.with(context).load(expert.header_pic).placeholder(R.drawable.bg_c2c2c2).into(holder.item_expert_siv_head);
        }
        // A new listener is attached on each bind, replacing the previous one, so a recycled row
        // always acts on the expert it now shows.
        holder.item_expert_siv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(expert.id.equals("-1")){
                    EventBus.getDefault().post(AppEvent.create("ColumnNewsFragment","-1"));
                } else if(expert.id.equals("-2")){
                    EventBus.getDefault().post(AppEvent.create("ColumnNewsFragment","-2"));
                } else {
                    ExpertDetailActivity.launchExpert(context, expert.id);
                }
            }
        });
        return v;
    }

    private class ViewHolder {
        public TextView item_expert_tv_name;
        public ShapedImageView item_expert_siv_head;

        public ViewHolder(View v) {
            item_expert_tv_name = (TextView) v.findViewById(R.id.item_expert_tv_name);
            item_expert_siv_head = (ShapedImageView) v.findViewById(R.id.item_expert_siv_head);
        }
    }
}
