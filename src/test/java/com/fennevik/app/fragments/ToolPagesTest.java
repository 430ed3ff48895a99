/*
 * Drives the main screen's read-aloud and rhyme-book pages under Robolectric. page builds a fresh
 * MainActivity, turns its ViewPager to the requested fragment and keeps the controller in the
 * static main, so a test can later tear that screen down while a request is pending. Tests sign up
 * through VipActivityTest.signUp, type into the page's LinesEditView and click. They then either
 * idle the main looper or poll with waitFor until a background answer has arrived. The
 * ancient-engine tests either start the local TtsServer or point config.tts_url at a socket of
 * their own and restore it afterward.
 */
package com.fennevik.app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.fennevik.app.activitys.VipActivityTest.signUp;
import static com.fennevik.app.activitys.VipActivityTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fennevik.app.R;
import com.fennevik.app.TestSupport;
import com.fennevik.app.activitys.LoginActivity;
import com.fennevik.app.activitys.MainActivity;
import com.fennevik.app.config.config;
import com.fennevik.app.utils.EditSharedPreferences;
import com.fennevik.app.widget.LinesEditView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;


import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import localserver.TtsServer;

/** The read-aloud page (古音) and the rhyme-book page (韵书) of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ToolPagesTest {

    @Before
    public void setUp() throws Exception {
        // Runs TestSupport.resetStatics before every test, since tests here sign users up and save
        // settings that later tests would otherwise meet.
        TestSupport.resetStatics();
    }

    @After
    public void tearDown() {
        // Stops the local TTS server after every test, so a server one test started does not
        // outlive it.
        TtsServer.stop();
    }

    /** The main screen that page opened last. */
    private static ActivityController<MainActivity> main;

    /** Opens the main screen and turns to the page of the given type. */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T page(Class<T> type) {
        // Each call builds and sets up a new MainActivity and overwrites main, so a second call in
        // the same test, as in the mandarin test, shows what a freshly opened screen restores.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ViewPager pager = main.get().findViewById(R.id.main_vp);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        // Scans every adapter position for the first item that is an instance of type; if none
        // matches, the loop ends and the AssertionError names the class.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (type.isInstance(adapter.getItem(i))) {
                pager.setCurrentItem(i);
                // Idling runs the work the page switch posted to the main looper, so the page's
                // view exists before the caller reaches it through getView.
                shadowOf(Looper.getMainLooper()).idle();
                // The result is whatever getItem yields at that index; the callers' getView
                // lookups need it to be the fragment the pager attached.
                return (T) adapter.getItem(i);
            }
        }
        throw new AssertionError(type + " is no page");
    }

    private static String nextStarted(Fragment page) {
        // getNextStartedActivity removes the intent it returns, so a later call sees only later
        // starts; null means nothing was started and is passed on as null.
        Intent next = shadowOf(page.getActivity()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void trialVipLooksUpTwoCharactersAndSeesTheirEntries() throws Exception {
        signUp(7);
        YunshuFragment yunshu = page(YunshuFragment.class);
        TextView button = yunshu.getView().findViewById(R.id.gycxbtn);
        assertEquals("廣韻查詢", button.getText().toString());
        ((LinesEditView) yunshu.getView().findViewById(R.id.lineseditview)).setContentText("地天");
        yunshu.getView().findViewById(R.id.gycx).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = yunshu.getView().findViewById(R.id.mRecyclerView);
        // A RecyclerView creates row views only during layout, so measuring unconstrained and
        // laying out at 1000 by 2000 px makes both result rows children that getChildAt can read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Two input characters give two rows in input order, each starting with the character, a
        // colon and its rhyme, and the count label reads 共2条数据.
        assertEquals(2, list.getChildCount());
        assertTrue(((TextView) list.getChildAt(0)).getText().toString().startsWith("地：去声四寘韵"));
        assertTrue(((TextView) list.getChildAt(1)).getText().toString().startsWith("天：下平声一先韵"));
        assertEquals("共2条数据", ((TextView) yunshu.getView().findViewById(R.id.datasize)).getText().toString());
    }

    @Test
    public void theLookupSendsOthersToLogIn() {
        YunshuFragment yunshu = page(YunshuFragment.class);
        yunshu.getView().findViewById(R.id.gycx).performClick();
        // Without a signed-up user, the lookup shows a toast and starts LoginActivity, which
        // nextStarted reads back by class name.
        assertEquals("请先注册/登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), nextStarted(yunshu));

        signUp(0);
        // After signUp(0) and a fresh visibility hint, the label reads 会员可用广韵查询 and a click still
        // starts LoginActivity.
        yunshu.setUserVisibleHint(true);
        TextView button = yunshu.getView().findViewById(R.id.gycxbtn);
        assertEquals("会员可用广韵查询", button.getText().toString());
        yunshu.getView().findViewById(R.id.gycx).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(yunshu));
    }

    @Test
    public void punctuationOnlyAsksForTextAndAnAnswerAfterLeavingIsDropped() {
        signUp(7);
        YunshuFragment yunshu = page(YunshuFragment.class);
        LinesEditView text = yunshu.getView().findViewById(R.id.lineseditview);
        text.setContentText("!?");
        yunshu.getView().findViewById(R.id.gycx).performClick();
        // Input made only of ASCII punctuation counts as empty, so the toast asks for text.
        assertEquals("请输入文本内容", ShadowToast.getTextOfLatestToast());

        text.setContentText("天");
        yunshu.getView().findViewById(R.id.gycx).performClick();
        // The screen is destroyed right after a valid lookup, and the idle then delivers the
        // answer to a page that is gone; the test passes as long as that idle does not throw.
        main.pause().stop().destroy(); // the user leaves before the answer comes
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void formatDropsAsciiPunctuationOnly() {
        // Example: in 天,地，人。!?"' the ASCII comma, !, ?, " and ' are removed while the full-width ，
        // and 。 stay, giving 天地，人。.
        assertEquals("天地，人。", YunshuFragment.format("天,地，人。!?\"'"));
    }

    @Test
    public void mandarinEngineSpeaksReturnsToIdleAndKeepsItsSettings() throws Exception {
        GuyinFragment guyin = page(GuyinFragment.class);
        LinesEditView text = guyin.getView().findViewById(R.id.lineseditview);
        TextView startTv = guyin.getView().findViewById(R.id.start_tv);
        text.setContentText("床前明月光");
        // Speaker and speed are set before start, so the checks after playback can find them saved
        // in the config preferences under speaker and speeddelta.
        guyin.select_speaker.setText("云野");
        ((android.widget.SeekBar) guyin.getView().findViewById(R.id.speeddelta)).setProgress(10);
        guyin.getView().findViewById(R.id.start).performClick();
        // The label switches to 播放中··· at once on click, and waitFor polls until it is back to
        // 普通话引擎, which marks the end of speech.
        assertEquals("播放中···", startTv.getText().toString());
        waitFor(() -> "普通话引擎".equals(startTv.getText().toString()));
        assertEquals("云野", EditSharedPreferences.readStringFromConfig("speaker", ""));
        assertEquals(10, EditSharedPreferences.readIntFromConfig("speeddelta", 0));

        // A second page call builds a new main screen, whose text box, speaker and speed bar come
        // back with the first session's values.
        GuyinFragment again = page(GuyinFragment.class);
        assertEquals("床前明月光", ((LinesEditView) again.getView().findViewById(R.id.lineseditview)).getContentText());
        assertEquals("云野", again.select_speaker.getText().toString());
        assertEquals(10, ((android.widget.SeekBar) again.getView().findViewById(R.id.speeddelta)).getProgress());
        again.getView().findViewById(R.id.clear).performClick();
        // The clear button empties the text, and a third fresh screen also shows it empty, so the
        // cleared state is what gets kept.
        assertEquals("", page(GuyinFragment.class).linesEditView.getContentText());
    }

    @Test
    public void ancientEngineFetchesAndPlaysForAVip() throws Exception {
        TtsServer.start();
        // Every data source gets a 1000 ms duration and no preparation delay, so the fetched audio
        // starts at once and ends when the clock passes one second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        signUp(7);
        GuyinFragment guyin = page(GuyinFragment.class);
        TextView label = guyin.getView().findViewById(R.id.fennevik_start_tv);
        assertEquals("古音引擎", label.getText().toString());
        guyin.linesEditView.setContentText("月落烏啼");
        guyin.getView().findViewById(R.id.fennevik_start).performClick();
        assertEquals("播放中···", label.getText().toString());
        waitFor(() -> guyin.mp.isPlaying());
        // Advancing the main looper by 2 s runs the 1000 ms clip to completion, which puts the
        // label back to 古音引擎.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals("古音引擎", label.getText().toString());

        // a second tap while the request is pending cancels it: nothing plays
        guyin.getView().findViewById(R.id.fennevik_start).performClick();
        guyin.getView().findViewById(R.id.fennevik_start).performClick();
        // Sleeping 50 ms twenty times, with an idle after each, gives a server answer about a
        // second of real time to arrive and be handled on the main looper; after that the player
        // must still not be playing.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(guyin.mp.isPlaying());
        assertEquals("古音引擎", label.getText().toString());
    }

    @Test
    public void leavingBeforeTheAncientEngineFailsIsNoCrash() throws Exception {
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // An exception thrown uncaught on any thread while the screen is gone lands in crash[0]
        // instead of ending the run; the original handler is put back before the assertion.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        String url = config.tts_url;
        // Port 0 binds any free loopback port with a backlog of one, and tts_url is pointed at it,
        // so the engine's request comes here.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            config.tts_url = "http://127.0.0.1:" + server.getLocalPort() + "/";
            signUp(7);
            GuyinFragment guyin = page(GuyinFragment.class);
            guyin.linesEditView.setContentText("月落烏啼");
            guyin.getView().findViewById(R.id.fennevik_start).performClick();
            // accept blocks until the engine's request has connected, so the screen is destroyed
            // only once the request is in flight.
            Socket request = server.accept();
            main.pause().stop().destroy();
            request.close(); // the server drops the request: it fails
        } finally {
            // Puts the original URL back even when the block throws, so later tests use their
            // usual address.
            config.tts_url = url;
        }
        // The one-second sleep gives the request thread time to see the dropped connection and
        // report its failure to the destroyed page.
        Thread.sleep(1000);
        Thread.setDefaultUncaughtExceptionHandler(handler);
        assertNull(crash[0]);
    }

    @Test
    public void theShareIconSharesTheApp() {
        GuyinFragment guyin = page(GuyinFragment.class);
        guyin.getView().findViewById(R.id.img_share).performClick();
        // Index 2 is the third entry of the share dialog; the started intent is a chooser whose
        // EXTRA_INTENT carries the text to send: the app name, a slogan and config.app_url on
        // three lines.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Intent send = shadowOf(guyin.getActivity()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("雅言APP\n雅言,一窥古代汉字发音！\n" + config.app_url, send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
