/*
 * Runs once per process before any activity starts. It stores the application context for static
 * access, configures the image loader and registers the cloud model subclasses, then initializes
 * the cloud, chat and remaining SDKs with their keys.
 */
package com.fennevik.app.application;

import android.app.Application;
import android.content.Context;

import cn.bmob.v3.Bmob;
import cn.leancloud.chatkit.LCChatKit;

import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVObject;
import com.fennevik.app.Leancloud.Authors;
import com.fennevik.app.bean.LCChatUserProvider;
import com.fennevik.app.model.CollectionQuoteRemote;
import com.fennevik.app.model.CollectionWorkRemote;
import com.fennevik.app.model.Works;
import com.fennevik.app.poetry.model.LikePost;
import com.fennevik.app.poetry.model.PostCollection;
import com.fennevik.app.poetry.model.PostTag;
import com.fennevik.app.poetry.model.TopicModel;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.commonsdk.UMConfigure;

/**
 * 应用入口：保存全局上下文，初始化图片加载
 */
public class mApplication extends Application {
    /**
     * Set at the start of onCreate; getAppContext returns null before that.
     */
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first, so getAppContext works for everything later in onCreate.
        context = getApplicationContext();
        initImageLoader(context);
        // Registered before AVOSCloud.initialize, so objects of these classes come back from the
        // SDK as these types.
        AVObject.registerSubclass(Works.class);
        AVObject.registerSubclass(Authors.class);
        AVObject.registerSubclass(CollectionWorkRemote.class);
        AVObject.registerSubclass(CollectionQuoteRemote.class);
        AVObject.registerSubclass(PostCollection.class);
        AVObject.registerSubclass(PostTag.class);
        AVObject.registerSubclass(TopicModel.class);
        AVObject.registerSubclass(LikePost.class);
        AVOSCloud.initialize(this, "YOUR_LEANCLOUD_APP_ID", "YOUR_LEANCLOUD_APP_KEY");
        LCChatKit.getInstance().setProfileProvider(LCChatUserProvider.getInstance());
        Bmob.initialize(this, "YOUR_BMOB_APP_KEY");
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", "fennevik");
    }

    public static Context getAppContext() {
        return context;
    }

    public static void initImageLoader(Context context) {
        // Loads run below normal thread priority, with the most recent request first, so images
        // just scrolled into view go ahead of older queued ones. The memory cache keeps one
        // decoded size per image URI, and disk cache files are named by the MD5 of the URI.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }
}
