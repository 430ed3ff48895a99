/*
 * Bmob record holding a list of topic strings, read-only.
 */
package com.fennevik.app.bean;

import cn.bmob.v3.BmobObject;

import java.util.List;

public class Topics extends BmobObject {
    private List<String> topics;
    public List<String> getTopics(){
        return topics;
    }
}
