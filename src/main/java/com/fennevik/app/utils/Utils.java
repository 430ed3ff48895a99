/*
 * Groups static helpers. They open a chat through LeanCloud ChatKit, convert dp to pixels and look
 * up drawable ids by name. They also add resize parameters to image URLs on known hosts, map
 * Chinese literary-form names to short codes and read the screen width.
 */
package com.fennevik.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.bmob.v3.BmobUser;
import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.activity.LCIMConversationActivity;
import cn.leancloud.chatkit.utils.LCIMConstants;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.fennevik.app.bean.User;

import java.util.ArrayList;
import java.util.List;

public class Utils {
    /**
     * context must be an Activity, since it is cast for runOnUiThread, or a ClassCastException
     * follows; the ChatKit client is opened on a new thread as the logged-in Bmob user's username,
     * then the conversation with userid as peer is started through runOnUiThread.
     */
    public static void gotosl(final Context context, final String userid){
        if (BmobUser.isLogin()){
            new Thread(){
                public void run() {
                    LCChatKit.getInstance().open(BmobUser.getCurrentUser(User.class).getUsername(), new AVIMClientCallback(){
                        @Override
                        public void done(AVIMClient avimClient, AVIMException e) {
                            if(null == e){
                                ((Activity)context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(context,LCIMConversationActivity.class);
                                        intent.putExtra(LCIMConstants.PEER_ID, userid);
                                        context.startActivity(intent);
                                    }
                                });
                            }else {
                                Tkshow.toast(e.toString());
                            }
                        }
                    });
                };
            }.start();
        }else{
            Tkshow.toast("请先登录");
        }
    }
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values: 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }
    public static int getResFromString(Context context, String name){
        // getIdentifier returns 0 when no drawable of that name exists.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
    /**
     * Null or empty input returns an empty string. Otherwise the URL is trimmed and the host
     * decides the suffix: the first host group gets "?imageView2/2/w/<size>", the second
     * "?x-oss-process=image/resize,w_<size>", and any other URL is returned as is.
     */
    public static String getImgUrl(String originUrl, int rightSize) {
        if (TextUtils.isEmpty(originUrl)) {
            return "";
        }

        originUrl = originUrl.trim();
        if (originUrl.contains("lcfile.xichuangzhu.com") || originUrl.contains("httpcdn.xichuangzhu.com") || originUrl.contains("httpscdn.xichuangzhu.com")) {
            return originUrl + "?imageView2/2/w/" + rightSize;
        } else if (originUrl.contains("static.xichuangzhu.com") || originUrl.contains("static.xczim.com")) {
            return originUrl + "?x-oss-process=image/resize,w_" + rightSize;
        } else {
            return originUrl;
        }
    }
    /**
     * Unknown kinds are dropped, so the result can be shorter than the input; a null list returns
     * null, while a null element throws NullPointerException in the string switch.
     */
    public static List<String> kindTransform(List<String> kinds) {
        if (kinds == null) {
            return null;
        }
        List<String> newKinds = new ArrayList<>();
        for (String kind : kinds) {
            switch (kind) {
                case "词":
                    newKinds.add("ci");
                    break;
                case "诗":
                    newKinds.add("shi");
                    break;
                case "赋":
                    newKinds.add("fu");
                    break;
                case "文":
                    newKinds.add("wen");
                    break;
                case "曲":
                    newKinds.add("qu");
                    break;
            }
        }
        return newKinds;
    }
    public static int getScreenWidth(Context c){
        return c.getResources().getDisplayMetrics().widthPixels;
    }
}
