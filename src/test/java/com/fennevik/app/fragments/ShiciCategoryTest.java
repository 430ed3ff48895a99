/*
 * Drives the category page of the 诗词 tab and the screens it opens. This covers the kind index that
 * scrolls the grid and the change button that cycles three layouts and stores the choice in
 * CATA_LAYOUT. It also covers the screens for a kind, the textbooks, a collection and a work. The
 * helpers work by visible text: tap finds a shown text and clicks its nearest clickable ancestor,
 * next takes the next started activity from the application, and page0 returns the view of
 * ShiciFragment's first page, where the category views live. Every click is followed by idling the
 * main looper, so fragments and adapters update before the checks.
 */
package com.fennevik.app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennevik.app.R;
import com.fennevik.app.TestSupport;
import com.fennevik.app.activitys.CatagoryBooksActivity;
import com.fennevik.app.activitys.CatagoryMoreActivity;
import com.fennevik.app.activitys.MainActivity;
import com.fennevik.app.adapter.CollectionAdapter;
import com.fennevik.app.adapter.CollectionKindsAdapter;
import com.fennevik.app.config.config;
import com.fennevik.app.model.Collections;
import com.fennevik.app.poetry.CatagoryListAct;
import com.fennevik.app.poetry.PoetryVpActivity;
import com.fennevik.app.poetry.model.CollectionWorks;
import com.fennevik.app.utils.EditSharedPreferences;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** The category page of MainActivity's 诗词 tab and what it opens, and the Shici page's share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ShiciCategoryTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
    }

    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Runs up to 300 rounds, each advancing the main looper's clock by 50 ms and sleeping 10
        // ms of real time, so background work has about three seconds. Unlike waitFor in
        // VipActivityTest, a condition that is still false is not asserted here.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // A last idle runs whatever the final round posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the first shown view under root showing this text (or its clickable parent). */
    static boolean tap(View root, String text) {
        // Views that are not shown are skipped along with all their children, so text in a hidden
        // layout cannot be tapped.
        if (!root.isShown()) {
            return false;
        }
        if (root instanceof ViewGroup) {
            // Children are searched before the view itself, so the deepest matching text wins.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (tap(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            View target = root;
            // Climbs to the first clickable ancestor, because a row often takes the click instead
            // of its text; if no ancestor is clickable, it stops at the top view and clicks that.
            while (!target.isClickable() && target.getParent() instanceof View) {
                target = (View) target.getParent();
            }
            target.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            return true;
        }
        return false;
    }

    static Intent next() {
        // Reads from the application shadow, so starts from any activity are seen. Each call
        // removes the intent it returns, and null means nothing was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets posted fragment and adapter work finish before the caller looks for views.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static View page0(MainActivity main) {
        for (androidx.fragment.app.Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof ShiciFragment) {
                return ((ShiciFragment) page).fragmentList.get(0).getView();
            }
        }
        throw new AssertionError("no Shici page");
    }

    @Test
    public void tappingTheKindIndexScrollsTheGridToThatKind() {
        MainActivity main = main();
        RecyclerView grid = main.findViewById(R.id.cate_rec);
        // Position 0 of the grid is the header of the first kind, 选集.
        assertEquals("选集", ((TextView) grid.getLayoutManager().findViewByPosition(0)).getText().toString());

        // The second index row is 主题; tapping it must bring that kind's header to the first
        // visible grid position and mark the row as selected.
        assertTrue(tap(main.findViewById(R.id.index_rec), "主题"));
        GridLayoutManager layout = (GridLayoutManager) grid.getLayoutManager();
        View top = layout.findViewByPosition(layout.findFirstVisibleItemPosition());
        assertEquals("主题", ((TextView) top).getText().toString());
        assertTrue(((RecyclerView) main.findViewById(R.id.index_rec)).getLayoutManager().findViewByPosition(1)
                .findViewById(R.id.index_name).isSelected());
    }

    @Test
    public void changeCyclesTheCategoryLayoutAndKeepsIt() {
        MainActivity main = main();
        main.findViewById(R.id.change).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // One tap moves the layout from 0 to 1 and stores it; layout 1 shows the covers through
        // CollectionKindsAdapter.
        assertEquals(1, EditSharedPreferences.readIntFromConfig("CATA_LAYOUT"));
        assertTrue(((RecyclerView) page0(main).findViewById(R.id.cata_rev)).getAdapter() instanceof CollectionKindsAdapter);
        assertTrue(tap(page0(main), "唐诗三百首"));
        // Tapping a collection sends it as a serialized Collections extra.
        assertEquals("1", ((Collections) next().getSerializableExtra("Collections")).getId());

        main = main(); // a new start opens on the kept layout
        assertTrue(((RecyclerView) page0(main).findViewById(R.id.cata_rev)).getAdapter() instanceof CollectionKindsAdapter);
        main.findViewById(R.id.change).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The next tap stores 2, and the one after that goes back to 0, where the kind index is
        // shown again.
        assertEquals(2, EditSharedPreferences.readIntFromConfig("CATA_LAYOUT"));
        // the text grid shows the names' other form and the short descriptions
        assertTrue(tap(page0(main), "唐詩三百首"));
        assertTrue(tap(page0(main), "宋词选本"));

        main.findViewById(R.id.change).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, EditSharedPreferences.readIntFromConfig("CATA_LAYOUT"));
        assertTrue(page0(main).findViewById(R.id.index_rec).isShown());
    }

    @Test
    public void kindMoreScreenAndTextbookScreenFollowTheCoverLayout() throws Exception {
        // Stored before MainActivity is built, so the page opens on the cover layout.
        EditSharedPreferences.writeIntToConfig("CATA_LAYOUT", 1);
        MainActivity main = main();
        assertTrue(tap(page0(main), "更多"));
        Intent more = next();
        assertEquals(CatagoryMoreActivity.class.getName(), more.getComponent().getClassName());
        // The kind's id travels as the string extra kindId; kind 1 shows its title and five
        // collections.
        assertEquals("1", more.getStringExtra("kindId"));
        CatagoryMoreActivity kind = Robolectric.buildActivity(CatagoryMoreActivity.class, more).setup().get();
        assertEquals("选集", ((TextView) kind.findViewById(R.id.title_text)).getText().toString());
        RecyclerView grid = kind.findViewById(R.id.cata_rev);
        assertTrue(grid.getAdapter() instanceof CollectionAdapter);
        assertEquals(5, grid.getAdapter().getItemCount());

        RecyclerView covers = page0(main).findViewById(R.id.cata_rev);
        // Scrolls to the last cover so the 课本 card is laid out, because tap only finds views that
        // are shown.
        covers.scrollToPosition(covers.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tap(covers, "课本"));
        Intent books = next();
        assertEquals(CatagoryBooksActivity.class.getName(), books.getComponent().getClassName());
        CatagoryBooksActivity textbooks = Robolectric.buildActivity(CatagoryBooksActivity.class, books).setup().get();
        RecyclerView shelves = textbooks.findViewById(R.id.cata_rev);
        // The textbook adapter is set asynchronously, so the test waits for it before reading it.
        waitUntil(() -> shelves.getAdapter() != null);
        // the cover grid, as chosen on the page; textbooks in the order of their id lists
        assertTrue(shelves.getAdapter() instanceof CollectionKindsAdapter);
        assertEquals(9, shelves.getAdapter().getItemCount());
        assertTrue(tap(shelves, "小学"));
        // Tapping 小学 starts no screen, while a grade book such as 二年级上册 opens collection 420.
        assertNull(next());
        assertTrue(tap(shelves, "二年级上册"));
        assertEquals("420", ((Collections) next().getSerializableExtra("Collections")).getId());
    }

    @Test
    public void collectionShowsItsWorksAndQuotesAndOpensAWork() {
        MainActivity main = main();
        assertTrue(tap(page0(main), "唐诗三百首"));
        CatagoryListAct list = Robolectric.buildActivity(CatagoryListAct.class, next()).setup().get();
        ListView rows = list.findViewById(R.id.eLvKindsList);
        assertEquals(6, rows.getCount()); // the header, then five works in their order
        assertEquals("静夜思", ((CollectionWorks) rows.getItemAtPosition(1)).getWork_title());

        TabLayout tabs = list.findViewById(R.id.cate_tab);
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        // The second tab lists quotes in five rows, one more than the four quotes of collection 1
        // in DaoQueriesTest.
        assertEquals(5, rows.getCount());
        // getView builds row 2 directly, so its text can be read without the row being laid out.
        View quote = rows.getAdapter().getView(2, null, rows);
        assertEquals("烽火连三月，家书抵万金。", ((TextView) quote.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("杜甫《春望》", ((TextView) quote.findViewById(R.id.tv_sub_title)).getText().toString());

        tabs.getTabAt(0).select();
        shadowOf(Looper.getMainLooper()).idle();
        // List position 2 is the second work because of the header, so PoetryVpActivity gets the
        // whole id list and position 1.
        rows.performItemClick(null, 2, 2);
        Intent read = next();
        assertEquals(PoetryVpActivity.class.getName(), read.getComponent().getClassName());
        assertEquals(Arrays.asList("9", "11", "14", "16", "21"), read.getStringArrayListExtra("workList"));
        assertEquals(1, read.getIntExtra("position", -1));
        // The tapped work's title is stored under the collection's name.
        assertEquals("早发白帝城", EditSharedPreferences.readStringFromConfig("唐诗三百首", ""));
    }

    @Test
    public void shareSendsTheAppLinkToTheShareSheet() {
        MainActivity main = main();
        main.findViewById(R.id.img_share).performClick();
        AlertDialog platforms = (AlertDialog) ShadowDialog.getLatestDialog();
        // The third share entry leads to the system chooser, which wraps a send intent.
        platforms.getListView().performItemClick(null, 2, 2);
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The text must contain config.app_url; the subject and the success toast are fixed
        // strings.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(config.app_url));
        assertEquals("雅言APP", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
