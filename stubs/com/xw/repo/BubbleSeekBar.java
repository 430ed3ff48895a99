// Stand-in for BubbleSeekBar (com.xw.repo), which no registry serves: a seek bar from bsb_min to
// bsb_max (attrs in res/values/attrs.xml) that shows its value in a bubble above the thumb.
package com.xw.repo;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.fennevik.app.R;

public class BubbleSeekBar extends AppCompatSeekBar {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BubbleSeekBar);
        // Float attributes are rounded to whole steps; the library's bar can also show float
        // progress.
        setMin(Math.round(a.getFloat(R.styleable.BubbleSeekBar_bsb_min, 0)));
        setMax(Math.round(a.getFloat(R.styleable.BubbleSeekBar_bsb_max, 100)));
        setProgress(Math.round(a.getFloat(R.styleable.BubbleSeekBar_bsb_progress, getMin())));
        a.recycle();
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
        setPadding(getPaddingLeft(), getPaddingTop() + Math.round(paint.getTextSize() * 2),
                getPaddingRight(), getPaddingBottom());
    }

    /** The bubble is drawn inside the bar, so a scrolling container only needs it redrawn. */
    public void correctOffsetWhenContainerOnScrolling() {
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // The bubble always shows, where the library shows it only while the thumb is dragged by
        // default.
        super.onDraw(canvas);
        if (getThumb() == null) return;
        Rect thumb = getThumb().getBounds();
        float x = getPaddingLeft() - getThumbOffset() + thumb.exactCenterX();
        float y = getPaddingTop() - paint.getTextSize() * 1.1f;
        paint.setColor(getResources().getColor(R.color.colorPrimary, null));
        canvas.drawCircle(x, y, paint.getTextSize() * 0.9f, paint);
        paint.setColor(getResources().getColor(R.color.white, null));
        canvas.drawText(String.valueOf(getProgress()), x, y + paint.getTextSize() * 0.35f, paint);
    }
}
