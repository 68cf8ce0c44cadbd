/*
 * A generic BaseAdapter over a list of items that share one row layout. getView gets a recycled or
 * new ViewHolder, lets the subclass fill it through setDataToItem, and returns the holder's row
 * view.
 */
package com.dranorel.meilingge.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表Adapter，子类只需在setDataToItem里给条目设置数据
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> list;
    private int itemLayoutId;

    public CommonAdapter(Context context, List<T> list, int itemLayoutId) {
        this.context = context;
        this.list = list;
        this.itemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Passing convertView lets ViewHolder reuse a row that scrolled off instead of inflating a
        // new one.
        ViewHolder holder = ViewHolder.get(context, convertView, parent, itemLayoutId, position);
        setDataToItem(holder, getItem(position));
        return holder.getConvertView();
    }

    /**
     * 给条目设置数据
     */
    public abstract void setDataToItem(ViewHolder holder, T item);
}
