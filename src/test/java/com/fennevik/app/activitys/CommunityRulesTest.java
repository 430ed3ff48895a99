/*
 * Tests the rules under the community's jobs: likes and follows toggle back, times read as how
 * long ago, replies link names, only owners delete, and screens open with missing or logged-out
 * data. Unlike the job tests, these often skip the feed. They open CommentActivity straight from
 * an intent shaped like the feed's and save comments directly through the SDK. setUp also sets the
 * Android clock from real time, because comment times are compared against "now".
 */
package com.fennevik.app.activitys;

import static com.fennevik.app.activitys.Community.idle;
import static com.fennevik.app.activitys.Community.post;
import static com.fennevik.app.activitys.Community.row;
import static com.fennevik.app.activitys.Community.signUp;
import static com.fennevik.app.activitys.Community.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.QueryListener;
import cn.bmob.v3.listener.SaveListener;

import com.fennevik.app.R;
import com.fennevik.app.TestSupport;
import com.fennevik.app.bean.Comment;
import com.fennevik.app.bean.Post;
import com.fennevik.app.bean.User;
import com.fennevik.app.utils.TimeHelp;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/** The rules the community's jobs rest on: toggles, times, replies, delete rights. */
@RunWith(RobolectricTestRunner.class)
public class CommunityRulesTest {
    /**
     * found[0] holds the post and found[1] the BmobException of the last stored() call, so a
     * deleted post can be told apart from a lookup that gave nothing.
     */
    private final Object[] found = new Object[2];

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
        // The Android clock the app reads "now" from runs from the real time, as on a phone.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    private Post stored(String id) {
        // Cleared first, so a stale result from an earlier lookup cannot pass as this one's.
        found[0] = found[1] = null;
        new BmobQuery<Post>().getObject(id, new QueryListener<Post>() {
            @Override
            public void done(Post post, BmobException e) {
                found[0] = post;
                found[1] = e;
            }
        });
        idle();
        return (Post) found[0];
    }

    /** The post page as the feed opens it. */
    private CommentActivity open(String id, String author) {
        // Mirrors the feed's extras: booleans and counts travel as strings, e.g. "false" and "0",
        // and the post id goes under "obj".
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CommentActivity.class)
                .putExtra("username", author).putExtra("content", "春眠不觉晓").putExtra("time", "2021年05月18日 09:00:00")
                .putExtra("isHaven", "false").putExtra("goods", "0").putExtra("obj", id);
        CommentActivity page = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        idle();
        return page;
    }

    /**
     * Saves a comment pointing at a post built from its id alone. The save does not touch the
     * post's comment_num, and its callback ignores errors, so a failed save shows only in later
     * assertions.
     */
    private void comment(String postId, String name, String nick, String content) {
        Post post = new Post();
        post.setObjectId(postId);
        Comment c = new Comment();
        c.setPost(post);
        c.setName(name);
        c.setNickName(nick);
        c.setContent(content);
        c.save(new SaveListener<String>() {
            @Override
            public void done(String s, BmobException e) {
            }
        });
        idle();
    }

    private View commentRow(CommentActivity page, int i) {
        ListView list = page.findViewById(R.id.mylv);
        // The list is laid out first so it has child views. getChildAt counts laid-out rows from
        // the first visible one, not adapter positions.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.getChildAt(i);
    }

    @Test
    public void likeAndFollowToggleBackOnASecondTap() {
        signUp("bob", "阿波");
        String id = post("bob", "阿波", "春眠不觉晓");
        signUp("alice", "阿丽");
        MainActivity main = Community.main();
        // Two rounds of like then follow on the same row. Round 0 must show "1" and "已关注", and
        // round 1 must bring them back to "0" and "关注".
        for (int tap = 0; tap < 2; tap++) {
            row(main, R.id.lv, 0).findViewById(R.id.post_good).performClick();
            idle();
            row(main, R.id.lv, 0).findViewById(R.id.subscribe).performClick();
            idle();
            assertEquals(tap == 0 ? "1" : "0", text(row(main, R.id.lv, 0), R.id.post_good_text));
            assertEquals(tap == 0 ? "已关注" : "关注", text(row(main, R.id.lv, 0), R.id.subscribe));
        }
        // The second taps must undo the store too: praise 0 and an empty good group on the post,
        // plus empty like and subscribe groups on the user.
        Post post = stored(id);
        assertEquals(Integer.valueOf(0), post.getPraise());
        assertTrue(post.getGood_group().isEmpty());
        User alice = BmobUser.getCurrentUser(User.class);
        assertTrue(alice.getLikePost_Group().isEmpty());
        assertTrue(alice.getSubscribe_group().isEmpty());

        // The post page's own like button follows the same toggle, and the stored praise ends at
        // 0.
        CommentActivity page = open(id, "阿波");
        page.findViewById(R.id.re_item_good).performClick();
        idle();
        assertEquals("1", text(page.getWindow().getDecorView(), R.id.item_good_comment));
        page.findViewById(R.id.re_item_good).performClick();
        idle();
        assertEquals("0", text(page.getWindow().getDecorView(), R.id.item_good_comment));
        assertEquals(Integer.valueOf(0), stored(id).getPraise());
    }

    @Test
    public void aFeedRowReusedForAnotherPostShowsItsFollowButtonAndSharesItsOwnText() throws Exception {
        signUp("bob", "阿波");
        post("bob", "阿波", "春眠不觉晓");
        MainActivity main = Community.main();
        // The logged-in user wrote this post, so the follow button is hidden.
        assertEquals(View.GONE, row(main, R.id.lv, 0).findViewById(R.id.subscribe).getVisibility()); // his own post
        BmobUser.logOut();
        Thread.sleep(1000); // the next post is newer by a second, so it comes first
        post("carol", "阿卡", ""); // a post of pictures alone: no text
        ((RefreshLayout) main.findViewById(R.id.refreshLayout)).autoRefresh();
        // Advances 6 s of looper time so the refresh layout's delayed work and the reload both
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        View first = row(main, R.id.lv, 0);
        assertEquals("阿卡", text(first, R.id.post_username));
        assertEquals(View.VISIBLE, first.findViewById(R.id.subscribe).getVisibility());
        first.findViewById(R.id.post_share).performClick();
        // The share click starts a chooser; the intent carrying the text sits in its EXTRA_INTENT.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Built from this row's nickname and its empty content, so nothing from the post the row
        // showed before appears.
        assertEquals("_阿卡_ _来自雅言", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void timesShowHowLongAgo() {
        // Now, in the app's time format, reads "刚刚"; a far past time shows its date only; and an
        // unparseable string falls back to the epoch date.
        assertEquals("刚刚", TimeHelp.format(new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date())));
        assertEquals("2001年05月18日", TimeHelp.format("2001年05月18日 09:00:00"));
        assertEquals("1970年01月01日", TimeHelp.format("不是时间"));
    }

    @Test
    public void aReplyLinksTheRepliedNameToTheirHomepage() {
        signUp("bob", "阿波");
        String id = post("bob", "阿波", "春眠不觉晓");
        signUp("alice", "阿丽");
        // Saved in this order and listed newest first, so the plain comment is row 0 and the reply
        // row 1.
        comment(id, "alice", "阿丽", "回复阿波：同感");
        comment(id, "bob", "阿波", "多谢");
        CommentActivity page = open(id, "阿波");

        TextView plain = commentRow(page, 0).findViewById(R.id.tv_comm_content);
        assertEquals("多谢", plain.getText().toString());
        assertEquals("刚刚", text(commentRow(page, 0), R.id.comm_time));
        // Passes if the text is plain, or if it has no ClickableSpan over its first two
        // characters.
        assertTrue(!(plain.getText() instanceof Spanned) || ((Spanned) plain.getText()).getSpans(0, 2, ClickableSpan.class).length == 0);
        TextView reply = commentRow(page, 1).findViewById(R.id.tv_comm_content);
        Spanned shown = (Spanned) reply.getText();
        // The reply's first clickable span covers exactly the replied nickname after the prefix.
        // Clicking it must open that user's homepage with their id.
        ClickableSpan link = shown.getSpans(0, shown.length(), ClickableSpan.class)[0];
        assertEquals("阿波", shown.subSequence(shown.getSpanStart(link), shown.getSpanEnd(link)).toString());
        link.onClick(reply);
        idle();
        Intent home = shadowOf(page).getNextStartedActivity();
        assertEquals(UserHomepageActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("bob", home.getStringExtra("userid"));
    }

    @Test
    public void onlyTheAuthorDeletesThePostAndOnlyTheCommenterTheComment() {
        signUp("bob", "阿波");
        String id = post("bob", "阿波", "春眠不觉晓");
        comment(id, "bob", "阿波", "作者自评");
        signUp("alice", "阿丽");
        CommentActivity page = open(id, "阿波");
        // The viewer did not write the post, so the delete button is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.comm_del).getVisibility());
        ((EditText) page.findViewById(R.id.ed_comm)).setText("好诗");
        page.findViewById(R.id.btn_comm).performClick();
        idle();
        // Reads 1, not 2: the author's comment was saved through comment(), which leaves
        // comment_num alone.
        assertEquals(Integer.valueOf(1), stored(id).getComment_num());

        // Long-pressing the author's older comment (row 1) opens no dialog for a viewer who did
        // not write it.
        int dialogs = ShadowDialog.getShownDialogs().size();
        commentRow(page, 1).performLongClick();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // The viewer's own comment is newest (row 0). Confirming its dialog deletes it, leaving
        // the author's comment and a stored count of 0.
        commentRow(page, 0).performLongClick();
        Community.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        idle();
        ListView list = page.findViewById(R.id.mylv);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("作者自评", text(commentRow(page, 0), R.id.tv_comm_content));
        assertEquals(Integer.valueOf(0), stored(id).getComment_num());

        // Back as the author, the delete button shows. Deleting finishes the page, and the lookup
        // then returns no post and an error.
        Community.login("bob");
        CommentActivity own = open(id, "阿波");
        assertEquals(View.VISIBLE, own.findViewById(R.id.comm_del).getVisibility());
        own.findViewById(R.id.comm_del).performClick();
        idle();
        assertTrue(own.isFinishing());
        assertNull(stored(id));
        assertNotNull(found[1]);
    }

    @Test
    public void thePostPageOpensLoggedOutAndWhenItsAuthorHasNoPostsLeft() {
        signUp("bob", "阿波");
        // No post has this id, so the page must still open and hide the follow button.
        CommentActivity gone = open("deleted", "阿波"); // 阿波's only post was deleted after the feed listed it
        assertEquals(View.GONE, gone.findViewById(R.id.subscribe).getVisibility());
        String id = post("bob", "阿波", "春眠不觉晓");
        BmobUser.logOut();
        CommentActivity page = open(id, "阿波");
        assertEquals(View.GONE, page.findViewById(R.id.comm_del).getVisibility());
        // Logged out, neither the delete nor the follow button is shown.
        assertEquals(View.GONE, page.findViewById(R.id.subscribe).getVisibility());
    }

    @Test
    public void aTopicPostWithoutAPraiseCountOpens() throws Exception {
        File files = new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "bmob");
        files.mkdirs();
        // The seeded post has no praise field, and the topic page must still open it, passing "0"
        // as goods.
        Files.write(new File(files, "Post.json").toPath(), ("[{\"objectId\":\"old1\",\"userID\":\"bob\","
                + "\"nickname\":\"阿波\",\"content\":\"旧帖\",\"haveIcon\":false,\"topiclist\":[\"#飞花令\"]}]").getBytes("UTF-8"));
        signUp("alice", "阿丽");
        TopicActivity topic = Robolectric.buildActivity(TopicActivity.class, new Intent().putExtra("topic", "#飞花令")).setup().get();
        idle();
        row(topic, R.id.lv, 0).performClick();
        assertEquals("0", shadowOf(topic).getNextStartedActivity().getStringExtra("goods"));
    }

    @Test
    public void ownHomepageShowsEditInsteadOfFollowAndMessage() {
        signUp("alice", "阿丽");
        // The userid extra is the logged-in user's own id.
        UserHomepageActivity home = Robolectric.buildActivity(UserHomepageActivity.class,
                new Intent().putExtra("userid", "alice")).setup().get();
        idle();
        assertEquals("阿丽", text(home.getWindow().getDecorView(), R.id.user_name));
        assertEquals(View.VISIBLE, home.findViewById(R.id.bianji).getVisibility());
        // Follow and message share sub_and_message, so hiding that one container hides both.
        assertEquals(View.GONE, home.findViewById(R.id.sub_and_message).getVisibility());
    }
}
