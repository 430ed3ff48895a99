package com.fennevik.app.application;

import android.app.Application;
import android.content.Context;

import cn.bmob.v3.Bmob;

import com.umeng.commonsdk.UMConfigure;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * 应用入口：保存全局上下文，初始化图片加载
 */
public class mApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        initImageLoader(context);
        Bmob.initialize(this, "YOUR_BMOB_APP_KEY");
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", "fennevik");
    }

    public static Context getAppContext() {
        return context;
    }

    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }
}
