/*
 * Shows headline images as pager pages. instantiateItem adds an ImageView loaded by Glide and
 * tagged with its bean, and destroyItem removes it. A click opens HomeNewsDetailActivity with that
 * bean's id, comment count, title image and collected flag.
 */
package com.dranorel.meilingge.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.activity.HomeNewsDetailActivity;
import com.dranorel.meilingge.bean.TopicNewsBean;
import com.dranorel.meilingge.Utils.UIUtils;

import java.util.List;

public class TopicNewsTopPagerAdapter extends PagerAdapter {

    Context mContext;
    List<TopicNewsBean.TopicTopBean> mPagerDatas;
    TopicNewsBean.TopicTopBean bean;
    String id;

    public TopicNewsTopPagerAdapter(Context context,
                                    List<TopicNewsBean.TopicTopBean> pagerDatas) {
        this.mPagerDatas = pagerDatas;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero pages.
        return mPagerDatas != null && mPagerDatas.size() > 0 ? mPagerDatas
                .size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so an identity check is the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The bean field is overwritten for every page built. Each page's own bean is carried on
        // its tag.
        bean = mPagerDatas.get(position);

        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        try {
            // A thrown exception is only logged, and the page is still added without an image.
            Glide.with(mContext)
                    .load(bean.title_pic)
                    .override(UIUtils.dp2px(360), UIUtils.dp2px(180))
                    .placeholder(R.drawable.bg_c2c2c2)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        container.addView(imageView);
        imageView.setTag(bean);
        // One listener serves all pages, telling them apart by their tags.
        imageView.setOnClickListener(mListener);
        return imageView;
    }

    //头条的点击事件
    View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reading the tag gets the clicked page's bean rather than the bean of the last page
            // instantiated.
            bean = (TopicNewsBean.TopicTopBean) v.getTag();
            Intent intent = new Intent(mContext, HomeNewsDetailActivity.class);
            intent.putExtra("comment_num", bean.comment_num);
            intent.putExtra("newsid", bean.id);
            intent.putExtra("标题图片", bean.title_pic);
            intent.putExtra("collected", bean.is_collect);
            mContext.startActivity(intent);
        }
    };

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
