/*
 * Local-database access for dynasties, authors, works and reviews through DBHelper. Dynasties are
 * stored as Library rows ordered by start_year, and they drive the grouped author queries. In
 * those queries each dynasty name is matched by substring against an author's dynasty text, and
 * the per-dynasty results are joined in chronological order. Author and work rows are converted to
 * Authors and Works before being returned, except in getLocalAuthorsByid. Every method catches any
 * exception, prints it and returns null, so null means failure while an empty list means no
 * matches.
 */
package com.fennevik.app.dao;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.stmt.QueryBuilder;
import com.fennevik.app.Leancloud.Authors;
import com.fennevik.app.model.Library;
import com.fennevik.app.model.LocalAuthors;
import com.fennevik.app.model.Review;
import com.fennevik.app.model.Works;
import com.fennevik.app.poetry.model.LocalWorks;
import com.fennevik.app.utils.DBHelper;

import java.util.ArrayList;
import java.util.List;

public class LibraryDao {
    private DBHelper helper;
    private Context context;
    /**
     * If DBHelper.getInstance throws, helper stays null and every query below fails into a null
     * return.
     */
    public LibraryDao(Context context){
        this.context=context;
        try{
            helper = DBHelper.getInstance(context, false);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Dynasty rows, oldest first by start_year; the grouped author queries depend on this order.
     */
    public List<Library> getDynasties(){
        try {
            QueryBuilder<Library, Integer> queryBuilder = helper.getDao(Library.class).queryBuilder();
            queryBuilder.orderBy("start_year",true);
            List<Library> librarys = helper.getDao(Library.class).query(queryBuilder.prepare());
            return librarys;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Every local author converted with toAuthors, with no filter, order or limit.
     */
    public List<Authors> getAuthors(){
        List<Authors> result=new ArrayList<>();
        try {
            List<LocalAuthors> localAuthors = helper.getDao(LocalAuthors.class).queryForAll();
            for(LocalAuthors x:localAuthors){
                result.add(x.toAuthors());
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * An empty or null dynasty skips the filter, so the result is the 20 most viewed authors
     * overall; otherwise it holds authors whose dynasty contains the text, most viewed first,
     * still capped at 20.
     */
    public List<Authors> getAuthorsByOneDynasty(String dynasty){
        List<Authors> result=new ArrayList<>();
        try {
            QueryBuilder<LocalAuthors, Integer> queryBuilder = helper.getDao(LocalAuthors.class).queryBuilder();
            if (!TextUtils.isEmpty(dynasty)) {
                queryBuilder.where().like("dynasty", "%"+dynasty+"%");
            }
            queryBuilder.orderBy("views_count",false);
            queryBuilder.limit(20L);
            List<LocalAuthors> localAuthors = helper.getDao(LocalAuthors.class).query(queryBuilder.prepare());
            for(LocalAuthors x:localAuthors){
                result.add(x.toAuthors());
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs one query per dynasty, each capped at 30 rows, and appends the results in dynasty
     * order; e.g. 4 dynasties give at most 120 authors. A non-empty name adds a substring match on
     * the author name to each query. If getDynasties returns null, the loop throws and the method
     * returns null.
     */
    public List<Authors> getAuthorsOrderByDynasty(String name){
        List<Authors> result=new ArrayList<>();
        try {
            List<Library> dynasties=getDynasties();
            for(Library library:dynasties){
                QueryBuilder<LocalAuthors, Integer> queryBuilder = helper.getDao(LocalAuthors.class).queryBuilder();
                String dynasty = library.getName();
                if (!TextUtils.isEmpty(name)) {
                    queryBuilder.where().like("name", "%"+name+"%").and().like("dynasty", "%"+dynasty+"%");
                } else {
                    queryBuilder.where().like("dynasty", "%"+dynasty+"%");
                }
                queryBuilder.limit(30L);
                List<LocalAuthors> localAuthors = helper.getDao(LocalAuthors.class).query(queryBuilder.prepare());

                List<Authors> subResult=new ArrayList<>();
                for (LocalAuthors x : localAuthors) {
                    subResult.add(x.toAuthors());
                }
                result.addAll(subResult);
            }

            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same grouping, but offset and numLimit apply inside each dynasty's query and not to the
     * joined list. For example, offset 10 and numLimit 10 over 5 dynasties return matches 11 to 20
     * of each dynasty, in database order, up to 50 in total.
     */
    public List<Authors> getAuthorsOrderByDynastyLimit(String name,long offset,long numLimit){
        List<Authors> result=new ArrayList<>();
        try {
            List<Library> dynasties=getDynasties();
            for(Library library:dynasties){
                QueryBuilder<LocalAuthors, Integer> queryBuilder = helper.getDao(LocalAuthors.class).queryBuilder();
                String dynasty = library.getName();
                if (!TextUtils.isEmpty(name)) {
                    queryBuilder.where().like("name", "%"+name+"%").and().like("dynasty", "%"+dynasty+"%");
                } else {
                    queryBuilder.where().like("dynasty", "%"+dynasty+"%");
                }
                queryBuilder.offset(offset).limit(numLimit);
                List<LocalAuthors> localAuthors = helper.getDao(LocalAuthors.class).query(queryBuilder.prepare());

                List<Authors> subResult=new ArrayList<>();
                for (LocalAuthors x : localAuthors) {
                    subResult.add(x.toAuthors());
                }
                result.addAll(subResult);
            }

            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Matches on remote_id and returns the raw LocalAuthors row: the first match, or null.
     */
    public LocalAuthors getLocalAuthorsByid(String remoteId){
        try {
            QueryBuilder<LocalAuthors, Integer> queryBuilder = helper.getDao(LocalAuthors.class).queryBuilder();
            queryBuilder.where().eq("remote_id",remoteId);
            List<LocalAuthors> localauthors = helper.getDao(LocalAuthors.class).query(queryBuilder.prepare());
            if(localauthors!=null&&localauthors.size()>0){
                return localauthors.get(0);
            }else{
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same lookup as getLocalAuthorsByid, converted to Authors.
     */
    public Authors getAuthorsByid(String remoteId){
        try {
            QueryBuilder<LocalAuthors, Integer> queryBuilder = helper.getDao(LocalAuthors.class).queryBuilder();
            queryBuilder.where().eq("remote_id",remoteId);
            List<LocalAuthors> localauthors = helper.getDao(LocalAuthors.class).query(queryBuilder.prepare());
            if(localauthors!=null&&localauthors.size()>0){
                return localauthors.get(0).toAuthors();
            }else{
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Works whose author_remote_id matches, sorted by kind_cn ascending so that works of the same
     * kind sit together, each converted with toWorks.
     */
    public List<Works> getWorksByAuthorId(String authorRemoteId){
        List<Works> result=new ArrayList<>();
        try {
            QueryBuilder<LocalWorks, Integer> queryBuilder = helper.getDao(LocalWorks.class).queryBuilder();
            queryBuilder.where().eq("author_remote_id",authorRemoteId);
            queryBuilder.orderBy("kind_cn",true);
            for(int i=0;i<helper.getDao(LocalWorks.class).query(queryBuilder.prepare()).size();i++)
            {
                result.add(((LocalWorks) helper.getDao(LocalWorks.class).query(queryBuilder.prepare()).get(i)).toWorks());
            }
            return result;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Works of one author restricted to kind_cn equal to type and converted with toWorks; no order
     * is set.
     */
    public List<Works> getWorksByType(String authorRemoteId,String type){
        List<Works> result=new ArrayList<>();
        try {
            QueryBuilder<LocalWorks, Integer> queryBuilder = helper.getDao(LocalWorks.class).queryBuilder();
            queryBuilder.where().eq("author_remote_id",authorRemoteId).and().eq("kind_cn",type);
            for(int i=0;i<helper.getDao(LocalWorks.class).query(queryBuilder.prepare()).size();i++)
            {
                result.add(((LocalWorks) helper.getDao(LocalWorks.class).query(queryBuilder.prepare()).get(i)).toWorks());
            }
            return result;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Picks one review of the author at random, using ORDER BY RANDOM() with LIMIT 1 on author_id
     * equal to the author's local id. Returns null when the author has no reviews, when author is
     * null, or on any query error.
     */
    public Review getQuotesByAuthor(Authors author){
        try {
            QueryBuilder<Review, Integer> queryBuilder = helper.getDao(Review.class).queryBuilder();
            queryBuilder.orderByRaw("RANDOM()");
            queryBuilder.limit(1L);
            queryBuilder.where().eq("author_id", author.getLocalAuthorId());
            List<Review> reviews = helper.getDao(Review.class).query(queryBuilder.prepare());
            if (reviews.size() > 0)
                return reviews.get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
