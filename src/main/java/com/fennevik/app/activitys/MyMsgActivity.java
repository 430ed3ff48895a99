/*
 * Lists the user's chat conversations in the order kept by the chat kit's local conversation
 * cache, and shows an overlay when there are none. The list is rebuilt from that cache on create,
 * on every resume, and on each EventBus event handled here. These events are a new message, a
 * change in offline message counts, or a long press, which first deletes that conversation from
 * the cache. The activity registers in onCreate and unregisters in onDestroy, so events reach it
 * only in between.
 */
package com.fennevik.app.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.adapter.LCIMCommonListAdapter;
import cn.leancloud.chatkit.cache.LCIMConversationItemCache;
import cn.leancloud.chatkit.event.LCIMConversationItemLongClickEvent;
import cn.leancloud.chatkit.event.LCIMIMTypeMessageEvent;
import cn.leancloud.chatkit.event.LCIMOfflineMessageCountChangeEvent;
import cn.leancloud.chatkit.view.LCIMDividerItemDecoration;
import cn.leancloud.chatkit.viewholder.LCIMConversationItemHolder;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.fennevik.app.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MyMsgActivity extends BaseActivity {
    protected SwipeRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected LCIMCommonListAdapter<AVIMConversation> itemAdapter;
    protected LinearLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mymsg);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("通知私信");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true); //设置返回键可用
        toolbar.setNavigationOnClickListener(view->onBackPressed());

        refreshLayout = findViewById(R.id.fragment_conversation_srl_pullrefresh);
        recyclerView = findViewById(R.id.fragment_conversation_srl_view);

        // Disable pull-to-refresh
        refreshLayout.setEnabled(false);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new LCIMDividerItemDecoration(this));
        // Makes one LCIMConversationItemHolder per row. The adapter is attached to the
        // RecyclerView inside the first rebuild, not here.
        itemAdapter = new LCIMCommonListAdapter<>(LCIMConversationItemHolder.class);
        // Registered before the first rebuild, so any event arriving from now on triggers a
        // rebuild. The matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        updateConversationList();
    }

    @Override
    protected void isEnableSlidingBack() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs right after onCreate, so on first start the list is built twice.
        updateConversationList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    public void onEvent(LCIMIMTypeMessageEvent event) {
        updateConversationList();
    }

    public void onEvent(LCIMConversationItemLongClickEvent conversationItemLongClickEvent) {
        // Long-press events that carry no conversation are ignored.
        if (null == conversationItemLongClickEvent.conversation) {
            return;
        }
        final String conversationId = conversationItemLongClickEvent.conversation.getConversationId();
        // Only the local cache entry is removed, so the rebuild below no longer shows that id.
        LCIMConversationItemCache.getInstance().deleteConversation(conversationId);
        updateConversationList();
    }

    private void updateConversationList() {
        List<AVIMConversation> conversations;
        // The ids come from the cache already sorted. Each one is resolved to a conversation on
        // the current client, and requireNonNull throws if there is no client.
        List<String> ids = LCIMConversationItemCache.getInstance().getSortedConversationList();
        conversations = new ArrayList<>();

        for (String id : ids) {
            conversations.add(Objects.requireNonNull(LCChatKit.getInstance().getClient()).getConversation(id));
        }

        itemAdapter.setDataList(conversations);
        itemAdapter.notifyDataSetChanged();

        LinearLayout linearLayout = findViewById(R.id.lv_zhezhao);
        // Attached once: setting it again on each rebuild would drop the rows and scroll to the top.
        if (recyclerView.getAdapter() != itemAdapter) recyclerView.setAdapter(itemAdapter);
        // An empty cache shows the overlay, and any conversation hides it.
        if (itemAdapter.getDataList().size()==0)
        {
            linearLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            linearLayout.setVisibility(View.GONE);
        }
    }

    public void onEvent(LCIMOfflineMessageCountChangeEvent updateEvent) {
        updateConversationList();
    }
}
