/*
 * Read-only queries over the local ORMLite database reached through DBHelper. They cover which
 * works belong to a collection and in what order, which collections contain a work, the reviews of
 * a work, and lookups of a collection or a work. Every method builds a QueryBuilder and runs it
 * through the DAO for its entity. On any exception a method prints the stack trace and returns
 * null, so callers must treat null as failure and not as an empty result.
 */
package com.fennevik.app.dao;

import android.content.Context;

import com.j256.ormlite.stmt.QueryBuilder;
import com.fennevik.app.model.Collections;
import com.fennevik.app.model.Review;
import com.fennevik.app.model.Works;
import com.fennevik.app.poetry.model.CollectionWorks;
import com.fennevik.app.poetry.model.LocalWorks;
import com.fennevik.app.utils.DBHelper;

import java.util.List;

public class CollectionKindListDao {
    private DBHelper helper;
    private Context context;
    /**
     * If DBHelper.getInstance throws, helper stays null; each later query then throws a
     * NullPointerException inside its try block and returns null.
     */
    public CollectionKindListDao(Context context){
        this.context=context;
        try{
            helper = DBHelper.getInstance(context, false);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Membership rows for the given collection, sorted by show_order ascending so the works come
     * out in display order; a null collection makes the lookup fail, and the method returns null.
     */
    public List<CollectionWorks> getCollectioinWorks(Collections collection){
        try {
            QueryBuilder<CollectionWorks, Integer> queryBuilder = helper.getDao(CollectionWorks.class).queryBuilder();
            queryBuilder.where().eq("collection_id",collection.getId());
            queryBuilder.orderBy("show_order",true);
            List<CollectionWorks> collectionWorks = helper.getDao(CollectionWorks.class).query(queryBuilder.prepare());
            return collectionWorks;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same query, keyed by the raw collection id string.
     */
    public List<CollectionWorks> getCollectioinWorks(String collectionId){
        try {
            QueryBuilder<CollectionWorks, Integer> queryBuilder = helper.getDao(CollectionWorks.class).queryBuilder();
            queryBuilder.where().eq("collection_id",collectionId);
            queryBuilder.orderBy("show_order",true);
            List<CollectionWorks> collectionWorks = helper.getDao(CollectionWorks.class).query(queryBuilder.prepare());
            return collectionWorks;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * All membership rows for one work, unsorted; each row names a collection that contains the
     * work.
     */
    public List<CollectionWorks> getCollectionWorksCatagory(int work_id){
        try {
            QueryBuilder<CollectionWorks, Integer> queryBuilder = helper.getDao(CollectionWorks.class).queryBuilder();
            queryBuilder.where().eq("work_id",work_id);
            List<CollectionWorks> collectionWorkses = helper.getDao(CollectionWorks.class).query(queryBuilder.prepare());
            return collectionWorkses;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Review rows whose work_id matches, in whatever order the database returns them.
     */
    public List<Review> getCollectionWorksQuotes(int work_id){
        try {
            QueryBuilder<Review, Integer> queryBuilder = helper.getDao(Review.class).queryBuilder();
            queryBuilder.where().eq("work_id",work_id);
            List<Review> reviews = helper.getDao(Review.class).query(queryBuilder.prepare());
            return reviews;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Resolves a membership row to its collection: the first Collections row whose id equals the
     * row's collection_id, or null when none matches.
     */
    public Collections getCollections(CollectionWorks collectionWorks){
        Collections collections=null;
        try {
            QueryBuilder<Collections, Integer> queryBuilder = helper.getDao(Collections.class).queryBuilder();
            queryBuilder.where().eq("id",collectionWorks.getCollection_id());
            List<Collections> collectionses = helper.getDao(Collections.class).query(queryBuilder.prepare());
            if (collectionses == null)
                return collections;
            if (collectionses.size() > 0)
                collections = collectionses.get(0);
            return collections;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Looks up the local work row by id and converts it with toWorks; returns null when no row
     * matches.
     */
    public Works getWorksById(String id){
        Works works=null;
        try {
            QueryBuilder<LocalWorks, Integer> queryBuilder = helper.getDao(LocalWorks.class).queryBuilder();
            queryBuilder.where().eq("id",id);
            List<LocalWorks> localWorks = helper.getDao(LocalWorks.class).query(queryBuilder.prepare());
            if (localWorks == null)
                return works;
            if (localWorks.size() > 0)
                works = localWorks.get(0).toWorks();
            return works;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
