/*
 * Builds the "Me" tab. onCreateView inflates the layout, keeps the header views and wires each
 * entry to its activity. onResume fills the header from the current Bmob user each time the tab
 * comes back, so a login made in LoginActivity shows on return. Entries that need an account go
 * through loggedIn, which sends a logged-out user to login instead. The message entry first opens
 * the chat client under the user's username and starts MyMsgActivity only from that client's
 * callback.
 */
package com.fennevik.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.bmob.v3.BmobUser;
import cn.leancloud.chatkit.LCChatKit;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;

import com.bumptech.glide.Glide;
import com.fennevik.app.R;
import com.fennevik.app.activitys.AboutActivity;
import com.fennevik.app.activitys.CollectionActivity;
import com.fennevik.app.activitys.LoginActivity;
import com.fennevik.app.activitys.MyLikeActivity;
import com.fennevik.app.activitys.MyMsgActivity;
import com.fennevik.app.activitys.MySubscribeActivity;
import com.fennevik.app.activitys.SponsorshipActivity;
import com.fennevik.app.activitys.VipActivity;
import com.fennevik.app.bean.User;
import com.fennevik.app.utils.Tkshow;

/**
 * 我的：头像与昵称（未登录时为登录入口），以及会员、收藏、点赞、关注、私信、关于、赞助的入口
 */
public class MeFragment extends Fragment {
    /**
     * Header views are found once in onCreateView and refreshed in onResume; onResume runs after
     * onCreateView, so they are set by then.
     */
    private ImageView me_avatar;
    private TextView me_name, me_vip;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        me_avatar = view.findViewById(R.id.me_avatar);
        me_name = view.findViewById(R.id.me_name);
        me_vip = view.findViewById(R.id.me_vip);
        // With a user logged in, a tap on the header does nothing, because onResume already shows
        // that user.
        view.findViewById(R.id.me_header).setOnClickListener(v -> {
            if (!BmobUser.isLogin()) startActivity(new Intent(getContext(), LoginActivity.class));
        });
        // Membership and sponsorship open without a login check, unlike the entries below.
        view.findViewById(R.id.me_vip_center).setOnClickListener(v -> startActivity(new Intent(getContext(), VipActivity.class)));
        view.findViewById(R.id.me_sponsor).setOnClickListener(v -> startActivity(new Intent(getContext(), SponsorshipActivity.class)));
        view.findViewById(R.id.me_collect).setOnClickListener(v -> {
            if (loggedIn()) startActivity(new Intent(getContext(), CollectionActivity.class));
        });
        view.findViewById(R.id.me_like).setOnClickListener(v -> {
            if (loggedIn()) startActivity(new Intent(getContext(), MyLikeActivity.class));
        });
        view.findViewById(R.id.me_subscribe).setOnClickListener(v -> {
            // The username goes to the subscriptions page under the extra key "userid"; loggedIn
            // has just confirmed a user exists, so getCurrentUser is not null here.
            if (loggedIn()) startActivity(new Intent(getContext(), MySubscribeActivity.class).putExtra("userid", BmobUser.getCurrentUser(User.class).getUsername()));
        });
        view.findViewById(R.id.me_msg).setOnClickListener(v -> {
            // The conversation list reads the chat client of the logged-in user: open it first.
            if (loggedIn()) LCChatKit.getInstance().open(BmobUser.getCurrentUser(User.class).getUsername(),
                    new AVIMClientCallback() {
                        @Override
                        public void done(AVIMClient client, AVIMException e) {
                            // Started from the callback, so the list opens only after open has
                            // returned its result.
                            startActivity(new Intent(getContext(), MyMsgActivity.class));
                        }
                    });
        });
        view.findViewById(R.id.me_about).setOnClickListener(v -> {
            if (loggedIn()) startActivity(new Intent(getContext(), AboutActivity.class));
        });
        return view;
    }

    //登录后才能打开的页面，未登录先去登录
    private boolean loggedIn() {
        // Callers act only on true; on false, the toast and the login screen are the whole
        // reaction.
        if (BmobUser.isLogin()) return true;
        Tkshow.toast("请先登录");
        startActivity(new Intent(getContext(), LoginActivity.class));
        return false;
    }

    //回到本页时刷新登录状态
    @Override
    public void onResume() {
        super.onResume();
        User user = BmobUser.getCurrentUser(User.class);
        if (user != null) {
            // Falls back to the username when no nickname is set.
            me_name.setText(user.getNickname() != null ? user.getNickname() : user.getUsername());
            // A member sees their end time after 会员到期：; everyone else sees 未开通会员.
            me_vip.setText(user.getisVip() ? "会员到期：" + user.getEnd_time() : "未开通会员");
            Glide.with(this).load(user.getUserImg()).placeholder(R.drawable.ic_avatar_default).error(R.drawable.ic_avatar_default).into(me_avatar);
        } else {
            me_name.setText("点击登录");
            me_vip.setText("登录后可收藏诗词、参与社区");
            // The default avatar also goes through Glide, so it replaces any user image still
            // loading into the view after logout.
            Glide.with(this).load(R.drawable.ic_avatar_default).into(me_avatar);
        }
    }
}
