/*
 * Backs a ListView of comments on one post, inflating comm_item rows and binding each Comment's
 * author, avatar, VIP badge, time and text. A tap on a row hands its position to the reply
 * listener, which must be registered before any tap because the handler calls it without a check.
 * A long press on the current user's own comment asks for confirmation, deletes the comment on
 * Bmob and lowers the post's comment_num by one. Only after that does it drop the comment from the
 * shared list and refresh. The avatar, the name and a highlighted reply nickname all open
 * UserHomepageActivity.
 */
package com.fennevik.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.UpdateListener;

import com.bumptech.glide.Glide;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.fennevik.app.R;
import com.fennevik.app.activitys.UserHomepageActivity;
import com.fennevik.app.bean.Comment;
import com.fennevik.app.bean.Post;
import com.fennevik.app.bean.User;
import com.fennevik.app.utils.StringUtils;
import com.fennevik.app.utils.TimeHelp;
import com.fennevik.app.utils.Tkshow;
import com.fennevik.app.utils.UtilitySecurity;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {
    /**
     * The caller's own list is kept by reference, so the removal after a delete also changes the
     * caller's data, and getCount follows it.
     */
    private ArrayList<Comment> list;
    private Context context;
    /**
     * The objectId of the Post these comments belong to, used only to lower its comment_num after
     * a delete.
     */
    private String postobj;
    public CommentAdapter(ArrayList<Comment> list, Context context,String postobj) {
        this.list = list;
        this.context = context;
        this.postobj = postobj;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id shifts when an earlier row is removed.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.comm_item, null);
            holder = new ViewHolder();
            holder.tvName = view.findViewById(R.id.tv_comm_author);
            holder.head  = view.findViewById(R.id.comment_item_icon);
            holder.userimg_vip =view.findViewById(R.id.userimg_vip);
            holder.tvTime = view.findViewById(R.id.comm_time);
            holder.tvContent = view.findViewById(R.id.tv_comm_content);
            holder.rl_post = view.findViewById(R.id.rl_post);
            view.setTag(holder);
        } else holder = (ViewHolder) view.getTag();

        holder.rl_post.setOnClickListener(view1 -> monItemReplyListener.onReplyClick(i));
        holder.rl_post.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only the comment's author gets the delete prompt, matched by comparing the
                // comment's name with the logged-in username; anyone else falls through to return
                // false.
                if (list.get(i).getName().equals(BmobUser.getCurrentUser(User.class).getUsername())){
                    new XPopup.Builder(context).asConfirm("", "删除留言吗？",
                            new OnConfirmListener() {
                                public void onConfirm() {
                                    // Kept by reference: the list may change before the callbacks return.
                                    Comment deleted = list.get(i);
                                    // A fresh Comment carrying only the objectId is enough for
                                    // Bmob to delete the stored row.
                                    Comment information = new Comment();
                                    information.setObjectId(deleted.getObjectId());
                                    information.delete(new UpdateListener() {
                                        @Override
                                        public void done(BmobException e) {
                                            if (e==null){
                                                // Likewise a bare Post with postobj as its id.
                                                // increment with -1 asks the server to lower
                                                // comment_num from its stored value, instead of
                                                // writing back a count read on the client.
                                                Post post = new Post();
                                                post.setObjectId(postobj);
                                                post.increment("comment_num",-1);
                                                post.update(new UpdateListener() {
                                                    @Override
                                                    public void done(BmobException e) {
                                                        // Runs in the counter update's callback, so the row
                                                        // leaves the list only after both server calls have
                                                        // answered. Removal follows whatever this second
                                                        // call reports.
                                                        list.remove(deleted);
                                                        notifyDataSetChanged();
                                                    }
                                                });
                                            }else {
                                                Tkshow.toast("删除失败："+e.getMessage());
                                            }
                                        }
                                    });
                                }
                            }).show();
                    // Consumed, so the row's click (reply) does not fire as well.
                    return true;
                }
                // Not consumed for other users' comments, so the long press is left to the view.
                return false;
            }
        });


        // The avatar and the name both pass the comment's name field as userid, the same value
        // compared with the username above.
        holder.head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, UserHomepageActivity.class);
                intent.putExtra("userid", list.get(i).getName());
                context.startActivity(intent);
            }
        });
        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, UserHomepageActivity.class);
                intent.putExtra("userid", list.get(i).getName());
                context.startActivity(intent);

            }
        });
        String mycontent = list.get(i).getContent();
        // Null or empty text hides the content view.
        if (mycontent!=null&&mycontent.length()>0){
            holder.tvContent.setVisibility(View.VISIBLE);
            // 回复格式：高亮被回复者昵称并可点击
            if(mycontent.startsWith("回复") && mycontent.indexOf("：")>=2){
                SpannableString ss = new SpannableString(mycontent);
                // 创建影像化ForegroundColorSpan实例，传入Color
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.fabColor));

                // SPAN_EXCLUSIVE_EXCLUSIVE:前后都不包括
                ss.setSpan(colorSpan, 2, mycontent.indexOf("："),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // The query looks for users whose nickname equals what StringUtils.JieQu
                        // takes from the content with the markers 回复 and ：. The first match's
                        // username opens its homepage; an error or no match does nothing.
                        BmobQuery<User> query = new BmobQuery<User>();
                        query.addWhereEqualTo("nickname", StringUtils.JieQu(mycontent, "回复","："));
                        query.findObjects(new FindListener<User>() {
                            @Override
                            public void done(List<User> users, BmobException e) {
                                if (e == null && users != null && !users.isEmpty()) {
                                    Intent intent = new Intent();
                                    intent.setClass(context, UserHomepageActivity.class);
                                    intent.putExtra("userid", users.get(0).getUsername());
                                    context.startActivity(intent);
                                }

                            }

                        });

                    }
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);        //去除超链接的下划线
                    }

                }, 2, mycontent.indexOf("："), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // A ClickableSpan only receives taps when its TextView has a LinkMovementMethod.
                holder.tvContent.setMovementMethod(LinkMovementMethod.getInstance() );
                holder.tvContent.setText(ss);
            }else {
                holder.tvContent.setText(mycontent);
            }
        }else {
            holder.tvContent.setVisibility(View.GONE);
        }

        holder.tvName.setText(list.get(i).getNickName());
        if (list != null && list.get(i).getCreatedAt() != null) {
            // Expects createdAt in the form yyyy-MM-dd HH:mm:ss. The characters at indices 4, 7
            // and 10 (the two hyphens and the space) become 年, 月 and 日 before TimeHelp.format gets
            // the string.
            StringBuilder sb2 = new StringBuilder(list.get(i).getCreatedAt());

            sb2.replace(4, 5, "年");
            sb2.replace(7, 8, "月");
            sb2.replace(10, 11, "日");
            holder.tvTime.setText(TimeHelp.format(sb2.toString()));
        }

        // The default avatar shows while the image loads and when the load fails.
        Glide.with(context).load(list.get(i).getUserHead()).error(R.drawable.ic_avatar_default).placeholder(R.drawable.ic_avatar_default).into(holder.head);
        // Without a VIP value the badge is hidden.
        if (list != null && list.get(i).getVip()!= null) {
            UtilitySecurity.resetVisibility(holder.userimg_vip,list.get(i).getVip());
        }else {
            holder.userimg_vip.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Caches a row's views so that findViewById runs once per inflated view.
     */
    class ViewHolder {
        TextView tvName,tvContent,tvTime;
        RoundedImageView head;
        ImageView userimg_vip;
        RelativeLayout rl_post;
    }


    public void setOnItemReplyListener(onItemReplyListener mOnItemReplyListener) {
        this.monItemReplyListener = mOnItemReplyListener;
    }

    private onItemReplyListener monItemReplyListener;

    /**
     * Receives the list position of the tapped row.
     */
    public interface onItemReplyListener {
        void onReplyClick(int i);
    }

}
