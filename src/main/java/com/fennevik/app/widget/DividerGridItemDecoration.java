/*
 * getItemOffsets leaves room for the dividers around each cell, and onDraw paints them into that
 * room. Both use the span count of a GridLayoutManager, or 1 for any other layout manager.
 */
package com.fennevik.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid dividers: a line of dividerHeight px right of each cell but the last in its row, and below
 * each cell but those in the last row.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private final int mDividerHeight;
    private final Paint mPaint;

    public DividerGridItemDecoration(Context context, int dividerHeight) {
        mDividerHeight = dividerHeight;
        mPaint = new Paint();
        mPaint.setColor(0xFFE0E0E0);
    }

    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        return manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int spanCount = getSpanCount(parent);
        int count = state.getItemCount();
        // A cell ends its row when its position plus one is a multiple of spanCount; with one span
        // every cell does, so none gets a right gap.
        boolean lastColumn = (position + 1) % spanCount == 0;
        // The last row holds (count − 1) % spanCount + 1 cells. With 3 spans, 7 items give 1, so
        // only position 6 has no bottom gap; 6 items give 3, so positions 3 to 5 have none.
        boolean lastRow = position >= count - ((count - 1) % spanCount + 1);
        outRect.set(0, 0, lastColumn ? 0 : mDividerHeight, lastRow ? 0 : mDividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Margins are added so each line starts just past the cell's outer edge.
            int right = child.getRight() + params.rightMargin;
            int bottom = child.getBottom() + params.bottomMargin;
            // right of the cell, then below it
            c.drawRect(right, child.getTop(), right + mDividerHeight, bottom + mDividerHeight, mPaint);
            c.drawRect(child.getLeft(), bottom, right, bottom + mDividerHeight, mPaint);
        }
    }
}
