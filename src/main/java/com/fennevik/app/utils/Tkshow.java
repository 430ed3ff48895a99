/*
 * Shows short or long toasts through the application context from mApplication, so callers need no
 * Context; toast_no_vip shows a fixed message saying non-members cannot use the feature.
 */
package com.fennevik.app.utils;

import android.widget.Toast;

import com.fennevik.app.application.mApplication;

public class Tkshow {
    public static void toast(String tex){
        Toast.makeText(mApplication.getAppContext(), tex, Toast.LENGTH_SHORT).show();
    }
    public static void longtoast(String tex){
        Toast.makeText(mApplication.getAppContext(), tex, Toast.LENGTH_LONG).show();
    }
    public static void toast_no_vip(){
        Toast.makeText(mApplication.getAppContext(), "抱歉，非会员无法使用", Toast.LENGTH_SHORT).show();
    }
}
