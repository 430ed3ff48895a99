// Stand-in for LeanCloud ChatKit (cn.leancloud.chatkit): a chat with the user in extra
// LCIMConstants.PEER_ID through the open client; sent messages are kept (AVIMConversation).
package cn.leancloud.chatkit.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.cache.LCIMProfileCache;
import cn.leancloud.chatkit.event.LCIMIMTypeMessageEvent;
import cn.leancloud.chatkit.event.LCIMOfflineMessageCountChangeEvent;
import cn.leancloud.chatkit.utils.LCIMConstants;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.fennevik.app.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LCIMConversationActivity extends AppCompatActivity {
    private final List<String> lines = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private AVIMConversation conversation;
    private String me, peerName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AVIMClient client = LCChatKit.getInstance().getClient();
        String peerId = getIntent().getStringExtra(LCIMConstants.PEER_ID);
        // Only LCIMConstants.PEER_ID is read, so a chat opened with LCIMConstants.CONVERSATION_ID,
        // which the real activity accepts, just closes, as it does with no open client.
        if (client == null || peerId == null) {
            finish();
            return;
        }
        setContentView(R.layout.lcim_conversation_activity);
        me = client.getClientId();
        conversation = client.getConversationWith(peerId);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines);
        ((ListView) findViewById(R.id.lcim_conversation_messages)).setAdapter(adapter);
        TextView title = findViewById(R.id.lcim_conversation_title);
        peerName = peerId;
        title.setText(peerName);
        LCIMProfileCache.getInstance().getCachedUser(peerId, (users, e) -> {
            if (!users.isEmpty()) {
                peerName = users.get(0).getName();
                title.setText(peerName);
                showMessages();
            }
        });
        showMessages();
        if (conversation.getUnreadMessagesCount() > 0) {
            conversation.read();
            EventBus.getDefault().post(new LCIMOfflineMessageCountChangeEvent(conversation));
        }
        EditText input = findViewById(R.id.lcim_conversation_input);
        findViewById(R.id.lcim_conversation_send).setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (text.isEmpty()) {
                return;
            }
            AVIMMessage message = conversation.sendText(text);
            input.setText("");
            showMessages();
            EventBus.getDefault().post(new LCIMIMTypeMessageEvent(message, conversation));
        });
    }

    private void showMessages() {
        lines.clear();
        for (AVIMMessage m : conversation.getMessages()) {
            lines.add((me.equals(m.getFrom()) ? "我" : peerName) + "：" + m.getContent());
        }
        adapter.notifyDataSetChanged();
    }
}
