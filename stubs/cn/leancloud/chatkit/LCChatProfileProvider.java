// Stand-in for LeanCloud ChatKit (cn.leancloud.chatkit): the app's source of chat profiles.
package cn.leancloud.chatkit;

import java.util.List;

public interface LCChatProfileProvider {
    void fetchProfiles(List<String> userIdList, LCChatProfilesCallBack profilesCallBack);

    List<LCChatKitUser> getAllUsers();
}
