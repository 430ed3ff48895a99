/*
 * Scales a bitmap so its shorter side equals a target length and crops the centered square of that
 * size.
 */
package com.fennevik.app.utils;

import android.graphics.Bitmap;

public class CircleTransform {

    /**
     * 将Bitmap等比缩放，并从中央裁剪一个正方形区域
     * @param sourceBitmap
     * @param edgeLength
     * @return
     */

    public static Bitmap centerSquareScaleBitmap(Bitmap sourceBitmap, int edgeLength)
    {
        if(null == sourceBitmap || edgeLength <= 0)
        {
            return null;
        }

        Bitmap result = sourceBitmap;
        int widthOrg = sourceBitmap.getWidth();
        int heightOrg = sourceBitmap.getHeight();

        // A bitmap with either side at or below edgeLength is returned unscaled and uncropped, so
        // it may not be square.
        if(widthOrg > edgeLength && heightOrg > edgeLength)
        {
            //压缩到一个最小长度是edgeLength的bitmap
            int longerEdge = edgeLength * Math.max(widthOrg, heightOrg) / Math.min(widthOrg, heightOrg);
            // Multiplying before dividing keeps the ratio: 800x600 with edge 200 gives longerEdge
            // 160000/600 = 266, so the scaled size is 266x200.
            int scaledWidth = widthOrg > heightOrg ? longerEdge : edgeLength;
            int scaledHeight = widthOrg > heightOrg ? edgeLength : longerEdge;
            Bitmap scaledBitmap;

            try{
                scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, scaledWidth, scaledHeight, true);
            }
            catch(Exception e){
                return null;
            }

            //从中央裁剪出边长为edgeLength的正方形
            int xTopLeft = (scaledWidth - edgeLength) / 2;
            int yTopLeft = (scaledHeight - edgeLength) / 2;

            try{
                // For 266x200 the offsets are (33, 0), cutting a 200x200 square; any failure here
                // returns null.
                result = Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft, edgeLength, edgeLength);
                scaledBitmap.recycle();
            }
            catch(Exception e){
                return null;
            }
        }
        return result;
    }


}
