/*
 * Shows or hides a View, ignoring null views and printing any exception; the boolean overload maps
 * its flag to a visibility constant and delegates to the int overload.
 */
package com.fennevik.app.utils;

import android.view.View;

public class UtilitySecurity {

    /**
     * 控制控件的显隐
     *
     * @param view       控件
     * @param isNeedShow 是否显示
     */
    public static void resetVisibility(View view, boolean isNeedShow) {
        if (view == null) {
            return;
        }
        // false maps to GONE, not INVISIBLE, so a hidden view also gives up its layout space.
        int visibility = isNeedShow ? View.VISIBLE : View.GONE;
        try {
            resetVisibility(view, visibility);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 控制控件的显隐
     *
     * @param view       控件
     * @param visibility View.VISIBLE View.INVISIBLE View.GONE
     */
    public static void resetVisibility(View view, int visibility) {
        try {
            // setVisibility is called only when the value actually changes.
            if ((view != null) && (view.getVisibility() != visibility)) {
                view.setVisibility(visibility);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
