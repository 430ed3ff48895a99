/*
 * Draws a vertical column of index words, such as letters beside a list, and reports which word a
 * finger is on. initIndexMap stores the words with their list positions and sets the row height.
 * onDraw lays each word out row by row and records a hit rectangle for it in rectMap.
 * dispatchTouchEvent then matches touch points against those rectangles, so touches only resolve
 * after a draw that follows initIndexMap. The listener receives the word first, then its mapped
 * position.
 */
package com.fennevik.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ListViewIndex extends View {
    /**
     * Words in display order, each paired with the list position it maps to; replaced as a whole
     * by initIndexMap.
     */
    private List<Index> indexMap;
    /**
     * Hit areas rebuilt on each draw and keyed by rectangle; Rect compares by its edges, so
     * redrawing the same row overwrites its entry rather than adding one.
     */
    private Map<Rect, String> rectMap;
    private OnIndexTouchListener onIndexTouchListener;
    private float textHeight;//文字的高度
    private Paint paint;//画笔
    /**
     * In pixels, and subtracted twice from the window height, once for the top and once for the
     * bottom, before rows are sized.
     */
    private int margin = 350;//上下的空余
    private float windowHeight;//window的高度
    private float unitHeight;//单元格高度
    private float verticalSpace;

    public interface OnIndexTouchListener{
        public void onMappedPosition(int position);
        public void onIndexTouched(String word);
    }

    public static class Index{
        private String word;
        private int position;

        public Index(String word, int position) {
            this.word = word;
            this.position = position;
        }

        public int getPosition() {
            return position;
        }

        public String getWord() {
            return word;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setWord(String word) {
            this.word = word;
        }
    }

    public ListViewIndex(Context context) {
        super(context);
        init();
    }

    public ListViewIndex(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ListViewIndex(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ListViewIndex(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    private void init() {
        indexMap = new ArrayList<>();
        rectMap = new HashMap<>();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setColor(Color.parseColor("#0c80ff"));
        // Text size here and the spacing below are in dp, scaled by screen density into pixels.
        paint.setTextSize(11*getResources().getDisplayMetrics().density);
        // Both heights are captured once here; a later change to the paint's text size does not
        // update textHeight.
        windowHeight = getWindowHeight();
        textHeight = getFontHeight(paint.getTextSize());
        verticalSpace = 12*getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only down and move are handled, so sliding along the column reports each word it
        // crosses; up and cancel do nothing.
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                Iterator<Rect> iterator = rectMap.keySet().iterator();
                while (iterator.hasNext()){
                    Rect rect = iterator.next();
                    // Coordinates are truncated to ints; Rect.contains includes the top edge and
                    // excludes the bottom.
                    if(rect.contains((int)x, (int)y)){
                        String word = rectMap.get(rect);
                        int position = 0;
                        // The scan does not stop at a match, so if a word appears twice the last
                        // entry's position wins; a word with no entry leaves position at 0.
                        for (Index i : indexMap){
                            if(i.word.equals(word)){
                                position = i.position;
                            }
                        }
                        if(onIndexTouchListener != null){
                            onIndexTouchListener.onIndexTouched(word);
                            onIndexTouchListener.onMappedPosition(position);
                        }
                    }
                }
                break;
        }
        // Every event is consumed and super is never called, so onTouchEvent and other touch
        // listeners on this view are not reached through this path.
        return true;
    }

    public int getFontHeight(float fontSize)
    {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative, so descent minus ascent is the full line height; the fresh Paint
        // carries only the size, not the bold typeface.
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    public int getWindowHeight(){
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Height in pixels of the default display, not of this view's parent.
        return display.getHeight();
    }

    /**
     * 初始化数据
     */
    public void initIndexMap(List<Index> indexMap) {
        // Keeps the caller's list itself, so later edits to it appear at the next draw. Example: a
        // 1900 px window with 12 words gives (1900 - 700) / 12 = 100 px per row; the list must be
        // non-empty for a finite height.
        this.indexMap = indexMap;
        this.unitHeight = (windowHeight - margin * 2) / indexMap.size();
        // Old hit areas are dropped so removed words cannot be touched before the next draw;
        // postInvalidate may be called from any thread.
        rectMap.clear();
        postInvalidate();
    }
    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        int halfWindowHeight = getWindowHeight() / 2;
        // The cast applies to unitHeight alone, so a fractional row height is truncated before it
        // is multiplied by the count.
        int halfColumnHeight = (int) unitHeight * indexMap.size() / 2;
        int halfMargin = margin / 2;
        // Centres the rows in the window, then lifts them by half the margin. With the numbers
        // above: 950 - 600 - 175 = 175, so the first baseline lands at 185 after the 10 px offset
        // and the next at 285.
        int top = halfWindowHeight - halfColumnHeight - halfMargin;
        int count = 0;

        Iterator<Index> iterator = indexMap.iterator();
        while(iterator.hasNext()){
            Index index = iterator.next();
            String key = index.getWord();
            float textWidth = paint.measureText(key, 0, key.length());
            float left_margin = (getMeasuredWidth() - textWidth) / 2;
            canvas.drawText(key, left_margin, top + count * unitHeight + 10, paint);
            // The hit rect is one row tall and centred on the drawn text (baseline less half its height).
            Rect rect = new Rect(0, (int) (top + count * unitHeight + 10 - (textHeight + unitHeight) / 2),getMeasuredWidth(),(int) (top + count * unitHeight + 10 + (unitHeight - textHeight) / 2));
            rectMap.put(rect, key);
            count++;
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height is always the window height, whatever the parent allows; width takes the spec's
        // size whatever its mode.
        setMeasuredDimension(width, (int) windowHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setOnIndexTouchListener(OnIndexTouchListener onIndexTouchListener){
        this.onIndexTouchListener = onIndexTouchListener;
    }
}
