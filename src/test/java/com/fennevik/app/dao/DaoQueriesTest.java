/*
 * Runs the DAOs against the bundled database, which DBHelper recreates for each test. The tests
 * check row counts, ordering and mapping for quotes, works, collection kinds, collections and
 * authors. The expected numbers come from the bundled data, so any change to that database changes
 * them. The search methods take an offset and a limit as their last two arguments, and an empty
 * string or empty list adds no condition, just as null does.
 */
package com.fennevik.app.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fennevik.app.Leancloud.Authors;
import com.fennevik.app.TestSupport;
import com.fennevik.app.model.CollectionKinds;
import com.fennevik.app.model.CollectionQuotes;
import com.fennevik.app.model.Collections;
import com.fennevik.app.model.Library;
import com.fennevik.app.model.Review;
import com.fennevik.app.model.Works;
import com.fennevik.app.poetry.model.CollectionWorks;
import com.fennevik.app.utils.DBHelper;
import com.fennevik.app.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The DAO queries on the bundled database (R.raw.fennevik_917). */
@RunWith(RobolectricTestRunner.class)
public class DaoQueriesTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
        context = RuntimeEnvironment.getApplication();
        // copies this test's raw resource afresh
        DBHelper.getInstance(context, true);
    }

    @Test
    public void collectionQuotesComeInShowOrderAndBecomeReviews() {
        // getQuts takes the collection id as a string; collection "1" holds four quotes.
        List<CollectionQuotes> quotes = new CollectionQuoteDao(context).getQuts("1");
        assertEquals(4, quotes.size());
        // toReview carries the quote, author and work id across; the first quote belongs to work
        // 9.
        Review first = quotes.get(0).toReview();
        assertEquals("举头望明月，低头思故乡。", first.getQuote());
        assertEquals("李白", first.getAuthor());
        assertEquals(Integer.valueOf(9), first.getWork_id());
        assertEquals("登鹳雀楼", quotes.get(3).getQuote_work());
        // an author's quotes by the author's local id
        assertEquals(3, new CollectionQuoteDao(context).getReview("7").size());
    }

    private static List<String> titles(List<Works> works) {
        List<String> titles = new ArrayList<>();
        for (Works w : works) {
            titles.add(w.getTitle());
        }
        return titles;
    }

    @Test
    public void worksFilterJoinsOnlyTheGivenConditions() {
        WorksDao dao = new WorksDao(context);
        // no dynasty: the authors are the first condition
        assertEquals(7, dao.searchWorksByMulity("", Arrays.asList("李白", "杜甫"), null, 0, 30).size());
        // Kind 词 alone gives six works; the next query narrows these to the four from 宋, and its
        // empty author list adds no condition.
        assertEquals(6, dao.searchWorksByMulity(null, null, Arrays.asList("词"), 0, 30).size());
        assertEquals(4, dao.searchWorksByMulity("宋", new ArrayList<>(), Arrays.asList("词"), 0, 30).size());
        List<Works> tang = dao.searchWorksByMulity("唐", null, null, 0, 30);
        // 唐 has 17 works, so the page at offset 10 with limit 30 holds the remaining 7.
        assertEquals(17, tang.size());
        assertEquals("望庐山瀑布", tang.get(0).getTitle()); // most posts first
        assertEquals(7, dao.searchWorksByMulity("唐", null, null, 10, 30).size());
        // with categories: collection rows, kinds by their Latin names, latest in the collection first
        assertEquals(Arrays.asList("泊船瓜洲", "九月九日忆山东兄弟", "静夜思"),
                titles(dao.searchWorksByMulityWithCata("", null, Utils.kindTransform(Arrays.asList("诗")), Arrays.asList("思乡"), 0, 30)));
        assertEquals(Arrays.asList("静夜思"),
                titles(dao.searchWorksByMulityWithCata("唐", Arrays.asList("李白"), null, Arrays.asList("思乡"), 0, 30)));
        assertEquals(0, dao.searchWorksByMulityWithCata("", null, Arrays.asList("诗"), Arrays.asList("思乡"), 0, 30).size());
        // unfiltered pages, latest highlighted first
        assertEquals("示儿", dao.getWorks(0, 30).get(0).getTitle());
        // Offset 30 returns 7, so the unfiltered list holds 37 works; the empty search below
        // returns the same 7.
        assertEquals(7, dao.getWorks(30, 30).size());
        // no filter given at all: unfiltered pages too
        assertEquals(7, dao.searchWorksByMulity("", new ArrayList<>(), null, 30, 30).size());
        // The category query's unfiltered page at offset 30 returns 20, so its listing holds 50
        // rows, not the 37 of getWorks; the random variant gives the same count.
        assertEquals(20, dao.searchWorksByMulityWithCata(null, null, null, new ArrayList<>(), 30, 30).size());
        assertEquals(20, dao.searchWorksByMulityWithCataAndRandom("", null, null, null, 30, 30).size());
    }

    @Test
    public void kindsCollectionsAndTheirWorksComeInShowOrder() {
        CollectionKindsDao kinds = new CollectionKindsDao(context);
        // All eight kinds come back in show order, and the seventh is 地理.
        List<CollectionKinds> all = kinds.getCollectioinKinds();
        assertEquals(8, all.size());
        assertEquals("地理", all.get(6).getName());
        // getCollectioins takes either a kind object or, below, a kind id string; kind "6" has six
        // collections.
        assertEquals("唐诗三百首", kinds.getCollectioins(all.get(0)).get(0).getName());
        assertEquals(6, kinds.getCollectioins("6").size());
        assertEquals(3, kinds.getCollectionsByIds(new Integer[]{88, 89, 420, 421}).size()); // 421 is not bundled
        // Collections of five kinds are returned together, twelve in all.
        List<Collections> filterRow = kinds.getCollectionsByKindIds(new String[]{"2", "3", "4", "5", "8"});
        assertEquals(12, filterRow.size());
        assertEquals("思乡", filterRow.get(0).getName()); // most works first
        // getCollectionsById returns a single collection, not a list.
        assertEquals("中秋节", kinds.getCollectionsById("31").getName());

        CollectionKindListDao lists = new CollectionKindListDao(context);
        List<String> ids = new ArrayList<>();
        for (CollectionWorks w : lists.getCollectioinWorks(kinds.getCollectionsById("1"))) {
            ids.add(w.getWork_id());
        }
        // Collection 1 lists its works by id in show order; ShiciCategoryTest expects this same
        // list when a work is opened.
        assertEquals(Arrays.asList("9", "11", "14", "16", "21"), ids);
        // Four rows come back for the argument 9.
        assertEquals(4, lists.getCollectionWorksCatagory(9).size());
    }

    @Test
    public void authorsByDynastyInDynastyOrder() {
        LibraryDao dao = new LibraryDao(context);
        // Dynasties run from 先秦 first to 清 last.
        List<Library> dynasties = dao.getDynasties();
        assertEquals("先秦", dynasties.get(0).getName());
        assertEquals("清", dynasties.get(dynasties.size() - 1).getName());
        List<Authors> tang = dao.getAuthorsByOneDynasty("唐");
        assertEquals(10, tang.size());
        assertEquals("李白", tang.get(0).getName()); // most viewed first
        // An empty dynasty gives 20 authors rather than none.
        assertEquals(20, dao.getAuthorsByOneDynasty("").size());
        List<Authors> grouped = dao.getAuthorsOrderByDynasty("");
        // 26 authors come back grouped by dynasty, starting with 佚名 and ending with an author of 清
        // at index 25.
        assertEquals(26, grouped.size());
        assertEquals("佚名", grouped.get(0).getName());
        assertEquals("清", grouped.get(25).getDynasty());
        // The quote returned for the first 唐 author belongs to that author and is not empty.
        Review quote = dao.getQuotesByAuthor(tang.get(0));
        assertEquals("李白", quote.getAuthor());
        assertTrue(quote.getQuote().length() > 0);
    }
}
