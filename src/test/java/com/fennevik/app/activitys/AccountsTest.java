/*
 * Exercises account flows under Robolectric: phone registration with an SMS code, password change,
 * login form checks, QQ sign-up, the me tab and collecting a poem. Tests call click listeners
 * directly, then run the main looper with idle so posted callbacks and toasts land before they
 * assert on the latest toast, finishing state and current user. Static helpers sign up a user,
 * read the SMS code from the log and type into fields.
 */
package com.fennevik.app.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.fennevik.app.R;
import com.fennevik.app.TestSupport;
import com.fennevik.app.bean.User;
import com.fennevik.app.poetry.PoetryVpActivity;
import com.fennevik.app.utils.EditSharedPreferences;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * Statics outlive each test's Application, so they are cleared first; otherwise one test's
     * user or flags would leak into the next.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
    }

    /**
     * Runs everything already due on the main looper; tests call it after any action whose outcome
     * arrives through a listener.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The code the SMS stand-in last wrote to the log. */
    public static String lastSmsCode() {
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("BmobSMS");
        // Throws when nothing was logged under the SMS tag, so a code must have been sent and
        // idled first; the greedy pattern keeps what follows the last "code ".
        return sms.get(sms.size() - 1).msg.replaceAll(".*code ", "");
    }

    /**
     * Registers a user whose username and phone are the same number and records it as UserId in
     * the config. The listener does nothing, so success shows only through later assertions.
     */
    public static void signUp(String phone, String password) {
        User user = new User();
        user.setUsername(phone);
        user.setMobilePhoneNumber(phone);
        user.setPassword(password);
        user.signUp(new SaveListener<User>() {
            @Override
            public void done(User u, BmobException e) {
            }
        });
        // Runs the sign-up's posted work before UserId is written.
        idle();
        EditSharedPreferences.writeStringToConfig("UserId", phone);
    }

    static String inDays(int days) {
        // Date shifted by whole days, formatted yyyy-MM-dd in the default time zone; the L suffix
        // keeps the product in long arithmetic, so 7 days adds 604800000 ms.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + days * 86400000L));
    }

    /**
     * Throws ClassCastException when id is not an EditText, and NullPointerException when no such
     * view is under root.
     */
    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static LoginActivity loginScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The terms box must be ticked before any login attempt counts, as
        // loginFormChecksTermsPhoneAndPassword shows.
        login.checkBox.setChecked(true);
        return login;
    }

    @Test
    public void registerByPhoneGivesSevenDaysVipAndClosesLogin() {
        ActivityController<LoginActivity> loginController = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = loginController.get();
        assertEquals("手机号注册", login.right_text.getText().toString());
        // The click only records the started intent; the register screen is then built from that
        // intent by hand.
        login.right_text.performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();

        type(register.getWindow().getDecorView(), R.id.phone_edit, "13900000001");
        register.findViewById(R.id.send_code_btn).performClick();
        idle();
        // The code typed is the one just logged by the send click, so the send and its idle must
        // come first.
        type(register.getWindow().getDecorView(), R.id.vdcode_edit, lastSmsCode());
        type(register.getWindow().getDecorView(), R.id.password_edit, "pw1");
        register.findViewById(R.id.register).performClick();
        idle();

        assertEquals("注册成功,您的七天会员已到账", ShadowToast.getTextOfLatestToast());
        assertTrue(register.isFinishing());
        User user = BmobUser.getCurrentUser(User.class);
        assertEquals("13900000001", user.getUsername());
        assertEquals(inDays(7), user.getEnd_time());
        assertTrue(user.getisVip());
        assertEquals("13900000001", EditSharedPreferences.readStringFromConfig("UserId", ""));
        // Returning to the login screen with a user registered is expected to finish it on
        // restart.
        loginController.pause().stop().restart();
        assertTrue(login.isFinishing());
    }

    @Test
    public void passwordChangeLogsOutAndThePhoneLogsInWithTheNewOne() {
        signUp("13900000002", "old");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.change_psd).performClick();
        android.view.View pop = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        type(pop, R.id.oldpsd, "old");
        type(pop, R.id.newpsd, "new");
        // The confirmation differs from the new password, so the mismatch toast is expected even
        // though the old password is right.
        type(pop, R.id.newpsd1, "new!");
        pop.findViewById(R.id.change_btn).performClick();
        idle();
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        // The confirmation now matches but the old password is wrong, which must give the
        // wrong-password toast.
        type(pop, R.id.oldpsd, "wrong");
        type(pop, R.id.newpsd1, "new");
        pop.findViewById(R.id.change_btn).performClick();
        idle();
        assertEquals("密码错误,请重试", ShadowToast.getTextOfLatestToast());
        type(pop, R.id.oldpsd, "old");
        pop.findViewById(R.id.change_btn).performClick();
        idle();
        // A valid change must also log out and close the about screen, which the next two asserts
        // check.
        assertEquals("密码修改成功，您的新密码是new", ShadowToast.getTextOfLatestToast());
        assertFalse(BmobUser.isLogin());
        assertTrue(about.isFinishing());

        LoginActivity login = loginScreen();
        login.phone_number.setText("13900000002");
        login.password.setText("new");
        login.login_button.performClick();
        idle();
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        assertEquals("13900000002", BmobUser.getCurrentUser(User.class).getUsername());
        assertEquals("PHONE", EditSharedPreferences.getLoginPlatform());
    }

    @Test
    public void loginFormChecksTermsPhoneAndPassword() {
        signUp("13900000003", "pw");
        BmobUser.logOut();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.phone_number.setText("13900000003");
        login.password.setText("pw");
        login.login_button.performClick();
        idle();
        assertEquals("请先阅读并同意《服务协议》和《隐私政策》", ShadowToast.getTextOfLatestToast());
        login.login_with_qq.performClick();
        // No authorization dialog may appear while the terms are unticked.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(BmobUser.isLogin());

        login.checkBox.setChecked(true);
        // Ten digits, one short of the registered number, must fail the format check before any
        // server call.
        login.phone_number.setText("1390000000");
        login.login_button.performClick();
        idle();
        assertEquals("手机号或密码不规范", ShadowToast.getTextOfLatestToast());
        login.phone_number.setText("13900000003");
        login.password.setText("");
        login.login_button.performClick();
        idle();
        assertEquals("手机号或密码不规范", ShadowToast.getTextOfLatestToast());
        // A well-formed but wrong password gets the failure toast and leaves the screen open and
        // logged out.
        login.password.setText("px");
        login.login_button.performClick();
        idle();
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertFalse(BmobUser.isLogin());
        assertFalse(login.isFinishing());

        login.noti_private.performClick();
        // Each notice link starts a browser screen and passes its address in the 网址 extra.
        assertEquals("https://app.example/terms/", shadowOf(login).getNextStartedActivity().getStringExtra("网址"));
        login.noti_items.performClick();
        Intent privacy = shadowOf(login).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("https://app.example/privacy/", privacy.getStringExtra("网址"));
    }

    @Test
    public void qqSignUpGivesSevenDaysVipOnceAndLogsInAfterwards() {
        // The same nickname is entered twice: the first pass registers and grants seven days of
        // VIP, and the second only logs in, leaving the end date unchanged.
        for (int pass = 0; pass < 2; pass++) {
            BmobUser.logOut();
            LoginActivity login = loginScreen();
            login.login_with_qq.performClick();
            AlertDialog auth = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(auth).getView()).setText("李白");
            auth.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            assertTrue(login.isFinishing());
            assertEquals(pass == 0 ? "第三方一键注册成功,您的七天会员已到账" : "登录成功", ShadowToast.getTextOfLatestToast());
        }
        User user = BmobUser.getCurrentUser(User.class);
        assertEquals("李白", user.getNickname());
        assertEquals(inDays(7), user.getEnd_time());
        assertTrue(EditSharedPreferences.getVip());
        assertEquals("QQ", EditSharedPreferences.getLoginPlatform());
    }

    static Intent next() {
        // Each call consumes the oldest intent started through the application, whichever activity
        // started it.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void mePageShowsTheUserAndOpensItsScreens() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        TabLayout tabs = main.findViewById(R.id.main_tabs);
        assertEquals("我的", tabs.getTabAt(4).getText().toString());
        // Tab index 4 is the fifth tab, checked by its label just above.
        tabs.getTabAt(4).select();
        assertEquals("点击登录", text(main.getWindow().getDecorView(), R.id.me_name));
        main.findViewById(R.id.me_collect).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());

        signUp("13900000005", "pw");
        // pause then resume lets the page pick up the user that signUp just stored.
        controller.pause().resume();
        assertEquals("13900000005", text(main.getWindow().getDecorView(), R.id.me_name));
        assertEquals("未开通会员", text(main.getWindow().getDecorView(), R.id.me_vip));
        int[] entries = {R.id.me_vip_center, R.id.me_collect, R.id.me_like, R.id.me_subscribe, R.id.me_msg, R.id.me_about, R.id.me_sponsor};
        Class<?>[] screens = {VipActivity.class, CollectionActivity.class, MyLikeActivity.class, MySubscribeActivity.class, MyMsgActivity.class, AboutActivity.class, SponsorshipActivity.class};
        // entries and screens are parallel arrays; next consumes each click's intent, so every
        // entry is checked against its own screen.
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            idle();
            Intent intent = next();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            if (screens[i] == MySubscribeActivity.class) assertEquals("13900000005", intent.getStringExtra("userid"));
        }
    }

    @Test
    public void collectAPoemAndFindItUnderMyCollections() {
        Intent poemIntent = new Intent(RuntimeEnvironment.getApplication(), PoetryVpActivity.class)
                .putExtra("workList", new ArrayList<>(Arrays.asList("9"))).putExtra("position", 0);
        PoetryVpActivity poem = Robolectric.buildActivity(PoetryVpActivity.class, poemIntent).setup().get();
        idle();
        poem.findViewById(R.id.collect).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());

        signUp("13900000006", "pw");
        poem.findViewById(R.id.collect).performClick();
        idle();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.me_collect).performClick();
        CollectionActivity mine = Robolectric.buildActivity(CollectionActivity.class, next()).setup().get();
        idle();
        RecyclerView rows = mine.findViewById(R.id.recyclerView);
        // The RecyclerView is measured and laid out by hand at 480 by 800 so it creates its row
        // views; without layout it would have no children to count.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        assertEquals(1, rows.getChildCount());
        assertEquals("静夜思", text(rows.getChildAt(0), R.id.tv_title));
        // Only the next find fails, so the collection screen built just after sees the error and
        // later queries succeed.
        AVQuery.failNextFind(new AVException(0, "network down"));
        Robolectric.buildActivity(CollectionActivity.class).setup();
        idle();
        // The loading dialog must be closed even when the query fails.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("加载收藏失败", ShadowToast.getTextOfLatestToast());

        poem.findViewById(R.id.collect).performClick();
        idle();
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        // A fresh collection screen is built so it loads again after the removal.
        mine = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        idle();
        assertEquals(0, ((RecyclerView) mine.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.emimg).getVisibility());
    }
}
