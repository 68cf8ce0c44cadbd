/*
 * Feeds an array to the text wheel using a shared row layout whose text resource is 0, so the
 * row's root is the TextView.
 */
package com.dranorel.meilingge.View.Whell;

import android.content.Context;

import com.dranorel.meilingge.R;

/**
 * 数组数据的滚轮适配器, 每项显示items[index].toString()。
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
    private T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context, R.layout.widget_wheel_item, 0);
        // The array itself is kept, not copied.
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    protected CharSequence getItemText(int index) {
        T item = items[index];
        // A null element becomes null text, which getItem shows as an empty row.
        return item == null ? null : item.toString();
    }
}
