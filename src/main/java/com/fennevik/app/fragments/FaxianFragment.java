/*
 * Shows a community feed screen with a vertical announcement banner, the current user's avatar and
 * VIP badge, and a list of up to 499 posts loaded from Bmob, newest first. onCreateView finds the
 * views through initExtra and intiView and then loads data. Pull-to-refresh, a return with request
 * code 12450, and each like or follow toggle all rerun the same post query, then replace the
 * shared list field and the adapter data. Like and follow toggles change the Post or User record
 * on the server before reloading. A picked image (request 100) is uploaded and set as the avatar,
 * which needs getUserInfo to have filled the user field first.
 */
package com.fennevik.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FetchUserInfoListener;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.QueryListener;
import cn.bmob.v3.listener.UpdateListener;
import cn.bmob.v3.listener.UploadFileListener;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.android.material.snackbar.Snackbar;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.fennevik.app.R;
import com.fennevik.app.activitys.CommentActivity;
import com.fennevik.app.activitys.EditActivity;
import com.fennevik.app.activitys.LoginActivity;
import com.fennevik.app.activitys.UserHomepageActivity;
import com.fennevik.app.adapter.PostAdapter;
import com.fennevik.app.adapter.TopLineAdapter;
import com.fennevik.app.bean.Post;
import com.fennevik.app.bean.User;
import com.fennevik.app.utils.DataBean;
import com.fennevik.app.utils.EditSharedPreferences;
import com.fennevik.app.utils.SyncServerUtil;
import com.fennevik.app.utils.Tkshow;
import com.fennevik.app.utils.UtilitySecurity;
import com.youth.banner.Banner;
import com.youth.banner.transformer.ZoomOutPageTransformer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

//发现
public class FaxianFragment extends Fragment implements View.OnClickListener{

    /**
     * Title label of the screen, set to a fixed text in initExtra.
     */
    private TextView bookgroup;
    /**
     * VIP badge; its visibility is passed with the cached VIP flag to
     * UtilitySecurity.resetVisibility on create, on refresh and after request 12450 returns.
     */
    private ImageView userimg_vip;
    private RecyclerView mRecyclerView;
    private PostAdapter adapter;
    /**
     * Posts currently shown; the click callbacks index it by adapter position, so it is replaced
     * with each new query result to stay in step with the adapter.
     */
    private List<Post> list;
    /**
     * Post button, made visible only for a logged-in user.
     */
    private ImageView add;
    private ImageView backGroundImg;
    private RoundedImageView userIcon;
    private RelativeLayout spaceTopChange;
    /**
     * Local file path of the image most recently handled in changeHead.
     */
    private String headUrl= "";
    /**
     * Avatar URL from the server; it stays empty until a getUserInfo query succeeds, and onClick
     * refuses to open the editor while it is empty.
     */
    private String head_url_res= "";
    /**
     * Set only by getUserInfo; changeHead uses its objectId to update the avatar.
     */
    private BmobUser user;
    /**
     * Images returned by the picker for request 100.
     */
    private ArrayList<ImageItem> imageItems;
    /**
     * Static flag read on a 12450 result: true skips the reload once and is reset to false there.
     */
    public static boolean editact_cancle;
    private RefreshLayout refreshLayout;
    /**
     * False while a pull-to-refresh query is pending; the query callback sets it true on success
     * or failure, and the 5 s timer reads it.
     */
    private boolean refresh;
    private Banner banner;//公告栏


    /**
     * Builds the view, loads the feed and sets the avatar. intiView must run before the post query
     * because the query callback uses the adapter it creates.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_faxian, container, false);

        // Found before getproclamation runs below, which configures this banner.
        banner=view.findViewById(R.id.banner);//公告栏

        initExtra(view);
        intiView(view);//初始化

        SyncServerUtil.SyncServer();//同步服务器权限数据
        getproclamation();//更新公告栏

        UtilitySecurity.resetVisibility(userimg_vip, EditSharedPreferences.getVip());//vip设置

        // Newest-first query capped at 499 posts; the same query is repeated in each reload path.
        // On failure the list stays empty.
        BmobQuery<Post> query = new BmobQuery<>();
        query.order("-createdAt");
        query.setLimit(499);
        query.findObjects(new FindListener<Post>() {
            @Override
            public void done(List<Post> lists, BmobException e) {
                if(e==null) {
                    list = lists;
                    adapter.setNewData(list);//更新数据
                    adapter.notifyDataSetChanged();
                }
            }
        });

        //改变Icon框
        if (BmobUser.isLogin()) {
            // fetchUserInfo only refreshes and logs the local user cache, while getUserInfo
            // queries the server for the avatar URL that the post button needs.
            fetchUserInfo();
            getUserInfo(); //获取用户的信息
            add.setVisibility(View.VISIBLE);
            // Shows the cached avatar right away; getUserInfo replaces it when its server query
            // returns.
            Glide.with(this).load(BmobUser.getCurrentUser(User.class).getUserImg()).placeholder(R.drawable.ic_avatar_default).error(R.drawable.ic_avatar_default).into(userIcon);
        } else {
            // Guests get no post button and the default avatar.
            add.setVisibility(View.GONE);
            Glide.with(this).load(R.drawable.ic_avatar_default).into(userIcon);
        }

        return view;
    }

    /**
     * Sets up the title label, the VIP badge and the pull-to-refresh layout, including its 5 s
     * timeout.
     */
    private void initExtra(View view) {
        bookgroup=view.findViewById(R.id.bookgroup);
        bookgroup.setText("雅言社区");//指定标签
        userimg_vip = view.findViewById(R.id.userimg_vip);

        refreshLayout = view.findViewById(R.id.refreshLayout);//刷新管理
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));//创建Headerd
        // Content events are blocked while refreshing, so rows cannot be tapped while the list is
        // being replaced.
        refreshLayout.setDisableContentWhenRefresh(true);//设置刷新会禁止 Content 的所有事件
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                SyncServerUtil.SyncServer();//同步服务器权限数据
                getproclamation();//更新公告栏

                UtilitySecurity.resetVisibility(userimg_vip, EditSharedPreferences.getVip());//vip设置

                // Unlike onCreateView, a refresh skips fetchUserInfo and the cached avatar and
                // relies on getUserInfo alone.
                if (BmobUser.isLogin()){
                    getUserInfo(); //获取用户的信息
                    add.setVisibility(View.VISIBLE);
                }
                else {
                    add.setVisibility(View.GONE);
                    Glide.with(getContext()).load(R.drawable.ic_avatar_default).into(userIcon);
                }
                // Marks a refresh as in flight before the query starts; the callback sets it back
                // to true.
                refresh=false;
                BmobQuery<Post> query = new BmobQuery<>();
                query.order("-createdAt");
                query.setLimit(499);
                query.findObjects(new FindListener<Post>() {
                    @Override
                    public void done(List<Post> lists, BmobException e) {
                        if(e==null) {
                            list = lists;
                            adapter.setNewData(list);//更新数据
                            adapter.notifyDataSetChanged();
                            refreshlayout.finishRefresh(true);//true/false 代表成功/失败
                        }else{
                            refreshlayout.finishRefresh(false);//true/false 代表成功/失败
                        }
                        refresh=true;
                    }
                });

                //启动一个5s定时器
                new Handler().postDelayed(new Runnable(){
                    // Runs 5000 ms after the refresh starts on a Handler bound to the current
                    // thread's looper. If no query callback has set refresh to true by then, it
                    // shows a timeout toast and ends the refresh as failed.
                    public void run() {
                        if(refresh==false){
                            Tkshow.toast("刷新超时");
                            refreshlayout.finishRefresh(false);//true/false 代表成功/失败
                        }
                    }
                }, 5000);

            }
        });
    }

    //更新用户本地的缓存信息
    private void fetchUserInfo() {
        // Fetches the latest user record into the local cache; the result is only logged, and no
        // view is updated here.
        BmobUser.fetchUserInfo(new FetchUserInfoListener<BmobUser>() {
            @Override
            public void done(BmobUser o, BmobException e) {
                if (e == null) {
                    User myUser = BmobUser.getCurrentUser(User.class);
                    Log.i("====" + getClass().getName(), "更新用户本地缓存信息成功：" + myUser.getUsername()+"-"+ myUser.getNickname());
                } else {
                    Log.e("====" + getClass().getName(), "更新用户本地缓存信息失败" + e.toString());
                }
            }
        });
    }


    /**
     * Rebuilds the banner adapter from DataBean.getNews() on each call. Each call sets a vertical
     * zoom-out carousel, and tapping an item shows its title in a Snackbar.
     */
    private void getproclamation(){
        banner.setAdapter(new TopLineAdapter(DataBean.getNews()))
                .setOrientation(Banner.VERTICAL)//轮播方向-垂直
                .setPageTransformer(new ZoomOutPageTransformer()) //设置缩放效果
                .setOnBannerListener((data, position) -> {
                    // The banner hands back the item as Object, so it is cast to DataBean to read
                    // its title.
                    Snackbar.make(banner, ((DataBean) data).title, Snackbar.LENGTH_SHORT).show();
                });
    }

    /**
     * Wires the post button, the avatar-change area, the post list with its item, like and follow
     * callbacks, and the avatar icon.
     */
    private void intiView(View view){
        add=view.findViewById(R.id.add);//发帖按钮
        add.setOnClickListener(this);

        // Making the header image focusable in touch mode and requesting focus draws the screen's
        // initial focus onto it.
        backGroundImg=view.findViewById(R.id.headBkg);//游离焦点
        backGroundImg.setFocusable(true);
        backGroundImg.setFocusableInTouchMode(true);
        backGroundImg.requestFocus();

        spaceTopChange=view.findViewById(R.id.spaceTopChange);
        // 更换头像：选图结果以请求码 100 回到 onActivityResult
        spaceTopChange.setOnClickListener(v -> {
            if (BmobUser.isLogin()) startActivityForResult(new Intent(getActivity(), ImageGridActivity.class), 100);
            else startActivity(new Intent(getActivity(), LoginActivity.class));
        });
        //显示图片
        list =new ArrayList<>();
        // The adapter starts with an empty list; each query swaps in new data through setNewData.
        adapter=new PostAdapter(list);
        mRecyclerView=view.findViewById(R.id.lv);
        mRecyclerView.setAdapter(adapter);
        LinearLayoutManager manager=new LinearLayoutManager(getContext());//垂直排列布局
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The adapter position goes straight to intentToComm, which maps it to a post.
                intentToComm(position);
            }
        });

        //点赞
        adapter.setOnItemGoodClickListener(new PostAdapter.onItemGoodListener() {
            // Toggles a like. The cached user's LikePost group decides the direction: if it holds
            // the post's objectId the like is removed, otherwise it is added. The Post update goes
            // first, and only if it succeeds are the user's group and the feed updated.
            @Override
            public void onGoodClick(int i) {

                //确认登陆
                if (BmobUser.isLogin()) {

                    //确认数据正常
                    if (list == null||list.get(i).getObjectId()==null||list.get(i).isHaveIcon()==null){
                        // Also stops when the post has no objectId or no haveIcon flag.
                        Tkshow.toast("点赞失败");
                    }else{
                        User userGood = BmobUser.getCurrentUser(User.class);
                        if (userGood.getLikePost_Group()!=null && userGood.getLikePost_Group().contains(list.get(i).getObjectId())) {//为重复点击
                            // A new Post that carries only the objectId and the changes below,
                            // rather than the shown copy.
                            Post post = new Post();
                            //减1
                            post.setObjectId(list.get(i).getObjectId());//重新设置该obj
                            // Example: a post with praise 5 that this user already liked goes to
                            // 4, and the username is removed from good_group.
                            post.increment("praise", -1);
                            //同时删除该用户点赞的good_group列表
                            post.removeAll("good_group", Collections.singletonList(BmobUser.getCurrentUser(User.class).getUsername()));
                            // Copies the shown post's haveIcon flag onto the update object.
                            post.setHaveIcon(list.get(i).isHaveIcon());
                            post.update(new UpdateListener() {
                                @Override
                                public void done(BmobException e) {
                                    if (e == null) {
                                        User userGood = BmobUser.getCurrentUser(User.class);
                                        // The user's LikePost update result is ignored; the feed
                                        // reloads whether or not it succeeds.
                                        userGood.removeAll("LikePost", Collections.singletonList(list.get(i).getObjectId()));
                                        userGood.update(new UpdateListener() {
                                            @Override
                                            public void done(BmobException e) {}
                                            });
                                        BmobQuery<Post> query = new BmobQuery<>();
                                        query.order("-createdAt");
                                        query.setLimit(499);
                                        query.findObjects(new FindListener<Post>() {
                                            @Override
                                            public void done(List<Post> lists, BmobException e) {
                                                if(e==null) {
                                                    list.clear();
                                                    // The reloaded result becomes the list that later
                                                    // position-based callbacks index.
                                                    list = lists;
                                                    adapter.setNewData(list);//更新数据
                                                    adapter.notifyDataSetChanged();
                                                }
                                            }
                                        });
                                    }else {
                                        Tkshow.toast("点赞失败");
                                    }

                                }
                            });
                        }else {
                            Post post = new Post();
                            //加1
                            post.setObjectId(list.get(i).getObjectId());
                            // increment with no amount adds 1, so praise 5 becomes 6.
                            post.increment("praise");
                            //同时添加该用户点赞的good_group列表
                            post.addUnique("good_group", BmobUser.getCurrentUser(User.class).getUsername());//把点赞的用户添加到good_group字段上
                            post.setHaveIcon(list.get(i).isHaveIcon());
                            post.update(new UpdateListener() {
                                @Override
                                public void done(BmobException e) {
                                    if (e == null) {
                                        User userGood = BmobUser.getCurrentUser(User.class);
                                        // addUnique keeps the post id in LikePost at most once,
                                        // even on repeated taps.
                                        userGood.addUnique("LikePost",list.get(i).getObjectId());//点赞用户的服务器数据同步记录
                                        userGood.update(new UpdateListener() {
                                            @Override
                                             public void done(BmobException e) {
                                            }
                                        });
                                        BmobQuery<Post> query = new BmobQuery<>();
                                        query.order("-createdAt");
                                        query.setLimit(499);
                                        query.findObjects(new FindListener<Post>() {
                                            @Override
                                            public void done(List<Post> lists, BmobException e) {
                                                if (e == null) {
                                                    list.clear();
                                                    list = lists;
                                                    adapter.setNewData(list);//更新数据
                                                    adapter.notifyDataSetChanged();
                                                }
                                            }
                                        });
                                    } else {
                                        Tkshow.toast("点赞失败");
                                    }
                                }
                            });
                        }
                    }
                }else {
                    Tkshow.toast("请先登录");
                }
            }
        });

        //订阅
        adapter.setOnItemSubListener(new PostAdapter.onItemSubListener() {
            @Override
            public void onSubClick(int i) {
                // Does nothing when the list or the post's objectId is missing.
                if(list==null||list.get(i).getObjectId()==null){
                }else{
                    User userGood = BmobUser.getCurrentUser(User.class);
                    // Toggles following the post's author by userID in the cached subscribe_group.
                    // Either way the feed reloads after the update, even after a failure toast.
                    if(userGood.getSubscribe_group()!=null && userGood.getSubscribe_group().contains(list.get(i).getuserID())) {//为重复点击
                        //去除该用户的订阅subscribe_group列表
                        userGood.removeAll("subscribe_group",Collections.singletonList(list.get(i).getuserID()));
                        userGood.update(new UpdateListener() {
                            @Override
                            public void done(BmobException e) {
                                if (e != null) {
                                    Tkshow.toast("取消关注失败");
                                }
                                BmobQuery<Post> query = new BmobQuery<>();
                                query.order("-createdAt");
                                query.setLimit(499);
                                query.findObjects(new FindListener<Post>() {
                                    @Override
                                    public void done(List<Post> lists, BmobException e) {
                                        if(e==null) {
                                            list = lists;
                                            adapter.setNewData(list);//更新数据
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                            }
                        });
                    }else{
                        userGood.addUnique("subscribe_group",list.get(i).getuserID());
                        userGood.update(new UpdateListener() {
                            @Override
                            public void done(BmobException e) {
                                if (e != null) {
                                    Tkshow.toast("关注失败");
                                }
                                BmobQuery<Post> query = new BmobQuery<>();
                                query.order("-createdAt");
                                query.setLimit(499);
                                query.findObjects(new FindListener<Post>() {
                                    @Override
                                    public void done(List<Post> lists, BmobException e) {
                                        if(e==null) {
                                            list = lists;
                                            adapter.setNewData(list);//更新数据
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                            }
                        });

                    }
                }
            }
        });


        // Tapping the avatar opens the user's own homepage with the username as userid, or the
        // login screen for a guest.
        userIcon = view.findViewById(R.id.userIcon);//处理点击事件
        userIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //确认登陆
                if (BmobUser.isLogin()) {
                        Intent intent = new Intent();
                        intent.setClass(getContext(), UserHomepageActivity.class);  //设置跳转的activity
                        intent.putExtra("userid", BmobUser.getCurrentUser(User.class).getUsername());
                        startActivity(intent); //启动这个意图,即启动另一个activity
                    } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);  //设置跳转的activity
                    startActivity(intent); //启动这个意图,即启动另一个activity
                    }
                }
        });
    }


    /**
     * Handles only the post button. Posting waits for head_url_res, so a logged-in user whose
     * getUserInfo query has not yet succeeded sees the login toast.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.add:
                //添加数据
                //获取最新的头像
                if("".equals(head_url_res)){
                    toast("请先登录获取初始化数据");
                }else{
                    if (BmobUser.isLogin()) {
                        Intent intent = new Intent(getActivity(), EditActivity.class);
                        intent.putExtra("headUrl",head_url_res);
                        // Uses 12450 so that returning from the editor reloads the feed in
                        // onActivityResult.
                        startActivityForResult(intent,12450);
                    } else {
                        toast("您还未登录，不能发帖");
                    }
                }
                break;
        }
    }




    /**
     * Opens a post's comment screen, passing every field as a string extra.
     */
    public void intentToComm(int i){
        //传递内容
        list=adapter.getData();
        Intent intent=new Intent(getActivity(), CommentActivity.class);
        //名字
        intent.putExtra("username",list.get(i).getNickname());
        //vip
        if(list.get(i).getVip()==null);
        else if(list.get(i).getVip()==true){
            // No isVip extra is added when the post's VIP flag is null.
            intent.putExtra("isVip","true");
        }else{
            intent.putExtra("isVip","false");
        }
        //内容
        intent.putExtra("content",list.get(i).getContent());
        //时间
        intent.putExtra("time",list.get(i).getTime());
        //头像连接
        intent.putExtra("head",list.get(i).getUserIcon());
        if(list.get(i).isHaveIcon()){
            intent.putExtra("isHaven","true");
        }else{
            intent.putExtra("isHaven","false");
        }
        //点赞数目
        intent.putExtra("goods",list.get(i).getPraise().toString());
        // Without image URLs an explicit null list is passed under infoList.
        if(list.get(i).getHeadImgUrl()!=null) intent.putStringArrayListExtra("infoList", list.get(i).getHeadImgUrl());
        else intent.putStringArrayListExtra("infoList",null);
        //把本条贴纸记录传递
        intent.putExtra("obj",list.get(i).getObjectId());

        //判断是否登录
        if (BmobUser.isLogin()) {
            // Same request code as the editor, so coming back from comments also reloads the feed.
            startActivityForResult(intent,12450);
        }else{
            // A guest is sent to login instead, and the prepared intent is dropped.
            startActivity(new Intent(getContext(), LoginActivity.class));
            toast("请先登录");
        }
    }


    /**
     * Handles two independent results. Request 12450, from the editor or the comment screen,
     * reloads the feed unless editact_cancle is set. The picker's result code with request 100
     * starts the avatar upload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("====","onActivityResult"+editact_cancle);
        if (requestCode == 12450){
            if(editact_cancle==false) {
                SyncServerUtil.SyncServer();//同步服务器权限数据
                getproclamation();//更新公告栏

                UtilitySecurity.resetVisibility(userimg_vip, EditSharedPreferences.getVip());//vip设置

                if (BmobUser.isLogin())
                    getUserInfo(); //获取用户的信息
                else
                    Glide.with(getContext()).load(R.drawable.ic_avatar_default).into(userIcon);

                BmobQuery<Post> query = new BmobQuery<>();
                query.order("-createdAt");
                query.setLimit(499);
                query.findObjects(new FindListener<Post>() {
                    @Override
                    public void done(List<Post> lists, BmobException e) {
                        if(e==null) {
                            list.clear();
                            list = lists;
                            adapter.setNewData(lists);//更新数据
                            adapter.notifyDataSetChanged();
                            // Sets the flag that the refresh timer reads, although this reload was
                            // not started by a refresh.
                            refresh=true;
                        }
                    }
                });
            }else{
                // A cancel flag suppresses only one reload, so it is cleared for the next return.
                editact_cancle=false;
            }
        }
        // The picker's own result code identifies its return; any such result without data or
        // without request 100 shows the no-image toast.
        if (resultCode == ImageGridActivity.RESULT_CODE_ITEMS ) {
            if (data != null && requestCode == 100) {
                // The picker puts its selection in an ArrayList<ImageItem> under
                // extra_result_items.
                imageItems = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                changeHead();
            }else {
                toast("没有选择图片");
            }
        }
    }

    /**
     * Uploads each picked image in turn and sets the uploaded file's URL as the current user's
     * avatar. With two images there are two uploads and two avatar updates, and whichever finishes
     * last sets the avatar.
     */
    public void changeHead() {
        String[] filePaths = new String[imageItems.size()];
        for (int i = 0; i < imageItems.size(); i++) {
            filePaths[i] = imageItems.get(i).path;
            // Each pass uploads its own picked image.
            headUrl =  filePaths[i];//数据更新
            // A new User holding only the new avatar URL, saved against the objectId of the user
            // field.
            User users = new User();
            BmobFile bmobFile = new BmobFile(new File(headUrl));
            // Uploads the file in blocks; the avatar update starts only after the upload succeeds
            // and its URL is available.
            bmobFile.uploadblock(new UploadFileListener() {
                @Override
                public void done(BmobException e) {
                    if (e == null) {
                        users.setUserImg(bmobFile.getFileUrl());
                        users.update(user.getObjectId(), new UpdateListener() {
                            @Override
                            public void done(BmobException e) {
                                if (e == null) {
                                    toast("修改成功");
                                }
                            }
                        });
                    } else {
                        toast("上传失败：" + e.getMessage());
                    }
                }

                @Override
                public void onProgress(Integer value) {
                }
            });
        }
    }


    /**
     * Requires a cached user and a login platform saved in EditSharedPreferences; otherwise it
     * only shows a toast. It then loads the user by objectId from the server and shows the avatar.
     * A failed query changes nothing, so head_url_res keeps its earlier value.
     */
    public void getUserInfo() {
        user = BmobUser.getCurrentUser(User.class);
        if (EditSharedPreferences.getLoginPlatform()==null||user==null){
            toast("用户数据同步未完成，请稍后再试");
        }
        else {
        BmobQuery<User> query = new BmobQuery<>();
        query.getObject(user.getObjectId(), new QueryListener<User>() {
            @Override
            public void done(User object, BmobException e) {
                if (e == null) {
                    // Keeps the server's avatar URL, null for a user without one; the post button
                    // passes it to EditActivity as headUrl.
                    head_url_res=object.getUserImg();
                    // Glide is bound to this fragment, and the default avatar shows while loading
                    // or on error.
                    Glide.with(FaxianFragment.this).load(object.getUserImg()).placeholder(R.drawable.ic_avatar_default).error(R.drawable.ic_avatar_default).into(userIcon);//显示头像
                }
            }
        });
        }
    }

    /**
     * Short toast on the hosting activity.
     */
    private void toast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
}
