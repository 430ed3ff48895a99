// Stand-in for LeanCloud IM (com.avos.avoscloud.im.v2): a user's messaging client, local (no
// cloud): conversations and messages are kept in the app's shared preferences "lcim", shared by
// the users of this device.
package com.avos.avoscloud.im.v2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AVIMClient {
    private static final Map<String, AVIMClient> CLIENTS = new HashMap<>();
    private static AVIMClient current;
    private static Context context;
    private final String clientId;

    private AVIMClient(String clientId) {
        this.clientId = clientId;
    }

    /** Called by AVOSCloud.initialize: no client is open afterwards. */
    public static synchronized void reset(Context appContext) {
        context = appContext;
        CLIENTS.clear();
        current = null;
    }

    public static synchronized AVIMClient getInstance(String clientId) {
        AVIMClient client = CLIENTS.get(clientId);
        if (client == null) {
            client = new AVIMClient(clientId);
            CLIENTS.put(clientId, client);
        }
        return client;
    }

    /** The client opened last, or null. */
    public static synchronized AVIMClient getCurrentClient() {
        return current;
    }

    public String getClientId() {
        return clientId;
    }

    public void open(final AVIMClientCallback callback) {
        // Always succeeds without a network connection; the LeanCloud SDK logs in to the IM server
        // first and can report an AVIMException to the callback.
        synchronized (AVIMClient.class) {
            current = this;
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.done(this, null));
    }

    public AVIMConversation getConversation(String conversationId) {
        return new AVIMConversation(this, conversationId);
    }

    /** The one conversation of this user and peerId. */
    public AVIMConversation getConversationWith(String peerId) {
        List<String> members = new ArrayList<>();
        members.add(clientId);
        if (!peerId.equals(clientId)) {
            members.add(peerId);
        }
        Collections.sort(members);
        String id = UUID.nameUUIDFromBytes(String.join("\n", members).getBytes()).toString();
        prefs().edit().putString("members:" + id, new JSONArray(members).toString()).apply();
        return getConversation(id);
    }

    /** This user's conversations, the latest first. */
    public List<String> getConversationIds() {
        return readList("items:" + clientId);
    }

    public void removeConversation(String conversationId) {
        List<String> ids = getConversationIds();
        ids.remove(conversationId);
        prefs().edit().putString("items:" + clientId, new JSONArray(ids).toString()).apply();
    }

    static SharedPreferences prefs() {
        return context.getSharedPreferences("lcim", Context.MODE_PRIVATE);
    }

    static List<String> readList(String key) {
        List<String> out = new ArrayList<>();
        try {
            JSONArray a = new JSONArray(prefs().getString(key, "[]"));
            for (int i = 0; i < a.length(); i++) {
                out.add(a.getString(i));
            }
        } catch (Exception ignored) {
        }
        return out;
    }
}
