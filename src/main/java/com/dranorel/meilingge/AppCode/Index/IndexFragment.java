/*
 * News tab that fills a TabLayout and a ViewPager with three child fragments through the pager
 * adapter defined in ShujuFragment. initView inflates the layout and caches both views, and
 * setViewUp uses those fields, so it depends on initView running first.
 */
package com.dranorel.meilingge.AppCode.Index;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dranorel.meilingge.BaseView.BaseFragment;
import com.dranorel.meilingge.AppCode.ShuJu.ShujuFragment;
import com.dranorel.meilingge.R;

/**
 * News tab that hosts three sub-tabs: headlines, columns and club news.
 */
public class IndexFragment extends BaseFragment {
    ViewPager fragment_pager;
    TabLayout fragment_tab;

    private ShujuFragment.ViewPagerAdapter mPagerAdapter;

    public static IndexFragment newInstance() {
        Bundle args = new Bundle();
        IndexFragment fragment = new IndexFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View initView() {
        View view=View.inflate(getContext(), R.layout.fragment_tab_list,null);
        fragment_tab=(TabLayout)view.findViewById(R.id.fragment_tab);
        fragment_pager=(ViewPager)view.findViewById(R.id.fragment_pager);
        return view;
    }

    @Override
    public void setViewUp() {
        // The child fragment manager is used because these pages are nested inside this fragment.
        mPagerAdapter = new ShujuFragment.ViewPagerAdapter(getChildFragmentManager());
        mPagerAdapter.addFragment(TopNewsFragment.newInstance(), "头条");
        mPagerAdapter.addFragment(ColumnNewsFragment.newInstance(), "专栏");
        mPagerAdapter.addFragment(ClubNewsFragment.newInstance(), "球队");
        fragment_pager.setAdapter(mPagerAdapter);
        // A limit of 3 exceeds the two other pages, so all three stay alive and are not rebuilt
        // when the user switches tabs.
        fragment_pager.setOffscreenPageLimit(3);
        // Builds the tabs from the adapter's page titles and keeps tab selection and swiping in
        // step.
        fragment_tab.setupWithViewPager(fragment_pager);
    }

    @Override
    public void setDataUp() {

    }
}
