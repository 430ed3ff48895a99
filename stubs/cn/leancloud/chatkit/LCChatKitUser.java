// Stand-in for LeanCloud ChatKit (cn.leancloud.chatkit): a chat user's profile.
package cn.leancloud.chatkit;

public class LCChatKitUser {
    private final String userId, name, avatarUrl;

    public LCChatKitUser(String userId, String name, String avatarUrl) {
        this.userId = userId;
        this.name = name;
        this.avatarUrl = avatarUrl;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
