/*
 * Stand-in for hongyangAndroid's percent-support-extends PercentRelativeLayout
 * (com.zhy.android.percent.support): the app uses it only as a view type, so a plain RelativeLayout
 * with the three XML constructors (percent attributes are not applied).
 */
package com.zhy.android.percent.support;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PercentRelativeLayout extends RelativeLayout {

    public PercentRelativeLayout(Context context) {
        super(context);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
