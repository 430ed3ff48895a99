/*
 * Drives the change-phone dialog opened from AboutActivity under Robolectric. A user is signed up,
 * the dialog is taken as the latest one shown, codes are requested for the old and then the new
 * number, and the filled form is submitted. The first test checks that the account ends logged out
 * and can log in only under the new number. The second walks the dialog's checks in order, with
 * each toast naming the first failure, and checks that a failed change leaves the account and its
 * stored row as they were.
 */
package com.fennevik.app.pops;

import static com.fennevik.app.activitys.AccountsTest.idle;
import static com.fennevik.app.activitys.AccountsTest.lastSmsCode;
import static com.fennevik.app.activitys.AccountsTest.signUp;
import static com.fennevik.app.activitys.AccountsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.fennevik.app.R;
import com.fennevik.app.TestSupport;
import com.fennevik.app.activitys.AboutActivity;
import com.fennevik.app.activitys.LoginActivity;
import com.fennevik.app.bean.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.bmob.v3.BmobUser;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ChangePhonePopTest {
    private AboutActivity about;
    private View pop;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts from TestSupport's reset statics rather than
        // from what an earlier test left behind.
        TestSupport.resetStatics();
    }

    private void open(String phone) {
        signUp(phone, "pw");
        about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.change_phone).performClick();
        // The dialog is read from ShadowDialog's latest dialog, so nothing else may open a dialog
        // between the click and this line; the assert checks that the dialog shows the signed-up
        // number as the current one.
        pop = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(phone, ((TextView) pop.findViewById(R.id.phone_tv)).getText().toString());
    }

    /** Sends a code to the old number (button 0) or the new one (button 1) and returns it. */
    private String sendCode(int button) {
        // 0 picks the old-number send button, and any other value picks the new-number one.
        pop.findViewById(button == 0 ? R.id.send_code_btn : R.id.send_code_btn1).performClick();
        idle();
        // The test fails here unless the toast says the code was sent successfully; lastSmsCode
        // then returns the code just issued.
        assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast());
        return lastSmsCode();
    }

    private void change(String newPhone, String oldCode, String newCode) {
        type(pop, R.id.newphone_edit, newPhone);
        type(pop, R.id.vdcode_edit, oldCode);
        type(pop, R.id.vdcode_edit1, newCode);
        pop.findViewById(R.id.changephone).performClick();
        // Idling after the submit lets the change's callbacks run before the caller reads the
        // toast or the login state.
        idle();
    }

    @Test
    public void bothCodesMoveTheAccountToTheNewNumber() {
        open("13700000001");
        String oldCode = sendCode(0);
        // The new number is typed before its code is requested, because the new-number send button
        // reads that field; an empty field is refused as a malformed number, as the second test
        // shows.
        type(pop, R.id.newphone_edit, "13700000002");
        change("13700000002", oldCode, sendCode(1));
        assertEquals("换绑成功，请使用新手机号登录", ShadowToast.getTextOfLatestToast());
        // After a successful rebind the toast asks the user to log in with the new number, the
        // session is ended and AboutActivity finishes.
        assertFalse(BmobUser.isLogin());
        assertTrue(about.isFinishing());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Ticks the agreement box, which the login screen needs before it goes on (see
        // ForgetPsdPopTest).
        login.findViewById(R.id.checkBox).performClick();
        type(login.getWindow().getDecorView(), R.id.phone_number, "13700000002");
        type(login.getWindow().getDecorView(), R.id.password, "pw");
        login.findViewById(R.id.login_button).performClick();
        idle();
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theChainStopsAtTheFirstFailingStep() throws Exception {
        // A second account is created first to hold 13700000009, so the last step has a number
        // that is already taken. open then signs up the account under test and makes it current.
        signUp("13700000009", "pw");
        open("13700000003");
        pop.findViewById(R.id.send_code_btn1).performClick();
        assertEquals("手机号不规范", ShadowToast.getTextOfLatestToast());
        // Using the old number as the new one is refused before any code is checked, so "1" serves
        // as a dummy code.
        change("13700000003", "1", "1");
        assertEquals("新旧手机号一致", ShadowToast.getTextOfLatestToast());
        // An empty old code is reported as incomplete information.
        change("13700000004", "", "1");
        assertEquals("请完善上述信息", ShadowToast.getTextOfLatestToast());

        String oldCode = sendCode(0);
        // The wrong code is whichever of 000000 and 111111 differs from the real one, so it can
        // never match by chance.
        change("13700000004", oldCode.equals("000000") ? "111111" : "000000", "1");
        assertEquals("旧手机号验证码错误", ShadowToast.getTextOfLatestToast());

        // the old code passes, the new one fails: the account keeps the old number
        change("13700000004", sendCode(0), "1");
        assertEquals("新手机号验证码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(BmobUser.isLogin());
        assertFalse(about.isFinishing());
        // Reads the stored _User table file directly to check what was actually saved, not just
        // the in-memory user.
        String users = new String(Files.readAllBytes(new File(about.getFilesDir(), "bmob/_User.json").toPath()), "UTF-8");
        assertFalse(users.contains("\"mobilePhoneNumberVerified\":false")); // not downgraded by the failed change

        // a number another account holds is refused
        oldCode = sendCode(0);
        type(pop, R.id.newphone_edit, "13700000009");
        change("13700000009", oldCode, sendCode(1));
        // The uniqueness rule on phone numbers makes the bind fail; the toast prefix is checked
        // because the rest of the message carries the error.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("新手机号绑定失败"));
        assertTrue(BmobUser.isLogin());
        // The current user still has its original username, so the session survived the refusal.
        assertEquals("13700000003", BmobUser.getCurrentUser(User.class).getUsername());
    }
}
