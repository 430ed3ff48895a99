/*
 * Shows the accounts that a given user follows; that user is named by the username passed in the
 * "userid" extra. getSubscribeData, run on every resume, first finds that user by username. It
 * then builds one username branch per entry of their subscribe_group and OR-s them into a single
 * User query. Tapping a row opens that person's homepage. A long press offers follow or unfollow
 * for the signed-in user, writes subscribe_group and then reloads.
 */
package com.fennevik.app.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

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
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.fennevik.app.R;
import com.fennevik.app.adapter.MySubscribeAdapter;
import com.fennevik.app.bean.User;
import com.fennevik.app.utils.Tkshow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 我的关注
 */

public class MySubscribeActivity extends BaseActivity {

    /**
     * Followed users in row order. It is reassigned by each successful load and read by position
     * in the click handlers.
     */
    private List<User> list;
    private MySubscribeAdapter adapter;
    /**
     * Holds a username. It is matched against the username column in getSubscribeData and compared
     * with getUsername for the title.
     */
    private String userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mysubscribe);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // Both the extra and the current user are dereferenced, so this screen needs a "userid"
        // extra and a signed-in user. A match gives "我的关注"; any other username gives "Ta的关注".
        if (getIntent().getStringExtra("userid").equals(BmobUser.getCurrentUser(User.class).getUsername()))
            toolbar.setTitle("我的关注");
        else
            toolbar.setTitle("Ta的关注");
        userid = getIntent().getStringExtra("userid");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true); //设置返回键可用
        toolbar.setNavigationOnClickListener(view->onBackPressed());


        // list is still null here. Rows arrive only through setNewData after a load.
        adapter = new MySubscribeAdapter(list);
        //创建LinearLayoutManager
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);

        //设置LinearLayoutManager方向:垂直
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        RecyclerView mRecyclerView = findViewById(R.id.mRecyclerView);

        //组织好后，设置给RecyclerView管理
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        mRecyclerView.setAdapter(adapter);

        // With no rows, the adapter shows adapter_empty_view3 in place of the list.
        adapter.setEmptyView(R.layout.adapter_empty_view3);

        adapter.setAnimationEnable(false);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                Intent intent = new Intent();
                intent.setClass(MySubscribeActivity.this,UserHomepageActivity.class);
                // Passes the row's username under the same "userid" key this screen reads, so the
                // homepage gets a username.
                intent.putExtra("userid",list.get(position).getUsername());
                startActivity(intent);
            }
        });

        //长按弹出更多操作
        adapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                // watchView lets XPopup follow touches on the row's rootView, so the attach list
                // can open near the press.
                final XPopup.Builder builder = new XPopup.Builder(MySubscribeActivity.this)
                        .watchView(view.findViewById(R.id.rootView));
                // The menu opens on this long press (it was only installed for the next one).
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // No menu is shown on the signed-in user's own row.
                        if (!list.get(position).getUsername().equals(BmobUser.getCurrentUser(User.class).getUsername())) {
                            // The follow state comes from the signed-in user's subscribe_group,
                            // not from the user whose list this is. On someone else's list you
                            // still follow or unfollow for yourself. Example: if your
                            // subscribe_group holds the row's username, the menu offers only 取消关注.
                            if (BmobUser.getCurrentUser(User.class).getSubscribe_group() != null
                                    && BmobUser.getCurrentUser(User.class).getSubscribe_group().contains(list.get(position).getUsername())) {
                                builder.asAttachList(new String[]{"取消关注"}, null,
                                        new OnSelectListener() {
                                            @Override
                                            public void onSelect(int which, String text) {
                                                if (which == 0) {
                                                    User user = BmobUser.getCurrentUser(User.class);
                                                    user.removeAll("subscribe_group", Collections.singletonList(list.get(position).getUsername()));
                                                    user.update(new UpdateListener() {
                                                        @Override
                                                        public void done(BmobException e) {
                                                            // The reload runs after the toast even when the
                                                            // update failed.
                                                            if (e != null) Tkshow.toast("操作失败");
                                                            getSubscribeData();
                                                        }
                                                    });
                                                }
                                            }
                                        }).show();
                            } else {
                                builder.asAttachList(new String[]{"关注"}, null,
                                        new OnSelectListener() {
                                            @Override
                                            public void onSelect(int which, String text) {
                                                if (which == 0) {
                                                    User user = BmobUser.getCurrentUser(User.class);
                                                    user.addUnique("subscribe_group", list.get(position).getUsername());
                                                    user.update(new UpdateListener() {
                                                        @Override
                                                        public void done(BmobException e) {
                                                            // As with unfollow, a failed update still reloads
                                                            // the list.
                                                            if (e != null) Tkshow.toast("操作失败");
                                                            getSubscribeData();
                                                        }
                                                    });
                                                }
                                            }
                                        }).show();
                            }
                        }
                        // Returning false leaves the press unconsumed by this handler.
                        return false;
                    }
                }.onLongClick(view);
                // The long press is not consumed, so the adapter can still handle it further.
                return false;
            }
        });

    }

    @Override
    protected void isEnableSlidingBack() {

    }

    private void getSubscribeData(){
        // Nothing loads when logged out, and the list keeps whatever it held.
        if (BmobUser.isLogin()){
            //先查出该用户，再查其关注的用户
            BmobQuery<User> query = new BmobQuery<User>();
            // The username is expected to match one user; the first match supplies
            // subscribe_group.
            query.addWhereEqualTo("username",userid);
            query.findObjects(new FindListener<User>() {
                @Override
                public void done(List<User> users, BmobException e) {
                    if (e==null){
                        // A null subscribe_group leaves the list as it was.
                        if (users.get(0).getSubscribe_group()!=null){
                            List<BmobQuery<User>> usernameQueries = new ArrayList<>();
                            for (String username : users.get(0).getSubscribe_group()) {
                                BmobQuery<User> usernameQuery = new BmobQuery<>();
                                usernameQuery.addWhereEqualTo("username", username);
                                usernameQueries.add(usernameQuery);
                            }
                            // No one followed any more (the last was unfollowed): the list is
                            // emptied instead of sending an OR of no branches.
                            if (usernameQueries.isEmpty()) {
                                list = new ArrayList<>();
                                adapter.setNewData(list);
                                return;
                            }
                            BmobQuery<User> followedQuery = new BmobQuery<>();
                            // At most 499 followed users come back, ordered by account creation
                            // time, newest first. For example, with 600 follows only the 499
                            // newest accounts appear.
                            followedQuery.setLimit(499);
                            //按时间降序查询
                            followedQuery.order("-createdAt");
                            followedQuery.or(usernameQueries);
                            followedQuery.findObjects(new FindListener<User>() {
                                @Override
                                public void done(List<User> followed, BmobException e) {
                                    if (e==null){
                                        // Success swaps in the followed users, and an error leaves
                                        // the previous rows.
                                        list = followed;
                                        adapter.setNewData(followed);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    }
                }
            });



        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is the only load point. onResume runs after onCreate, so the list fills on first
        // start and refreshes each time the screen returns.
        getSubscribeData();
    }




}
