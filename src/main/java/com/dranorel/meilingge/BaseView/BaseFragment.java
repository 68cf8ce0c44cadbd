/*
 * Base class for lazily loaded fragments. initView supplies the view, setViewUp runs once the view
 * exists, and setDataUp runs only while the view exists and the fragment counts as visible.
 * Visibility comes from both setUserVisibleHint and onHiddenChanged. EventBus registration lasts
 * from onViewCreated to onDestroyView.
 */
package com.dranorel.meilingge.BaseView;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dranorel.meilingge.Event.AppEvent;

import de.greenrobot.event.EventBus;

/**
 * Fragment基类
 * 懒加载实现
 */

public abstract class BaseFragment extends Fragment {
    public boolean isInitView = false;    //界面是否已经被初始化了
    /**
     * Starts true, so a fragment that never gets a visibility hint still loads when its view is
     * created.
     */
    public boolean isVisibleToUser = true;//界面是否可见

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = initView();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isInitView = true;
        setViewUp();
        needLoad();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isInitView = false;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isVisibleToUser = !hidden; //原则：隐藏倒转
        needLoad();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        needLoad();
    }

    //判断是否需要自动加载数据
    private void needLoad() {
        // Runs on every check that passes, so each switch back to visible calls setDataUp again. A
        // hint that arrives before the view exists takes effect when onViewCreated calls this
        // method.
        if (isInitView && isVisibleToUser) {
            setDataUp();
        }
    }

    public void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public abstract View initView();

    public abstract void setViewUp();

    /**
     * 去加载数据
     */
    public abstract void setDataUp();

    public void onEventMainThread(AppEvent event) {

    }
}
