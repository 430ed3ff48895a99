/*
 * Carries one community post as a Bmob object: the author's identity and display data, the text
 * and its time, like and comment counters, image URLs, the list of likers, topics and an optional
 * audio clip. Every accessor reads or writes its field as is. Counters and flags are boxed types,
 * so a field that was never set stays null.
 */
package com.fennevik.app.bean;

import cn.bmob.v3.BmobObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A community post (Bmob class Post). userID is the author's username; time reads
 * "yyyy年MM月dd日 HH:mm:ss"; good_group holds the usernames that liked it.
 */
public class Post extends BmobObject {
    private String userID;
    private String nickname;
    private String content;
    private String time;
    private String userIcon;
    private Boolean vip;
    private Boolean haveIcon;
    /**
     * The like count is kept beside good_group, and nothing here keeps the two in step, so code
     * that changes one must change the other.
     */
    private Integer praise;
    private Integer comment_num;
    private ArrayList<String> headImgUrl;
    private List<String> good_group;
    private List<String> topiclist;
    private String audioUrl;
    private Long audioDuration;

    public String getuserID() {
        return userID;
    }

    public void setuserID(String userID) {
        this.userID = userID;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public Boolean getVip() {
        return vip;
    }

    public void setVip(Boolean vip) {
        this.vip = vip;
    }

    /**
     * Returns the boxed flag, which is null when haveIcon was never set.
     */
    public Boolean isHaveIcon() {
        return haveIcon;
    }

    public void setHaveIcon(Boolean haveIcon) {
        this.haveIcon = haveIcon;
    }

    public Integer getPraise() {
        return praise;
    }

    public void setPraise(Integer praise) {
        this.praise = praise;
    }

    public Integer getComment_num() {
        return comment_num;
    }

    public ArrayList<String> getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(ArrayList<String> headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    /**
     * Returns the field itself, so changes made through the returned list alter this post.
     */
    public List<String> getGood_group() {
        return good_group;
    }

    public List<String> getTopiclist() {
        return topiclist;
    }

    public void setTopiclist(List<String> topiclist) {
        this.topiclist = topiclist;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public Long getAudioDuration() {
        return audioDuration;
    }
}
