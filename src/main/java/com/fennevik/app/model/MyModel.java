/*
 * Holds one selectable list entry: a name, an optional id and tag, an int res, a selected flag and
 * an optional Umeng SHARE_MEDIA value. Each constructor sets only its own subset of these and
 * leaves the rest at null, 0 or false.
 */
package com.fennevik.app.model;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class MyModel {
    private String name;
    private String tag;
    private String id;
    public SHARE_MEDIA getShare_media() {
        return share_media;
    }

    /**
     * Only the (name, selected) constructor or setSelected changes this from false.
     */
    private boolean selected=false;
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    private int res;
    private SHARE_MEDIA share_media;

    public void setShare_media(SHARE_MEDIA share_media) {
        this.share_media = share_media;
    }

    public MyModel(String name, int res, SHARE_MEDIA share_media) {
        this.name = name;
        this.res = res;
        this.share_media = share_media;
    }


    public MyModel(String name, int res) {
        this.name = name;
        this.res = res;
    }

    /**
     * With two strings the first is the id: new MyModel("3", "poem") gives id "3" and name "poem".
     * Use the one-argument constructor when there is no id.
     */
    public MyModel(String id,String name) {
        this.id = id;
        this.name = name;
    }

    public MyModel(String name) {
        this.name = name;
    }

    /**
     * Argument order is id, name, tag, the same id-first order as the two-string constructor.
     */
    public MyModel(String id,String name,String tag) {
        this.id=id;
        this.name = name;
        this.tag = tag;
    }

    public MyModel(String name,boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }
}
