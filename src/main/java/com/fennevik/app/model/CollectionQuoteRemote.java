/*
 * Wraps a LeanCloud object of remote class CollectionQuote, reads its keys through typed getters,
 * and converts it into a local Review with toReview.
 */
package com.fennevik.app.model;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

@AVClassName("CollectionQuote")
public class CollectionQuoteRemote extends AVObject{

    public String getAuthor() {
        return getString("workAuthorName");
    }

    public String getDynasty() {
        return getString("dynasty");
    }

    public String getQuote() {
        return getString("quoteContent");
    }

    public int getQuote_id() {
        return getInt("quoteId");
    }

    public String getTitle() {
        return getString("workTitle");
    }

    /**
     * Only toReview reads this, turning the remote workId into Review's work_id.
     */
    private int getQuote_work_id() {
        return getInt("workId");
    }

    public CollectionQuoteRemote() {
     
    }


    /**
     * Copies only id, author, quote and work id; the dynasty and title that other getters read are
     * not set on the Review.
     */
    public Review toReview() {
        Review review =new Review();
        review.setId(getQuote_id());
        review.setAuthor(getAuthor());
        review.setQuote(getQuote());
        review.setWork_id(getQuote_work_id());
        return review;
    }

    
}
