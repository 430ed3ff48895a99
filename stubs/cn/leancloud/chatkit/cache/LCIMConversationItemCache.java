// Stand-in for LeanCloud ChatKit (cn.leancloud.chatkit): the open client's conversation list.
package cn.leancloud.chatkit.cache;

import com.avos.avoscloud.im.v2.AVIMClient;

import java.util.ArrayList;
import java.util.List;

public class LCIMConversationItemCache {
    private static final LCIMConversationItemCache INSTANCE = new LCIMConversationItemCache();

    public static LCIMConversationItemCache getInstance() {
        return INSTANCE;
    }

    /** Conversation ids, the latest first; none while no client is open. */
    public List<String> getSortedConversationList() {
        AVIMClient client = AVIMClient.getCurrentClient();
        return client == null ? new ArrayList<>() : client.getConversationIds();
    }

    public void deleteConversation(String conversationId) {
        AVIMClient client = AVIMClient.getCurrentClient();
        if (client != null) {
            client.removeConversation(conversationId);
        }
    }
}
