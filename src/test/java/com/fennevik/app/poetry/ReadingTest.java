/*
 * Reads poems in PoetryVpActivity, a ViewPager of PoetryDetailFragment pages. A works row, a
 * collection row or an author page opens it, each passing a workList of ids, a position and a flag
 * naming where it came from. Helpers open the pager with such an intent and idle, reach the
 * fragment at a position, and read tab names and texts. layOut sizes a list so that every row is a
 * child view and child index equals position. Reading aloud goes through the local TtsServer, with
 * ShadowMediaPlayer given a duration for each audio URL, and the selection menu is reached by
 * long-pressing the poem text.
 */
package com.fennevik.app.poetry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fennevik.app.R;
import com.fennevik.app.TestSupport;
import com.fennevik.app.bean.User;
import com.fennevik.app.activitys.BrowserActivity;
import com.fennevik.app.activitys.CollectionActivity;
import com.fennevik.app.activitys.MainActivity;
import com.fennevik.app.activitys.PoetryAuthorAct;
import com.fennevik.app.config.config;
import com.fennevik.app.fragments.PoetryDetailFragment;
import com.fennevik.app.widget.AuthorWorkView;
import com.fennevik.app.widget.FlowLayout;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;
import localserver.TtsServer;

/** Reading a poem, selecting its text, reading it aloud, and the poem page's share: PoetryVpActivity with its PoetryDetailFragment pages. */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

    @Before
    public void setUp() throws Exception {
        // Resets shared static state through TestSupport before each test; the collection test
        // signs a user up.
        TestSupport.resetStatics();
    }

    @After
    public void tearDown() {
        // Stops the TTS server after every test, so the tests that started it leave none running.
        TtsServer.stop();
    }

    /** Opens the pager the way a works row does: local work ids, the tapped position. */
    private PoetryVpActivity open(Intent intent) {
        // setup runs the activity through create, start and resume; the idle after it lets the
        // pages the activity posts load before the caller looks at them.
        PoetryVpActivity activity = Robolectric.buildActivity(PoetryVpActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private PoetryVpActivity open(int position, String... ids) {
        // workList goes in as an ArrayList, so it travels as a Serializable extra and is read back
        // with getSerializableExtra like a real row's intent.
        return open(new Intent(RuntimeEnvironment.getApplication(), PoetryVpActivity.class)
                .putExtra("workList", new ArrayList<>(Arrays.asList(ids))).putExtra("position", position));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PoetryDetailFragment page(PoetryVpActivity activity, int position) {
        ViewPager vp = activity.findViewById(R.id.poetry_vp);
        // getCurrentFragmennt is the adapter's lookup by position; the cast needs every page to be
        // a PoetryDetailFragment.
        return (PoetryDetailFragment) ((PoetryVpActivity.VAdapter) vp.getAdapter()).getCurrentFragmennt(position);
    }

    private static List<String> tabs(TabLayout tabs) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            names.add(tabs.getTabAt(i).getText().toString());
        }
        return names;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Lays a list out tall enough to hold all its rows. */
    private static void layOut(View list) {
        // EXACTLY specs of 480 by 4000 px force a layout tall enough that the RecyclerView binds
        // every row, so getChildAt(i) is the row at position i.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
    }

    private static Intent next() {
        // Pops the next intent the application's shadow recorded, or null if there is none.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aWorksRowOpensItsPoemWithSectionsTagsAndSwipes() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.works_btn).performClick();
        RecyclerView rows = main.findViewById(R.id.fw_recycle);
        // Polls up to 100 times, each time sleeping 30 ms for the loading thread and advancing the
        // looper 100 ms, until the works list has rows.
        for (int i = 0; i < 100 && rows.getChildCount() == 0; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        layOut(rows);
        int at = 0;
        // Walks the rows until the one titled 登高; if it were absent, getChildAt would return null
        // and text would throw.
        while (!"登高".equals(text(rows.getChildAt(at), R.id.tv_title))) {
            at++;
        }
        String nextTitle = text(rows.getChildAt(at + 1), R.id.tv_title);
        rows.getChildAt(at).performClick();
        Intent intent = next();
        // The row's intent carries its own position and the full id list, where 登高's id is 16;
        // fromCollect stays false for a works row.
        assertEquals(at, intent.getIntExtra("position", -1));
        assertEquals("16", ((List<?>) intent.getSerializableExtra("workList")).get(at));
        assertFalse(intent.getBooleanExtra("fromCollect", false));

        PoetryVpActivity activity = open(intent);
        View poem = page(activity, at).getView();
        assertEquals("登高", text(poem, R.id.work_title));
        // The dynasty is shown in brackets, and the author's description comes along with the
        // poem.
        assertEquals("[唐]", text(poem, R.id.dynasty));
        assertEquals("杜甫", text(poem, R.id.author));
        assertTrue(text(poem, R.id.work_content).startsWith("风急天高猿啸哀"));
        assertTrue(text(poem, R.id.author_desc).contains("诗圣"));

        TabLayout sections = poem.findViewById(R.id.title_tab);
        // The sections are tabs over one shared text view, po_content, whose text changes with the
        // selected tab.
        assertEquals(Arrays.asList("评析", "辑评"), tabs(sections));
        assertTrue(text(poem, R.id.po_content).startsWith("此诗作于唐代宗大历二年"));
        sections.getTabAt(1).select();
        assertTrue(text(poem, R.id.po_content).contains("古今七言律第一"));

        FlowLayout tags = poem.findViewById(R.id.category_item);
        // Each tag opens CatagoryListAct with its Collections object as a Serializable extra.
        assertEquals(3, tags.getChildCount());
        assertEquals("唐诗三百首", text(tags.getChildAt(0), R.id.tvCatagoryName));
        tags.getChildAt(0).performClick();
        Intent collection = next();
        assertEquals(CatagoryListAct.class.getName(), collection.getComponent().getClassName());
        assertEquals("唐诗三百首", ((com.fennevik.app.model.Collections) collection.getSerializableExtra("Collections")).getName());

        ((ViewPager) activity.findViewById(R.id.poetry_vp)).setCurrentItem(at + 1);
        idle();
        assertEquals(nextTitle, text(page(activity, at + 1).getView(), R.id.work_title));
        // Swiping to the next position shows the next row's poem and sets the activity's
        // isScrolled flag.
        assertTrue(activity.isScrolled);
    }

    @Test
    public void collectionRowsOpenTheirPoemsFromTheCloud() {
        User user = new User();
        user.setUsername("13800000000");
        user.setPassword("pw");
        // The listeners are empty, so the test relies on getCurrentUser returning the new user
        // right after signUp.
        user.signUp(new SaveListener<User>() {
            @Override
            public void done(User result, BmobException e) {
            }
        });
        User me = BmobUser.getCurrentUser(User.class);
        // addUnique adds each id to the Collect array only if it is missing, and update saves it.
        me.addUnique("Collect", "5b0000000000000000000009");
        me.addUnique("Collect", "5b0000000000000000000045");
        me.update(new UpdateListener() {
            @Override
            public void done(BmobException e) {
            }
        });
        idle();
        CollectionActivity list = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        idle();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        layOut(rows);
        // The rows and the later workList follow the order in which the ids were added; the second
        // row shows the full content of 天净沙·秋思.
        assertEquals(2, rows.getChildCount());
        View row = rows.getChildAt(1);
        assertEquals("枯藤老树昏鸦，小桥流水人家，古道西风瘦马。", text(row, R.id.tv_content));
        row.performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("fromCollect", false));
        // The intent from a collection row carries ids 9 and 45 and sets fromCollect to true.
        assertEquals(Arrays.asList("9", "45"), intent.getSerializableExtra("workList"));

        PoetryVpActivity poem = open(intent);
        View page = page(poem, 1).getView();
        assertEquals("天净沙·秋思", text(page, R.id.work_title));
        TabLayout sections = page.findViewById(R.id.title_tab);
        // The notes tab is found by its name rather than a fixed index, and the first bold span in
        // its text covers the annotated word 昏鸦.
        sections.getTabAt(tabs(sections).indexOf("注释")).select();
        Spanned notes = (Spanned) ((TextView) page.findViewById(R.id.po_content)).getText();
        StyleSpan bold = notes.getSpans(0, notes.length(), StyleSpan.class)[0];
        assertEquals("昏鸦", notes.subSequence(notes.getSpanStart(bold), notes.getSpanEnd(bold)).toString());
    }

    @Test
    public void authorLinkOpensAuthorPageWithWorksByKind() {
        // Opens the pager on work 32 alone; tapping its author starts PoetryAuthorAct with that
        // author's object id.
        PoetryVpActivity activity = open(0, "32");
        page(activity, 0).getView().findViewById(R.id.author).performClick();
        idle();
        Intent authorIntent = next();
        assertEquals(PoetryAuthorAct.class.getName(), authorIntent.getComponent().getClassName());
        assertEquals("5a0000000000000000000017", authorIntent.getStringExtra("authorId"));

        PoetryAuthorAct author = Robolectric.buildActivity(PoetryAuthorAct.class, authorIntent).setup().get();
        idle();
        assertEquals("苏轼", text(author.getWindow().getDecorView(), R.id.author_name));
        assertEquals("宋", text(author.getWindow().getDecorView(), R.id.author_dynasty));
        assertTrue(text(author.getWindow().getDecorView(), R.id.author_intro).contains("东坡"));
        TabLayout kinds = author.findViewById(R.id.author_kinds);
        // The kind tabs begin with 全, followed by the five kinds that kindTransform maps; under 全
        // this author has 4 works.
        assertEquals(Arrays.asList("全", "诗", "词", "文", "曲", "赋"), tabs(kinds));
        AuthorWorkView works = (AuthorWorkView) ((FrameLayout) author.findViewById(R.id.author_works)).getChildAt(0);
        assertEquals(4, works.getAdapter().getItemCount());

        // Tab 2 is 词, which narrows the list to 2 works.
        kinds.getTabAt(2).select();
        idle();
        assertEquals(2, works.getAdapter().getItemCount());
        layOut(works);
        View row = works.getChildAt(1);
        String preview = text(row, R.id.tv_content);
        // The preview ends at a full stop or question mark; the preview is also passed as the
        // assertion message, so a failure shows it.
        assertTrue(preview, preview.endsWith("。") || preview.endsWith("？"));
        row.performClick();
        Intent poemIntent = shadowOf(author).getNextStartedActivity();
        assertTrue(poemIntent.getBooleanExtra("fromAuthor", false));
        // A row from an author page passes fromAuthor and its own position, here 1, and the pager
        // shows the same title on that page.
        assertEquals(1, poemIntent.getIntExtra("position", -1));

        PoetryVpActivity poem = open(poemIntent);
        assertEquals(text(row, R.id.tv_title), text(page(poem, 1).getView(), R.id.work_title));
    }

    @Test
    public void selectionSearchesPractisesAndIsReadAloud() throws Exception {
        TtsServer.start();
        // The server's first answer names its first audio file; the player plays it for a second.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(config.tts_url + "audio/1.wav"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        PoetryVpActivity activity = open(0, "9");
        PoetryDetailFragment fr = page(activity, 0);

        // Each menu call long-presses the first character, so the selection here is 床; 搜索 starts
        // BrowserActivity with a search URL for the encoded selection in the extra 网址.
        menu(fr, "搜索");
        Intent search = next();
        assertEquals(BrowserActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("http://hanyu.baidu.com/zici/s?wd=" + Uri.encode("床"), search.getStringExtra("网址"));
        menu(fr, "练习");
        // 练习 toasts the selection itself, and 摘录 toasts 制作卡片.
        assertEquals("床", ShadowToast.getTextOfLatestToast());
        menu(fr, "摘录");
        assertEquals("制作卡片", ShadowToast.getTextOfLatestToast());

        menu(fr, "朗读");
        // The loading dialog shows until the server answers, which may already have happened here.
        assertNotNull(ShadowDialog.getLatestDialog());
        MediaPlayer mp = fr.mp;
        // With EMULATE, the shadow player reports calls made in a wrong state through its error
        // listener rather than throwing.
        shadowOf(mp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // as a device's player
        waitPlaying(mp);
        assertTrue(mp.isPlaying());
        // Once playback has begun, the loading dialog is closed; advancing 1100 ms passes the 1000
        // ms clip's end, and the player stops.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertFalse(mp.isPlaying());

        // reading the whole poem aloud stops the selection's reading; its player plays again after
        for (int n = 2; n <= 3; n++) {
            // Registers audio 2 and 3 for the next two answers: one for reading the selection
            // again, and one after the whole-poem reading is toggled.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(config.tts_url + "audio/" + n + ".wav"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        menu(fr, "朗读");
        waitPlaying(mp);
        // The same mp object is checked throughout, so the player that the whole-poem tap stopped
        // is the one that must play audio 3.
        activity.findViewById(R.id.text_reading).performClick();
        menu(fr, "朗读");
        waitPlaying(mp);
        assertTrue(mp.isPlaying());
    }

    private static void waitPlaying(MediaPlayer mp) throws InterruptedException {
        // Waits at most about 5 s of real time, 100 tries of 50 ms each with an idle after each;
        // it returns without failing, so callers assert isPlaying themselves.
        for (int i = 0; i < 100 && !mp.isPlaying(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    @Test
    public void readingAudioThatFailsToLoadClosesItsDialogAndLeavingFreesThePlayer() throws Exception {
        TtsServer.start();
        // A 500 ms preparation delay keeps the player in PREPARING long enough for the loop below
        // to catch it there.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(config.tts_url + "audio/1.wav"), new ShadowMediaPlayer.MediaInfo(1000, 500));
        ActivityController<PoetryVpActivity> reader = Robolectric.buildActivity(PoetryVpActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PoetryVpActivity.class).putExtra("workList", new ArrayList<>(Arrays.asList("9")))).setup();
        idle();
        PoetryDetailFragment fr = page(reader.get(), 0);
        menu(fr, "朗读");
        // Polls until the fragment's player is preparing, up to 100 tries of 50 ms.
        for (int i = 0; i < 100 && shadowOf(fr.mp).getState() != ShadowMediaPlayer.State.PREPARING; i++) {
            Thread.sleep(50);
            idle();
        }
        // the audio fails to load while it prepares
        shadowOf(fr.mp).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        // The error closes the loading dialog and resets the player to IDLE, so it can be used
        // again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(fr.mp).getState());

        reader.pause().stop().destroy();
        // Destroying the activity releases the player, leaving it in END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(fr.mp).getState());
    }

    /** Long-presses the poem text (its first character) and taps an entry of the selection menu. */
    private static void menu(PoetryDetailFragment fr, String entry) {
        // performLongClick on the poem text selects its first character and opens a popup window
        // whose content view holds one TextView per entry.
        fr.workContent.performLongClick();
        ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getChildCount(); i++) {
            // Entries are matched by their text. The idle after a click lets the entry's work run
            // before the caller checks its effect, and a missing entry throws.
            if (entry.equals(((TextView) items.getChildAt(i)).getText().toString())) {
                items.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no menu entry " + entry);
    }

    @Test
    public void wholePoemIsReadAloudAndSecondTapStops() {
        PoetryVpActivity activity = open(0, "21");
        View reading = activity.findViewById(R.id.text_reading);
        reading.performClick();
        // The first tap sets TtsStatus, swaps the icon to ic_stop and shows a loading dialog,
        // which is gone after 2100 ms of looper time.
        assertTrue(activity.TtsStatus);
        assertEquals(R.drawable.ic_stop, shadowOf(((android.widget.ImageView) reading).getDrawable()).getCreatedFromResId());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The second tap clears TtsStatus and puts back ic_start.
        reading.performClick();
        assertFalse(activity.TtsStatus);
        assertEquals(R.drawable.ic_start, shadowOf(((android.widget.ImageView) reading).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void shareHandsTheAppLinkToTheShareSheet() {
        PoetryVpActivity activity = open(0, "9");
        activity.findViewById(R.id.share).performClick();
        AlertDialog platforms = (AlertDialog) ShadowDialog.getLatestDialog();
        // The share dialog lists 4 platforms; entry 0 starts a chooser whose EXTRA_INTENT holds
        // text containing config.app_url, and a 分享成功 toast follows.
        assertEquals(4, platforms.getListView().getAdapter().getCount());
        shadowOf(platforms).clickOnItem(0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(send);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(config.app_url));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
