// Stand-in for LeanCloud storage (com.avos.avoscloud): starts the local backend (no cloud).
package com.avos.avoscloud;

import android.content.Context;

import com.avos.avoscloud.im.v2.AVIMClient;

public class AVOSCloud {
    /** Starts afresh: the store is seeded again on first use and no IM client is open. */
    public static void initialize(Context context, String appId, String appKey) {
        // Ignores appId and appKey and contacts no server.
        AVStore.reset();
        AVIMClient.reset(context.getApplicationContext());
    }
}
