/*
 * Two lookups in the local database via DBHelper: the quote rows of one collection in show_order,
 * and the reviews by one author. Failures are printed and return null.
 */
package com.fennevik.app.dao;

import android.content.Context;

import com.j256.ormlite.stmt.QueryBuilder;
import com.fennevik.app.model.CollectionQuotes;
import com.fennevik.app.model.Review;
import com.fennevik.app.utils.DBHelper;

import java.util.List;

public class CollectionQuoteDao {
    private DBHelper helper;
    private Context context;
    /**
     * A failed DBHelper lookup leaves helper null, which makes every later query fail into a null
     * return.
     */
    public CollectionQuoteDao(Context context){
        this.context=context;
        try{
            helper = DBHelper.getInstance(context, false);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Rows with a matching collection_id, sorted by show_order ascending.
     */
    public List<CollectionQuotes> getQuts(String collectionId){
        try {
            QueryBuilder<CollectionQuotes, Integer> queryBuilder = helper.getDao(CollectionQuotes.class).queryBuilder();
            queryBuilder.where().eq("collection_id",collectionId);
            queryBuilder.orderBy("show_order",true);
            List<CollectionQuotes> collectionQuotes = helper.getDao(CollectionQuotes.class).query(queryBuilder.prepare());
            return collectionQuotes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Review rows whose author_id matches; no ordering is applied.
     */
    public List<Review> getReview(String authorId){
        try {
            QueryBuilder<Review, Integer> queryBuilder = helper.getDao(Review.class).queryBuilder();
            queryBuilder.where().eq("author_id",authorId);
            List<Review> reviews = helper.getDao(Review.class).query(queryBuilder.prepare());
            return reviews;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
