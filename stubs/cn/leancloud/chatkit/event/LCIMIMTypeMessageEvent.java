// Stand-in for LeanCloud ChatKit (cn.leancloud.chatkit): posted on EventBus when a message is sent.
package cn.leancloud.chatkit.event;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMMessage;

public class LCIMIMTypeMessageEvent {
    public AVIMMessage message;
    public AVIMConversation conversation;

    public LCIMIMTypeMessageEvent(AVIMMessage message, AVIMConversation conversation) {
        this.message = message;
        this.conversation = conversation;
    }
}
