// Stand-in for NineGridView (com.lzy.ninegrid), which no registry serves: shows up to nine of its
// adapter's pictures in square cells, three to a row (one picture alone gets a larger cell), loaded
// with Glide; a tap goes to the adapter.
package com.lzy.ninegrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lzy.ninegrid.preview.NineGridViewClickAdapter;

import java.util.List;

public class NineGridView extends ViewGroup {
    private static final int MAX = 9, COLUMNS = 3;
    private final int gap = (int) (3 * getResources().getDisplayMetrics().density);
    private int count;

    public NineGridView(Context context) {
        super(context);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(NineGridViewClickAdapter adapter) {
        removeAllViews();
        List<ImageInfo> infos = adapter.getImageInfo();
        count = Math.min(infos.size(), MAX);
        for (int i = 0; i < count; i++) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int index = i;
            image.setOnClickListener(v -> adapter.onImageItemClick(getContext(), this, index, infos));
            addView(image);
            // Thumbnails load through Glide directly; NineGridView itself draws through the loader
            // given to its static setImageLoader, which has no counterpart here.
            Glide.with(getContext()).load(infos.get(i).getThumbnailUrl()).centerCrop().into(image);
        }
        requestLayout();
    }

    private int columns() {
        // Four pictures still take three columns here, where NineGridView lays four out two by
        // two.
        return count == 1 ? 1 : COLUMNS;
    }

    private int cell(int width) {
        int inner = width - getPaddingLeft() - getPaddingRight();
        return count == 1 ? inner * 2 / 3 : (inner - gap * (COLUMNS - 1)) / COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = cell(width);
        int rows = (count + columns() - 1) / columns();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
        }
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * gap + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cell(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = getPaddingLeft() + (i % columns()) * (cell + gap);
            int top = getPaddingTop() + (i / columns()) * (cell + gap);
            child.layout(left, top, left + cell, top + cell);
        }
    }
}
