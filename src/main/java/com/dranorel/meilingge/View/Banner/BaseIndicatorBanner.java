/*
 * Supplies BaseBanner's indicator as a row of small round dots, one per list item, and recolours
 * them whenever the page changes.
 */
package com.dranorel.meilingge.View.Banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 带圆点指示器的Banner, 每页一个点, 当前页的点为白色。
 */
public abstract class BaseIndicatorBanner<E, T extends BaseIndicatorBanner<E, T>> extends BaseBanner<E, T> {
    private List<View> dots = new ArrayList<>();

    public BaseIndicatorBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public View onCreateIndicator() {
        LinearLayout ll_indicator = new LinearLayout(context);
        ll_indicator.setOrientation(LinearLayout.HORIZONTAL);
        // Clears the dots of the previous data so their indices match the new list.
        dots.clear();
        int size = dp2px(6);
        for (int i = 0; i < list.size(); i++) {
            View dot = new View(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            // Each dot is 6 dp square with half that as left spacing, e.g. at density 2 a dot is
            // 12 px with a 6 px gap.
            lp.leftMargin = size / 2;
            ll_indicator.addView(dot, lp);
            dots.add(dot);
        }
        return ll_indicator;
    }

    @Override
    public void setCurrentIndicator(int position) {
        for (int i = 0; i < dots.size(); i++) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            // Every call creates fresh oval drawables; the current dot is opaque and the rest are
            // partly transparent white.
            drawable.setColor(i == position ? 0xFFFFFFFF : 0x88FFFFFF);
            dots.get(i).setBackgroundDrawable(drawable);
        }
    }
}
