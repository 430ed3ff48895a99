/*
 * Checks that a user's VIP state follows its stored end_time. It signs up a fresh account, which
 * is not VIP, then sets end_time to tomorrow. It re-initialises Bmob as a restart would and
 * expects both the login and the VIP state to survive. It then sets end_time to today and expects
 * VIP to end.
 */
package com.fennevik.app.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

@RunWith(RobolectricTestRunner.class)
public class UserTest {
    /**
     * A one-element array lets the anonymous listeners hand their error back to the test method.
     */
    private final BmobException[] error = new BmobException[1];

    private void setEndTime(long dayOffset) {
        User user = BmobUser.getCurrentUser(User.class);
        // A dayOffset of 1 gives tomorrow's date and 0 gives today's; the last check shows that
        // getisVip treats today's date as expired.
        user.setEnd_time(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + dayOffset * 86400000L)));
        user.update(new UpdateListener() {
            @Override
            public void done(BmobException e) {
                error[0] = e;
            }
        });
        // Runs the queued update callback so error[0] is set before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(error[0]);
    }

    @Test
    public void vipEndTimeIsSavedAndReadBackAcrossARestart() {
        User user = new User();
        user.setUsername("13800000000");
        user.setPassword("pw");
        user.signUp(new SaveListener<User>() {
            @Override
            public void done(User u, BmobException e) {
                error[0] = e;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(error[0]);
        assertFalse(BmobUser.getCurrentUser(User.class).getisVip());

        setEndTime(1);
        // Initialising again with the application acts as a restart; the user must still be logged
        // in afterwards.
        Bmob.initialize(RuntimeEnvironment.getApplication(), "key");
        assertTrue(BmobUser.isLogin());
        assertTrue(BmobUser.getCurrentUser(User.class).getisVip());

        setEndTime(0);
        assertFalse(BmobUser.getCurrentUser(User.class).getisVip());
        assertEquals("13800000000", BmobUser.getCurrentUser(User.class).getUsername());
    }
}
