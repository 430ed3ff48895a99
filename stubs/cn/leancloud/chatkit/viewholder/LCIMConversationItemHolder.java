// Stand-in for LeanCloud ChatKit (cn.leancloud.chatkit): a conversation row: the peer's name, the
// last message (with the unread count); a tap opens the chat, a long press posts
// LCIMConversationItemLongClickEvent.
package cn.leancloud.chatkit.viewholder;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.activity.LCIMConversationActivity;
import cn.leancloud.chatkit.cache.LCIMProfileCache;
import cn.leancloud.chatkit.event.LCIMConversationItemLongClickEvent;
import cn.leancloud.chatkit.utils.LCIMConstants;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMMessage;

import de.greenrobot.event.EventBus;

public class LCIMConversationItemHolder extends LCIMCommonViewHolder<AVIMConversation> {
    private final TextView name, last;

    public LCIMConversationItemHolder(Context context, ViewGroup root) {
        // Uses Android's plain two-line list row, so no avatar or message time is shown, unlike
        // ChatKit's own conversation row layout.
        super(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, root, false));
        name = itemView.findViewById(android.R.id.text1);
        last = itemView.findViewById(android.R.id.text2);
    }

    @Override
    public void bindData(final AVIMConversation conversation) {
        final String peer = peerOf(conversation);
        name.setText(peer);
        LCIMProfileCache.getInstance().getCachedUser(peer, (users, e) -> {
            if (!users.isEmpty() && peer.equals(name.getText().toString())) {
                name.setText(users.get(0).getName());
            }
        });
        AVIMMessage message = conversation.getLastMessage();
        int unread = conversation.getUnreadMessagesCount();
        last.setText((unread > 0 ? "(" + unread + ") " : "") + (message == null ? "" : message.getContent()));
        itemView.setOnClickListener(v -> {
            Intent intent = new Intent(v.getContext(), LCIMConversationActivity.class);
            intent.putExtra(LCIMConstants.PEER_ID, peer);
            v.getContext().startActivity(intent);
        });
        itemView.setOnLongClickListener(v -> {
            EventBus.getDefault().post(new LCIMConversationItemLongClickEvent(conversation));
            return true;
        });
    }

    private static String peerOf(AVIMConversation conversation) {
        String me = LCChatKit.getInstance().getClient().getClientId();
        for (String member : conversation.getMembers()) {
            if (!member.equals(me)) {
                return member;
            }
        }
        return me;
    }
}
