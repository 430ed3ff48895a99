/*
 * Overrides only onMeasure, replacing the parent's height limit with an AT_MOST spec so large that
 * the ListView adds up the heights of all its rows.
 */
package com.fennevik.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView as tall as all its rows, for use inside a scrolling page, which does the scrolling.
 */
public class PostListview extends ListView {

    public PostListview(Context context) {
        super(context);
    }

    public PostListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostListview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest size an AT_MOST spec can carry: the list measures every row.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
