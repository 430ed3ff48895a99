/*
 * Drives the first launch through the privacy popup on the splash screen. Confirming it must
 * finish the splash, store the "Privacy" flag as true and start MainActivity, whose tab strip is
 * then checked. A second splash in the same test then reads that stored flag and goes straight on
 * without a popup. Closing the popup instead finishes the splash with no next activity and no
 * stored consent.
 */
package com.fennevik.app.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.fennevik.app.R;
import com.fennevik.app.TestSupport;
import com.fennevik.app.utils.EditSharedPreferences;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
    }

    @Test
    public void consentOpensMainPagesAndNextLaunchSkipsThePopup() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The popup is shown during setup(), so the latest dialog here is the privacy popup.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        popup.findViewById(R.id.tv_confirm).performClick();

        assertTrue(splash.isFinishing());
        assertTrue(EditSharedPreferences.readBooleanFromConfig("Privacy", false));
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // MainActivity is built from the intent the splash sent, so it starts with whatever extras
        // the splash put in it.
        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        TabLayout tabs = mainActivity.findViewById(R.id.main_tabs);
        // Order matters: each title is compared with the tab at the same index.
        String[] titles = {"诗词", "发现", "古音", "韵书", "我的"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }

        // Clears the recorded dialog so the null check below proves the second launch showed none,
        // instead of finding the first popup again.
        ShadowDialog.reset();
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closingThePopupLeavesWithoutConsent() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_close).performClick();

        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // With a default of false, this fails only if the close tap stored true.
        assertFalse(EditSharedPreferences.readBooleanFromConfig("Privacy", false));
    }
}
