package com.fennevik.app.bean;

import cn.bmob.v3.BmobObject;

/**
 * One string field with a setter and no getter.
 */
public class ZhuXiao extends BmobObject {
    public void setUserobj(String userobj) {
        this.userobj = userobj;
    }
    private String userobj;
}
