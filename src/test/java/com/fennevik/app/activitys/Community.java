/*
 * Shared steps for the Robolectric community tests: they create users and posts through the Bmob
 * SDK, start screens, and read or click rows and texts inside them. Every step that makes an
 * asynchronous call ends with idle(), so its callback has run and the result is visible before the
 * test goes on. Tests use them in a fixed order: sign up the authors, save their posts, sign up
 * the viewer last so the viewer is the logged-in user, then open MainActivity and walk on with
 * next(), row(), text() and click().
 */
package com.fennevik.app.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.fennevik.app.bean.Post;
import com.fennevik.app.bean.User;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

/** Steps the community tests share: users, posts, screens. */
final class Community {
    private Community() {
    }

    /**
     * Drains every task queued on the paused main looper, where the SDK callbacks and view updates
     * land. A check made right after an async call without this would still see the old state.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs a user up; the last one signed up is logged in. */
    static void signUp(String name, String nickname) {
        signUp(name, nickname, "file:///avatars/" + name + ".png");
    }

    /**
     * avatar may be null; one test signs up without an avatar to check that the editor still
     * opens.
     */
    static void signUp(String name, String nickname, String avatar) {
        User user = new User();
        user.setUsername(name);
        // login() uses the same fixed password, so any user signed up here can log back in after
        // another sign-up has taken over.
        user.setPassword("secret");
        user.setNickname(nickname);
        user.setUserImg(avatar);
        user.signUp(new SaveListener<User>() {
            @Override
            public void done(User u, BmobException e) {
                assertNull(e);
            }
        });
        idle();
    }

    static void login(String name) {
        BmobUser user = new BmobUser();
        user.setUsername(name);
        user.setPassword("secret");
        user.login(new SaveListener<User>() {
            @Override
            public void done(User u, BmobException e) {
                assertNull(e);
            }
        });
        idle();
    }

    /** Saves a post as the app's editor does; returns its id. */
    static String post(String author, String nickname, String content, String... topics) {
        Post post = new Post();
        post.setuserID(author);
        post.setNickname(nickname);
        post.setContent(content);
        // Every post gets the same fixed time string. Two posts saved by these steps therefore
        // cannot be ordered by this field, and an old time like this one is shown as a date only.
        post.setTime("2021年05月18日 09:00:00");
        // Copies the varargs into a mutable list; with no topics the list is empty, not null.
        post.setTopiclist(new ArrayList<>(Arrays.asList(topics)));
        post.setHaveIcon(false);
        post.setPraise(0);
        post.save(new SaveListener<String>() {
            @Override
            public void done(String id, BmobException e) {
                assertNull(e);
            }
        });
        idle();
        // The id is read only after idle(), once the save has had its turn; tests pass it on to
        // stored() and open().
        return post.getObjectId();
    }

    static MainActivity main() {
        // setup() takes the activity through create, start and resume so its views exist and its
        // first query is sent; idle() then lets that query deliver before rows are read.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** The activity the given one started last, brought up with the intent it used. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity() takes the most recent started intent off the shadow's queue, so
        // each intent can be read once; the assertion fails the test if it targets another class.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The target is built with the very intent the source used, so its extras reach it as in
        // the app.
        T started = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return started;
    }

    /** Row i of a list, laid out as on a phone screen. */
    static View row(Activity activity, int listId, int i) {
        RecyclerView list = activity.findViewById(listId);
        // RecyclerView binds rows only during a layout pass, so the list is measured and laid out
        // at a fixed 1080 by 6000 px first. A row that does not fit in that height has no view
        // holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
        // Returns null when position i is not bound, e.g. past the item count or below the
        // laid-out height.
        return holder == null ? null : holder.itemView;
    }

    static int rows(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        // Counts the adapter's items, not bound rows, so no layout is needed.
        return list.getAdapter().getItemCount();
    }

    static String text(View root, int id) {
        // Throws if id is missing under root or is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Every text shown under a view, one per line. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // Depth-first: a view's own text comes before its children's, and EditText counts as a
        // TextView.
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        return out.toString();
    }

    /** Clicks the view under root that shows the text. */
    static void click(View root, String shown) {
        // Matches whole text only. The search returns from a match but goes on through sibling
        // branches, so every TextView under root showing exactly that text is clicked.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(shown)) {
            root.performClick();
            return;
        }
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) click(((ViewGroup) root).getChildAt(i), shown);
    }
}
