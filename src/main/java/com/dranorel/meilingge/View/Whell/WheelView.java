/*
 * Subclass of city.WheelView that adds no behaviour and gives the wheel a class in this package;
 * WheelMain uses it for its three wheels.
 */
package com.dranorel.meilingge.View.Whell;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 与city.WheelView相同的滚轮(日期选择timepicker里用的就是它)。
 */
public class WheelView extends com.dranorel.meilingge.View.Whell.city.WheelView {
    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
