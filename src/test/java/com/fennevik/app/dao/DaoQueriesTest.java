package com.fennevik.app.dao;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.fennevik.app.TestSupport;
import com.fennevik.app.model.CollectionQuotes;
import com.fennevik.app.model.Review;
import com.fennevik.app.utils.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        List<CollectionQuotes> quotes = new CollectionQuoteDao(context).getQuts("1");
        assertEquals(4, quotes.size());
        Review first = quotes.get(0).toReview();
        assertEquals("举头望明月，低头思故乡。", first.getQuote());
        assertEquals("李白", first.getAuthor());
        assertEquals(Integer.valueOf(9), first.getWork_id());
        assertEquals("登鹳雀楼", quotes.get(3).getQuote_work());
        // an author's quotes by the author's local id
        assertEquals(3, new CollectionQuoteDao(context).getReview("7").size());
    }
}
