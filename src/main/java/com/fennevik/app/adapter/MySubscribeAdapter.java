package com.fennevik.app.adapter;

import android.widget.ImageView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fennevik.app.R;
import com.fennevik.app.bean.Post;
import com.fennevik.app.bean.User;
import com.fennevik.app.utils.TimeHelp;
import com.fennevik.app.utils.UtilitySecurity;

import java.util.List;

/**
 * Lists followed users, each with the time of their latest post.
 */
public class MySubscribeAdapter  extends BaseQuickAdapter<User, BaseViewHolder> {


    public MySubscribeAdapter(List<User> list) {
        super(R.layout.item_mysubscribe, list);

    }
    @Override
    protected void convert(BaseViewHolder helper, User item) {
        helper.setText(R.id.post_username,item.getNickname());
        UtilitySecurity.resetVisibility((ImageView)helper.getView(R.id.userimg_vip),item.getisVip());

        // Issues one query per bound row, fetching only this user's newest post. The time is
        // cleared first, and the row is tagged with its user so that a late answer for the user
        // it showed before is dropped.
        helper.setText(R.id.post_time,"");
        helper.getView(R.id.post_time).setTag(item);
        if (item.getUsername()!=null){
            BmobQuery<Post> query = new BmobQuery<Post>();
            query.addWhereEqualTo("userID",item.getUsername() );
            query.setLimit(1);
            query.order("-createdAt");
            query.findObjects(new FindListener<Post>() {
                @Override
                public void done(List<Post> posts, BmobException e) {
                    if (e==null && helper.getView(R.id.post_time).getTag()==item){
                        // An empty result throws on get(0) and lands in the catch, showing the
                        // no-posts text. A query error leaves post_time empty.
                        try {

                            StringBuilder sb2 = new StringBuilder(posts.get(0).getTime());
                            sb2.replace(4, 5, "年");
                            sb2.replace(7, 8, "月");
                            sb2.replace(10, 11, "日");
                            helper.setText(R.id.post_time,TimeHelp.format(sb2.toString()));
                        }catch (Exception e1){
                            helper.setText(R.id.post_time,"没有发过帖子");
                        }
                    }
                }
            });
        }

        Glide.with(getContext()).load(item.getUserImg()).placeholder(R.drawable.ic_avatar_default).error(R.drawable.ic_avatar_default).into(((ImageView) helper.getView(R.id.headIcon)));


    }

}
