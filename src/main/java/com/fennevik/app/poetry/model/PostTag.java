/*
 * Typed view of a server PostTag object, which reads its name, description, post count and creator
 * user from stored keys.
 */
package com.fennevik.app.poetry.model;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;

@AVClassName("PostTag")
public class PostTag extends AVObject {
    public String getName() {
        return getString("name");
    }

    public String getDesc() {
        return getString("desc");
    }

    public int getPostCount() {
        return getInt("postsCount");
    }

    public AVUser getCreater() {
        return getAVUser("creator");
    }


}
