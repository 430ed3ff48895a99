/*
 * Read-only Bmob record describing an app update: a version string, a downloadable APK file, and
 * an update title and text, exposed only through getters with no setters.
 */
package com.fennevik.app.bean;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobFile;

public class Config extends BmobObject{
    private String version;
    private BmobFile apk;
    private String updateContext;
    private String updateTitle;
    public BmobFile getApk(){
        return apk;
    }
    public String getVersion(){
        return version;
    }
    public String getUpdateTitle(){
        return updateTitle;
    }
    public String getUpdateContext(){
        return updateContext;
    }
}
