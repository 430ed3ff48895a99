/*
 * Draws the view's drawable clipped to a rounded rectangle that fills the view. onDraw turns the
 * drawable into a bitmap, wraps it in a clamped BitmapShader scaled to cover the view, and paints
 * a round rect with that shader. A drawable that is not a BitmapDrawable is first rendered into a
 * new ARGB_8888 bitmap.
 */
package com.fennevik.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 圆角矩形Imageview
 */
public class XCRoundRectImageView extends AppCompatImageView {

    private Paint mPaint;
    /**
     * Corner radius in pixels, used as both the x and y radius.
     */
    private int mBorderRadius = 10;
    private Matrix mMatrix;
    private BitmapShader mBitmapShader;


    public XCRoundRectImageView(Context context) {
        this(context, null);
    }

    public XCRoundRectImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XCRoundRectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mMatrix = new Matrix();
        // 声明画笔
        mPaint = new Paint();
        // 抗锯齿
        mPaint.setAntiAlias(true);

    }

    @Override
    public void onDraw(Canvas canvas) {
        if (getDrawable() == null)
            return;
        Bitmap bmp = drawableToBitamp(getDrawable());
        // 初始化BitmapShader，传入bitmap对象
        mBitmapShader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Takes the larger of the two ratios so the bitmap covers both dimensions, anchored at the
        // top-left. For a 100x50 bitmap in a 200x200 view, max(2, 4) = 4 gives 400x200, and the
        // right half is cut off.
        float scale = bmp.getWidth() != getWidth() || bmp.getHeight() != getHeight() ? Math.max(getWidth() * 1.0f / bmp.getWidth(), getHeight() * 1.0f / bmp.getHeight()) : 1.0f;
        mMatrix.setScale(scale, scale);
        mBitmapShader.setLocalMatrix(mMatrix);
        mPaint.setShader(mBitmapShader);
        RectF rectF = new RectF(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rectF, mBorderRadius, mBorderRadius, mPaint);
    }

    //将Drawable转换成Bitmap
    private Bitmap drawableToBitamp(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            // Returns the drawable's own bitmap without making a copy.
            return bd.getBitmap();
        }
        // Falls back to the view's size when the drawable reports no intrinsic size, as a
        // ColorDrawable does.
        int w = drawable.getIntrinsicWidth() <= 0 ? getWidth() : drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight() <= 0 ? getHeight() : drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }


}
