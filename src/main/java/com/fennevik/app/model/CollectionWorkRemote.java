/*
 * Wraps a LeanCloud object of remote class CollectionWork and exposes its keys through typed
 * getters; getLocalWorkId reads the same workId key that CollectionQuoteRemote reads for a quote's
 * work.
 */
package com.fennevik.app.model;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

@AVClassName("CollectionWork")
public class CollectionWorkRemote extends AVObject{
    public CollectionWorkRemote() {
     
    }
    

    public String getAuthor() {
        return getString("workAuthorName");
    }

    public String getContent() {
        return getString("workContent");
    }

    public String getDynasty() {
        return getString("dynasty");
    }

    public int getLocalWorkId() {
        return getInt("workId");
    }

    public String getTitle() {
        return getString("workTitle");
    }
}
