/*
 * Attaches to a TextView and drives selection through four parts. Touch and long-click listeners
 * find the pressed character. selectText records the range in mSelectionInfo and moves one
 * background span. Two CursorHandle popups sit under the ends of the range, and a menu popup sits
 * above it. Handles report drags back through getOffset and selectText, then move themselves and,
 * on release, bring the menu back. Every exit path pairs resetSelectionInfo, which drops the range
 * and span, with hideSelectView, which closes the popups.
 */
package com.fennevik.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennevik.app.utils.ScreenUtils;

/**
 * Long-press selection on a TextView: the pressed character is selected and marked, two handles
 * drag its ends, and a small menu (搜索, 朗读, 练习, 摘录) passes the selection to the
 * OnSelectListener. A tap on the text, or a scroll, clears it.
 */
public class SelectableTextHelper {

    private final TextView mTextView;
    private final Context mContext;
    private final int mSelectedColor;
    private final int mCursorHandleColor;
    private final int mCursorHandleSize;
    /**
     * Start, end and text of the current selection; the text is null when nothing is selected,
     * which the menu items check.
     */
    private final SelectionInfo mSelectionInfo = new SelectionInfo();
    private OnSelectListener mSelectListener;
    /**
     * One span is reused for every selection, so setSpan moves it rather than stacking highlights.
     */
    private BackgroundColorSpan mSpan;
    private CursorHandle mStartHandle;
    private CursorHandle mEndHandle;
    private PopupWindow mOperateWindow;
    /**
     * The last touch point, kept by the touch listener because a long-click callback carries no
     * coordinates.
     */
    private int mTouchX;
    private int mTouchY;

    public SelectableTextHelper(Builder builder) {
        mTextView = builder.mTextView;
        mContext = mTextView.getContext();
        mSelectedColor = builder.mSelectedColor;
        mCursorHandleColor = builder.mCursorHandleColor;
        // The handle size is converted from dp to pixels once and serves as both the popup size
        // and the drawing size.
        mCursorHandleSize = ScreenUtils.dip2px(mContext, builder.mCursorHandleSizeInDp);
        init();
    }

    /**
     * init must run after the colour and size fields are set, because the CursorHandle
     * constructors read them. It also replaces any touch, click and long-click listener the
     * TextView had, and setting one afterwards would cut off the selection.
     */
    private void init() {
        // later setText calls keep this buffer type, so the text stays spannable
        mTextView.setText(mTextView.getText(), TextView.BufferType.SPANNABLE);
        mTextView.setOnTouchListener((v, event) -> {
            mTouchX = (int) event.getX();
            mTouchY = (int) event.getY();
            // Returning false lets the TextView go on handling the touch, so its click and
            // long-click listeners still fire.
            return false;
        });
        mTextView.setOnLongClickListener(v -> {
            showSelectView(mTouchX, mTouchY);
            return true;
        });
        mTextView.setOnClickListener(v -> {
            resetSelectionInfo();
            hideSelectView();
        });
        mTextView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Acts only while the menu is showing. A handle drag hides the menu first, so
                // scrolling during a drag keeps the selection.
                if (mOperateWindow != null && mOperateWindow.isShowing()) {
                    resetSelectionInfo();
                    hideSelectView();
                }
            }
        });
        mTextView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Closes the popups when the TextView leaves its window; the highlight span stays
                // in the text.
                hideSelectView();
            }
        });
        mStartHandle = new CursorHandle(true);
        mEndHandle = new CursorHandle(false);
        initOperateWindow();
    }

    private void initOperateWindow() {
        LinearLayout menu = new LinearLayout(mContext);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xEE333333);
        bg.setCornerRadius(ScreenUtils.dip2px(mContext, 4.0F));
        menu.setBackground(bg);
        // Each lambda reads mSelectionContent when tapped, not when built, so it passes the
        // current selection; 朗读 goes to onWriteNote.
        addMenuItem(menu, "搜索", () -> mSelectListener.onSearch(mSelectionInfo.mSelectionContent));
        addMenuItem(menu, "朗读", () -> mSelectListener.onWriteNote(mSelectionInfo.mSelectionContent));
        addMenuItem(menu, "练习", () -> mSelectListener.onPractice(mSelectionInfo.mSelectionContent));
        addMenuItem(menu, "摘录", () -> mSelectListener.onExcerptClicked(mSelectionInfo.mSelectionContent));
        // false keeps the menu from taking focus; with clipping off, it may be placed past the
        // window's edges.
        mOperateWindow = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        mOperateWindow.setClippingEnabled(false);
    }

    private void addMenuItem(LinearLayout menu, String text, final Runnable action) {
        TextView item = new TextView(mContext);
        int pad = ScreenUtils.dip2px(mContext, 10.0F);
        item.setPadding(pad, pad, pad, pad);
        item.setText(text);
        item.setTextColor(Color.WHITE);
        item.setOnClickListener(v -> {
            // With no listener or no selection, a tap runs nothing but still clears the selection
            // and closes the popups.
            if (mSelectListener != null && mSelectionInfo.mSelectionContent != null) {
                action.run();
            }
            resetSelectionInfo();
            hideSelectView();
        });
        menu.addView(item);
    }

    public void setSelectListener(OnSelectListener selectListener) {
        mSelectListener = selectListener;
    }

    /**
     * Closes the popups only; the highlight and the range remain until resetSelectionInfo runs.
     */
    public void hideSelectView() {
        mStartHandle.dismiss();
        mEndHandle.dismiss();
        mOperateWindow.dismiss();
    }

    public void resetSelectionInfo() {
        mSelectionInfo.mSelectionContent = null;
        // mStart and mEnd keep their old values; only the null content marks the selection as
        // gone.
        if (mSpan != null && mTextView.getText() instanceof Spannable) {
            ((Spannable) mTextView.getText()).removeSpan(mSpan);
            mSpan = null;
        }
    }

    private void showSelectView(int x, int y) {
        // Clears any earlier selection first, so a long press always starts fresh from one
        // character.
        hideSelectView();
        resetSelectionInfo();
        int offset = getOffset(x, y);
        // A press after the last character can return an offset equal to the length, as empty text
        // does. For two-character text an offset of 2 has no character and is refused; -1 means
        // there is no layout yet.
        if (offset < 0 || offset >= mTextView.getText().length()) {
            return;
        }
        selectText(offset, offset + 1);
        mStartHandle.show();
        mEndHandle.show();
        showOperateWindow();
    }

    /** The character offset at a point in the TextView's own coordinates, or -1 without a layout. */
    private int getOffset(int x, int y) {
        Layout layout = mTextView.getLayout();
        if (layout == null) {
            return -1;
        }
        // Converts from view to layout coordinates by subtracting the padding and adding the
        // scroll: a press at y 50 with top padding 10 and scrollY 20 looks up layout y 60.
        int line = layout.getLineForVertical(y - mTextView.getTotalPaddingTop() + mTextView.getScrollY());
        return layout.getOffsetForHorizontal(line, x - mTextView.getTotalPaddingLeft() + mTextView.getScrollX());
    }

    private void selectText(int start, int end) {
        // The swap lets one handle be dragged past the other: selectText(5, 3) selects 3 to 5.
        if (start > end) {
            int t = start;
            start = end;
            end = t;
        }
        Spannable text = (Spannable) mTextView.getText();
        start = Math.max(0, start);
        end = Math.min(text.length(), end);
        mSelectionInfo.mStart = start;
        mSelectionInfo.mEnd = end;
        if (mSpan == null) {
            mSpan = new BackgroundColorSpan(mSelectedColor);
        }
        mSelectionInfo.mSelectionContent = text.subSequence(start, end).toString();
        text.setSpan(mSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Fires on every call, so during a drag it fires for each step that changes the range.
        if (mSelectListener != null) {
            mSelectListener.onTextSelected(mSelectionInfo.mSelectionContent);
        }
    }

    private void showOperateWindow() {
        Layout layout = mTextView.getLayout();
        int[] loc = new int[2];
        mTextView.getLocationInWindow(loc);
        View menu = mOperateWindow.getContentView();
        // Measured with unspecified specs so its height is known before it is shown, which is
        // needed to place it above the line.
        menu.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int line = layout.getLineForOffset(mSelectionInfo.mStart);
        int x = loc[0] + mTextView.getTotalPaddingLeft() + (int) layout.getPrimaryHorizontal(mSelectionInfo.mStart);
        // The menu's top sits one menu height above the first selected line: window y 300, padding
        // 10, line top 40 and a height of 60 give 290.
        int y = loc[1] + mTextView.getTotalPaddingTop() - mTextView.getScrollY() + layout.getLineTop(line) - menu.getMeasuredHeight();
        if (y < 0) {
            // no room above: below the end handle
            y = loc[1] + mTextView.getTotalPaddingTop() - mTextView.getScrollY()
                    + layout.getLineBottom(layout.getLineForOffset(mSelectionInfo.mEnd - 1)) + mCursorHandleSize;
        }
        // x is kept at 0 or more, since clipping is off and a negative x would put part of the
        // menu outside the window.
        mOperateWindow.showAtLocation(mTextView, Gravity.NO_GRAVITY, Math.max(0, x), y);
    }

    /**
     * A drop-shaped handle in a popup: the start handle hangs down-left of the selection's start,
     * its corner at the top right; the end handle hangs down-right of the end.
     */
    private class CursorHandle extends View {
        private final boolean isStart;
        private final PopupWindow mPopupWindow;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * The offset from the touch point to the handle's pointed corner, set on ACTION_DOWN so
         * that the corner stays under the same spot of the finger while dragging.
         */
        private int mAdjustX;
        private int mAdjustY;

        CursorHandle(boolean isStart) {
            super(mTextView.getContext());
            this.isStart = isStart;
            mPaint.setColor(mCursorHandleColor);
            mPopupWindow = new PopupWindow(this, mCursorHandleSize, mCursorHandleSize, false);
            mPopupWindow.setClippingEnabled(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float r = mCursorHandleSize / 2f;
            canvas.drawCircle(r, r, r, mPaint);
            if (isStart) {
                // The square fills the quadrant nearest the text, which makes that corner sharp.
                canvas.drawRect(r, 0, 2 * r, r, mPaint);
            } else {
                canvas.drawRect(0, 0, r, r, mPaint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The start handle's corner is at x = size, so the size is subtracted: with a
                    // size of 66, a touch at x 50 gives -16, and raw x + 16 is the corner's screen
                    // x.
                    mAdjustX = (int) event.getX() - (isStart ? mCursorHandleSize : 0);
                    mAdjustY = (int) event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The menu stays hidden while dragging and comes back on ACTION_UP at the new
                    // range.
                    mOperateWindow.dismiss();
                    int[] loc = new int[2];
                    // Raw coordinates are screen coordinates, so the TextView's screen position is
                    // subtracted before getOffset.
                    mTextView.getLocationOnScreen(loc);
                    // the handle's corner, less a pixel to stay on the line above it
                    int x = (int) event.getRawX() - mAdjustX - loc[0];
                    int y = (int) event.getRawY() - mAdjustY - loc[1] - 1;
                    int offset = getOffset(x, y);
                    if (offset >= 0) {
                        moveTo(offset);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    showOperateWindow();
                    break;
            }
            return true;
        }

        private void moveTo(int offset) {
            int start = isStart ? offset : mSelectionInfo.mStart;
            int end = isStart ? mSelectionInfo.mEnd : offset;
            // An equal pair would leave nothing selected, so that move is ignored and the
            // selection always keeps at least one character.
            if (start == end) {
                return;
            }
            // If the end handle passes the start, selectText swaps the two: start 5, end 8,
            // dragged to 3, selects 3 to 5.
            selectText(start, end);
            // Both handles are moved, since a swap in selectText may have changed either end.
            mStartHandle.show();
            mEndHandle.show();
        }

        void show() {
            Layout layout = mTextView.getLayout();
            int[] loc = new int[2];
            mTextView.getLocationInWindow(loc);
            int line;
            int h;
            if (isStart) {
                line = layout.getLineForOffset(mSelectionInfo.mStart);
                // Shifted left by its own size, so its top-right corner lands on the start
                // position.
                h = (int) layout.getPrimaryHorizontal(mSelectionInfo.mStart) - mCursorHandleSize;
            } else {
                // The line of the last selected character, not of mEnd, which may already be at
                // the start of the next line.
                line = layout.getLineForOffset(mSelectionInfo.mEnd - 1);
                // When mEnd falls on the next line, the selection runs to the end of this line, so
                // the handle goes to the line's right edge.
                h = layout.getLineForOffset(mSelectionInfo.mEnd) == line
                        ? (int) layout.getPrimaryHorizontal(mSelectionInfo.mEnd) : (int) layout.getLineRight(line);
            }
            int x = loc[0] + mTextView.getTotalPaddingLeft() - mTextView.getScrollX() + h;
            // y is the bottom of the line, so the handle hangs below the text.
            int y = loc[1] + mTextView.getTotalPaddingTop() - mTextView.getScrollY() + layout.getLineBottom(line);
            if (mPopupWindow.isShowing()) {
                mPopupWindow.update(x, y, -1, -1);
            } else {
                mPopupWindow.showAtLocation(mTextView, Gravity.NO_GRAVITY, x, y);
            }
        }

        void dismiss() {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Collects the colours and the handle size in dp, with defaults. build hands them to the
     * constructor, which takes over the TextView's listeners at once.
     */
    public static class Builder {
        private final TextView mTextView;
        private int mCursorHandleColor = 0xFF1379D6;
        private int mSelectedColor = 0xFFAFE1F4;
        private float mCursorHandleSizeInDp = 24;

        public Builder(TextView textView) {
            mTextView = textView;
        }

        public Builder setCursorHandleColor(int cursorHandleColor) {
            mCursorHandleColor = cursorHandleColor;
            return this;
        }

        public Builder setCursorHandleSizeInDp(float cursorHandleSizeInDp) {
            mCursorHandleSizeInDp = cursorHandleSizeInDp;
            return this;
        }

        public Builder setSelectedColor(int selectedBgColor) {
            mSelectedColor = selectedBgColor;
            return this;
        }

        public SelectableTextHelper build() {
            return new SelectableTextHelper(this);
        }
    }
}
