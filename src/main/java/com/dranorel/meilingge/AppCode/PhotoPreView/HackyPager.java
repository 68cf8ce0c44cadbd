/*
 * ViewPager whose touch interception survives the IllegalArgumentException it can throw while a
 * zoomable child handles multi-touch.
 */
package com.dranorel.meilingge.AppCode.PhotoPreView;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放PhotoView的ViewPager: 缩放图片时ViewPager会抛IllegalArgumentException, 这里吞掉。
 */
public class HackyPager extends ViewPager {
    public HackyPager(Context context) {
        super(context);
    }

    public HackyPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // Not intercepting leaves the gesture with the child view, so the zoom continues
            // instead of the pager turning the page.
            return false;
        }
    }
}
