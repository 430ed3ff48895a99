/*
 * Reads poem works from the local database through ORMLite and converts each row to a Works
 * object. Each query builds a QueryBuilder on the LocalWorks or CollectionWorks DAO from the
 * shared DBHelper, adds filters, ordering and an offset/limit page, runs it and maps the rows with
 * toWorks(). The list methods return null when a query throws, except the random collection query,
 * which returns whatever it built. The single-item methods return null when nothing matches or the
 * query throws. The filter methods join only the filters actually supplied with AND, and drop the
 * where clause when none is given.
 */
package com.fennevik.app.dao;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.fennevik.app.model.Works;
import com.fennevik.app.poetry.model.CollectionWorks;
import com.fennevik.app.poetry.model.LocalWorks;
import com.fennevik.app.utils.DBHelper;

import java.util.ArrayList;
import java.util.List;

public class WorksDao {
    /**
     * Shared DBHelper obtained in the constructor; if getInstance throws, it stays null and every
     * query below ends in its catch branch.
     */
    private DBHelper helper;

    private Context context;

    public WorksDao(Context context) {
        this.context = context;
        if (helper == null) {
            try {
                helper = DBHelper.getInstance(context, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns one page of all LocalWorks rows, latest highlighted_at first. start is the number of
     * rows skipped and limit is the page size, so start 20 and limit 10 gives the 21st to 30th
     * rows. Returns null if the query throws.
     */
    public List<Works> getWorks(long start, long limit) {
        List<Works> worksList = new ArrayList<>();
        try {
            QueryBuilder<LocalWorks, Long> builder = helper.getDao(LocalWorks.class).queryBuilder();
            builder.offset(start).limit(limit);
            builder.orderBy("highlighted_at", false);

            List<LocalWorks> list = helper.getDao(LocalWorks.class).query(builder.prepare());

            for (LocalWorks w : list) {
                worksList.add(w.toWorks());
            }
        } catch (Exception e) {
            e.printStackTrace();
            worksList = null;
        }

        return worksList;
    }

    /**
     * Pages through works whose title or content contains searchWords, highest posts_count first.
     * A null or empty searchWords adds no where clause, so it pages over every row. Returns null
     * on failure.
     */
    public List<Works> searchWorks(String searchWords, long start, long limit) {
        List<Works> worksList = new ArrayList<>();
        try {
            QueryBuilder<LocalWorks, Long> builder = helper.getDao(LocalWorks.class).queryBuilder();
            if (!TextUtils.isEmpty(searchWords)) {
                // bound as arguments so quotes in the search text stay literal
                builder.where().like("title", new SelectArg("%" + searchWords + "%"))
                        .or()
                        .like("content", new SelectArg("%" + searchWords + "%"));
            }
            builder.offset(start).limit(limit);
            builder.orderBy("posts_count", false);

            List<LocalWorks> list = helper.getDao(LocalWorks.class).query(builder.prepare());

            for (LocalWorks w : list) {
                worksList.add(w.toWorks());
            }
        } catch (Exception e) {
            e.printStackTrace();
            worksList = null;
        }

        return worksList;
    }

    /**
     * Picks one work of kind "shi" or "ci" whose dynasty is one of the two listed values, shuffles
     * them with SQL RANDOM() ordering and takes the first row. When no row matches, queryForFirst
     * yields null and the toWorks call lands in the catch. So both an empty result and a failed
     * query return null.
     */
    public Works getRandomWork() {
        try {
            QueryBuilder<LocalWorks, Long> builder = helper.getDao(LocalWorks.class).queryBuilder();
            ArrayList<String> list = new ArrayList<>();
            list.add("shi"); list.add("ci");
            builder.where().in("kind", list).and().in("dynasty","唐","宋");
            builder.orderByRaw("RANDOM()");
            LocalWorks lW = (LocalWorks) helper.getDao(LocalWorks.class).queryForFirst(builder.prepare());
            return lW.toWorks();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Pages works by optional dynasty, author and kind filters on LocalWorks, highest posts_count
     * first. hasAction records whether a condition is already on the Where, so the first condition
     * is added plainly and later ones are joined with and(). For example, an empty dynasty with
     * authors [a] and kinds [k] builds author IN (a) AND kind_cn IN (k). Null or empty filters are
     * skipped, and a failure returns null.
     */
    public List<Works> searchWorksByMulity(String dynasty, List<String> authors,
                                           List<String> kinds, long start, long limit) {
        List<Works> worksList = new ArrayList<>();
        try {
            QueryBuilder<LocalWorks, Long> builder = helper.getDao(LocalWorks.class).queryBuilder();

            Where<LocalWorks, Long> where = builder.where();

            boolean hasAction = false;

            if (!TextUtils.isEmpty(dynasty)) {
                where.eq("dynasty", dynasty);
                hasAction = true;
            }

            if (authors != null && authors.size() > 0) {
                if (hasAction) {
                    where.and().in("author", authors);
                } else {
                    where.in("author", authors);

                    hasAction = true;
                }
            }


            if (kinds != null && kinds.size() > 0) {
                if (hasAction) {
                    where.and().in("kind_cn", kinds);
                } else {
                    where.in("kind_cn", kinds);
                    hasAction = true;
                }
            }
            // With no filter at all the empty Where is dropped, so the page is unfiltered.
            if (!hasAction) {
                builder.setWhere(null);
            }

            builder.offset(start).limit(limit);
            builder.orderBy("posts_count", false);

            List<LocalWorks> list = helper.getDao(LocalWorks.class).query(builder.prepare());

            for (LocalWorks w : list) {
                worksList.add(w.toWorks());
            }
        } catch (Exception e) {
            e.printStackTrace();
            worksList = null;
        }

        return worksList;
    }

    /**
     * Uses the same filter chaining as searchWorksByMulity, but on CollectionWorks, with the
     * work_-prefixed columns and an extra collection filter. Rows are ordered by show_order
     * descending before paging, and a failure returns null.
     */
    public List<Works> searchWorksByMulityWithCata(String dynasty, List<String> authors,
                                           List<String> kinds, List<String> collections,long start, long limit) {
        List<Works> worksList = new ArrayList<>();
        try {
            QueryBuilder<CollectionWorks, Long> builder = helper.getDao( CollectionWorks.class).queryBuilder();

            Where<CollectionWorks, Long> where = builder.where();

            boolean hasAction = false;

            if (!TextUtils.isEmpty(dynasty)) {
                where.eq("work_dynasty", dynasty);
                hasAction = true;
            }

            if (authors != null && authors.size() > 0) {
                if (hasAction) {
                    where.and().in("work_author", authors);
                } else {
                    where.in("work_author", authors);
                    hasAction = true;
                }
            }

            if (kinds != null && kinds.size() > 0) {
                if (hasAction) {
                    where.and().in("work_kind", kinds);
                } else {
                    where.in("work_kind", kinds);
                    hasAction = true;
                }
            }

            if (collections != null && collections.size() > 0) {
                if (hasAction) {
                    where.and().in("collection", collections);
                } else {
                    where.in("collection", collections);
                    hasAction = true;
                }
            }
            if (!hasAction) {
                builder.setWhere(null);
            }

            builder.orderBy("show_order", false);

            builder.offset(start).limit(limit);

            List<CollectionWorks> list = helper.getDao(CollectionWorks.class).query(builder.prepare());

            for (CollectionWorks w : list) {
                worksList.add(w.toWorks());
            }
        } catch (Exception e) {
            e.printStackTrace();
            worksList = null;
        }

        return worksList;
    }
    /**
     * Applies the same filters as searchWorksByMulityWithCata but shuffles the rows with SQL
     * RANDOM() ordering, so repeated calls with the same start can return different rows. If the
     * query throws, the exception is printed and the list built so far, usually empty, is returned
     * instead of null.
     */
    public List<Works> searchWorksByMulityWithCataAndRandom(String dynasty, List<String> authors,
                                                   List<String> kinds, List<String> collections,long start, long limit) {
        List<Works> worksList = new ArrayList<>();
        try {
            QueryBuilder<CollectionWorks, Long> builder = helper.getDao( CollectionWorks.class).queryBuilder();
            Where<CollectionWorks, Long> where = builder.where();

            boolean hasAction = false;

            if (!TextUtils.isEmpty(dynasty)) {
                where.eq("work_dynasty", dynasty);
                hasAction = true;
            }

            if (authors != null && authors.size() > 0) {
                if (hasAction) {
                    where.and().in("work_author", authors);
                } else {
                    where.in("work_author", authors);
                    hasAction = true;
                }
            }

            if (kinds != null && kinds.size() > 0) {
                if (hasAction) {
                    where.and().in("work_kind", kinds);
                } else {
                    where.in("work_kind", kinds);
                    hasAction = true;
                }
            }

            if (collections != null && collections.size() > 0) {
                if (hasAction) {
                    where.and().in("collection", collections);
                } else {
                    where.in("collection", collections);
                    hasAction = true;
                }
            }
            if (!hasAction) {
                builder.setWhere(null);
            }

            builder.orderByRaw("RANDOM()").limit(limit);

            builder.offset(start).limit(limit);

            List<CollectionWorks> list = helper.getDao(CollectionWorks.class).query(builder.prepare());

            for (CollectionWorks w : list) {
                worksList.add(w.toWorks());
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        return worksList;
    }

    /**
     * Looks up LocalWorks rows by the id column and converts the first match. Returns null when no
     * row matches or the query throws.
     */
    public Works getWorksById(String id) {
        Works works = null;
        try {
            QueryBuilder<LocalWorks, Long> builder = helper.getDao(LocalWorks.class).queryBuilder();

            builder.where().eq("id", id);

            List<LocalWorks> list = helper.getDao(LocalWorks.class).query(builder.prepare());

            if (list != null && list.size() > 0) {
                works = list.get(0).toWorks();
            }

        } catch (Exception e) {
            e.printStackTrace();
            works = null;
        }

        return works;
    }
}
