/*
 * Binds Post objects into item_post rows, filling author, time, text, audio player, topic tags,
 * image grid, VIP badge and the reply and like counts. Each bind also sets the follow button from
 * the current user's subscribe_group and the like icon from the post's good_group. Homepage, topic
 * and comment screens open directly from their clicks, and share opens a chooser. Follow and like
 * only hand the row position to listeners the host registers. A user who is not logged in is sent
 * to LoginActivity for most actions. The static helpers dp2px and setRipple supply button padding
 * and backgrounds.
 */
package com.fennevik.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bmob.v3.BmobUser;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.preview.NineGridViewClickAdapter;
import com.fennevik.app.R;
import com.fennevik.app.activitys.CommentActivity;
import com.fennevik.app.activitys.LoginActivity;
import com.fennevik.app.activitys.TopicActivity;
import com.fennevik.app.activitys.UserHomepageActivity;
import com.fennevik.app.bean.Post;
import com.fennevik.app.bean.User;
import com.fennevik.app.utils.TimeHelp;
import com.fennevik.app.utils.UtilitySecurity;
import com.fennevik.app.view.AudioEntity;
import com.fennevik.app.view.CommonSoundItemView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class PostAdapter extends BaseQuickAdapter<Post, BaseViewHolder> {

    /**
     * The data list goes to BaseQuickAdapter, which binds each element through convert with the
     * item_post layout.
     */
    public PostAdapter(List<Post> data) {
        super(R.layout.item_post, data);
    }

    /**
     * Both listeners must be set before a logged-in user taps like or follow, because the click
     * handlers call them without a null check.
     */
    public void setOnItemGoodClickListener(onItemGoodListener mOnItemGoodListener) {
        this.mOnItemGoodListener = mOnItemGoodListener;
    }

    public void setOnItemSubListener(onItemSubListener mOnItemSubListener) {
        this.mOnItemSubListener = mOnItemSubListener;
    }

    private onItemSubListener mOnItemSubListener;
    private onItemGoodListener mOnItemGoodListener;

    /**
     * The position comes from getItemPosition(item), which looks the item up in the data at click
     * time. It therefore stays right after rows are inserted or removed above, unlike the position
     * captured at bind time.
     */
    public interface onItemGoodListener {
        void onGoodClick(int position);
    }

    public interface onItemSubListener {
        void onSubClick(int i);
    }

    /**
     * Runs on every bind of a recycled holder, so the branches below set each view's state both
     * ways. A branch that set only one side would leave the previous post's state showing.
     */
    @Override
    protected void convert(BaseViewHolder helper, Post item) {
        TextView name = helper.getView(R.id.post_username);  // 名称
        TextView time = helper.getView(R.id.post_time);  // 时间
        TextView subscribe = helper.getView(R.id.subscribe); // 关注
        TextView text_content = helper.getView(R.id.post_content); // 内容
        ImageView headview = helper.getView(R.id.headIcon);  // 头图标

        ImageView userimg_vip = helper.getView(R.id.userimg_vip);


        NineGridView nineGridView = helper.getView(R.id.post_nineGrid);  // 九宫格

        RelativeLayout relativeLayout_reply = helper.getView(R.id.post_repy);
        TextView num_reply = helper.getView(R.id.post_repy_text);


        RelativeLayout relativeLayout_good = helper.getView(R.id.post_good);
        TextView num_good = helper.getView(R.id.post_good_text);

        RelativeLayout relativeLayout_share = helper.getView(R.id.post_share);


        // White content with a white ripple and all radii at 0 gives the share and reply areas a
        // square ripple background, rebuilt on each bind.
        setRipple(getContext(), relativeLayout_share, getContext().getColor(R.color.white), getContext().getColor(R.color.white), 0,0,0,0);
        setRipple(getContext(), relativeLayout_reply, getContext().getColor(R.color.white), getContext().getColor(R.color.white), 0,0,0,0);


        ImageView image_good = helper.getView(R.id.goodimg);

        CommonSoundItemView view_sound = helper.getView(R.id.pp_sound_item_view);
        TagFlowLayout flowlayout = helper.getView(R.id.flowlayout);


        // A null item hides the row's linearlayout container instead of binding it.
        if (item != null) {
            // A holder that last showed a null item had the whole row hidden.
            helper.setVisible(R.id.linearlayout, true);

            if (item.getAudioUrl() != null && item.getAudioUrl().length() > 6) {  // 是否有声音,长度必须大于6  比如 http://
                view_sound.setVisibility(View.VISIBLE);
                AudioEntity audioEntity = new AudioEntity();
                audioEntity.setUrl(item.getAudioUrl());
                // The duration is passed only when the post has one.
                if (item.getAudioDuration() != null) audioEntity.setDuration(item.getAudioDuration());
                view_sound.setSoundData(audioEntity);

            } else {
                view_sound.setVisibility(View.GONE);
            }
            // 是否有标签
            if (item.getTopiclist() != null) {
                flowlayout.setVisibility(View.VISIBLE);
                // A new TagAdapter is made on each bind. Each tag is inflated from R.layout.tv
                // with the flow layout as parent but not attached, so the layout params from the
                // XML apply and the flow layout adds the view itself.
                flowlayout.setAdapter(new TagAdapter<String>(item.getTopiclist()) {
                    @Override
                    public View getView(FlowLayout parent, int position, String s) {
                        TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.tv, flowlayout, false);
                        tv.setText(s);
                        return tv;
                    }
                });

                flowlayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                    @Override
                    public boolean onTagClick(View view, int position, FlowLayout parent) {

                        Intent intent = new Intent();
                        intent.setClass(getContext(), TopicActivity.class);
                        // The tapped tag's text is passed as topic; returning true consumes the
                        // tap.
                        intent.putExtra("topic", item.getTopiclist().get(position));
                        getContext().startActivity(intent);
                        return true;
                    }
                });

            } else {
                flowlayout.setVisibility(View.GONE);
            }

            // A missing comment count shows as 0.
            if (item.getComment_num() != null) {
                num_reply.setText(item.getComment_num().toString());
            } else {
                num_reply.setText("0");
            }


            // Opens the author's homepage by userID, or the login screen when no one is logged in.
            name.setOnClickListener(view -> {
                if (BmobUser.isLogin()) {

                    Intent intent = new Intent();
                    intent.setClass(getContext(), UserHomepageActivity.class);
                    intent.putExtra("userid", item.getuserID());
                    getContext().startActivity(intent);
                } else {
                    getContext().startActivity(new Intent(getContext(), LoginActivity.class));
                }

            });

            // The button is visible by default; only the user's own posts hide it below.
            subscribe.setVisibility(View.VISIBLE);
            if (item.getuserID() != null) {

                // 判断是否为自己。
                // 判断是否已经关注。
                if (BmobUser.isLogin()) { // 判断已经登录


                    if (BmobUser.getCurrentUser(User.class).getUsername().equals(item.getuserID())) {
                        subscribe.setVisibility(View.GONE);
                    } else { // 不是自己
                        subscribe.setVisibility(View.VISIBLE);
                        // The current user already follows the author when their subscribe_group
                        // contains the post's userID. This switches the text to 已关注 and the
                        // background to subscr_btn2.
                        if (BmobUser.getCurrentUser(User.class).getSubscribe_group() != null
                                && BmobUser.getCurrentUser(User.class).getSubscribe_group().contains(item.getuserID())) {
                            subscribe.setText("已关注");
                            subscribe.setBackgroundResource(R.drawable.subscr_btn2);

                        } else { // 没关注过
                            subscribe.setText("关注");
                            subscribe.setBackgroundResource(R.drawable.subscr_btn);

                        }
                        // Padding is set after the background in every branch, because setting a
                        // background drawable can replace the view's padding. Each branch gives
                        // 12dp horizontal and 4dp vertical.
                        subscribe.setPadding(dp2px(getContext(), 12), dp2px(getContext(), 4), dp2px(getContext(), 12), dp2px(getContext(), 4));

                    }
                } else {
                    subscribe.setText("关注");
                    subscribe.setBackgroundResource(R.drawable.subscr_btn);
                    subscribe.setPadding(dp2px(getContext(), 12), dp2px(getContext(), 4), dp2px(getContext(), 12), dp2px(getContext(), 4));

                }

            } else {

                subscribe.setText("关注");
                subscribe.setBackgroundResource(R.drawable.subscr_btn);
                subscribe.setPadding(dp2px(getContext(), 12), dp2px(getContext(), 4), dp2px(getContext(), 12), dp2px(getContext(), 4));

            }


            subscribe.setOnClickListener(view -> {
                if (BmobUser.isLogin()) {
                    // The adapter changes nothing itself; the host acts on the position.
                    mOnItemSubListener.onSubClick(getItemPosition(item));
                } else {
                    getContext().startActivity(new Intent(getContext(), LoginActivity.class));
                }
            });

            headview.setOnClickListener(view -> {
                if (BmobUser.isLogin()) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), UserHomepageActivity.class);
                    intent.putExtra("userid", item.getuserID());
                    getContext().startActivity(intent);
                } else {
                    getContext().startActivity(new Intent(getContext(), LoginActivity.class));
                }

            });


            Glide.with(getContext()).load(item.getUserIcon()).placeholder(R.drawable.ic_avatar_default).error(R.drawable.ic_avatar_default).centerCrop().fitCenter().into(headview);

            // The badge goes through UtilitySecurity.resetVisibility only when the post carries a
            // VIP value.
            if (item.getVip() != null) {
                UtilitySecurity.resetVisibility(userimg_vip, item.getVip());
            }

            String content = item.getContent();
            if (content != null && content.length() > 0) {
                text_content.setVisibility(View.VISIBLE);
                text_content.setText(content);
            } else {
                text_content.setVisibility(View.GONE);
                // Cleared too, since share reads the text from this view.
                text_content.setText("");
            }

            name.setText(item.getNickname());
            if (item.getTime() != null) {
                time.setText(TimeHelp.format(item.getTime()));
            } else {
                time.setText("");
            }

            relativeLayout_reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The comment screen gets the post's fields as extras: nickname, text, time
                    // and avatar URL. It also gets isHaven as the string true or false, the like
                    // count as a string defaulting to 0, the image URL list and the post's
                    // objectId.
                    Intent intent = new Intent(getContext(), CommentActivity.class);
                    intent.putExtra("username", item.getNickname());
                    intent.putExtra("content", item.getContent());
                    intent.putExtra("time", item.getTime());
                    intent.putExtra("head", item.getUserIcon());
                    if (item.isHaveIcon()) {
                        intent.putExtra("isHaven", "true");
                    } else {
                        intent.putExtra("isHaven", "false");
                    }

                    intent.putExtra("goods", item.getPraise() != null ? item.getPraise().toString() : "0");
                    // The cast needs the image URL list to be an ArrayList at run time, the only
                    // type putStringArrayListExtra takes.
                    if (item.getHeadImgUrl() != null)
                        intent.putStringArrayListExtra("infoList", (ArrayList) item.getHeadImgUrl());
                    else intent.putStringArrayListExtra("infoList", null);
                    intent.putExtra("obj", item.getObjectId());
                    // The intent is built first but launched only for a logged-in user.
                    if (BmobUser.isLogin()) {
                        getContext().startActivity(intent);
                    } else getContext().startActivity(new Intent(getContext(), LoginActivity.class));
                }
            });

            relativeLayout_good.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (BmobUser.isLogin()) {
                        // As with follow, like sends the current position to the host.
                        mOnItemGoodListener.onGoodClick(getItemPosition(item));
                    } else {
                        getContext().startActivity(new Intent(getContext(), LoginActivity.class));
                    }
                }
            });


            // The grid shows only when the post is flagged as having images and carries a URL
            // list. Each URL serves as both thumbnail and full image, so both load the same file.
            if (item.isHaveIcon() & item.getHeadImgUrl() != null) {
                List<ImageInfo> imageInfo = new ArrayList<ImageInfo>();
                for (int i = 0; i < item.getHeadImgUrl().size(); i++) {
                    ImageInfo info = new ImageInfo();
                    info.setThumbnailUrl(item.getHeadImgUrl().get(i));
                    info.setBigImageUrl(item.getHeadImgUrl().get(i));
                    imageInfo.add(info);
                }
                nineGridView.setVisibility(View.VISIBLE);
                nineGridView.setAdapter(new NineGridViewClickAdapter(getContext(), imageInfo));
            } else {
                nineGridView.setVisibility(View.GONE);
            }

            if (item.getPraise() != null) {
                num_good.setText(item.getPraise().toString());
            } else {
                num_good.setText("0");
            }

            // The filled icon selent_good_black appears only when a user is logged in and their
            // username is in the post's good_group; every other case shows good_black.
            if (BmobUser.isLogin()) {
                if (item.getGood_group() != null) {
                    if (item.getGood_group().contains(BmobUser.getCurrentUser(User.class).getUsername())) {
                        image_good.setImageResource(R.drawable.selent_good_black);
                    } else {
                        image_good.setImageResource(R.drawable.good_black);
                    }

                } else {
                    image_good.setImageResource(R.drawable.good_black);
                }

            } else {
                image_good.setImageResource(R.drawable.good_black);
            }

            relativeLayout_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { // 分享
                    Intent intent = new Intent(Intent.ACTION_SEND);

                    intent.setType("text/*");   // 分享发送的数据类型

                    intent.putExtra(Intent.EXTRA_SUBJECT, "分享");  // 分享的主题

                    // The text is read back from the bound views, not from item. Content abc with
                    // nickname xyz gives abc_xyz_ _来自雅言. A post without text gives _xyz_ _来自雅言,
                    // because the text view was cleared.
                    intent.putExtra(Intent.EXTRA_TEXT, text_content.getText().toString() + "_" + name.getText() + "_ _来自雅言");  // 分享的内容

                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getContext().startActivity(Intent.createChooser(intent, "分享"));  // 目标应用选择对话框的标题

                }
            });


        } else {
            helper.setVisible(R.id.linearlayout, false);
        }


    }


    /*
     * @param context context 上下文
     * @param dpValue dpValue
     * @return int 返回类型
     *
     */
    public static int dp2px(Context context, float dpValue) {
        // applyDimension multiplies by the display density and the cast truncates. For example,
        // 12dp at density 2.625 is 31.5, which becomes 31 px; 0dp stays 0.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, context.getResources().getDisplayMetrics());

    }


    //设置水波纹背景
    public static void setRipple(Context context, View v, int color, int ripple_color, int radius_left_up, int radius_right_up, int radius_left_down, int radius_right_down) {
        // Fills a shape with color, with corners rounded by the four radii given in dp.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        // GradientDrawable takes eight values, an x and a y radius per corner, in the order
        // top-left, top-right, bottom-right, bottom-left. Each radius is therefore repeated, and
        // the bottom pair is passed as right-down before left-down to match that order.
        gradientDrawable.setCornerRadii(new float[]{dp2px(context, radius_left_up), dp2px(context, radius_left_up), dp2px(context, radius_right_up), dp2px(context, radius_right_up), dp2px(context, radius_right_down), dp2px(context, radius_right_down), dp2px(context, radius_left_down), dp2px(context, radius_left_down)});


        // A ColorStateList with one empty state set applies ripple_color in every state. With a
        // null mask the ripple is masked by the content layer, so it stays within the rounded
        // shape.
        RippleDrawable rippleDrawable = new RippleDrawable(
                new ColorStateList(new int[][]{new int[]{}},
                        new int[]{ripple_color}
                ), gradientDrawable, null);
        v.setBackground(rippleDrawable);

    }


}
