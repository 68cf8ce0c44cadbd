/*
 * Stand-in for jfeinstein10's SlidingMenu (com.jeremyfeinstein.slidingmenu.lib.SlidingMenu), kept
 * small: a FrameLayout holding the content view and, above it at the LEFT or RIGHT edge, the
 * menu ("behind") view of setBehindWidth(..) pixels, which toggle()/showMenu()/showContent()
 * show and hide. No sliding gestures or animation; the shadow, scroll-scale and fade settings
 * are accepted and not drawn.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    public static final int TOUCHMODE_NONE = 2;

    private final FrameLayout contentFrame;
    private final FrameLayout menuFrame;

    public SlidingMenu(Context context) {
        super(context);
        contentFrame = new FrameLayout(context);
        menuFrame = new FrameLayout(context);
        menuFrame.setVisibility(View.GONE);
        // 菜单打开时吃掉点击，不漏到下面的内容上
        menuFrame.setClickable(true);
        addView(contentFrame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(menuFrame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT));
    }

    public void setContent(View view) {
        contentFrame.removeAllViews();
        contentFrame.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view) {
        menuFrame.removeAllViews();
        menuFrame.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMode(int mode) {
        LayoutParams params = (LayoutParams) menuFrame.getLayoutParams();
        params.gravity = (mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT) | Gravity.TOP;
        menuFrame.setLayoutParams(params);
    }

    public void setBehindWidth(int width) {
        LayoutParams params = (LayoutParams) menuFrame.getLayoutParams();
        params.width = width;
        menuFrame.setLayoutParams(params);
    }

    public void setTouchModeAbove(int touchMode) {
    }

    public void setBehindScrollScale(float scale) {
    }

    public void setShadowDrawable(int resId) {
    }

    public void setFadeDegree(float degree) {
    }

    public boolean isMenuShowing() {
        return menuFrame.getVisibility() == View.VISIBLE;
    }

    public void showMenu() {
        menuFrame.setVisibility(View.VISIBLE);
    }

    public void showContent() {
        menuFrame.setVisibility(View.GONE);
    }

    public void toggle() {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }
}
