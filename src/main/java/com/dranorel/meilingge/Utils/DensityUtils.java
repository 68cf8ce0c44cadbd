/*
 * Converts dip to pixels and reads the screen width, both from the given context's display
 * metrics.
 */
package com.dranorel.meilingge.Utils;

import android.content.Context;

/**
 * 尺寸转换工具类
 */
public class DensityUtils {

    public static int dip2px(Context context, int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 3 dip at density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) (dip * density + 0.5f);
    }

    /**
     * 屏幕宽度（px）
     */
    public static int getScreenW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
