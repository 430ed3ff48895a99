// Stand-in for Umeng analytics (com.umeng.analytics): events are written to the log instead of being sent. The served com.umeng.umsdk:common classes fail the JVM's bytecode verifier, so they can't run here.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    public static void onEvent(Context context, String eventId) {
        Log.i("MobclickAgent", "event " + eventId);
    }
}
