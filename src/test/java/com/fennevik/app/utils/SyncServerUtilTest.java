/*
 * Runs one backend sync and checks that it fills config's three announcement slots and
 * SyncServerUtil's topic list. The main looper is idled after the call because the results arrive
 * through posted callbacks; the expected names, texts, dates and topics are those held by the test
 * backend.
 */
package com.fennevik.app.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fennevik.app.TestSupport;
import com.fennevik.app.config.config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SyncServerUtilTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
    }

    @Test
    public void syncFillsAnnouncementsAndTopicsFromTheBackend() {
        SyncServerUtil.SyncServer();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("公告", config.News1Name);
        assertEquals("交友有风险，操作需谨慎，请勿在软件中透露您的真实信息！", config.News1);
        assertEquals("2021年10月08日", config.News1Time);
        assertEquals("官方活动", config.News2Name);
        assertEquals("2021年10月10日", config.News3Time);
        assertEquals(Arrays.asList("#诗词赏析", "#原创诗词", "#飞花令", "#古音朗读", "#每日一句"), SyncServerUtil.getTopics());
    }
}
