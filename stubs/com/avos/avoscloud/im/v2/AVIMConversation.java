// Stand-in for LeanCloud IM (com.avos.avoscloud.im.v2): a conversation whose messages are kept in
// local storage (see AVIMClient).
package com.avos.avoscloud.im.v2;

import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AVIMConversation {
    private final AVIMClient client;
    private final String conversationId;

    AVIMConversation(AVIMClient client, String conversationId) {
        this.client = client;
        this.conversationId = conversationId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public List<String> getMembers() {
        return AVIMClient.readList("members:" + conversationId);
    }

    public List<AVIMMessage> getMessages() {
        List<AVIMMessage> out = new ArrayList<>();
        try {
            JSONArray a = new JSONArray(AVIMClient.prefs().getString("messages:" + conversationId, "[]"));
            for (int i = 0; i < a.length(); i++) {
                JSONObject m = a.getJSONObject(i);
                out.add(new AVIMMessage(m.getString("from"), m.getString("content"), m.getLong("timestamp")));
            }
        } catch (Exception ignored) {
        }
        return out;
    }

    public AVIMMessage getLastMessage() {
        List<AVIMMessage> messages = getMessages();
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** Messages the client's user has not read yet. */
    public int getUnreadMessagesCount() {
        return AVIMClient.prefs().getInt(unreadKey(client.getClientId()), 0);
    }

    public void read() {
        AVIMClient.prefs().edit().remove(unreadKey(client.getClientId())).apply();
    }

    /** Keeps the message; the conversation goes to the top of each member's list, unread for the others. */
    public synchronized AVIMMessage sendText(String text) {
        // The message is stored at once on this device and returned synchronously, whereas with
        // the LeanCloud SDK a message goes to the server and its outcome comes through a callback.
        AVIMMessage message = new AVIMMessage(client.getClientId(), text, System.currentTimeMillis());
        SharedPreferences prefs = AVIMClient.prefs();
        SharedPreferences.Editor edit = prefs.edit();
        try {
            JSONArray messages = new JSONArray(prefs.getString("messages:" + conversationId, "[]"));
            messages.put(new JSONObject().put("from", message.getFrom()).put("content", text)
                    .put("timestamp", message.getTimestamp()));
            edit.putString("messages:" + conversationId, messages.toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        for (String member : getMembers()) {
            List<String> ids = AVIMClient.readList("items:" + member);
            ids.remove(conversationId);
            ids.add(0, conversationId);
            edit.putString("items:" + member, new JSONArray(ids).toString());
            if (!member.equals(client.getClientId())) {
                edit.putInt(unreadKey(member), prefs.getInt(unreadKey(member), 0) + 1);
            }
        }
        edit.apply();
        return message;
    }

    private String unreadKey(String userId) {
        return "unread:" + userId + ":" + conversationId;
    }
}
