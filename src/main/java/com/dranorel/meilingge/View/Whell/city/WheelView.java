/*
 * Implements a wheel picker as a vertical LinearLayout that rebuilds its rows from the adapter on
 * every change: a window of visibleItems rows centred on currentItem, with blank rows past either
 * end. setCurrentItem is the single path for selection changes: it clamps, rebuilds and notifies
 * listeners. Touch handling feeds it both drag steps of one row height and taps on a row. Row
 * height is read from the first child, so touch input has no effect until the rows have been laid
 * out.
 */
package com.dranorel.meilingge.View.Whell.city;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.dranorel.meilingge.View.Whell.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * 简单的滚轮选择器: 竖直排列visibleItems行, 当前项在中间, 其它行半透明。
 * 上下拖动一行的高度换一项, 点上面/下面的行选中那一行。
 */
public class WheelView extends LinearLayout {
    /** 默认显示的行数 */
    private static final int DEF_VISIBLE_ITEMS = 3;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    private int currentItem = 0;
    private WheelViewAdapter viewAdapter;
    private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
    /**
     * The minimum finger travel before a gesture counts as a drag instead of a tap.
     */
    private int touchSlop;
    /**
     * The Y where the gesture started, compared against touchSlop.
     */
    private float downY;
    /**
     * The Y already converted into item steps; leftover movement under one row height carries over
     * to the next move.
     */
    private float lastY;
    private boolean isDragging;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** 显示的行数, 小于1时用默认的行数 */
    public void setVisibleItems(int count) {
        // Zero or negative counts fall back to 3 rows.
        visibleItems = count > 0 ? count : DEF_VISIBLE_ITEMS;
        rebuildItems();
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        rebuildItems();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** 设置当前项(超出范围取最近的一项), 变化时通知监听 */
    public void setCurrentItem(int index) {
        // Without items there is nothing to select, so the call is ignored and currentItem keeps
        // its value.
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        // Clamps the index, e.g. 15 with 12 items becomes 11 and -2 becomes 0.
        index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
        // Listeners fire only on an actual change, after the rows are rebuilt, and receive the old
        // and new indexes.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            rebuildItems();
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
        }
    }

    /** 按当前项重新生成各行 */
    private void rebuildItems() {
        removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        // Centres the window: with 3 rows and currentItem 0, first is -1, so the rows show a
        // blank, item 0 and item 1. With an even count such as 4, the current item sits in the
        // third row.
        int first = currentItem - visibleItems / 2;
        for (int i = 0; i < visibleItems; i++) {
            int index = first + i;
            // Views are always inflated fresh with a null convertView. Positions outside the data
            // get blank rows so the current item stays centred.
            View item = index >= 0 && index < viewAdapter.getItemsCount()
                    ? viewAdapter.getItem(index, null, this) : viewAdapter.getEmptyItem(null, this);
            // A null view from the adapter is skipped, leaving one row fewer.
            if (item != null) {
                item.setAlpha(index == currentItem ? 1f : 0.4f);
                addView(item);
            }
        }
    }

    private int getItemHeight() {
        // Returns 0 before layout, which disables drag steps and taps.
        return getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (viewAdapter == null) {
            return super.onTouchEvent(event);
        }
        int itemHeight = getItemHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                isDragging = false;
                // Stops a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the total travel from the down point exceeds touchSlop, the release no
                // longer counts as a tap.
                if (Math.abs(event.getY() - downY) > touchSlop) {
                    isDragging = true;
                }
                float dy = event.getY() - lastY;
                if (itemHeight > 0 && Math.abs(dy) >= itemHeight) {
                    // 往下拖显示前面的项
                    int steps = (int) (dy / itemHeight);
                    // Steps truncate toward zero: itemHeight 40 and dy 95 give 2 steps, lastY
                    // advances 80, and the remaining 15 px count toward the next step. Dragging
                    // down lowers currentItem by the step count.
                    lastY += steps * itemHeight;
                    setCurrentItem(currentItem - steps);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!isDragging && itemHeight > 0) {
                    // Maps the tap to a row: with 3 rows of 40 px, y 100 is row 2, so the
                    // selection moves by 2 - 1 = +1.
                    int row = (int) (event.getY() / itemHeight);
                    setCurrentItem(currentItem + row - visibleItems / 2);
                }
                break;
        }
        // Consuming every event keeps the gesture coming to this view through to ACTION_UP.
        return true;
    }
}
