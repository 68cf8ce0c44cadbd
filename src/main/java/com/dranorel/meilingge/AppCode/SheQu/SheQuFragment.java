/*
 * Community tab that fills a TabLayout and a ViewPager with two post-list fragments, created with
 * "0" for latest and "1" for essence, through ShujuFragment's pager adapter. setViewUp uses the
 * views cached by initView, so it needs initView to run first.
 */
package com.dranorel.meilingge.AppCode.SheQu;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dranorel.meilingge.BaseView.BaseFragment;
import com.dranorel.meilingge.AppCode.ShuJu.ShujuFragment;
import com.dranorel.meilingge.R;

/**
 * Community tab that hosts two post lists: latest (essence "0") and essence (essence "1").
 */
public class SheQuFragment extends BaseFragment {
    ViewPager fragment_pager;
    TabLayout fragment_tab;

    private ShujuFragment.ViewPagerAdapter mPagerAdapter;

    public static SheQuFragment newInstance() {
        Bundle args = new Bundle();
        SheQuFragment fragment = new SheQuFragment();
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
        // The child fragment manager is used because the pages live inside this fragment.
        mPagerAdapter = new ShujuFragment.ViewPagerAdapter(getChildFragmentManager());
        mPagerAdapter.addFragment(SheQuNewsFragment.newInstance("0"), "最新");
        mPagerAdapter.addFragment(SheQuNewsFragment.newInstance("1"), "精华");
        fragment_pager.setAdapter(mPagerAdapter);
        // With two pages, a limit of 2 keeps both alive, so neither list reloads when the user
        // switches tabs.
        fragment_pager.setOffscreenPageLimit(2);
        // The tabs take their titles from the adapter and stay in step with swiping.
        fragment_tab.setupWithViewPager(fragment_pager);
    }

    @Override
    public void setDataUp() {

    }
}
