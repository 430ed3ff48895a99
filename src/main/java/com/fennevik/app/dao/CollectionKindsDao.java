/*
 * Queries collection kinds and the collections under them in the local database via DBHelper.
 * Kinds and per-kind collection lists come back sorted by show_order ascending. Single lookups
 * return the first match or null, and batch lookups use an SQL IN clause. Any exception, including
 * a null helper left by a failed constructor, is printed and turned into a null return.
 */
package com.fennevik.app.dao;

import android.content.Context;

import com.j256.ormlite.stmt.QueryBuilder;
import com.fennevik.app.model.CollectionKinds;
import com.fennevik.app.model.Collections;
import com.fennevik.app.utils.DBHelper;

import java.util.List;

public class CollectionKindsDao {
    private DBHelper helper;
    private Context context;
    /**
     * A failed DBHelper lookup leaves helper null, and every method below then fails into a null
     * return.
     */
    public CollectionKindsDao(Context context){
        this.context=context;
        try{
            helper = DBHelper.getInstance(context, false);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * All kinds, ordered by show_order ascending.
     */
    public List<CollectionKinds> getCollectioinKinds(){
        try {
            QueryBuilder<CollectionKinds, Integer> queryBuilder = helper.getDao(CollectionKinds.class).queryBuilder();
            queryBuilder.orderBy("show_order",true);
            List<CollectionKinds> collectionKindses = helper.getDao(CollectionKinds.class).query(queryBuilder.prepare());
            return collectionKindses;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Collections whose kind_id equals the kind's id, in show_order; a null kind makes the lookup
     * fail, and the method returns null.
     */
    public List<Collections> getCollectioins(CollectionKinds kind){
        try {
            QueryBuilder<Collections, Integer> queryBuilder = helper.getDao(Collections.class).queryBuilder();
            queryBuilder.where().eq("kind_id",kind.getId());
            queryBuilder.orderBy("show_order",true);
            List<Collections> collectionses = helper.getDao(Collections.class).query(queryBuilder.prepare());
            return collectionses;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same query, with the kind id given as a string.
     */
    public List<Collections> getCollectioins(String kindId){
        try {
            QueryBuilder<Collections, Integer> queryBuilder = helper.getDao(Collections.class).queryBuilder();
            queryBuilder.where().eq("kind_id",kindId);
            queryBuilder.orderBy("show_order",true);
            List<Collections> collectionses = helper.getDao(Collections.class).query(queryBuilder.prepare());
            return collectionses;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Returns the first collection whose id matches, or null when none does or the query fails.
     */
    public Collections getCollectionsById(String id){
        try {
            QueryBuilder<Collections, Integer> queryBuilder = helper.getDao(Collections.class).queryBuilder();
            queryBuilder.where().eq("id",id);
            List<Collections> collectionses = helper.getDao(Collections.class).query(queryBuilder.prepare());
            if(collectionses!=null&&collectionses.size()>0){
                return collectionses.get(0);
            }else{
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Collections whose id is any of the given ids; results come in database order, not in the
     * order of the array.
     */
    public List<Collections> getCollectionsByIds(Object[] ids){
        try {
            QueryBuilder<Collections, Integer> queryBuilder = helper.getDao(Collections.class).queryBuilder();
            queryBuilder.where().in("id",ids);
            List<Collections> collectionses = helper.getDao(Collections.class).query(queryBuilder.prepare());
            return collectionses;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Collections under any of the given kinds, largest works_count first, capped at 20 rows; e.g.
     * three kinds holding 50 collections in total still yield only the 20 biggest.
     */
    public List<Collections> getCollectionsByKindIds(Object[] kindIds){
        try {
            QueryBuilder<Collections, Integer> queryBuilder = helper.getDao(Collections.class).queryBuilder();
            queryBuilder.where().in("kind_id",kindIds);
            queryBuilder.orderBy("works_count",false);
            queryBuilder.limit(20L);
            List<Collections> collectionses = helper.getDao(Collections.class).query(queryBuilder.prepare());
            return collectionses;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
