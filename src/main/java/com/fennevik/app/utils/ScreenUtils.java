/*
 * Static helpers that read the display metrics from the given context's resources.
 */
package com.fennevik.app.utils;

import android.content.Context;

/**
 * 屏幕尺寸工具类
 */
public class ScreenUtils {

    /**
     * Base size in sp of the description texts (sections, author intro); the saved text-size
     * offset is added to it.
     */
    public static float getDescSize() {
        return 16.0F;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 1.75 is
        // 17.5, which becomes 18.
        return (int) (dpValue * scale + 0.5f);
    }
}
