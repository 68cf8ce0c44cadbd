/*
 * Sets the tab title and hosts the home news menu: initContentView creates an empty FrameLayout as
 * the tab body, and initData builds a HomeNewsMenuController, loads its data and adds its root
 * view into that container, so initContentView must run before initData.
 */
package com.dranorel.meilingge.controller.tab;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.dranorel.meilingge.controller.TabController;
import com.dranorel.meilingge.controller.menu.HomeNewsMenuController;

public class HomeController extends TabController {

    private FrameLayout mFContentContainer;

    public HomeController(Context context) {
        super(context);
    }

    @Override
    protected View initContentView(Context mContext) {
        mTvTitle.setText("美凌格");
        mFContentContainer = new FrameLayout(mContext);
        return mFContentContainer;
    }



    @Override
    public void initData() {
        HomeNewsMenuController controller = new HomeNewsMenuController(mContext);
        View rootView = controller.getRootView();
        controller.initData();
        mFContentContainer.addView(rootView);
    }


}
