/*
 * Drives the app under Robolectric from its launcher activity through the steps in the taps system
 * property, printing each screen's visible texts and saving a PNG after every step. The runner
 * keeps its own back stack of activity controllers. start pushes a screen and stops the one below
 * it. settle runs the main looper, opens activities the app started, destroys finished ones and
 * resumes whatever is uncovered. Each step is resolved against the top activity or the dialog it
 * owns, so a step only makes sense after settle has run; the run stops as soon as the stack is
 * empty.
 */
package com.fennevik.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Starts the app from the launcher activity its manifest declares, as a person would, and shows each
 * screen: its texts on stdout and a picture in target/screens/. Not a test; run it with
 * {@code mvn -B -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false [-Dtaps="text|text|back"]}:
 * each tap clicks the view showing that text (or the link inside a text), "back" presses back,
 * "type:text" types into the focused or first empty field ("type:sms": the code last sent by SMS), "long:text" long-presses the text starting so;
 * "pull" pulls the list on the screen down to refresh it;
 * a view without text is tapped by its content description. Toasts print as "[toast] text"; when the app
 * closes, the run ends there.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Launch {
    /**
     * Controllers for the open screens, bottom first; the last one is the screen shown, and an
     * empty list is how the app counts as closed.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Controllers already paused and stopped because another screen went on top; membership
     * decides whether a finishing screen still needs pause and stop before destroy, and whether a
     * screen must be restarted when it becomes top again.
     */
    private final Set<ActivityController<? extends Activity>> covered = new HashSet<>();
    /**
     * True only while clickAnyText runs; it lets click tap a text view even when neither it nor
     * any ancestor is clickable.
     */
    private boolean anyText;
    /**
     * Screens shown so far; it numbers the printed headings and the picture files, so the first
     * picture is 01.png.
     */
    private int shot;
    /**
     * printToasts advances it to the size of the shown-toast list, so a toast printed after one
     * step is not printed again after a later one.
     */
    private int toasts; // how many toasts are printed

    /**
     * Applies each step in order and settles after it. back goes to the top dialog when the top
     * activity owns a showing one. pull, long:, type: and plain taps each throw an AssertionError
     * when nothing on the screen matches, so a wrong step ends the run with the failing text.
     * After every step the screen is shown, unless the app has closed.
     */
    @Test
    public void run() throws Exception {
        localserver.TtsServer.start();
        // The host decodes no audio: any source the app plays lasts a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the phone's clock shows the real time
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent names the manifest's launcher activity; start loads that class by name
        // from the intent's component.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Like the TTS server, it is running before start builds and settles the launcher screen,
        // so the first screen's setup already finds it.
        localserver.OrderServer.start();
        start(launcher);
        String taps = System.getProperty("taps", "");
        // Steps are split on |, so a step text can never contain that character; for example
        // "Login|back" gives two steps, and an empty property gives none, so only the launch
        // screen is shown.
        String[] steps = taps.isEmpty() ? new String[0] : taps.split("\\|");
        // The launcher may finish during its own setup and leave the stack empty; with next 0,
        // every step is then listed as not applied.
        if (closed(steps, 0)) {
            return;
        }
        show("launch");
        for (int step = 0; step < steps.length; step++) {
            String tap = steps[step];
            if (tap.equals("back")) {
                // A showing dialog owned by the top activity takes the back press, so it closes
                // before the screen beneath does.
                Dialog dialog = topDialog();
                if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    top().onBackPressed();
                }
            } else if (tap.equals("pull")) { // pull the list on the screen down to refresh it
                // Only the first refresh layout found depth first that is at least partly on
                // screen is used.
                com.scwang.smart.refresh.layout.api.RefreshLayout list = findRefresh(root());
                if (list == null) {
                    throw new AssertionError("nothing on the screen refreshes");
                }
                // The settle after the step runs the looper, so the refresh work posted to it can
                // run before the screen is shown.
                list.autoRefresh();
            } else if (tap.startsWith("long:")) {
                // findText matches by prefix and depth first, so long:Ab hits the first shown text
                // starting with Ab.
                TextView shown = findText(root(), tap.substring(5));
                if (shown == null) {
                    throw new AssertionError("nothing on the screen shows: " + tap);
                }
                View target = shown; // the press reaches the row that holds the text
                // Climbs parents until one accepts long clicks; when none does, the loop ends at
                // the root and the press goes to the text view itself.
                while (!target.isLongClickable() && target.getParent() instanceof View) {
                    target = (View) target.getParent();
                }
                (target.isLongClickable() ? target : shown).performLongClick();
            } else if (tap.startsWith("type:")) {
                EditText field = findField(root());
                if (field == null) {
                    throw new AssertionError("no text field to type into");
                }
                // setText replaces what the field held; type:sms takes the last code logged under
                // the SMS tag, an empty string when none was logged.
                field.setText(tap.equals("type:sms") ? lastSms() : tap.substring(5));
            } else if (!click(popup(), tap) && !click(root(), tap) && !clickAnyText(tap)) {
                throw new AssertionError("nothing on the screen shows: " + tap);
            }
            // settle must come before closed, because it is settle that removes finished
            // activities from the stack.
            settle();
            if (closed(steps, step + 1)) {
                return;
            }
            show(tap);
        }
    }

    /** Whether the app has closed; if so, says so and which taps are left unapplied. */
    private boolean closed(String[] steps, int next) {
        if (!stack.isEmpty()) {
            return false;
        }
        // The last step's toasts are printed before the closing notice, since show will not run
        // again.
        printToasts();
        System.out.println("[the app has closed]");
        if (next < steps.length) {
            // Example: with steps a|b|c and next 1, this prints [not applied: b|c].
            System.out.println("[not applied: " + String.join("|", java.util.Arrays.copyOfRange(steps, next, steps.length)) + "]");
        }
        return true;
    }

    /** The toasts shown during the step, one line each. */
    private void printToasts() {
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) { // the host keeps a toast's text in its shadow alone
            System.out.println("  [toast] " + ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text"));
        }
    }

    /** The code the SMS stand-in last sent (to its log): what a person reads off the phone. */
    private static String lastSms() {
        // Log items are kept in order, so the last one under the tag holds the latest code.
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("BmobSMS");
        // The greedy pattern drops everything up to the last "code ", so a message ending in "code
        // 123456" yields 123456.
        return sms.isEmpty() ? "" : sms.get(sms.size() - 1).msg.replaceAll(".*code ", "");
    }

    /**
     * The activity of the last controller; an empty stack makes get(-1) throw, which is why run
     * checks closed before showing.
     */
    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /**
     * The latest dialog, but only while it shows and belongs to the top activity, so a dialog left
     * by a covered screen is ignored.
     */
    private Dialog topDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        Context owner = dialog.getContext();
        // A dialog's context may wrap its activity; unwrapping base contexts stops at the first
        // Activity or at a context that is not a wrapper.
        while (!(owner instanceof Activity) && owner instanceof ContextWrapper) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        // An identity comparison: the dialog counts only when its owner is the very activity on
        // top.
        return owner == top() ? dialog : null;
    }

    /**
     * Taps and searches work inside the owned dialog's window when one shows, otherwise inside the
     * top activity's window.
     */
    private View root() {
        Dialog dialog = topDialog();
        return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    /** The content of a popup window (e.g. a selection menu) on the screen, or an empty view. */
    private View popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The fallback view is never attached to a window, so isShown is false and click returns
        // false on it without searching.
        return popup != null && popup.isShowing() ? popup.getContentView() : new View(top());
    }

    /**
     * True when a shown ProgressBar is anywhere in the tree; isShown needs the view and all its
     * ancestors visible and attached.
     */
    private boolean spinning(View view) {
        if (view instanceof ProgressBar && view.isShown()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (spinning(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private com.scwang.smart.refresh.layout.api.RefreshLayout findRefresh(View view) {
        // getGlobalVisibleRect is false for a layout wholly outside the screen, so such a layout
        // is passed over and the search goes on into its children.
        if (view instanceof com.scwang.smart.refresh.layout.api.RefreshLayout && view.getGlobalVisibleRect(new Rect())) {
            return (com.scwang.smart.refresh.layout.api.RefreshLayout) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            com.scwang.smart.refresh.layout.api.RefreshLayout found = findRefresh(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private TextView findText(View view, String text) {
        // Text is compared untrimmed and by prefix, unlike click, which trims and needs the whole
        // text to match.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().startsWith(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Builds the activity class named by the intent's component and pushes its controller through
     * setup, stopping the current top once. It then settles, so screens this one starts are opened
     * too. start and settle call each other, nesting as deep as the chain of screens opened within
     * one step.
     */
    @SuppressWarnings("unchecked")
    private void start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // covered.add is false when the top is already stopped, so it is never paused and stopped
        // twice when several screens open over it.
        if (!stack.isEmpty() && covered.add(stack.get(stack.size() - 1))) {
            stack.get(stack.size() - 1).pause().stop(); // covered by the new screen
        }
        // Robolectric's setup runs create, start, post-create, resume and visible with the intent,
        // so the screen sees its extras.
        stack.add(Robolectric.buildActivity(type, intent).setup());
        settle();
    }

    /** Runs what is posted, opens what was started and drops what finished. */
    private void settle() throws Exception {
        // Ten rounds advance the looper clock by one second in all and let about 300 ms of real
        // time pass for background threads.
        for (int i = 0; i < 10; i++) { // a moment for background work and animations, as a person waits
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        // At most 50 more rounds (five seconds of looper time) while a dialog owned by the top
        // activity shows a visible ProgressBar.
        for (int i = 0; i < 50 && topDialog() != null && spinning(root()); i++) { // a loading dialog: wait on
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        Intent next;
        // Each started activity is taken once; since start settles again, activities started by
        // the new screen are opened by the nested call.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // An intent without a component is printed but not opened; the stack stays as it is.
            if (next.getComponent() == null) {
                System.out.println("[outside the app] " + next);
                continue;
            }
            start(next);
        }
        // Going from the top down keeps the lower, not yet visited indices valid after each
        // removal.
        Activity gone = null;
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                ActivityController<? extends Activity> done = stack.remove(i);
                (covered.remove(done) ? done : done.pause().stop()).destroy();
                // i equals the new size only when the removed screen sat directly on the remaining
                // stack. With A, B, C where B and C finish, C is removed first, then B, so gone
                // ends as B, and A gets B's result.
                gone = i == stack.size() ? done.get() : gone;
            }
        }
        // Only a screen that was covered is restarted; if it was never stopped, nothing is resumed
        // here.
        if (!stack.isEmpty() && covered.remove(stack.get(stack.size() - 1))) { // back to the screen below
            if (gone != null) {
                try { // its result, when it was started for one
                    // Delivers the finished screen's result code and data to the uncovered screen;
                    // the call throws when this intent was not started for a result, and only that
                    // message is swallowed.
                    shadowOf(top()).receiveResult(gone.getIntent(), shadowOf(gone).getResultCode(), shadowOf(gone).getResultIntent());
                } catch (RuntimeException e) {
                    if (!String.valueOf(e.getMessage()).startsWith("No intent matches")) throw e;
                }
            }
            // restart then resume returns the stopped screen to the resumed state before it
            // settles again.
            stack.get(stack.size() - 1).restart().resume();
            settle(); // it may finish at once (a screen closed by its restart)
            // The nested settle has already ended with its own idle, so this call returns without
            // repeating it.
            return;
        }
        // Runs whatever the lifecycle calls above posted, so the screen is current when the step
        // is shown.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** When no tappable view shows the text, a plain text showing it is tapped (to no effect). */
    private boolean clickAnyText(String text) {
        // Reset in finally, so an exception thrown while clicking cannot leave later taps in this
        // lenient mode.
        anyText = true;
        try {
            return click(root(), text);
        } finally {
            anyText = false;
        }
    }

    /**
     * Searches depth first with children before the view itself, so the innermost match wins and a
     * container is tapped only when none of its children matches.
     */
    private boolean click(View view, String text) {
        // A zero width means the view is not laid out; such a view is still searched rather than
        // treated as off screen.
        if (!view.isShown() || (view.getWidth() > 0 && !view.getGlobalVisibleRect(new Rect()))) {
            return false; // hidden, or scrolled off the screen (another pager page)
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (click(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        // A clickable view whose content description equals the text exactly is tapped; this
        // reaches buttons that show no text.
        if (view.isClickable() && view.getContentDescription() != null && text.contentEquals(view.getContentDescription())) {
            view.performClick();
            return true;
        }
        if (view instanceof TextView) {
            CharSequence shown = ((TextView) view).getText();
            // The trimmed text must equal the step in full, so Save does not match "Save all";
            // partial matches fall through to the link check below.
            if (shown.toString().trim().equals(text)) {
                View target = view;
                while (!target.isClickable() && target.getParent() instanceof View) {
                    if (target.getParent() instanceof AdapterView) { // a list row: an item click
                        AdapterView<?> list = (AdapterView<?>) target.getParent();
                        int at = list.getPositionForView(target);
                        // performItemClick goes to the list's item listener; "|| true" ends the
                        // search at this row even when no listener handled it.
                        return list.performItemClick(target, at, list.getItemIdAtPosition(at)) || true;
                    }
                    target = (View) target.getParent();
                }
                if (target.isClickable() || anyText) { // a tappable view showing the text comes first
                    (target.isClickable() ? target : view).performClick();
                    return true;
                }
            }
            // When the text is part of a longer one, a clickable span covering that part is
            // tapped, such as a link inside a sentence; only the first occurrence and the first
            // span there are used.
            int at = shown.toString().indexOf(text);
            if (at >= 0 && shown instanceof Spanned) {
                ClickableSpan[] links = ((Spanned) shown).getSpans(at, at + text.length(), ClickableSpan.class);
                if (links.length > 0) {
                    links[0].onClick(view);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A shown EditText that is hit directly is returned even when it holds text. From a group, the
     * focused EditText wins; otherwise the first empty one among the children, in order.
     */
    private EditText findField(View view) {
        if (view instanceof EditText && view.isShown()) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            // findFocus searches the whole subtree, so from the root the focused field is taken
            // before any empty one.
            View focused = view.findFocus();
            if (focused instanceof EditText) {
                return (EditText) focused;
            }
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findField(group.getChildAt(i));
                if (found != null && found.getText().length() == 0) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Prints a numbered heading and the top activity's texts. Draws its window into a bitmap and
     * overlays the owned dialog, dimmed and centred. Then prints the step's toasts and saves the
     * picture as target/screens/NN.png.
     */
    private void show(String step) throws Exception {
        Activity activity = top();
        System.out.println("==== " + (++shot) + ". after \"" + step + "\": " + activity.getClass().getSimpleName());
        View screen = activity.getWindow().getDecorView();
        // Math.max keeps createBitmap from failing on a window with zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        screen.draw(canvas); // drawing also ends scrolls in progress, so the texts below are those drawn
        printTexts(screen, "");
        Dialog dialog = topDialog();
        if (dialog != null) {
            System.out.println("  -- dialog --");
            View box = dialog.getWindow().getDecorView();
            printTexts(box, "  ");
            // The dialog may take at most nine tenths of the picture each way; a picture 1000
            // pixels wide allows a dialog up to 900.
            int width = View.MeasureSpec.makeMeasureSpec(bitmap.getWidth() * 9 / 10, View.MeasureSpec.AT_MOST);
            int height = View.MeasureSpec.makeMeasureSpec(bitmap.getHeight() * 9 / 10, View.MeasureSpec.AT_MOST);
            box.measure(width, height);
            box.layout(0, 0, box.getMeasuredWidth(), box.getMeasuredHeight());
            // Half-transparent black over the drawn screen dims it behind the dialog.
            canvas.drawColor(0x80000000);
            canvas.save();
            // Shifting by half the leftover space centres the dialog: a 900-wide box on a
            // 1000-wide picture starts at x 50.
            canvas.translate((bitmap.getWidth() - box.getWidth()) / 2f, (bitmap.getHeight() - box.getHeight()) / 2f);
            box.draw(canvas);
            canvas.restore();
        }
        // Toasts are printed after the texts, so they appear under the screen they belong to.
        printToasts();
        // %02d pads to two digits, so shots 1 to 99 sort in order by file name.
        File file = new File("target/screens/" + String.format("%02d", shot) + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  [picture: " + file.getPath() + "]");
    }

    private void printTexts(View view, String indent) {
        Rect visible = new Rect();
        // The same visibility rule as click, so only what a tap could reach is printed.
        if (!view.isShown() || (view.getWidth() > 0 && !view.getGlobalVisibleRect(visible))) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().toString().trim();
            // An empty field prints its hint in parentheses, so blank inputs still show what they
            // are for.
            if (shown.isEmpty() && text.getHint() != null) {
                shown = "(" + text.getHint() + ")";
            }
            if (!shown.isEmpty()) {
                // Lines after the first are indented too, so a multi-line text stays under its
                // dialog marker.
                System.out.println(indent + "  " + shown.replace("\n", "\n" + indent + "  "));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}
