/*
 * Exercises the VIP page against a signed-up test account. signUp creates the account and sets its
 * end date, open starts the page, and order taps a plan button and then polls the main looper
 * until the payment popup appears, because the order answer arrives asynchronously. An order
 * server is started before and stopped after every test. A payment fails unless
 * PayTask.setNextPaid(true) was called first, so the same popup path ends either in the failure
 * toast with the old end date or in the success toast with a new one.
 */
package com.fennevik.app.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.fennevik.app.R;
import com.fennevik.app.TestSupport;
import com.fennevik.app.bean.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.BooleanSupplier;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;
import localserver.OrderServer;

/** The VIP centre with its plans, and the sponsorship ids. */
@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
        OrderServer.start();
    }

    @After
    public void tearDown() {
        OrderServer.stop();
    }

    /**
     * Formats today plus offset days as yyyy-MM-dd. The offset is multiplied as a long, so day(7)
     * adds 604800000 ms without int overflow, and a negative offset gives a past date.
     */
    public static String day(int offset) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offset * 86400000L));
    }

    /** Signs up as the login screen does and gives the account end_time today + days (7: the trial). */
    public static void signUp(int days) {
        User user = new User();
        user.setUsername("13800000000");
        user.setPassword("pw");
        user.setNickname("李白");
        // The end date is set inside the sign-up callback, on the user that is now current, and
        // errors from the update are ignored.
        user.signUp(new SaveListener<User>() {
            @Override
            public void done(User u, BmobException e) {
                User me = BmobUser.getCurrentUser(User.class);
                me.setEnd_time(day(days));
                me.update(new UpdateListener() {
                    @Override
                    public void done(BmobException e) {
                    }
                });
            }
        });
        // Idling the main looper runs the queued sign-up and update callbacks before the caller
        // continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls at most 100 times, 50 ms apart, and idles the main looper between checks, so a
        // condition gets about five seconds of wall time.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A condition that is still false after the loop fails the test here.
        assertTrue(done.getAsBoolean());
    }

    static TextView withText(View view, String text) {
        // Searches depth-first, checking a view before its children, and returns the first match.
        // A view that is not a group ends the loop at once, and a miss returns null.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private VipActivity open() {
        // Starts VipActivity from an explicit intent; setup() carries it through creation and
        // resume before the fields are read.
        return Robolectric.buildActivity(VipActivity.class, new Intent(RuntimeEnvironment.getApplication(), VipActivity.class)).setup().get();
    }

    /** Taps a plan and waits for the payment popup the order answer opens; returns it. */
    private static Dialog order(VipActivity vip, int button) throws InterruptedException {
        vip.findViewById(button).performClick();
        // Waits for a dialog that holds price_tv, not just for any dialog, so the dialog returned
        // is the payment popup.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.price_tv) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void trialVipSeesStateAndABoughtPlanEndsInThePaymentFailure() throws Exception {
        signUp(7);
        VipActivity vip = open();
        // user_name, user_vip and vip_date are read directly, which works because the test shares
        // the activity's package.
        assertEquals("李白", vip.user_name.getText().toString());
        assertEquals(View.VISIBLE, vip.user_vip.getVisibility());
        // A seven-day trial shows its end date, today plus seven days, in vip_date.
        assertEquals(day(7), vip.vip_date.getText().toString());

        Dialog pay = order(vip, R.id.docha);
        assertEquals("6.00", ((TextView) pay.findViewById(R.id.price_tv)).getText().toString());
        pay.findViewById(R.id.buy_zfb).performClick();
        waitFor(() -> "支付失败，错误码6001".equals(ShadowToast.getTextOfLatestToast()));
        // A failed payment leaves end_time at the trial's day(7).
        assertEquals(day(7), BmobUser.getCurrentUser(User.class).getEnd_time());
    }

    @Test
    public void aPaidPlanSetsTheEndTime() throws Exception {
        signUp(7);
        VipActivity vip = open();
        Dialog pay = order(vip, R.id.docha2);
        assertEquals("15.00", ((TextView) pay.findViewById(R.id.price_tv)).getText().toString());
        // Without this flag the payment fails, as it does in the test above.
        PayTask.setNextPaid(true);
        pay.findViewById(R.id.buy_zfb).performClick();
        waitFor(() -> "支付成功，为体验完整的会员服务，请重启APP".equals(ShadowToast.getTextOfLatestToast()));
        // After paying for docha2's 15.00 plan, the trial's end date of day(7) becomes day(92).
        assertEquals(day(92), BmobUser.getCurrentUser(User.class).getEnd_time());
    }

    @Test
    public void plansNeedALoginAndAnUnreadableOrderShowsTheServerFailure() throws Exception {
        VipActivity vip = open();
        // With no signed-up user the VIP badge is hidden.
        assertEquals(View.GONE, vip.user_vip.getVisibility());
        vip.findViewById(R.id.docha3).performClick();
        // A plan tapped while logged out opens no dialog and shows only the login toast.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // Calls the order listeners directly with a loading popup, so the failure paths run
        // without the server; an IOException gives the communication toast.
        new TwelveMonthOrderListener(vip, new com.lxj.xpopup.XPopup.Builder(vip).asLoading("").show())
                .onResponse("", new java.io.IOException("timeout"));
        assertEquals("与服务器通信失败，稍后再试", ShadowToast.getTextOfLatestToast());
        new SixMonthOrderListener(vip, new com.lxj.xpopup.XPopup.Builder(vip).asLoading("").show())
                .onResponse("app_id=1&amp;biz_content=%7B%22total_amount%22%3A%2228.00%22%7D", null);
        // There are three toasts: the login prompt, the server failure, and one from the six-month
        // listener for this order string, which opens no payment popup.
        assertEquals(3, ShadowToast.shownToastCount());
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.price_tv));
    }

    @Test
    public void sponsorshipIdsAreCopied() {
        SponsorshipActivity page = Robolectric.buildActivity(SponsorshipActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SponsorshipActivity.class)).setup().get();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // Each id is read from the clipboard inside the loop, before the next copy replaces it.
        String[] copied = new String[2];
        int[] ids = {R.id.dyid, R.id.qqid};
        for (int i = 0; i < 2; i++) {
            page.findViewById(ids[i]).performClick();
            Dialog list = ShadowDialog.getLatestDialog();
            // The copy row is found by its text in the dialog's decor view; clicking it must both
            // copy and dismiss the list.
            TextView row = withText(list.getWindow().getDecorView(), "复制");
            row.performClick();
            assertFalse(list.isShowing());
            copied[i] = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        }
        // dyid and qqid copy different ids, in the order of the ids array.
        assertEquals("demo_id_0001", copied[0]);
        assertEquals("10000000", copied[1]);
        assertEquals("复制成功！", ShadowToast.getTextOfLatestToast());
    }
}
