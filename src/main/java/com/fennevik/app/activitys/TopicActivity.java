/*
 * Lists the posts whose "topiclist" array contains the topic passed in the "topic" extra, and lets
 * the user open, like or follow from that list. The field list and the adapter share the data:
 * every successful Bmob query replaces list with the fetched posts and gives the same object to
 * the adapter, so click positions index into what is on screen. The same query runs in onCreate
 * and in onResume. It runs again after each follow update and after each like whose post update
 * succeeded. A like writes the Post first and the user's LikePost array only if that succeeds; a
 * follow writes only the user's subscribe_group.
 */
package com.fennevik.app.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.UpdateListener;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.fennevik.app.R;
import com.fennevik.app.adapter.PostAdapter;
import com.fennevik.app.bean.Post;
import com.fennevik.app.bean.User;
import com.fennevik.app.utils.Tkshow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TopicActivity extends BaseActivity
{
    @Override
    protected void isEnableSlidingBack() {}

    /**
     * Created once in onCreate; later data arrives through setNewData instead of a new adapter.
     */
    private PostAdapter adapter;
    private RecyclerView mRecyclerView;
    /**
     * Starts as an empty ArrayList and is replaced, never mutated, by each successful query; every
     * click handler reads positions from it.
     */
    private List<Post> list;
    /**
     * Read once from the intent; it is the toolbar title and the one value each query requires in
     * topiclist.
     */
    private String topic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);

        topic = getIntent().getStringExtra("topic");

        //toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(topic);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        //初始化list数据
        list = new ArrayList<>();
        // The adapter starts on the empty list so the RecyclerView can be wired before any data
        // loads.
        adapter = new PostAdapter(list);

        //设置列表布局
        mRecyclerView = findViewById(R.id.lv);
        mRecyclerView.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);

        // Taps on a row open that post's comments through intentToComm when logged in.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Checked at tap time, so a user who signs in and comes back to this screen can
                // open posts without it being recreated.
                if (BmobUser.isLogin())
                {
                    intentToComm(position);
                }
                else
                {
                    startActivity(new Intent(TopicActivity.this, LoginActivity.class));
                }
            }
        });

        // lv_zhezhao starts hidden; only this first load shows it, on failure or an empty result,
        // and no later reload hides it again.
        LinearLayout zhezhao = findViewById(R.id.lv_zhezhao);
        zhezhao.setVisibility(View.GONE);

        BmobQuery<Post> bmobQuery = new BmobQuery<>();
        // With a one-element list this matches posts whose topiclist array includes topic; a post
        // tagged ["a", "b"] matches topic "a".
        bmobQuery.addWhereContainsAll("topiclist", Arrays.asList(topic));
        bmobQuery.findObjects(new FindListener<Post>() {
            @Override
            public void done(List<Post> posts, BmobException e) {
                if (e == null) {
                    // onResume runs right after onCreate and issues the same query, so two loads
                    // are in flight at start and whichever returns last sets list.
                    list = posts;
                    adapter.setNewData(list);
                    adapter.notifyDataSetChanged();
                    if (posts.size() == 0)
                        zhezhao.setVisibility(View.VISIBLE);
                } else {
                    zhezhao.setVisibility(View.VISIBLE);
                    Log.i("bmob", "失败：" + e.getMessage() + "," + e.getErrorCode());
                }
            }
        });

        // The like toggle; i is the row position reported by PostAdapter.
        adapter.setOnItemGoodClickListener(new PostAdapter.onItemGoodListener() {
            @Override
            public void onGoodClick(int i) {
                if (BmobUser.isLogin())
                {
                    // Any of these being null ends with a toast and no request; isHaveIcon must be
                    // non-null because it is copied into the update below.
                    if (list == null || list.get(i).getObjectId() == null
                            || list.get(i).isHaveIcon() == null)
                        Tkshow.toast("点赞失败");
                    else
                    {
                        //判断当前用户点赞过的帖子中是否包含本帖
                        User user = BmobUser.getCurrentUser(User.class);//当前登录用户
                        // Like or unlike is decided from the cached current user's LikePost group,
                        // not from the post's good_group; a null group counts as not liked.
                        if (user.getLikePost_Group() != null
                                && user.getLikePost_Group().contains(list.get(i).getObjectId()))
                        {
                            //点过赞，故取消赞
                            //帖子点赞 - 改变数据库
                            Post p = new Post();
                            p.setObjectId(list.get(i).getObjectId());
                            // The counter change is an atomic -1 on the server, and removeAll
                            // drops this user's name from good_group.
                            p.increment("praise", -1);
                            p.removeAll("good_group", Collections.singletonList(BmobUser.getCurrentUser(User.class).getUsername()));
                            // p holds only the id and the changes above, so haveIcon is copied
                            // from the listed post to be sent with them.
                            p.setHaveIcon(list.get(i).isHaveIcon());
                            // The user record is written only after the post update succeeds; if
                            // the user write then fails, the post change stays and only a toast
                            // reports it.
                            p.update(new UpdateListener() {
                                @Override
                                public void done(BmobException e) {
                                    if(e == null) {
                                        //用户点赞 - 更新数据库
                                        User user = BmobUser.getCurrentUser(User.class);//当前登录用户
                                        // Removes this post's id from the user's LikePost array,
                                        // undoing the addUnique made when liking.
                                        user.removeAll("LikePost", Collections.singletonList(list.get(i).getObjectId()));
                                        user.update(new UpdateListener() {
                                            @Override
                                            public void done(BmobException e) {
                                                if (e != null) Tkshow.toast("点赞失败");
                                                // The list reloads even when the user update failed,
                                                // so the praise count shown comes from the server.
                                                BmobQuery<Post> bmobQuery = new BmobQuery<>();
                                                // Reloads this topic's posts, as the first load does.
                                                bmobQuery.addWhereContainsAll("topiclist", Arrays.asList(topic));
                                                bmobQuery.findObjects(new FindListener<Post>() {
                                                    @Override
                                                    public void done(List<Post> posts, BmobException e) {
                                                        if (e == null) {
                                                            list = posts;
                                                            adapter.setNewData(list);
                                                            adapter.notifyDataSetChanged();
                                                        } else {
                                                            Log.i("bmob", "失败：" + e.getMessage() + "," + e.getErrorCode());
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                    } else {
                                        // The post update failed, so the user record is left
                                        // unchanged and no reload follows.
                                        Tkshow.toast("点赞失败");
                                    }
                                }
                            });
                        }
                        else
                        {
                            //没有点过赞，故点赞
                            //帖子点赞 - 改变数据库
                            Post p = new Post();
                            p.setObjectId(list.get(i).getObjectId());
                            // increment is applied atomically on the server, so two users liking
                            // at once both count; for example, praise 4 becomes 6.
                            p.increment("praise");//原子+1
                            // addUnique leaves good_group unchanged if the name is already in it.
                            p.addUnique("good_group", BmobUser.getCurrentUser(User.class).getUsername());
                            p.setHaveIcon(list.get(i).isHaveIcon());
                            p.update(new UpdateListener() {
                                @Override
                                public void done(BmobException e) {
                                    if(e == null) {
                                        //用户点赞 - 更新数据库
                                        User user = BmobUser.getCurrentUser(User.class);//当前登录用户
                                        // addUnique keeps LikePost free of a duplicate id if the
                                        // same post is liked twice.
                                        user.addUnique("LikePost",list.get(i).getObjectId());
                                        user.update(new UpdateListener() {
                                            @Override
                                            public void done(BmobException e) {
                                                // As in the unlike path, the reload runs whether or
                                                // not this user write worked.
                                                if (e != null) Tkshow.toast("点赞失败");
                                                BmobQuery<Post> bmobQuery = new BmobQuery<>();
                                                // Reloads this topic's posts, as the first load does.
                                                bmobQuery.addWhereContainsAll("topiclist", Arrays.asList(topic));
                                                bmobQuery.findObjects(new FindListener<Post>() {
                                                    @Override
                                                    public void done(List<Post> posts, BmobException e) {
                                                        if (e == null) {
                                                            list = posts;
                                                            adapter.setNewData(list);
                                                            adapter.notifyDataSetChanged();
                                                        } else {
                                                            Log.i("bmob", "失败：" + e.getMessage() + "," + e.getErrorCode());
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                    } else {
                                        // The post update failed, so the user's LikePost is left
                                        // as is and the list is not reloaded.
                                        Tkshow.toast("点赞失败");
                                    }
                                }
                            });
                        }
                    }
                }
                else
                {
                    // Logged-out like taps go to LoginActivity with no toast.
                    startActivity(new Intent(TopicActivity.this,LoginActivity.class));
                }
            }
        });

        // Follow toggle for the author of the post at row i.
        adapter.setOnItemSubListener(new PostAdapter.onItemSubListener() {
            @Override
            public void onSubClick(int i) {
                // Only logged-in users act here; a logged-out tap does nothing.
                if (BmobUser.isLogin())
                {
                    // A missing list or post id sends the user to LoginActivity instead of sending
                    // an update.
                    if (list == null || list.get(i).getObjectId() == null)
                        startActivity(new Intent(TopicActivity.this,LoginActivity.class));
                    else
                    {
                        User user = BmobUser.getCurrentUser(User.class);
                        // Following is tracked by the post author's userID in the cached user's
                        // subscribe_group; a null group counts as not following.
                        if (user.getSubscribe_group() != null
                                && user.getSubscribe_group().contains(list.get(i).getuserID()))
                        {
                            //已关注，故取消
                            user.removeAll("subscribe_group", Collections.singletonList(list.get(i).getuserID()));
                            // Only the user record changes; on failure a toast shows and the
                            // reload still runs.
                            user.update(new UpdateListener() {
                                @Override
                                public void done(BmobException e) {
                                    if (e != null) Tkshow.toast("操作失败");
                                    User user = BmobUser.getCurrentUser(User.class);
                                    BmobQuery<Post> bmobQuery = new BmobQuery<>();
                                    // Reloads this topic's posts, as the first load does.
                                    bmobQuery.addWhereContainsAll("topiclist", Arrays.asList(topic));
                                    bmobQuery.findObjects(new FindListener<Post>() {
                                        @Override
                                        public void done(List<Post> posts, BmobException e) {
                                            if (e == null) {
                                                list = posts;
                                                adapter.setNewData(list);
                                                adapter.notifyDataSetChanged();
                                            } else {
                                                Log.i("bmob", "失败：" + e.getMessage() + "," + e.getErrorCode());
                                            }
                                        }
                                    });
                                }
                            });
                        }
                        else
                        {
                            //未关注，故关注
                            user.addUnique("subscribe_group",list.get(i).getuserID());
                            // addUnique above keeps the author's id from appearing twice in
                            // subscribe_group.
                            user.update(new UpdateListener() {
                                @Override
                                public void done(BmobException e) {
                                    if (e != null) Tkshow.toast("操作失败");
                                    User user = BmobUser.getCurrentUser(User.class);
                                    BmobQuery<Post> bmobQuery = new BmobQuery<>();
                                    // Reloads this topic's posts, as the first load does.
                                    bmobQuery.addWhereContainsAll("topiclist", Arrays.asList(topic));
                                    bmobQuery.findObjects(new FindListener<Post>() {
                                        @Override
                                        public void done(List<Post> posts, BmobException e) {
                                            if (e == null) {
                                                list = posts;
                                                adapter.setNewData(list);
                                                adapter.notifyDataSetChanged();
                                            } else {
                                                Log.i("bmob", "失败：" + e.getMessage() + "," + e.getErrorCode());
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Reloads every time the screen returns to the foreground, so the list matches the server
     * after coming back from CommentActivity or LoginActivity; unlike the first load, it never
     * touches lv_zhezhao.
     */
    @Override
    protected void onResume() {
        super.onResume();
        BmobQuery<Post> bmobQuery = new BmobQuery<>();
        bmobQuery.addWhereContainsAll("topiclist", Arrays.asList(topic));
        bmobQuery.findObjects(new FindListener<Post>() {
            @Override
            public void done(List<Post> posts, BmobException e) {
                if (e == null) {
                    list = posts;
                    adapter.setNewData(list);
                    adapter.notifyDataSetChanged();

                } else {
                    Log.i("bmob", "失败：" + e.getMessage() + "," + e.getErrorCode());
                }
            }
        });
    }

    /**
     * Copies the post fields into string extras for CommentActivity. "isVip" is left out when vip
     * is null. An unset isHaveIcon() counts as false and an unset getPraise() as "0".
     */
    public void intentToComm(int i)
    {
        // Each value comes from list at position i, which must be a valid index into the list the
        // adapter shows.
        Intent intent = new Intent(TopicActivity.this, CommentActivity.class);
        intent.putExtra("username", list.get(i).getNickname());
        if (list.get(i).getVip() != null)
            if (list.get(i).getVip())
                intent.putExtra("isVip","true");
            else
                intent.putExtra("isVip","false");
        intent.putExtra("content", list.get(i).getContent());
        intent.putExtra("time", list.get(i).getTime());
        intent.putExtra("head", list.get(i).getUserIcon());
        // Boolean.TRUE.equals treats null as false without unboxing, which would throw on null.
        if (Boolean.TRUE.equals(list.get(i).isHaveIcon()))
            intent.putExtra("isHaven","true");
        else
            intent.putExtra("isHaven","false");
        // Praise goes over as text; for example, 12 becomes "12".
        intent.putExtra("goods", list.get(i).getPraise() != null ? list.get(i).getPraise().toString() : "0");
        if (list.get(i).getHeadImgUrl() != null)
        {
            // The cast succeeds only when the post holds an ArrayList, which is the type this
            // extra needs.
            intent.putStringArrayListExtra("infoList", (ArrayList<String>) list.get(i).getHeadImgUrl());
        }
        else
            intent.putStringArrayListExtra("infoList", null);
        // obj carries the post's object id for the comment screen.
        intent.putExtra("obj", list.get(i).getObjectId());
        // Login is checked again here, so any caller that reaches this without logging in gets a
        // toast and LoginActivity instead.
        if (BmobUser.isLogin())
            startActivity(intent);
        else
        {
            Tkshow.toast("请先登录");
            startActivity(new Intent(TopicActivity.this, LoginActivity.class));
        }
    }

}
