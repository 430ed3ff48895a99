/*
 * Builds Universal Image Loader display options and uses them to show images in ImageViews; also
 * decodes local bitmaps at reduced size. Most loadImage variants first initialize the shared
 * ImageLoader from the view's context if needed, then pass the URL, view and an option set to
 * displayImage. compressImage decodes in two passes: the first reads only the dimensions, the
 * second decodes with the sample size from calculateInSampleSize.
 */
package com.fennevik.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.fennevik.app.application.mApplication;

/**
 * 图片处理工具类
 */
public class ImageUtils {

    /**
     * The same resource id serves as the placeholder while loading, for an empty URI and on
     * failure. RGB_565 uses 2 bytes per pixel and drops alpha, half the memory of ARGB_8888.
     */
    public static DisplayImageOptions getOptions(int id) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(id) // resource or drawable
                .showImageForEmptyUri(id) // resource or drawable
                .showImageOnFail(id) // resource or drawable
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑图片的EXIF参数（旋转、翻转）
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        return options;
    }

    /**
     * Caches in memory and on disk with no placeholders; getLocalOptions builds identical
     * settings.
     */
    public static DisplayImageOptions getOptionScale() {

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑图片的EXIF参数（旋转、翻转）
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        return options;
    }

    public static DisplayImageOptions getLocalOptions() {

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑图片的EXIF参数（旋转、翻转）
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        return options;
    }

    /**
     * With both caches off, every display fetches and decodes the image again.
     */
    public static DisplayImageOptions getNoCachOptions() {

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(false)// 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑图片的EXIF参数（旋转、翻转）
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        return options;
    }

    public static void loadImage(String url, ImageView iv, int id) {
        // A null URL becomes "", which the loader treats as an empty URI, so the placeholder id is
        // shown. This overload skips the initialization check, so ImageLoader must already be
        // initialized.
        if (url == null) {
            url = "";
        }
        ImageLoader.getInstance().displayImage(url, iv, getOptions(id),
                AnimateFirstDisplayListener.instance);
    }

    public static void loadImage(String url, ImageView iv) {
        // Initializes the shared loader lazily from the view's context before first use.
        if (!ImageLoader.getInstance().isInited()) {
            mApplication.initImageLoader(iv.getContext());
        }
        ImageLoader.getInstance().displayImage(url, iv, getOptionScale(),
                AnimateFirstDisplayListener.instance);
    }

    public static void loadNoCachImage(String url, ImageView iv) {
        if (!ImageLoader.getInstance().isInited()) {
            mApplication.initImageLoader(iv.getContext());
        }
        ImageLoader.getInstance().displayImage(url, iv, getNoCachOptions(),
                AnimateFirstDisplayListener.instance);
    }

    public static void loadNotScaleImage(String url, ImageView iv) {
        if (!ImageLoader.getInstance().isInited()) {
            mApplication.initImageLoader(iv.getContext());
        }
        // Unlike the other loaders here, AnimateFirstDisplayListener is not attached.
        ImageLoader.getInstance().displayImage(url, iv, getLocalOptions());
    }

    public static void loadImage(String url, ImageView iv,
                                 ImageLoadingListener listener) {
        if (!ImageLoader.getInstance().isInited()) {
            mApplication.initImageLoader(iv.getContext());
        }
        ImageLoader.getInstance().displayImage(url, iv, getOptionScale(),
                listener);
    }

    public static void loadImage(String url, ImageView imageView, int width, int height) {
        if (!ImageLoader.getInstance().isInited()) {
            mApplication.initImageLoader(imageView.getContext());
        }
        DisplayImageOptions options = getOptionScale();
        ImageSize imageSize = new ImageSize(width, height); //定义目标大小
        // Decodes for the given target size instead of the view's measured size, with no loading
        // or progress listener.
        ImageLoader.getInstance().displayImage(url, new ImageViewAware(imageView), options, imageSize, null, null);
    }


    public static void loadImage(String url, ImageView iv, ImageSize size,
                                 int inSampleSize) {
        if (!ImageLoader.getInstance().isInited()) {
            mApplication.initImageLoader(iv.getContext());
        }
        // Uses the loader's default display options together with the given target size.
        ImageLoader.getInstance().displayImage(url, iv, size);
    }

    public static Bitmap compressImage(String path, int reqWidth, int reqHeight) {

        // 第一次解析：inJustDecodeBounds设置true
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds true the decode returns no bitmap but fills outWidth and
        // outHeight.
        options.inJustDecodeBounds = true;

        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        BitmapFactory.decodeFile(path, options);

        // 调用上面定义的方法计算inSampleSize值
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);

        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;

        // The same options object is reused, now with the sample size set and real decoding turned
        // back on.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        return bitmap;
    }

    public static Bitmap compressImage(Context ctx, int srcPic, int reqWidth,
                                       int reqHeight) {

        // 第一次解析：inJustDecodeBounds设置true
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Same two-pass scheme as the file version, reading a drawable resource instead.
        options.inJustDecodeBounds = true;

        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        BitmapFactory.decodeResource(ctx.getResources(), srcPic, options);

        // 调用上面定义的方法计算inSampleSize值
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);

        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;

        Bitmap bitmap = BitmapFactory.decodeResource(ctx.getResources(),
                srcPic, options);

        return bitmap;
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                            int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Sampling applies only if either side exceeds the request; otherwise the result stays 1,
        // full size.
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽度和目标宽度的比率
            final int heightRatio = Math.round((float) height
                    / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // The larger ratio is taken so both sides fit. A 2000×1500 image with a 500×500
            // request gives heightRatio round(3.0)=3 and widthRatio round(4.0)=4, so 4 and about
            // 500×375. Math.round can round down, e.g. 1.4 to 1, which leaves a side above the
            // request.
            inSampleSize = heightRatio < widthRatio ? widthRatio : heightRatio;

        }

        return inSampleSize;

    }
}
