/*
 * Covers the works tab of the main screen, the author library tab, an author's page and a
 * dynasty's author list, all fed by the cloud store. The helpers main, next, tap and waitUntil
 * come from ShiciCategoryTest, and each waitUntil is followed by an assertion of the same count.
 * firstTitle and shown read titles and labels, firstTitle after idling the main looper. The screen
 * is fixed at 360 by 640 dp at xxhdpi, so the rows shown and the index strip's geometry are the
 * same on every run.
 */
package com.fennevik.app.fragments;

import static com.fennevik.app.fragments.ShiciCategoryTest.main;
import static com.fennevik.app.fragments.ShiciCategoryTest.next;
import static com.fennevik.app.fragments.ShiciCategoryTest.tap;
import static com.fennevik.app.fragments.ShiciCategoryTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.fennevik.app.R;
import com.fennevik.app.TestSupport;
import com.fennevik.app.activitys.MainActivity;
import com.fennevik.app.activitys.PoetryAuthorAct;
import com.fennevik.app.poetry.DynastyAuthorsActivity;
import com.fennevik.app.widget.ListViewIndex;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The works page with its filters and paging, the author library, a dynasty's authors. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class WorksAndAuthorsTest {

    @Before
    public void setUp() throws Exception {
        // Resets shared static state through TestSupport before each test.
        TestSupport.resetStatics();
    }

    private static String firstTitle(RecyclerView list, int id) {
        // Idles first so pending scroll and adapter updates are applied; the first visible
        // position then gives the top row, and the read throws if that row has no view with the
        // given id.
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        View first = layout.findViewByPosition(layout.findFirstVisibleItemPosition());
        return ((TextView) first.findViewById(id)).getText().toString();
    }

    private static String shown(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void worksPageOnAndFiltersByDynastyAuthorAndCategory() throws Exception {
        MainActivity main = main();
        tap(main.findViewById(R.id.group), "作品");
        RecyclerView works = main.findViewById(R.id.fw_recycle);
        // The first page holds 30 works; scrolling to the last one, position 29, fetches the next
        // page for 37 in all, so the second page holds 7.
        waitUntil(() -> works.getAdapter().getItemCount() == 30);
        assertEquals(30, works.getAdapter().getItemCount());
        works.scrollToPosition(29); // the bottom asks for the next page
        waitUntil(() -> works.getAdapter().getItemCount() == 37);
        assertEquals(37, works.getAdapter().getItemCount());

        // the page read in the background reaches the adapter's list on the UI thread only
        List<Runnable> background = new ArrayList<>();
        // AsyncTask background work is captured in background rather than run, so the test decides
        // when the query for 唐 runs and on which thread.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        assertTrue(tap(main.findViewById(R.id.dynasty_hori), "唐"));
        ShadowPausedAsyncTask.reset();
        // Running the captured task on the test thread does the background read; the count still
        // reads 37 right after, so the new list arrives only once the posted result runs on the
        // main looper.
        background.get(0).run();
        assertEquals(37, works.getAdapter().getItemCount());
        // Under 唐, 17 works remain, ordered with the most posts first, and the result label shows
        // the chosen dynasty.
        waitUntil(() -> works.getAdapter().getItemCount() == 17);
        assertEquals(17, works.getAdapter().getItemCount());
        assertEquals("望庐山瀑布", firstTitle(works, R.id.tv_title)); // most posts first
        assertEquals("唐", shown(main, R.id.fw_result));

        // The author strip fills only after a dynasty is chosen, so the test waits for its 10
        // entries before tapping 李白.
        waitUntil(() -> ((android.view.ViewGroup) main.findViewById(R.id.author_hori)).getChildCount() == 10);
        assertTrue(tap(main.findViewById(R.id.author_hori), "李白"));
        waitUntil(() -> works.getAdapter().getItemCount() == 4);
        assertEquals(4, works.getAdapter().getItemCount());
        assertTrue(tap(main.findViewById(R.id.cata_hori), "思乡"));
        waitUntil(() -> works.getAdapter().getItemCount() == 1);
        assertEquals("静夜思", firstTitle(works, R.id.tv_title));
        // The result label joins the chosen dynasty, author and category with " - ".
        assertEquals("唐 - 李白 - 思乡", shown(main, R.id.fw_result));

        // clearing every choice goes back to the plain list
        tap(main.findViewById(R.id.cata_hori), "思乡");
        // Taps undo the choices in reverse order: category, then author, then dynasty.
        tap(main.findViewById(R.id.author_hori), "李白");
        tap(main.findViewById(R.id.dynasty_hori), "唐");
        assertEquals("不限", shown(main, R.id.fw_result));
        waitUntil(() -> works.getAdapter().getItemCount() == 30);
        assertEquals(30, works.getAdapter().getItemCount());
    }

    @Test
    public void authorLibraryGroupsByDynastyIndexScrollsAndOpensAuthorsAndDynasties() throws Exception {
        MainActivity main = main();
        tap(main.findViewById(R.id.group), "作者");
        RecyclerView authors = main.findViewById(R.id.letter_list_view);
        waitUntil(() -> authors.getAdapter().getItemCount() > 0);
        // 26 authors under their 8 dynasties, each with one of its quotes
        assertEquals(34, authors.getAdapter().getItemCount());
        // The list begins with the 先秦 header, so that dynasty sorts first.
        assertEquals("先秦", firstTitle(authors, R.id.head_tv));

        // touch the side index down its height until it has scrolled to 唐
        ListViewIndex index = main.findViewById(R.id.letter_index);
        // Drawing the index onto a bitmap-backed canvas makes ShadowCanvas record every label with
        // its position, which the second loop reads back.
        Canvas strip = new Canvas(Bitmap.createBitmap(index.getWidth(), index.getHeight(), Bitmap.Config.ARGB_8888));
        index.draw(strip);
        // Touches go down the strip's centre line in 10 px steps and stop once the top header is 唐
        // or the strip's height is passed; the next assertion fails if no touch reached 唐.
        for (int y = 0; y < index.getHeight() && !"唐".equals(firstTitle(authors, R.id.head_tv)); y += 10) {
            // MotionEvent.obtain takes down time, event time, action, x, y and meta state; only
            // ACTION_DOWN is sent, so a single press must already scroll.
            index.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, index.getWidth() / 2f, y, 0));
        }
        assertEquals("唐", firstTitle(authors, R.id.head_tv));
        // a touch anywhere on a drawn label, from its top to its baseline, scrolls to that label
        ShadowCanvas.TextHistoryEvent label = shadowOf(strip).getDrawnTextEvent(1);
        // Example: with a 30 px text size, the band runs from y − 21 down to y in 3 px steps,
        // which is eight touches, and each must leave that label's header on top.
        for (float y = label.y - label.paint.getTextSize() * 0.7f; y <= label.y; y += 3) {
            index.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, index.getWidth() / 2f, y, 0));
            assertEquals(label.text, firstTitle(authors, R.id.head_tv));
        }

        // Tapping an author row starts PoetryAuthorAct with the author's object id as authorId;
        // next returns that started intent.
        assertTrue(tap(authors, "李白"));
        Intent author = next();
        assertEquals(PoetryAuthorAct.class.getName(), author.getComponent().getClassName());
        assertEquals("5a0000000000000000000007", author.getStringExtra("authorId"));
        // Tapping a dynasty header starts DynastyAuthorsActivity with the dynasty name in its
        // dynasty extra.
        assertTrue(tap(authors, "唐"));
        Intent dynasty = next();
        assertEquals(DynastyAuthorsActivity.class.getName(), dynasty.getComponent().getClassName());
        assertEquals("唐", dynasty.getStringExtra("dynasty"));
    }

    @Test
    public void authorPageLoadsTwentyWorksAPageAndTheRestAtTheEnd() throws Exception {
        // 18 more works for 李白 in the cloud store, so he has 22
        Class<?> store = Class.forName("com.avos.avoscloud.AVStore");
        // AVStore is reached by reflection; rows("Work") is called before its static seed is read,
        // and the 18 objects appended go into that seed's Work array with authorId 7.
        ReflectionHelpers.callStaticMethod(store, "rows", ReflectionHelpers.ClassParameter.from(String.class, "Work"));
        JSONArray rows = ReflectionHelpers.<JSONObject>getStaticField(store, "seed").getJSONArray("Work");
        for (int i = 0; i < 18; i++) {
            rows.put(new JSONObject().put("objectId", "5b99" + i).put("workId", 900 + i).put("title", "拟作" + i)
                    .put("authorId", 7).put("kind", "shi").put("content", "第" + i + "首。"));
        }
        Intent intent = new Intent().putExtra("authorId", "5a0000000000000000000007");
        PoetryAuthorAct page = Robolectric.buildActivity(PoetryAuthorAct.class, intent).setup().get();
        // The works list is the first child of the author_works container.
        RecyclerView works = (RecyclerView) ((android.view.ViewGroup) page.findViewById(R.id.author_works)).getChildAt(0);
        waitUntil(() -> works.getAdapter().getItemCount() > 0);
        // Twenty works make one page; the second page brings the remaining 2 of the 22.
        assertEquals(20, works.getAdapter().getItemCount());
        works.smoothScrollToPosition(19); // stopping at the end asks for the next page
        waitUntil(() -> works.getAdapter().getItemCount() > 20);
        assertEquals(22, works.getAdapter().getItemCount());
    }

    @Test
    public void dynastyAuthorsComeFromTheCloudFunctionPageByPage() throws Exception {
        Intent intent = new Intent().putExtra("dynasty", "唐");
        DynastyAuthorsActivity activity = Robolectric.buildActivity(DynastyAuthorsActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.au_list_view);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        // The cloud function's first page holds 10 authors, 李白 first, each with a non-empty
        // remark.
        assertEquals(10, list.getAdapter().getItemCount());
        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("李白", ((TextView) first.findViewById(R.id.author_name)).getText().toString());
        assertFalse(((TextView) first.findViewById(R.id.author_remark)).getText().toString().isEmpty());

        // the next page fails: the list stays and loading more can be tried again
        SmartRefreshLayout refresh = activity.findViewById(R.id.swipe);
        // failNextCall makes only the next cloud call fail, with code 100; autoLoadMore returns
        // true because a load starts, and 3 s of looper time let it finish.
        AVCloud.failNextCall(new AVException(100, "network down"));
        assertTrue(refresh.autoLoadMore());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // A failed page leaves the 10 rows in place and does not stop loading, since the next
        // autoLoadMore still returns true.
        assertEquals(10, list.getAdapter().getItemCount());
        // the next page is empty: the list stays and loading more stops
        assertTrue(refresh.autoLoadMore());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(10, list.getAdapter().getItemCount());
        // After an empty page, autoLoadMore returns false, so the layout starts no further loads.
        assertFalse(refresh.autoLoadMore());
    }
}
