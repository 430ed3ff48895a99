/*
 * Shows the signed-in user's liked posts as a vertical list and keeps it in step with like and
 * follow taps. The liked post ids come from the current User's LikePost_Group. Each id becomes an
 * objectId equality branch, and the branches are OR-ed into one Post query capped at 499 rows,
 * newest first. onCreate wires the adapter and its three listeners and runs the first load, and
 * onResume reloads. Each like, unlike, follow or unfollow first writes to the server and then
 * reloads the same way. The field list is reassigned by each successful load, and the listeners
 * and intentToComm index into it by adapter position.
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
import java.util.Collections;
import java.util.List;

/**
 * 我的喜欢
 */

public class MyLikeActivity extends BaseActivity {

    /**
     * Rows in adapter order, indexed by the positions the adapter's click callbacks report. Each
     * successful load reassigns it and passes the new list to the adapter with setNewData, so list
     * and adapter show the same rows.
     */
    private List<Post> list;
    private RecyclerView mRecyclerView;
    /**
     * Built once over the initially empty list. It shows the rows and reports item, like and
     * follow taps back to this activity through the listeners set in onCreate.
     */
    private PostAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mylike);


        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("我的喜欢");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true); //设置返回键可用
        // The toolbar's back arrow goes through onBackPressed, so it acts exactly like the system
        // back key.
        toolbar.setNavigationOnClickListener(view->onBackPressed());


        // Starts empty so the adapter has a list before any query returns. It stays empty when
        // nobody is logged in or the user has no liked posts.
        list = new ArrayList<>();

        adapter = new PostAdapter(list);
        mRecyclerView = findViewById(R.id.lv);
        mRecyclerView.setAdapter(adapter);

        //创建LinearLayoutManager
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);

        //设置LinearLayoutManager方向:垂直
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        //组织好后，设置给RecyclerView管理
        mRecyclerView.setLayoutManager(mLinearLayoutManager);



        /**
         * 子项目触发
         */
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Opens the comment screen for the tapped row. The position indexes list, which
                // matches the adapter because both hold the same rows.
                intentToComm(position);
            }
        });

        /**
         * 加载数据
         */
        if (BmobUser.isLogin()) {
            // Only reached when someone is logged in. When LikePost_Group is null or empty no
            // query is sent, so the list stays empty and the overlay is left as the layout sets
            // it.
            final User user = BmobUser.getCurrentUser(User.class);
            if (user.getLikePost_Group()!=null && user.getLikePost_Group().size()>0) {
                // lv_zhezhao is an overlay. It is hidden as soon as liked ids exist and shown
                // again only if the query fails.
                final LinearLayout linearLayout = findViewById(R.id.lv_zhezhao);
                linearLayout.setVisibility(View.GONE);
                final List<BmobQuery<Post>> likeQueries = new ArrayList<>();
                // One subquery per liked id. For example, ids a and b give objectId = a OR
                // objectId = b.
                for (String likedId : user.getLikePost_Group()) {
                    BmobQuery<Post> likeQuery = new BmobQuery<>();
                    likeQuery.addWhereEqualTo("objectId", likedId);
                    likeQueries.add(likeQuery);
                }
                BmobQuery<Post> query = new BmobQuery<>();
                // At most 499 posts come back. With 600 liked ids, only the 499 newest posts are
                // shown, because the descending createdAt order decides which rows fit.
                query.setLimit(499);
                //按时间降序查询
                query.order("-createdAt");
                // or() joins the branches, so the result is every post whose objectId is in the
                // liked list. An id whose post no longer exists simply matches nothing.
                query.or(likeQueries);
                query.findObjects(new FindListener<Post>() {
                    @Override
                    public void done(List<Post> posts, BmobException e) {
                        // On success, list is replaced and handed to the adapter. On failure, the
                        // empty list stays, the overlay is shown, and the message and error code
                        // are logged.
                        if (e == null) {
                            list = posts;
                            adapter.setNewData(list);
                            adapter.notifyDataSetChanged();
                        } else {
                            linearLayout.setVisibility(View.VISIBLE);
                            Log.i("bmob", "失败：" + e.getMessage() + "," + e.getErrorCode());
                        }
                    }
                });
            }
        }


        /**
         * 点赞反馈监听
         */

        adapter.setOnItemGoodClickListener(new PostAdapter.onItemGoodListener() {
            @Override
            public void onGoodClick(final int position) {
                // Toggles the like on the tapped post. Whether this is an unlike or a like is
                // decided by the current user's LikePost_Group, not by the post's good_group. The
                // post is written first, and the user only after that write succeeds.
                if (BmobUser.isLogin()) {
                    // A row without an objectId, or with an unset isHaveIcon, only gets the
                    // failure toast. The isHaveIcon value is carried onto the update object below.
                    if (list!=null && list.get(position).getObjectId()!=null && list.get(position).isHaveIcon()!=null) {
                        /**
                         * 检查是否存在指定点赞
                         */
                        User muser = BmobUser.getCurrentUser(User.class);
                        if (muser.getLikePost_Group() != null && muser.getLikePost_Group().contains(list.get(position).getObjectId())) {
                            //取消点赞
                            Post post = new Post();
                            post.setObjectId(list.get(position).getObjectId());
                            // Decrements praise by one on the server, for example 5 becomes 4, and
                            // removeAll takes the current username out of the good_group array.
                            post.increment("praise", -1);
                            post.removeAll("good_group", Collections.singletonList(BmobUser.getCurrentUser(User.class).getUsername()));
                            post.setHaveIcon(list.get(position).isHaveIcon());
                            post.update(new UpdateListener() {
                                @Override
                                public void done(BmobException e) {
                                    if (e == null) {
                                        // The post write succeeded, so the post id is now removed
                                        // from the user's LikePost array. This keeps the user's
                                        // list in step with the post's good_group.
                                        User user = BmobUser.getCurrentUser(User.class);
                                        user.removeAll("LikePost", Collections.singletonList(list.get(position).getObjectId()));
                                        user.update(new UpdateListener() {
                                            @Override
                                            public void done(BmobException e) {
                                                if (e != null) Tkshow.toast("点赞失败");
                                                if (e == null) {
                                                    // The reload is built from getCurrentUser's
                                                    // LikePost_Group and runs only when the user update
                                                    // succeeded. With no liked id left the list is
                                                    // emptied: an OR of no branches is not sent.
                                                    final List<BmobQuery<Post>> likeQueries = new ArrayList<>();
                                                    List<String> liked = BmobUser.getCurrentUser(User.class).getLikePost_Group();
                                                    if (liked == null || liked.isEmpty()) {
                                                        list = new ArrayList<>();
                                                        adapter.setNewData(list);
                                                        return;
                                                    }
                                                    for (String likedId : liked) {
                                                        BmobQuery<Post> likeQuery = new BmobQuery<>();
                                                        likeQuery.addWhereEqualTo("objectId", likedId);
                                                        likeQueries.add(likeQuery);
                                                    }
                                                    BmobQuery<Post> query = new BmobQuery<>();
                                                    query.setLimit(499);
                                                    //按时间降序查询
                                                    query.order("-createdAt");
                                                    query.or(likeQueries);
                                                    query.findObjects(new FindListener<Post>() {
                                                        @Override
                                                        public void done(List<Post> posts, BmobException e) {
                                                            if (e == null) {
                                                                list.clear();
                                                                list = posts;
                                                                adapter.setNewData(posts);
                                                                adapter.notifyDataSetChanged();
                                                            }
                                                        }
                                                    });
                                                }
                                            }
                                        });
                                    } else {
                                        // The post write failed, so the user's LikePost is left
                                        // untouched and no reload runs.
                                        Tkshow.toast("点赞失败");
                                    }
                                }
                            });
                        } else {
                            // The like path mirrors the unlike one. praise goes up by one, and
                            // addUnique puts the username into good_group only if it is absent.
                            // For example, praise 4 without this user becomes 5 with the user
                            // added.
                            Post post = new Post();
                            post.setObjectId(list.get(position).getObjectId());
                            post.increment("praise");
                            post.addUnique("good_group",BmobUser.getCurrentUser(User.class).getUsername());
                            post.setHaveIcon(list.get(position).isHaveIcon());
                            post.update(new UpdateListener() {
                                @Override
                                public void done(BmobException e) {
                                    if (e == null) {
                                        User user = BmobUser.getCurrentUser(User.class);
                                        // The post id joins the user's LikePost array, again
                                        // through addUnique, so a repeated like stores no
                                        // duplicate id.
                                        user.addUnique("LikePost",list.get(position).getObjectId());
                                        user.update(new UpdateListener() {
                                            @Override
                                            public void done(BmobException e) {
                                                // A failed user write shows a toast, but the reload
                                                // below still runs. It is rebuilt from
                                                // getCurrentUser's LikePost_Group.
                                                if (e != null) Tkshow.toast("点赞失败");
                                                final List<BmobQuery<Post>> likeQueries = new ArrayList<>();
                                                for (String likedId : BmobUser.getCurrentUser(User.class).getLikePost_Group()) {
                                                    BmobQuery<Post> likeQuery = new BmobQuery<>();
                                                    likeQuery.addWhereEqualTo("objectId", likedId);
                                                    likeQueries.add(likeQuery);
                                                }
                                                BmobQuery<Post> query = new BmobQuery<>();
                                                query.setLimit(499);
                                                //按时间降序查询
                                                query.order("-createdAt");
                                                query.or(likeQueries);
                                                query.findObjects(new FindListener<Post>() {
                                                    @Override
                                                    public void done(List<Post> posts, BmobException e) {
                                                        if (e == null) {
                                                            list.clear();
                                                            list = posts;
                                                            adapter.setNewData(list);
                                                            adapter.notifyDataSetChanged();
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                    } else {
                                        // The post write failed, so the user is not changed and
                                        // the list is not reloaded.
                                        Tkshow.toast("点赞失败");
                                    }
                                }
                            });
                        }
                    } else {
                        Tkshow.toast("点赞失败");
                    }
                }else {
                    // Likes need a login, so a logged-out tap only gets this prompt.
                    Tkshow.toast("请先登录");
                }
            }
        });


        /**
         * 关注回调
         */

        adapter.setOnItemSubListener(new PostAdapter.onItemSubListener() {
            @Override
            public void onSubClick(final int position) {
                // Follows or unfollows the author of the tapped post. The author's userID is the
                // key stored in the current user's subscribe_group, which removeAll or addUnique
                // changes before update saves the user.
                if (list!=null && list.get(position).getObjectId()!=null) {
                    //判断是否关注
                    User user = BmobUser.getCurrentUser(User.class);
                    if (user.getSubscribe_group()!=null && user.getSubscribe_group().contains(list.get(position).getuserID())){
                        //取消关注
                        user.removeAll("subscribe_group",Collections.singletonList(list.get(position).getuserID()));
                        user.update(new UpdateListener() {
                            @Override
                            public void done(BmobException e) {
                                // Whatever the update's outcome, the liked list is reloaded in the
                                // same way as on create, provided LikePost_Group is non-null.
                                User target = BmobUser.getCurrentUser(User.class);
                                final List<BmobQuery<Post>> likeQueries = new ArrayList<>();
                                if (target.getLikePost_Group()!=null) {
                                    for (String likedId : target.getLikePost_Group()) {
                                        BmobQuery<Post> likeQuery = new BmobQuery<>();
                                        likeQuery.addWhereEqualTo("objectId", likedId);
                                        likeQueries.add(likeQuery);
                                    }
                                    BmobQuery<Post> query = new BmobQuery<>();
                                    query.setLimit(499);
                                    //按时间降序查询
                                    query.order("-createdAt");
                                    query.or(likeQueries);
                                    query.findObjects(new FindListener<Post>() {
                                        @Override
                                        public void done(List<Post> posts, BmobException e) {
                                            if (e == null) {
                                                list.clear();
                                                list = posts;
                                                adapter.setNewData(list);
                                                adapter.notifyDataSetChanged();
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }else {
                        // Not followed yet, so addUnique adds the author's userID. A double tap
                        // cannot store it twice.
                        user.addUnique("subscribe_group",list.get(position).getuserID());
                        user.update(new UpdateListener() {
                            @Override
                            public void done(BmobException e) {
                                // Same reload as in the unfollow branch, run whether or not the
                                // update succeeded.
                                User target = BmobUser.getCurrentUser(User.class);
                                final List<BmobQuery<Post>> likeQueries = new ArrayList<>();
                                if (target.getLikePost_Group()!=null) {
                                    for (String likedId : target.getLikePost_Group()) {
                                        BmobQuery<Post> likeQuery = new BmobQuery<>();
                                        likeQuery.addWhereEqualTo("objectId", likedId);
                                        likeQueries.add(likeQuery);
                                    }
                                    BmobQuery<Post> query = new BmobQuery<>();
                                    query.setLimit(499);
                                    //按时间降序查询
                                    query.order("-createdAt");
                                    query.or(likeQueries);
                                    query.findObjects(new FindListener<Post>() {
                                        @Override
                                        public void done(List<Post> posts, BmobException e) {
                                            if (e == null) {
                                                list.clear();
                                                list = posts;
                                                adapter.setNewData(list);
                                                adapter.notifyDataSetChanged();
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (BmobUser.isLogin()) {
            // Runs after onCreate as well, so on first start the list is requested twice. It also
            // rebuilds the list from the current user's LikePost_Group each time the screen
            // returns to the front.
            final User user = BmobUser.getCurrentUser(User.class);
            final List<BmobQuery<Post>> likeQueries = new ArrayList<>();
            // Unlike onCreate, a non-null but empty LikePost_Group empties the list (the last like
            // was taken back elsewhere) instead of sending an OR of no branches.
            if (user.getLikePost_Group()!=null) {
                for (String likedId : user.getLikePost_Group()) {
                    BmobQuery<Post> likeQuery = new BmobQuery<>();
                    likeQuery.addWhereEqualTo("objectId", likedId);
                    likeQueries.add(likeQuery);
                }
                // Reaching here with no branches means LikePost_Group exists but is empty.
                if (likeQueries.isEmpty()) {
                    list = new ArrayList<>();
                    adapter.setNewData(list);
                    return;
                }
                BmobQuery<Post> query = new BmobQuery<>();
                query.setLimit(499);
                //按时间降序查询
                query.order("-createdAt");
                query.or(likeQueries);
                query.findObjects(new FindListener<Post>() {
                    @Override
                    public void done(List<Post> posts, BmobException e) {
                        if (e == null) {
                            list.clear();
                            list = posts;
                            adapter.setNewData(list);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }



    /**
     * Packs the tapped post's fields into string extras for CommentActivity. Booleans travel as
     * "true" or "false" and the praise count as a decimal string. Only logged-in users reach the
     * comment screen; others get a prompt and are sent to the login screen instead.
     */
    public void intentToComm(int position){
        Intent intent = new Intent(this, CommentActivity.class);
        intent.putExtra("username", list.get(position).getNickname());
        // isVip is added only when the post has a vip value. For an unset value, CommentActivity
        // gets no isVip extra at all.
        if (list.get(position).getVip()!=null)
        {
            if (list.get(position).getVip())
                intent.putExtra("isVip", "true");
            else
                intent.putExtra("isVip", "false");
        }
        intent.putExtra("content", list.get(position).getContent());
        intent.putExtra("time", list.get(position).getTime());
        intent.putExtra("head", list.get(position).getUserIcon());
        // An unset isHaveIcon counts as false.
        if (Boolean.TRUE.equals(list.get(position).isHaveIcon()))
        {
            intent.putExtra("isHaven","true");
        }else {
            intent.putExtra("isHaven","false");
        }
        // An unset praise is sent as "0", as the feed does.
        intent.putExtra("goods",list.get(position).getPraise() != null ? list.get(position).getPraise().toString() : "0");
        // getHeadImgUrl's list is cast to ArrayList, so it must be one, or the cast throws. A null
        // list is sent as a null extra.
        if (list.get(position).getHeadImgUrl()!=null){
            intent.putStringArrayListExtra("infoList", (ArrayList<String>) list.get(position).getHeadImgUrl());
        }else {
            intent.putStringArrayListExtra("infoList", null);
        }
        // obj carries the post's objectId under its own key.
        intent.putExtra("obj",list.get(position).getObjectId());
        if (BmobUser.isLogin())
            startActivity(intent);
        else {
            Tkshow.toast("请先登录");
            startActivity(new Intent(this,LoginActivity.class));
        }
    }

    /**
     * Empty override of the base class's sliding-back hook; nothing is added here.
     */
    @Override
    protected void isEnableSlidingBack() {

    }



}
