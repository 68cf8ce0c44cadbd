/*
 * Hosts three tab pages (schedule, rankings, players) in a ViewPager linked to a TabLayout, and
 * provides the pager adapter that serves fragments built ahead of time together with their tab
 * titles.
 */
package com.dranorel.meilingge.AppCode.ShuJu;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dranorel.meilingge.BaseView.BaseFragment;
import com.dranorel.meilingge.R;

import java.util.ArrayList;
import java.util.List;

public class ShujuFragment extends BaseFragment {
    ViewPager fragment_pager;
    TabLayout fragment_tab;

    private ViewPagerAdapter mPagerAdapter;

    public static ShujuFragment newInstance() {
        Bundle args = new Bundle();
        ShujuFragment fragment = new ShujuFragment();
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
        // The child fragment manager keeps the page fragments nested under this fragment.
        mPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
        mPagerAdapter.addFragment(SaiChengFragment.newInstance(), "赛程");
        mPagerAdapter.addFragment(BangDanFragment.newInstance(), "榜单");
        // All pages are added before setAdapter below, so the pager sees the full count from the
        // start.
        mPagerAdapter.addFragment(PlayerFragment.newInstance(), "球员");
        fragment_pager.setAdapter(mPagerAdapter);
        // A limit of 3 exceeds the two neighbours a three-page pager can have, so all pages stay
        // alive and keep their loaded lists when tabs change.
        fragment_pager.setOffscreenPageLimit(3);
        // Tab labels come from getPageTitle, so the order of addFragment calls sets the tab order.
        fragment_tab.setupWithViewPager(fragment_pager);
    }

    @Override
    public void setDataUp() {

    }

    /**
     * Holds instances built in advance. fragList and mFragmentTitles stay the same length because
     * addFragment adds to both. The news and community tabs use it too.
     */
    public static class ViewPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragList = new ArrayList<>();
        private List<String> mFragmentTitles = new ArrayList<String>();

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            fragList.add(fragment);
            mFragmentTitles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance added earlier rather than creating one; position must be below
            // getCount.
            return fragList.get(position);
        }

        @Override
        public int getCount() {
            return fragList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }
    }
}
