// Stand-in for Umeng common (com.umeng.commonsdk): the analytics start-up. The served com.umeng.umsdk:common classes fail the JVM's bytecode verifier, so they can't run here.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static String sAppkey;
    public static String sChannel;

    public static void preInit(Context context, String appkey, String channel) {
        sAppkey = appkey;
        sChannel = channel;
    }
}
