/*
 * Resets app state kept in static fields between Robolectric tests: it nulls the cached
 * preferences field by reflection and clears the topics and the editact_cancle flag.
 */
package com.fennevik.app;

import com.fennevik.app.utils.EditSharedPreferences;

import java.lang.reflect.Field;

/** Clears what the app keeps in static fields, which outlive one test's Application. */
public final class TestSupport {
    private TestSupport() {
    }

    public static void resetStatics() throws Exception {
        Field prefs = EditSharedPreferences.class.getDeclaredField("mySharedPreferences");
        prefs.setAccessible(true);
        prefs.set(null, null);
        com.fennevik.app.utils.SyncServerUtil.topics.clear();
        com.fennevik.app.fragments.FaxianFragment.editact_cancle = false;
    }
}
