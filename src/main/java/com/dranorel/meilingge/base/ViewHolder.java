/*
 * Holds one inflated row and caches lookups of its child views by id. A new holder is made only
 * when no recycled view is given; otherwise the holder stored in that view's tag is reused with
 * its position updated.
 */
package com.dranorel.meilingge.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * CommonAdapter的条目ViewHolder，缓存条目里的控件
 */
public class ViewHolder {

    private SparseArray<View> mViews = new SparseArray<View>();
    private View mConvertView;
    //当前条目的位置
    public int position;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.position = position;
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // Storing the holder as the tag is what lets get find it again when the row is recycled.
        mConvertView.setTag(this);
    }

    /**
     * 复用convertView的ViewHolder，没有就新建
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.position = position;
        return holder;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (V) view;
    }

    public View getConvertView() {
        return mConvertView;
    }
}
