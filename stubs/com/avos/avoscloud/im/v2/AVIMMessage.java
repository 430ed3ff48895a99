// Stand-in for LeanCloud IM (com.avos.avoscloud.im.v2): a text message kept in local storage.
package com.avos.avoscloud.im.v2;

public class AVIMMessage {
    private final String conversationId, from, content;
    private final long timestamp;

    AVIMMessage(String conversationId, String from, String content, long timestamp) {
        this.conversationId = conversationId;
        this.from = from;
        this.content = content;
        this.timestamp = timestamp;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getFrom() {
        return from;
    }

    public String getContent() {
        return content;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
