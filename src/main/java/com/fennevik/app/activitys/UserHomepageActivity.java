/*
 * Shows a user's profile by username using three independent queries: the user record, their posts
 * and their followers. Each query fills its own views when it returns. Whether the viewer owns the
 * page decides between the edit icon and the follow/message bar. Following toggles the username in
 * the viewer's subscribe_group array, saves it and reruns load; reporting saves a Complaint
 * against the username.
 */
package com.fennevik.app.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.bumptech.glide.Glide;
import com.lxj.xpopup.XPopup;
import com.makeramen.roundedimageview.RoundedImageView;
import com.fennevik.app.R;
import com.fennevik.app.bean.Complaint;
import com.fennevik.app.bean.Post;
import com.fennevik.app.bean.User;
import com.fennevik.app.utils.Tkshow;
import com.fennevik.app.utils.UtilitySecurity;
import com.fennevik.app.utils.Utils;

import java.util.Collections;
import java.util.List;

/**
 * 用户主页：extra "userid" 为该用户的 username
 */
public class UserHomepageActivity extends BaseActivity {
    /**
     * Filled by ButterKnife.bind in onCreate, which is why they are not private; they are null
     * before that call.
     */
    LinearLayout rootView;
    ImageView bgimg;
    RoundedImageView user_avatar;
    ImageView user_vip;
    TextView user_name;
    LinearLayout guanzhubtn;
    TextView guanzhu, tiezi, huozan, fensi, jvbao, subscribe;
    ImageView bianji;
    RelativeLayout sub_and_message;
    LinearLayout send_message;

    /**
     * The viewed user's username, from extra "userid"; every query and report is keyed on it.
     */
    private String userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_homepage);
        ButterKnife.bind(this);
        userid = getIntent().getStringExtra("userid");
        // isLogin is checked first, so getCurrentUser is called only when a user is logged in.
        boolean own = BmobUser.isLogin() && BmobUser.getCurrentUser(User.class).getUsername().equals(userid);
        UtilitySecurity.resetVisibility(bianji, own);
        UtilitySecurity.resetVisibility(sub_and_message, !own);

        guanzhubtn.setOnClickListener(v -> {
            Intent intent = new Intent(this, MySubscribeActivity.class);
            intent.putExtra("userid", userid);
            startActivity(intent);
        });
        send_message.setOnClickListener(v -> Utils.gotosl(this, userid));
        subscribe.setOnClickListener(v -> {
            User me = BmobUser.getCurrentUser(User.class);
            // A logged-out viewer is sent to log in instead of following.
            if (me == null) {
                startActivity(new Intent(this, LoginActivity.class));
                return;
            }
            // A tap toggles the follow. A followed user is removed from subscribe_group; otherwise
            // the user is added once, since addUnique skips a value already present.
            if (me.getSubscribe_group() != null && me.getSubscribe_group().contains(userid))
                me.removeAll("subscribe_group", Collections.singletonList(userid));
            else
                me.addUnique("subscribe_group", userid);
            // load runs whether or not the update failed, refreshing all the counts and the
            // button.
            me.update(new UpdateListener() {
                @Override
                public void done(BmobException e) {
                    load();
                }
            });
        });
        // The tapped reason text itself becomes the complaint's reason.
        jvbao.setOnClickListener(v -> new XPopup.Builder(this)
                .asAttachList(new String[]{"垃圾广告", "低俗色情", "人身攻击", "其他"}, null, (which, text) -> report(text))
                .show());
        load();
    }

    @Override
    protected void isEnableSlidingBack() {
    }

    // 头像、昵称、VIP、关注数；帖子数与获赞数；粉丝数；是否已关注
    private void load() {
        BmobQuery<User> query = new BmobQuery<>();
        query.addWhereEqualTo("username", userid);
        query.findObjects(new FindListener<User>() {
            @Override
            public void done(List<User> list, BmobException e) {
                // An error or no matching user leaves the name, avatar and follow count as they
                // were.
                if (e != null || list.isEmpty()) return;
                User user = list.get(0);
                user_name.setText(user.getNickname());
                UtilitySecurity.resetVisibility(user_vip, user.getisVip());
                // The follow count is the size of this user's subscribe_group, or 0 when the field
                // is unset.
                guanzhu.setText(String.valueOf(user.getSubscribe_group() == null ? 0 : user.getSubscribe_group().size()));
                Glide.with(UserHomepageActivity.this).load(user.getUserImg()).placeholder(R.drawable.ic_avatar_default).error(R.drawable.ic_avatar_default).into(user_avatar);
            }
        });
        BmobQuery<Post> posts = new BmobQuery<>();
        posts.addWhereEqualTo("userID", userid);
        // The post count and the like total come from the returned list, so they cover at most 499
        // posts.
        posts.setLimit(499);
        posts.findObjects(new FindListener<Post>() {
            @Override
            public void done(List<Post> list, BmobException e) {
                if (e != null) return;
                int praise = 0;
                // A post whose praise is unset adds 0; for praises 3, unset and 5 the total is 8.
                for (Post p : list) praise += p.getPraise() == null ? 0 : p.getPraise();
                tiezi.setText(String.valueOf(list.size()));
                huozan.setText(String.valueOf(praise));
            }
        });
        BmobQuery<User> fans = new BmobQuery<>();
        // Fans are the users whose subscribe_group is matched against this username; at most 499
        // are counted.
        fans.addWhereEqualTo("subscribe_group", userid);
        fans.setLimit(499);
        fans.findObjects(new FindListener<User>() {
            @Override
            public void done(List<User> list, BmobException e) {
                if (e == null) fensi.setText(String.valueOf(list.size()));
            }
        });
        User me = BmobUser.getCurrentUser(User.class);
        // The follow state comes from the locally cached current user, not from a query.
        boolean followed = me != null && me.getSubscribe_group() != null && me.getSubscribe_group().contains(userid);
        subscribe.setText(followed ? "已关注" : "关注");
        subscribe.setBackgroundResource(followed ? R.drawable.subscr_btn2 : R.drawable.subscr_btn);
    }

    private void report(String reason) {
        User me = BmobUser.getCurrentUser(User.class);
        if (me == null) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        Complaint complaint = new Complaint();
        // The complaint's postobj holds the username of the reported user.
        complaint.setPostobj(userid);
        complaint.setReason(reason);
        complaint.setComplaintuser(me.getUsername());
        complaint.save(new SaveListener<String>() {
            @Override
            public void done(String s, BmobException e) {
                Tkshow.toast(e == null ? "举报成功" : "举报失败：" + e.getMessage());
            }
        });
    }
}
