/*
 * Subclass of CircleImageView that adds no behaviour, so it draws the same circular clip under a
 * different class name for use in layouts.
 */
package com.dranorel.meilingge.View;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形头像, 与CircleImageView相同。
 */
public class ShapedImageView extends CircleImageView {
    public ShapedImageView(Context context) {
        super(context);
    }

    public ShapedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShapedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
