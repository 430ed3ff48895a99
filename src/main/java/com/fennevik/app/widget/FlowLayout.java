/*
 * Extends the library flow layout only to add clicks by index. addChildView gives each view a
 * click listener that looks up the current OnItemClickListener when tapped, so setOnItemClick may
 * be called before or after the views are added.
 */
package com.fennevik.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Lays its children out in wrapping rows (as the tag layout does). Children added by addChildView
 * report their index to the OnItemClickListener when tapped.
 */
public class FlowLayout extends com.zhy.view.flowlayout.FlowLayout {

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItenClick(int i);
    }

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClick(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void addChildView(View view, final int index) {
        // This replaces any click listener the view already had.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItenClick(index);
                }
            }
        });
        addView(view);
    }
}
