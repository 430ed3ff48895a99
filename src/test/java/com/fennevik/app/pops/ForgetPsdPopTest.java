/*
 * Checks that the forgot-password dialog on the login screen resets a password with an SMS code. A
 * user is signed up directly through BmobUser and then logged out. The dialog stays shut until the
 * agreement box is ticked, and a wrong code fails the reset. The right code sets the new password,
 * which is proven by logging in with the old password and then the new one.
 */
package com.fennevik.app.pops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fennevik.app.R;
import com.fennevik.app.activitys.AccountsTest;
import com.fennevik.app.activitys.LoginActivity;
import com.fennevik.app.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.LogInListener;
import cn.bmob.v3.listener.SaveListener;

@RunWith(RobolectricTestRunner.class)
public class ForgetPsdPopTest {
    /**
     * A one-element array lets the anonymous listener hand its result back to the test method.
     */
    private final User[] loggedIn = new User[1];

    private void login(String password) {
        // Cleared before each attempt, so a failed login reads as null instead of keeping the
        // previous user.
        loggedIn[0] = null;
        BmobUser.loginByAccount("13800000000", password, new LogInListener<User>() {
            @Override
            public void done(User user, BmobException e) {
                loggedIn[0] = user;
            }
        });
        // The login callback is posted to the main looper, so idling it here makes loggedIn[0]
        // final before login returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void smsCodeResetsThePassword() {
        User user = new User();
        user.setUsername("u1");
        user.setMobilePhoneNumber("13800000000");
        user.setPassword("old");
        user.signUp(new SaveListener<User>() {
            @Override
            public void done(User u, BmobException e) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Logs out so the login screen starts with no current user.
        BmobUser.logOut();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forget_password).performClick();
        // Before the box is ticked, the click only shows a toast asking the user to read and agree
        // to the service agreement and privacy policy.
        assertEquals("请先阅读并同意《服务协议》和《隐私政策》", ShadowToast.getTextOfLatestToast());
        ((CheckBox) login.findViewById(R.id.checkBox)).setChecked(true);
        login.findViewById(R.id.forget_password).performClick();
        View pop = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) pop.findViewById(R.id.phone_edit)).setText("13800000000");
        pop.findViewById(R.id.send_code_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast());

        String code = AccountsTest.lastSmsCode();
        ((EditText) pop.findViewById(R.id.vdcode_edit)).setText("000000".equals(code) ? "111111" : "000000");
        ((EditText) pop.findViewById(R.id.password_edit)).setText("new");
        pop.findViewById(R.id.register).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A wrong code gives "reset failed" and must leave the password as "old", which the later
        // login with "old" would otherwise reveal.
        assertEquals("重置失败", ShadowToast.getTextOfLatestToast());

        ((EditText) pop.findViewById(R.id.vdcode_edit)).setText(code);
        pop.findViewById(R.id.register).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The success toast echoes the new password back.
        assertEquals("重置成功,您的密码是 new", ShadowToast.getTextOfLatestToast());
        login("old");
        // The old password no longer works: the listener receives a null user.
        assertEquals(null, loggedIn[0]);
        login("new");
        assertNotNull(loggedIn[0]);
        assertEquals("u1", loggedIn[0].getUsername());
    }
}
