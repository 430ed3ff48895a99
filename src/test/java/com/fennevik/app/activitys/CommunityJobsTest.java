/*
 * End-to-end tests, each driving one community job through the real activities under Robolectric
 * and then checking both the views and what the Bmob SDK has stored. Each test signs up users
 * through Community so the last one is logged in, seeds posts, opens MainActivity and follows the
 * intents it starts, either with next() or by building the target from the recorded intent.
 * Screens started for a result are answered by hand through receiveResult, which stands in for the
 * real return. Posts are seeded either through Community.post or by writing Post.json under the
 * app's files dir before the feed opens.
 */
package com.fennevik.app.activitys;

import static com.fennevik.app.activitys.Community.idle;
import static com.fennevik.app.activitys.Community.next;
import static com.fennevik.app.activitys.Community.post;
import static com.fennevik.app.activitys.Community.row;
import static com.fennevik.app.activitys.Community.rows;
import static com.fennevik.app.activitys.Community.signUp;
import static com.fennevik.app.activitys.Community.text;
import static com.fennevik.app.activitys.Community.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.QueryListener;
import cn.leancloud.chatkit.activity.LCIMConversationActivity;
import cn.leancloud.chatkit.utils.LCIMConstants;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.fennevik.app.R;
import com.fennevik.app.TestSupport;
import com.fennevik.app.bean.Post;
import com.fennevik.app.bean.User;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** The community's jobs, each from the Faxian page (or the Me page's intents) through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {
    /**
     * One-slot holder the anonymous query callback writes into, since a captured local would have
     * to be effectively final. It keeps whatever the last stored() call found.
     */
    private final Post[] stored = new Post[1];

    @Before
    public void setUp() throws Exception {
        // Runs before every test; later counts such as the number of feed rows assume no user or
        // post from an earlier test remains.
        TestSupport.resetStatics();
    }

    private Post stored(String id) {
        // The callback ignores the error, so a failed lookup leaves stored[0] holding the previous
        // call's post rather than null.
        new BmobQuery<Post>().getObject(id, new QueryListener<Post>() {
            @Override
            public void done(Post post, BmobException e) {
                stored[0] = post;
            }
        });
        idle();
        return stored[0];
    }

    private File image(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // Writes a few bytes so the picker result points at an existing, non-empty file in the
        // cache dir.
        Files.write(file.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        return file;
    }

    /**
     * Builds the data intent the image picker returns: a list of ImageItem under
     * EXTRA_RESULT_ITEMS with only path set.
     */
    private Intent picked(File... files) {
        ArrayList<ImageItem> items = new ArrayList<>();
        for (File f : files) {
            ImageItem item = new ImageItem();
            item.path = f.getPath();
            items.add(item);
        }
        return new Intent().putExtra(ImageGridActivity.EXTRA_RESULT_ITEMS, items);
    }

    @Test
    public void writtenPostShowsFirstInTheFeed() throws Exception {
        // Seeds an older post by writing a Post.json into the bmob folder of the files dir. Its
        // createdAt lets the feed put it after the new post, and the first assertion below checks
        // the feed shows it before anything is written.
        File files = new File(RuntimeEnvironment.getApplication().getFilesDir(), "bmob");
        files.mkdirs();
        Files.write(new File(files, "Post.json").toPath(), ("[{\"objectId\":\"old1\",\"createdAt\":\"2021-05-18 09:00:00\","
                + "\"userID\":\"bob\",\"nickname\":\"阿波\",\"content\":\"旧帖\",\"haveIcon\":false,\"praise\":0}]").getBytes("UTF-8"));
        signUp("alice", "阿丽");
        MainActivity main = Community.main();
        assertEquals("旧帖", text(row(main, R.id.lv, 0), R.id.post_content));

        main.findViewById(R.id.add).performClick();
        // The add button starts EditActivity for a result; headUrl carries the logged-in user's
        // avatar exactly as signUp set it.
        ShadowActivity.IntentForResult edit = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("file:///avatars/alice.png", edit.intent.getStringExtra("headUrl"));
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit.intent).setup().get();
        ((EditText) editor.findViewById(R.id.edit_content)).setText("床前明月光");
        // The chip at index 2 of edit_topics is checked before it is clicked, so a reordering of
        // the chips fails here instead of producing a post with the wrong topic.
        TextView topic = (TextView) ((android.view.ViewGroup) editor.findViewById(R.id.edit_topics)).getChildAt(2);
        assertEquals("#飞花令", topic.getText().toString());
        topic.performClick();
        editor.findViewById(R.id.edit_pic).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ImageGridActivity.class.getName(), picker.intent.getComponent().getClassName());
        // Returns one picked image to the editor as the picker would, so the post gets a picture
        // and its nine-grid is visible later.
        shadowOf(editor).receiveResult(picker.intent, ImageGridActivity.RESULT_CODE_ITEMS, picked(image("moon.png")));
        editor.findViewById(R.id.edit_send).performClick();
        idle();
        // The send click saves the post and finishes the editor. Its result code is then handed to
        // MainActivity by hand, and after that the feed shows the new post.
        assertTrue(editor.isFinishing());
        shadowOf(main).receiveResult(edit.intent, shadowOf(editor).getResultCode(), null);
        idle();

        // Two rows: the new post first, then the seeded one.
        assertEquals(2, rows(main, R.id.lv));
        View first = row(main, R.id.lv, 0);
        assertEquals("床前明月光", text(first, R.id.post_content));
        assertEquals("阿丽", text(first, R.id.post_username));
        assertTrue(texts(first).contains("#飞花令"));
        assertEquals(View.VISIBLE, first.findViewById(R.id.post_nineGrid).getVisibility());
        // Takes the first item's id from the feed adapter and reloads that post, so the check
        // covers what was saved and not only what is shown.
        Post saved = stored(((com.fennevik.app.adapter.PostAdapter) ((androidx.recyclerview.widget.RecyclerView)
                main.findViewById(R.id.lv)).getAdapter()).getData().get(0).getObjectId());
        assertEquals("alice", saved.getuserID());
        // The stored image URL is a file: URL that keeps the picked file's name.
        assertTrue(saved.getHeadImgUrl().get(0).startsWith("file:") && saved.getHeadImgUrl().get(0).endsWith("moon.png"));
    }

    @Test
    public void aUserWithoutAnAvatarOpensTheEditor() {
        // A null avatar must not stop the add click from starting the editor.
        signUp("alice", "阿丽", null);
        MainActivity main = Community.main();
        main.findViewById(R.id.add).performClick();
        Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
    }

    @Test
    public void commentAndReplyOnAPost() {
        signUp("bob", "阿波");
        String id = post("bob", "阿波", "春眠不觉晓");
        signUp("alice", "阿丽");
        MainActivity main = Community.main();
        row(main, R.id.lv, 0).performClick();
        CommentActivity page = next(main, CommentActivity.class);
        assertEquals("春眠不觉晓", text(page.getWindow().getDecorView(), R.id.tv_comment_content));

        ((EditText) page.findViewById(R.id.ed_comm)).setText("好诗");
        page.findViewById(R.id.btn_comm).performClick();
        idle();
        ListView comments = page.findViewById(R.id.mylv);
        // Tapping the first comment row picks its writer as the reply target. The next send is
        // then prefixed with "回复" and that writer's nickname, as checked below.
        comments.getAdapter().getView(0, null, comments).performClick();
        ((EditText) page.findViewById(R.id.ed_comm)).setText("同感");
        page.findViewById(R.id.btn_comm).performClick();
        idle();

        // Newest first: the reply is row 0 and the first comment row 1, while both the page's
        // count and the stored comment_num reach 2.
        assertEquals(2, comments.getAdapter().getCount());
        assertEquals("回复阿丽：同感", text(comments.getAdapter().getView(0, null, comments), R.id.tv_comm_content));
        assertEquals("好诗", text(comments.getAdapter().getView(1, null, comments), R.id.tv_comm_content));
        assertEquals("2", text(page.getWindow().getDecorView(), R.id.comment_mun));
        assertEquals(Integer.valueOf(2), stored(id).getComment_num());
    }

    @Test
    public void likedPostIsUnderMyLikes() {
        signUp("bob", "阿波");
        String id = post("bob", "阿波", "春眠不觉晓");
        signUp("alice", "阿丽");
        MainActivity main = Community.main();
        row(main, R.id.lv, 0).findViewById(R.id.post_good).performClick();
        idle();

        assertEquals("1", text(row(main, R.id.lv, 0), R.id.post_good_text));
        // A like from the feed must reach both the row's count and the logged-in user's likePost
        // group.
        assertTrue(BmobUser.getCurrentUser(User.class).getLikePost_Group().contains(id));
        // Started with an empty intent, the likes page lists the logged-in user's liked posts, and
        // lv_zhezhao is hidden once there is one.
        MyLikeActivity likes = Robolectric.buildActivity(MyLikeActivity.class, new Intent()).setup().get();
        idle();
        assertEquals(View.GONE, likes.findViewById(R.id.lv_zhezhao).getVisibility());
        assertEquals("春眠不觉晓", text(row(likes, R.id.lv, 0), R.id.post_content));
    }

    @Test
    public void followedAuthorIsUnderMyFollowsAndTheMenuUnfollows() {
        signUp("bob", "阿波");
        post("bob", "阿波", "春眠不觉晓");
        signUp("alice", "阿丽");
        MainActivity main = Community.main();
        row(main, R.id.lv, 0).findViewById(R.id.subscribe).performClick();
        idle();
        assertEquals("已关注", text(row(main, R.id.lv, 0), R.id.subscribe));

        // The follows page is given the viewer's own id in the "userid" extra.
        MySubscribeActivity follows = Robolectric.buildActivity(MySubscribeActivity.class,
                new Intent().putExtra("userid", "alice")).setup().get();
        idle();
        assertEquals("我的关注", ((Toolbar) follows.findViewById(R.id.toolbar)).getTitle().toString());
        View bob = row(follows, R.id.mRecyclerView, 0);
        assertEquals("阿波", text(bob, R.id.post_username));
        // Shows only the date part of the post's fixed time, as it is far in the past.
        assertEquals("2021年05月18日", text(bob, R.id.post_time));

        // Long-pressing an entry opens a menu dialog; clicking "取消关注" must empty both the user's
        // subscribe group and the adapter's data.
        bob.performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        Community.click(menu.getWindow().getDecorView(), "取消关注");
        idle();
        assertTrue(BmobUser.getCurrentUser(User.class).getSubscribe_group().isEmpty());
        assertEquals(0, ((com.fennevik.app.adapter.MySubscribeAdapter) ((androidx.recyclerview.widget.RecyclerView)
                follows.findViewById(R.id.mRecyclerView)).getAdapter()).getData().size());
    }

    @Test
    public void topicPageListsTheTopicsPostsAndKeepsThemAfterLikesAndFollows() {
        signUp("bob", "阿波");
        post("bob", "阿波", "月落乌啼霜满天", "#飞花令");
        signUp("alice", "阿丽");
        post("alice", "阿丽", "无题");
        MainActivity main = Community.main();
        View tagged = row(main, R.id.lv, 0);
        // Both posts carry the same fixed time, so their feed order is not fixed; the test takes
        // whichever of the first two rows holds the tagged post.
        if (!text(tagged, R.id.post_content).equals("月落乌啼霜满天")) tagged = row(main, R.id.lv, 1);
        // Clicks the topic chip inside the row's flow layout; the next screen must be the topic
        // page.
        Community.click(tagged.findViewById(R.id.flowlayout), "#飞花令");
        TopicActivity topic = next(main, TopicActivity.class);
        assertEquals("#飞花令", ((Toolbar) topic.findViewById(R.id.toolbar)).getTitle().toString());
        // Only the tagged post is listed; the untagged one is left out.
        assertEquals(1, rows(topic, R.id.lv));

        row(topic, R.id.lv, 0).findViewById(R.id.post_good).performClick();
        idle();
        assertEquals(1, rows(topic, R.id.lv));
        assertEquals("月落乌啼霜满天", text(row(topic, R.id.lv, 0), R.id.post_content));
        assertEquals("1", text(row(topic, R.id.lv, 0), R.id.post_good_text));
        // After each of the three taps the page must still list exactly the one tagged post, so
        // reloading after a tap keeps the topic filter.
        for (int tap : new int[]{R.id.post_good, R.id.subscribe, R.id.subscribe}) { // unlike, follow, unfollow
            row(topic, R.id.lv, 0).findViewById(tap).performClick();
            idle();
            assertEquals(1, rows(topic, R.id.lv));
            assertEquals("月落乌啼霜满天", text(row(topic, R.id.lv, 0), R.id.post_content));
        }
        // Liked once above and unliked first in the loop, so the count is back to 0.
        assertEquals("0", text(row(topic, R.id.lv, 0), R.id.post_good_text));
    }

    @Test
    public void homepageCountsFollowReportAndAMessageListedUnderMessages() throws Exception {
        signUp("bob", "阿波");
        post("bob", "阿波", "春眠不觉晓");
        signUp("alice", "阿丽");
        MainActivity main = Community.main();
        row(main, R.id.lv, 0).findViewById(R.id.post_username).performClick();
        UserHomepageActivity home = next(main, UserHomepageActivity.class);
        View page = home.getWindow().getDecorView();
        assertEquals("阿波", text(page, R.id.user_name));
        // tiezi counts the author's posts: one here. The bianji view is hidden on someone else's
        // homepage.
        assertEquals("1", text(page, R.id.tiezi));
        assertEquals(View.GONE, home.findViewById(R.id.bianji).getVisibility());

        home.findViewById(R.id.subscribe).performClick();
        idle();
        assertEquals("已关注", text(page, R.id.subscribe));
        // fensi goes from 0 to 1 after the follow.
        assertEquals("1", text(page, R.id.fensi));
        home.findViewById(R.id.jvbao).performClick();
        Community.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "垃圾广告");
        idle();
        String complaints = new String(Files.readAllBytes(new File(home.getFilesDir(), "bmob/Complaint.json").toPath()), "UTF-8");
        // Picking a reason in the jvbao dialog must write a complaint holding the reason, the
        // reported id and the reporter's id.
        assertTrue(complaints.contains("垃圾广告") && complaints.contains("\"bob\"") && complaints.contains("\"alice\""));
        home.findViewById(R.id.guanzhubtn).performClick();
        // guanzhubtn starts a screen for the homepage owner, passing their id as "userid".
        assertEquals("bob", shadowOf(home).getNextStartedActivity().getStringExtra("userid"));

        home.findViewById(R.id.send_message).performClick();
        Intent chat = null;
        // The chat screen is started asynchronously, not just by draining the looper once, so the
        // test polls: up to 500 rounds of a 10 ms sleep and a drain, at most about 5 s. If no
        // intent arrives, chat stays null and the next line throws.
        for (int i = 0; i < 500 && chat == null; i++) {
            Thread.sleep(10);
            idle();
            chat = shadowOf(home).getNextStartedActivity();
        }
        // The peer id extra is the homepage owner's id.
        assertEquals("bob", chat.getStringExtra(LCIMConstants.PEER_ID));
        LCIMConversationActivity conversation = Robolectric.buildActivity(LCIMConversationActivity.class, chat).setup().get();
        ((EditText) conversation.findViewById(R.id.lcim_conversation_input)).setText("你好");
        conversation.findViewById(R.id.lcim_conversation_send).performClick();

        AVIMClient.reset(home.getApplicationContext());  // a later start of the app: no chat client open yet
        MainActivity later = Community.main();
        later.findViewById(R.id.me_msg).performClick();
        idle();
        // The me_msg click starts the messages page, which is built from that recorded intent.
        MyMsgActivity messages = Robolectric.buildActivity(MyMsgActivity.class, shadowOf(later).getNextStartedActivity()).setup().get();
        idle();
        View first = row(messages, R.id.fragment_conversation_srl_view, 0);
        assertTrue(texts(first).contains("你好"));
        // Long-pressing the conversation removes it; the list is then empty and lv_zhezhao shows.
        first.performLongClick();
        idle();
        assertEquals(0, rows(messages, R.id.fragment_conversation_srl_view));
        assertEquals(View.VISIBLE, messages.findViewById(R.id.lv_zhezhao).getVisibility());
    }

    @Test
    public void changedAvatarUploadsEachPickedImage() throws Exception {
        signUp("alice", "阿丽");
        MainActivity main = Community.main();
        main.findViewById(R.id.spaceTopChange).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ImageGridActivity.class.getName(), picker.intent.getComponent().getClassName());
        // Two images are returned to the avatar picker at once.
        shadowOf(main).receiveResult(picker.intent, ImageGridActivity.RESULT_CODE_ITEMS, picked(image("a.png"), image("b.png")));
        idle();

        // Each picked image is uploaded as its own file under bmob/files, with a prefix before the
        // original name. The XOR checks that exactly one of the two ends in "_a.png", and the
        // avatar ends up pointing at the last one, b.png.
        String[] uploaded = new File(main.getFilesDir(), "bmob/files").list();
        assertEquals(2, uploaded.length);
        assertTrue(uploaded[0].endsWith("_a.png") ^ uploaded[1].endsWith("_a.png"));
        assertTrue(BmobUser.getCurrentUser(User.class).getUserImg().matches("file:.*_b\\.png"));
    }
}
