/*
 * Bmob user subclass adding a nickname, an avatar URL, a membership end date kept as a yyyy-MM-dd
 * string, and lists of subscribed groups, collected items and liked posts.
 */
package com.fennevik.app.bean;

import cn.bmob.v3.BmobUser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class User extends BmobUser {
    private String nickname;
    private String userImg;
    private String end_time;
    private List<String> subscribe_group;
    private List<String> Collect;
    private List<String> LikePost;
    /**
     * Compares the current moment with midnight at the start of the end_time day: the result is
     * true while now is at or before that instant and false from then on, so the end day itself
     * already counts as expired. A null or unparsable end_time makes parse throw, and the catch
     * returns false.
     */
    public boolean getisVip(){
        try{
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date d=sdf.parse(getEnd_time());
            Date d1 =new Date();
            if(d1.compareTo(d)>0){
                return false;
            }else if(d1.compareTo(d)<0){
                return true;
            }
            else if(d1.compareTo(d)==0){
                return true;
            }
            else{
                return false;
            }
        }catch (Exception e){
            return false;
        }
    }
    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setNickname(String name) {
        this.nickname = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setUserImg(String url) {
        this.userImg = url;
    }

    public String getUserImg() {
        return userImg;
    }

    public List<String> getCollect_Group() {
        return Collect;
    }

    public List<String> getLikePost_Group() {
        return LikePost;
    }

    public List<String> getSubscribe_group() {
        return subscribe_group;
    }
}
