/*
 * Reuses the data-menu pager logic with two community pages, latest and essence, whose titles
 * match the pages by index.
 */
package com.dranorel.meilingge.adapter;

import android.content.Context;

import com.dranorel.meilingge.controller.news.shequ.EssenceNewsPager;
import com.dranorel.meilingge.controller.news.shequ.LatestNewsPager;

/**
 * 社区MenuDetailPager的ViewPager的适配器
 */
public class SheQuMenuPagerAdapter extends DatasMenuPagerAdapter {

    public SheQuMenuPagerAdapter(Context mContext) {
        super(new String[]{"最新", "精华"}, new LatestNewsPager(mContext), new EssenceNewsPager(mContext));
    }
}
