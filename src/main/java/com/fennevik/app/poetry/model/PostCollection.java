/*
 * Typed view of a server PostCollection object. Plain accessors read its name, description, post
 * count and submit flag, and the two URL getters return "" instead of failing when an image is
 * missing.
 */
package com.fennevik.app.poetry.model;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

@AVClassName("PostCollection")
public class PostCollection extends AVObject {

    public String getName(){
        return getString("name");
    }

    public String getDesc(){
        return getString("desc");
    }

    public int getPostsCount() {
        return getInt("postsCount");
    }

    public boolean allowSubmitPost(){
        return  getBoolean("allowSubmitPost");
    }

    /**
     * Any failure reaching bannerImage, such as no file being set, prints the trace and returns
     * "".
     */
    public String getCover(){
        try {
            return getAVFile("bannerImage").getUrl();
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Appends a width to the linked user's avatar URL, so width 200 gives the URL followed by
     * "?imageView2/2/w/200".
     */
    public String getUserCover(int width) {
        if (getAVUser("user") == null) {
            return "";
        } else {
            try {
                return getAVUser("user").getAVFile("avatar").getUrl() + "?imageView2/2/w/" + String.valueOf(width);
            } catch (Exception e) {

            }
            return "";
        }
    }


}
