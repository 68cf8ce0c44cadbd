/*
 * Builds the data tab on top of TabController. initContentView creates an empty FrameLayout and
 * sets the title text. initData then embeds a DatasNewsMenuController's root view in that
 * container, so initContentView must have run before initData.
 */
package com.dranorel.meilingge.controller.tab;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.dranorel.meilingge.R;
import com.dranorel.meilingge.controller.TabController;
import com.dranorel.meilingge.controller.menu.DatasNewsMenuController;

/**
 * 数据
 *
 */
public class ShuJuController extends TabController {

    private FrameLayout        mFContentContainer;

    public ShuJuController(Context context) {
        super(context);
    }

    @Override
    protected View initContentView(Context context) {
        //创建容器
        mFContentContainer = new FrameLayout(context);
        //设置是数据
        mTvTitle.setText(R.string.tvDatas);
        return mFContentContainer;
    }

    @Override
    public void initData() {
        // Each call builds a new menu controller and adds its root view, so calling initData twice
        // would add two views.
        DatasNewsMenuController newsMenuController = new DatasNewsMenuController(mContext);
        View rootView = newsMenuController.getRootView();
        newsMenuController.initData();
        mFContentContainer.addView(rootView);

    }

}
