// Stand-in for LeanCloud ChatKit (cn.leancloud.chatkit): profiles in memory, else from the provider.
package cn.leancloud.chatkit.cache;

import android.os.Handler;
import android.os.Looper;

import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.LCChatKitUser;
import cn.leancloud.chatkit.LCChatProfileProvider;
import cn.leancloud.chatkit.LCChatProfilesCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LCIMProfileCache {
    private static final LCIMProfileCache INSTANCE = new LCIMProfileCache();
    private final Map<String, LCChatKitUser> users = new ConcurrentHashMap<>();

    public static LCIMProfileCache getInstance() {
        return INSTANCE;
    }

    public void cacheUser(LCChatKitUser user) {
        users.put(user.getUserId(), user);
    }

    public void clear() {
        users.clear();
    }

    /** Gives the user's profile (an empty list if none is known) on the main thread. */
    public void getCachedUser(final String userId, final LCChatProfilesCallBack callback) {
        LCChatKitUser user = users.get(userId);
        LCChatProfileProvider provider = LCChatKit.getInstance().getProfileProvider();
        if (user != null || provider == null) {
            onMain(callback, user == null ? new ArrayList<>() : Collections.singletonList(user), null);
            return;
        }
        provider.fetchProfiles(Collections.singletonList(userId), (list, e) -> {
            if (list != null && !list.isEmpty()) {
                cacheUser(list.get(0));
            }
            onMain(callback, list == null ? new ArrayList<>() : list, e);
        });
    }

    private static void onMain(LCChatProfilesCallBack callback, List<LCChatKitUser> list, Exception e) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.done(list, e);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> callback.done(list, e));
        }
    }
}
