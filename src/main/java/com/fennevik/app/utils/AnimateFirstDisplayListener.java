/*
 * Image-loading listener that keeps each loaded ImageView center-cropped and fades an image in
 * only the first time its URI is seen. The single shared instance, reachable only through the
 * static field since the constructor is private, lets the record of seen URIs span every view it
 * is attached to.
 */
package com.fennevik.app.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

    public static AnimateFirstDisplayListener instance = new AnimateFirstDisplayListener();

    /**
     * Synchronized so the shared instance can be called across threads; entries are only added in
     * this class, so a URI that has faded in once is shown without animation afterwards.
     */
    List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

    private AnimateFirstDisplayListener() {
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        ImageView imageView = (ImageView) view;
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage != null && view != null) {
            ImageView imageView = (ImageView) view;
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A URI seen before skips the 500 ms fade and simply appears.
            boolean firstDisplay = !displayedImages.contains(imageUri);
            if (firstDisplay) {
                FadeInBitmapDisplayer.animate(imageView, 500);
                displayedImages.add(imageUri);
            }
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        ImageView imageView = (ImageView) view;

        if (imageView != null) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }
}
