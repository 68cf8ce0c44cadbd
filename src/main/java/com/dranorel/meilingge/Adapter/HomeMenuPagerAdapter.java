/*
 * Supplies the five news pages of the home menu's ViewPager and also serves as its page-change
 * listener. The page controllers are built once in the constructor. instantiateItem adds a page's
 * root view to the container, tags that view with its controller and calls initData. destroyItem
 * reads the tag back, removes the view and drops the controller from the idle observers if it is
 * one. When a scroll settles, every registered OnPagerIDLEListener gets onIDLE.
 */
package com.dranorel.meilingge.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.dranorel.meilingge.controller.BaseController;
import com.dranorel.meilingge.controller.news.ChangNeiNewsPager;
import com.dranorel.meilingge.controller.news.ChangWaiNewsPager;
import com.dranorel.meilingge.controller.news.FenXiNewsPager;
import com.dranorel.meilingge.controller.news.QiuDuiNewsPager;
import com.dranorel.meilingge.controller.news.TopicNewsPager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * 首页MenuDetailPager的ViewPager的适配器
 * 
 */
public class HomeMenuPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    // 标题的文本
    private String[] mPagerDatas = {"头条","场外","场内","球队","分析"};

    /**
     * Controllers are stored in the same order as the titles, so index i of both describes one
     * tab. getCount reads the title array, so the two must stay the same length for get(position)
     * to succeed.
     */
    List<BaseController> mPagerData=new ArrayList<BaseController>();

    /**
     * Observers to notify when scrolling stops; addOnPagerIDLEListener keeps duplicates out.
     */
    private List<OnPagerIDLEListener> mIdleListeners = new LinkedList<OnPagerIDLEListener>();
    public HomeMenuPagerAdapter(Context mContext) {
        super();
        TopicNewsPager mTopicNewsPager=new TopicNewsPager(mContext);
        ChangWaiNewsPager mChangWaiNewsPager=new ChangWaiNewsPager(mContext);
        ChangNeiNewsPager mChangNewsPager=new ChangNeiNewsPager(mContext);
        QiuDuiNewsPager mQiuNewsPager=new QiuDuiNewsPager(mContext);
       FenXiNewsPager mFenxiNewsPager=new FenXiNewsPager(mContext);

        mPagerData.add(mTopicNewsPager);
        mPagerData.add(mChangWaiNewsPager);
        mPagerData.add(mChangNewsPager);
        mPagerData.add(mQiuNewsPager);
        mPagerData.add(mFenxiNewsPager);
    }

    @Override
    public int getCount() {
        // With the five titles this is always 5.
        return mPagerDatas != null ? mPagerDatas.length : 0;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Each page item is its root view itself, because instantiateItem returns rootView.
        return arg0 == arg1;
    }

    /**
     * Controllers are never recreated. The one built in the constructor is reused, and initData
     * runs again every time its view is re-added, for example when the user returns to a page that
     * the ViewPager dropped after moving two tabs away.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // 获得当前页面
        BaseController pager = mPagerData.get(position);
        // 获得当前页面的布局对象
        View rootView = pager.getRootView();
        // 将当前页面对象存入布局的 tag
        rootView.setTag(pager);
        // 向容器中添加元素
        container.addView(rootView);
        // 初始化当前页面的数据
        pager.initData();
        return rootView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The controller is read from the tag set in instantiateItem before the view is removed.
        Object pager = ((View) object).getTag();
        container.removeView((View) object);
        // Only controllers that implement OnPagerIDLEListener can be registered, so others are
        // skipped.
        if (pager instanceof OnPagerIDLEListener) {
            removeOnPagerIDLEListener((OnPagerIDLEListener) pager);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mPagerDatas != null ? mPagerDatas[position] : super.getPageTitle(position);
    }

    private void notifyUpdate() {
        // Observers are called in the order they were added.
        ListIterator<OnPagerIDLEListener> iterator = mIdleListeners.listIterator();
        while (iterator.hasNext()) {
            OnPagerIDLEListener next = iterator.next();
            next.onIDLE();
        }
    }

    /**
     * 添加一个在 ViewPager 停止滑动时被通知的观察者
     *
     * @param listener
     *            滑动停止的观察者
     */
    public void addOnPagerIDLEListener(OnPagerIDLEListener listener) {
        // The duplicate check uses equals, so adding the same observer twice gives one onIDLE call
        // per settle.
        if (!mIdleListeners.contains(listener)) {
            mIdleListeners.add(listener);
        }
    }

    public void removeOnPagerIDLEListener(OnPagerIDLEListener listener) {
        mIdleListeners.remove(listener);
    }

    /**
     * ViewPager 停止滑动时被通知的观察者
     */
    public interface OnPagerIDLEListener {
        void onIDLE();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Only the idle state triggers notification, so dragging and settling are ignored.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            notifyUpdate();
        }

    }

    /**
     * Scroll offsets and page selection are not used; only the idle state above matters.
     */
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {

    }

}
