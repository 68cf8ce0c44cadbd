/*
 * Pager adapter that pairs an array of tab titles with one controller per page, shows each
 * controller's root view and loads the controller's data when the page is created. The public
 * constructor builds the three data-menu pages, while subclasses pass their own titles and pages
 * through the protected constructor. Controllers live as long as the adapter, so a page the pager
 * destroys and recreates reuses the same controller and view.
 */
package com.dranorel.meilingge.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dranorel.meilingge.controller.BaseController;
import com.dranorel.meilingge.controller.news.data.BangDanController;
import com.dranorel.meilingge.controller.news.data.SaiChengController;
import com.dranorel.meilingge.controller.news.data.TeamController;

import java.util.Arrays;
import java.util.List;

/**
 * 数据MenuDetailPager的ViewPager的适配器
 */
public class DatasMenuPagerAdapter extends PagerAdapter {
    // 标题的文本
    private final String[] mPagerDatas;

    // 与 mPagerDatas 顺序一致
    List<BaseController> mPagerData;

    public DatasMenuPagerAdapter(Context mContext) {
        this(new String[]{"赛程", "榜单", "球员"}, new SaiChengController(mContext), new BangDanController(mContext),
                new TeamController(mContext));
    }

    /** The titles and their pages, in the same order; the other menus' adapters pass their own. */
    protected DatasMenuPagerAdapter(String[] titles, BaseController... pages) {
        super();
        mPagerDatas = titles;
        // Titles and pages must line up by index and have equal length, because getCount counts
        // titles while instantiateItem indexes pages.
        mPagerData = Arrays.asList(pages);
    }

    @Override
    public int getCount() {
        return mPagerDatas.length;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the root view itself as the page key, so an identity comparison
        // is enough.
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // 获得当前页面
        BaseController pager = mPagerData.get(position);
        View rootView = pager.getRootView();
        container.addView(rootView);
        // 初始化当前页面的数据
        pager.initData();
        return rootView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mPagerDatas[position];
    }
}
