/*
 * Provides text rows for a wheel picker. Subclasses report the item count and each item's text;
 * this class inflates or reuses a row view, finds its TextView and fills it. The same TextView
 * lookup and text-size rule serve both real items and blank padding rows. It also keeps a lazily
 * created list of registered DataSetObservers.
 */
package com.dranorel.meilingge.View.Whell;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

/**
 * 文字滚轮的适配器基类: 每一项由itemResource布局生成, getItemText的文字放进id为itemTextResource的TextView
 * (itemTextResource为0时布局的根View就是TextView)。
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResourceId;
    protected int itemTextResourceId;
    /** 文字大小(sp), 0表示用布局里的大小 */
    private int textSize = 0;
    /**
     * Created on the first registration.
     */
    private List<DataSetObserver> datasetObservers;

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        itemResourceId = itemResource;
        itemTextResourceId = itemTextResource;
        inflater = LayoutInflater.from(context);
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public abstract int getItemsCount();

    /** 第index项显示的文字 */
    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // An out-of-range index yields null instead of a view.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (convertView == null) {
            // Inflating with attachToRoot false leaves adding the row to the wheel, while the
            // parent's layout params still apply.
            convertView = inflater.inflate(itemResourceId, parent, false);
        }
        TextView textView = getTextView(convertView);
        if (textView != null) {
            CharSequence text = getItemText(index);
            // A null text is shown as an empty row.
            textView.setText(text == null ? "" : text);
        }
        return convertView;
    }

    /** 首项之前、末项之后的空白项, 和普通项一样高 */
    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(itemResourceId, parent, false);
        }
        TextView textView = getTextView(convertView);
        if (textView != null) {
            // Clears any text a reused view still carries.
            textView.setText("");
        }
        return convertView;
    }

    private TextView getTextView(View view) {
        // With itemTextResourceId 0, the inflated root must itself be a TextView, otherwise the
        // cast fails.
        TextView textView = (TextView) (itemTextResourceId == 0 ? view : view.findViewById(itemTextResourceId));
        if (textView != null && textSize > 0) {
            // setTextSize(int) takes sp. It is reapplied on every fill, so a size set later also
            // reaches reused views.
            textView.setTextSize(textSize);
        }
        return textView;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (datasetObservers == null) {
            datasetObservers = new LinkedList<DataSetObserver>();
        }
        datasetObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (datasetObservers != null) {
            // Unregistering before any registration does nothing.
            datasetObservers.remove(observer);
        }
    }
}
