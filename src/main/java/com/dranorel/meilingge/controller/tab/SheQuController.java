/*
 * Builds the community tab on top of TabController. initContentView sets the shared title bar: it
 * sets the title text, hides the icon and crown, shows the edit icon and sets layout rules for the
 * edit icon and the small dot. initData then creates a SheQuNewsMenuController and places its root
 * view inside the FrameLayout made in initContentView, so initContentView must run first. A
 * broadcast message can also change the dot's visibility.
 */
package com.dranorel.meilingge.controller.tab;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dranorel.meilingge.R;
import com.dranorel.meilingge.controller.TabController;
import com.dranorel.meilingge.controller.menu.SheQuNewsMenuController;
import com.dranorel.meilingge.Event.BroadcastEvent;
import com.dranorel.meilingge.Utils.UIUtils;

/**
 * 
 * 社区控制器
 *
 */
public class SheQuController extends TabController {

    /**
     * Holds the page content. It is created in initContentView and filled in initData; it is null
     * until initContentView has run.
     */
    private FrameLayout        mFContentContainer;

    public SheQuController(Context context) {
        super(context);
    }

    @Override
    protected View initContentView(Context context) {
        //创建容器
        mFContentContainer = new FrameLayout(context);
        //标题设置社区
        mTvTitle.setText(R.string.tvCommunity);
        //设置图标不见
        mIvIcon.setVisibility(View.GONE);
        //设置皇冠不见
        mIvHuangGuan.setVisibility(View.GONE);
        //设置修改可见
        mIvXiuGai.setVisibility(View.VISIBLE);
        //设置小点不可见
        new_points.setVisibility(View.INVISIBLE);

        //修改图标位置
        RelativeLayout.LayoutParams newsTitleParams = (RelativeLayout.LayoutParams) mIvXiuGai.getLayoutParams();
        // The edit icon is centred vertically against the parent's right edge, with margins of 10
        // and 20 converted by UIUtils.dp2px for the right and top sides.
        newsTitleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        newsTitleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        newsTitleParams.rightMargin = UIUtils.dp2px(10);
        newsTitleParams.topMargin = UIUtils.dp2px(20);

        //小点位置
        RelativeLayout.LayoutParams newsTitleParams1 = (RelativeLayout.LayoutParams) new_points.getLayoutParams();
        // The dot is pinned to the parent's bottom-right corner, with 5 converted by UIUtils.dp2px
        // as both its right and bottom margin.
        newsTitleParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        newsTitleParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        newsTitleParams1.rightMargin = UIUtils.dp2px(5);
        newsTitleParams1.bottomMargin = UIUtils.dp2px(5);

        return mFContentContainer;
    }

    @Override
    public void initData() {
        // A new menu controller is built on each initData call, and its root view is added to the
        // container. A second call would add a second view next to the first.
        SheQuNewsMenuController sheQuNewsMenuController = new SheQuNewsMenuController(mContext);
        View rootView = sheQuNewsMenuController.getRootView();
        // getRootView is read before initData runs on the menu controller. The view is attached to
        // the container only after both calls.
        sheQuNewsMenuController.initData();
        mFContentContainer.addView(rootView);
    }

    /**
     * Only a message of "消息" with the type "显示" changes the dot; any other event is ignored. The
     * type is compared with the constant on the left, so a null type is simply not matched.
     */
    @Override
    public void onEventMainThread(BroadcastEvent event) {
        //消息
        if (event.getMsg().equals("消息")) {
            //如果是显示
            if ("显示".equals(event.getType())) {
                new_points.setVisibility(View.INVISIBLE);
            }
        }
    }
}
