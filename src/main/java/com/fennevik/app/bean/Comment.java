/*
 * Carries one comment as a Bmob object: the text and the commenter's display data (name, nick
 * name, avatar, VIP flag, time), plus links to the commented Post and the commenting User. Each
 * field is a plain value, read and written through its getter or setter with no checks.
 */
package com.fennevik.app.bean;

import cn.bmob.v3.BmobObject;

/**
 * A comment on a post (Bmob class Comment). name is the commenter's username, nickName the name
 * shown; a reply's content reads "回复<nickname>：text".
 */
public class Comment extends BmobObject {
    private String content;
    private Post post;
    private User user;
    private String name;
    private String nickName;
    /**
     * Time is kept as text in whatever form the caller sets; nothing here parses it.
     */
    private String time;
    private String userHead;
    /**
     * A boxed Boolean, so a value never set stays null rather than false, and callers that unbox
     * it must allow for that.
     */
    private Boolean vip;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPost(Post post) {
        this.post = post;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUserHead() {
        return userHead;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }

    public Boolean getVip() {
        return vip;
    }

    public void setVip(Boolean vip) {
        this.vip = vip;
    }
}
