// Stand-in for LeanCloud ChatKit (cn.leancloud.chatkit): opens the local IM client and holds the
// profile provider.
package cn.leancloud.chatkit;

import cn.leancloud.chatkit.cache.LCIMProfileCache;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;

public class LCChatKit {
    private static final LCChatKit INSTANCE = new LCChatKit();
    private LCChatProfileProvider profileProvider;

    public static LCChatKit getInstance() {
        return INSTANCE;
    }

    /** A new provider: the profiles cached from the old one are dropped. */
    public void setProfileProvider(LCChatProfileProvider profileProvider) {
        this.profileProvider = profileProvider;
        LCIMProfileCache.getInstance().clear();
    }

    public LCChatProfileProvider getProfileProvider() {
        return profileProvider;
    }

    public void open(String userId, AVIMClientCallback callback) {
        AVIMClient.getInstance(userId).open(callback);
    }

    public AVIMClient getClient() {
        return AVIMClient.getCurrentClient();
    }
}
