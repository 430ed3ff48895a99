// Stand-in for LeanCloud IM (com.avos.avoscloud.im.v2): a text message kept in local storage.
package com.avos.avoscloud.im.v2;

public class AVIMMessage {
    private final String from, content;
    private final long timestamp;

    AVIMMessage(String from, String content, long timestamp) {
        this.from = from;
        this.content = content;
        this.timestamp = timestamp;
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
