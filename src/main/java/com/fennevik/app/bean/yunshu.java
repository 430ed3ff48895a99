package com.fennevik.app.bean;

import cn.bmob.v3.BmobObject;

/**
 * Getters only, so text and context come from deserialized query data.
 */
public class yunshu extends BmobObject{
    private String text;
    private String context;
    public String getText(){
        return text;
    }
    public String getContext(){
        return context;
    }
}
