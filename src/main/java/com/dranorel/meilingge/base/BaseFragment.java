/*
 * A fragment base class that hands view creation to initView and loading to initData. The activity
 * is cached in onCreate, before onCreateView calls initView, so subclasses can already use
 * mActivity there. initData runs from onActivityCreated, after the view exists.
 */
package com.dranorel.meilingge.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment基类
 * initView返回布局，initData在Activity创建后加载数据
 */
public abstract class BaseFragment extends Fragment {

    protected Activity mActivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflater and container are not passed on; each subclass builds its own view.
        return initView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    /**
     * 初始化布局
     */
    protected abstract View initView();

    /**
     * 初始化数据
     */
    protected void initData() {

    }
}
