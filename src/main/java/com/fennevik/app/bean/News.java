/*
 * Bmob record with a title and a body, read through getNewsName and getNews.
 */
package com.fennevik.app.bean;

import cn.bmob.v3.BmobObject;

public class News extends BmobObject{
    private String name;
    private String context;
    public String getNewsName(){
        return name;
    }
    public String getNews(){
        return context;
    }
}
