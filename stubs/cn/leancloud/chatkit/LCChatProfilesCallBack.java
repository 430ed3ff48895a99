// Stand-in for LeanCloud ChatKit (cn.leancloud.chatkit): receives fetched profiles.
package cn.leancloud.chatkit;

import java.util.List;

public interface LCChatProfilesCallBack {
    void done(List<LCChatKitUser> userList, Exception exception);
}
