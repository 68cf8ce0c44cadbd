/*
 * Supplies the pages of a BaseIndicatorBanner over TopicTopBean entries. Each page is an ImageView
 * filled by Glide from the entry's title_pic. Each time the base class selects an indicator, the
 * inherited tv_title shows that entry's title.
 */
package com.dranorel.meilingge.View.Banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dranorel.meilingge.BeanModel.TopNews;

public class IndexBanner extends BaseIndicatorBanner<TopNews.TopicTopBean, IndexBanner> {
    public IndexBanner(Context context) {
        this(context, null);
    }

    public IndexBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public View onCreateItemView(int position) {
        ImageView imageView = new ImageView(getContext());
        // Glide loads asynchronously, so the view is returned empty and the picture arrives later,
        // scaled to fill it with any overflow cropped.
        Glide.with(getContext()).load(list.get(position).title_pic).centerCrop().into(imageView);
        return imageView;
    }
    @Override
    public void setCurrentIndicator(int position) {
        super.setCurrentIndicator(position);
        // Calling super first keeps the base indicator update; position must index into list.
        tv_title.setText(list.get(position).title);
    }
}
