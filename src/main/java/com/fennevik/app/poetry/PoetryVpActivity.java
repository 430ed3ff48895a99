/*
 * Shows a swipeable pager of poems and adds share, collect and read-aloud buttons for the page on
 * screen. The poems' ids come in the "workList" extra, and the pager starts at the "position"
 * extra. VAdapter builds one PoetryDetailFragment per id and tracks the live fragments by
 * position. onPageSelected and onClick read the current fragment and its work from it, and the
 * title-bar buttons act on that pair. Collecting adds the work id to the logged-in user's
 * "Collect" array, or removes it, and updates the star icon. Reading aloud builds SSML from the
 * fragment's title, dynasty, author and text and plays it through a synthesizer that is opened in
 * onCreate and closed in onDestroy.
 */
package com.fennevik.app.poetry;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

import com.microsoft.cognitiveservices.speech.Connection;
import com.microsoft.cognitiveservices.speech.SpeechConfig;
import com.microsoft.cognitiveservices.speech.SpeechSynthesizer;
import com.microsoft.cognitiveservices.speech.audio.AudioConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.fennevik.app.R;
import com.fennevik.app.activitys.BaseActivity;
import com.fennevik.app.activitys.LoginActivity;
import com.fennevik.app.bean.User;
import com.fennevik.app.config.config;
import com.fennevik.app.fragments.PoetryDetailFragment;
import com.fennevik.app.model.Works;
import com.fennevik.app.utils.LoadingDialog;
import com.fennevik.app.utils.Tkshow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PoetryVpActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager vp;
    private VAdapter adapter;

    /**
     * Raw list of work ids from the intent. getItem casts each entry to String.
     */
    private ArrayList workIdList;
    /**
     * currentFr and works are kept as a pair: both are set in onPageSelected, or set lazily in
     * onClick.
     */
    private PoetryDetailFragment currentFr;
    private Works works;
    /**
     * Index of the page last shown. It starts at the intent position and follows onPageSelected,
     * so onClick can find the fragment while currentFr is still null.
     */
    private int frposition;
    public String adTxt;
    public boolean fromAuthor = false;
    public Boolean fromCollect = false;
    public Boolean isScrolled = false;
    public int originalPosition = 0;
    private ImageView share, collect;
    /**
     * Passed to every fragment in its arguments. It stays 0 in the code here.
     */
    private int transLayout = 0;
    ImageView text_reading;
    SpeechSynthesizer synthesizer;
    Connection connection;
    /**
     * True while speech has been started and has not yet finished or been stopped. setText_reading
     * chooses between starting and stopping on this flag.
     */
    boolean TtsStatus = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poetry_vp);

        findViewById(R.id.back).setOnClickListener(v -> finish());
        fromCollect = getIntent().getBooleanExtra("fromCollect", false);
        fromAuthor = getIntent().getBooleanExtra("fromAuthor", false);
        workIdList = (ArrayList) getIntent().getSerializableExtra("workList");
        originalPosition = frposition = getIntent().getIntExtra("position", 0);

        // Without a work list, neither the title-bar buttons nor the pager are set up.
        if (workIdList != null) {
            initTitleView();
            initVp();
        }

        // The synthesizer and its connection are created even without a work list, so onDestroy
        // has both to close. Opening the connection ahead of time means the first synthesis does
        // not wait for it to be set up.
        SpeechConfig speechConfig = SpeechConfig.fromSubscription(config.tts_key, "eastasia");
        AudioConfig audioConfig = AudioConfig.fromDefaultSpeakerOutput();
        synthesizer = new SpeechSynthesizer(speechConfig, audioConfig);
        connection = Connection.fromSpeechSynthesizer(synthesizer);
        connection.openConnection(true);
    }

    private void initTitleView() {
        share = findViewById(R.id.share);
        collect = findViewById(R.id.collect);
        text_reading = findViewById(R.id.text_reading);
        text_reading.setOnClickListener(this);
        share.setOnClickListener(this);
        collect.setOnClickListener(this);
    }

    private void initVp() {
        vp = findViewById(R.id.poetry_vp);
        adapter = new VAdapter(getSupportFragmentManager());
        vp.setAdapter(adapter);
        // The current item is set before the listener is added, so onPageSelected does not fire
        // for the starting page. currentFr therefore stays null until a swipe or the first click.
        vp.setCurrentItem(frposition);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                isScrolled = true;
                frposition = position;
                // The map holds only fragments the adapter has instantiated, so this lookup can
                // return null. In that case the icon is left as it was.
                currentFr = (PoetryDetailFragment) adapter.getCurrentFragmennt(position);

                if (currentFr != null) {
                    works = currentFr.workItem;
                    if (currentFr.isLiked) {
                        collect.setImageDrawable(getResources().getDrawable(R.drawable.collection_on));
                    } else {
                        collect.setImageDrawable(getResources().getDrawable(R.drawable.collection_off));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View view) {

        // Before any swipe currentFr is null, so the fragment for frposition is fetched here. If
        // the fragment or its work is still missing, the click does nothing.
        if (currentFr == null || works == null) {
            currentFr = (PoetryDetailFragment) adapter.getCurrentFragmennt(frposition);
            if (currentFr != null)
                works = currentFr.workItem;
        }
        if (works == null || currentFr == null)
            return;

        switch (view.getId()) {
            case R.id.share:
                // Shares a fixed app link with a fixed title, thumbnail and description, not the
                // poem on screen.
                UMWeb fennevik = new UMWeb(config.app_url);
                fennevik.setTitle("雅言APP");
                fennevik.setThumb(new UMImage(PoetryVpActivity.this, R.drawable.applogo));
                fennevik.setDescription("雅言,一窥古代汉字发音！");
                new ShareAction(this)
                        .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(fennevik)
                        .setCallback(shareListener)
                        .open();
                break;
            case R.id.collect:
                // Collecting needs a logged-in user. Otherwise a toast is shown, the login screen
                // opens, and nothing is changed.
                if (!BmobUser.isLogin()) {
                    Tkshow.toast("请先登录");
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                if (currentFr.isLiked) {
                    cancleCollect();
                } else {
                    collect();
                }
                break;
            case R.id.text_reading:
                if (currentFr.workContent != null && currentFr.workContent.getText().length() > 0) {
                    // Joins the fragment's views as title。dynasty，author。text. For example, 静夜思, 唐
                    // and 李白 give "静夜思。唐，李白。" followed by the poem.
                    String text = currentFr.workTitle.getText().toString() + "。" + currentFr.dynasty.getText().toString() + "，" + currentFr.author.getText().toString() + "。" + currentFr.workContent.getText().toString();
                    setText_reading(text);
                } else {
                    Tkshow.toast("原文数据异常");
                }
                break;
            default:
                break;
        }
    }

    /**
     * The first press starts speech and shows the stop icon. A press while speech is running stops
     * it and puts back the start icon.
     */
    private void setText_reading(String Text) {
        if (!TtsStatus) {
            TtsStatus = true;
            // Stops the fragment's own audio player so two sounds do not overlap. It is reset, not
            // released, because the fragment plays through it again.
            if (currentFr.mp.isPlaying()) {
                currentFr.mp.stop();
                currentFr.mp.reset();
            }
            // The loading dialog closes after a fixed 2.1 seconds, not when the audio actually
            // starts.
            final LoadingDialog dialog = new LoadingDialog(this);
            text_reading.setImageResource(R.drawable.ic_stop);
            dialog.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            }, 2100);

            // Synthesis runs on a new thread. Its completion listener resets TtsStatus and posts
            // the icon change to the UI thread, because views may only be changed there.
            new Thread() {
                @Override
                public void run() {
                    // Passing "0" for both rate and pitch gives prosody rate="0%" and pitch="0%",
                    // which means no change from the voice's defaults.
                    synthesizer.StartSpeakingSsml(SsmlText("zh-CN-YunyangNeural", "0", "0", Text));
                    synthesizer.SynthesisCompleted.addEventListener((o, synthesisEventArgs) -> {
                        TtsStatus = false;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                text_reading.setImageResource(R.drawable.ic_start);
                            }
                        });
                        synthesizer.StopSpeakingAsync();
                        synthesisEventArgs.close();
                    });
                }
            }.start();

        } else {
            TtsStatus = false;
            synthesizer.StopSpeakingAsync();
            text_reading.setImageResource(R.drawable.ic_start);
        }
    }

    /**
     * Sets the star icon from outside this class. It returns early when initTitleView has not run,
     * which is the case when there is no work list.
     */
    public void loadCollection(Boolean status) {
        if (collect == null) {
            return;
        }
        if (status) {
            collect.setImageDrawable(getResources().getDrawable(R.drawable.collection_on));
        } else {
            collect.setImageDrawable(getResources().getDrawable(R.drawable.collection_off));
        }
    }

    /**
     * Wraps Text in an SSML speak element with the given voice, a calm speaking style and prosody.
     * Callers pass Rate and Pitch without the percent sign, because it is appended here.
     */
    final String SsmlText(String Voice, String Rate, String Pitch, String Text) {
        return "<speak version=\"1.0\" xmlns=\"http://www.w3.org/2001/10/synthesis\"\n" +
                "       xmlns:mstts=\"https://www.w3.org/2001/mstts\" xml:lang=\"zh-CN\">\n" +
                "    <voice name=\"" + Voice + "\">\n" +
                "        <mstts:express-as style=\"calm\" styledegree=\"1\">\n" +
                "<prosody rate=\"" + Rate + "%\" pitch=\"" + Pitch + "%\">" + Text + "\n" +
                "        </prosody></mstts:express-as>\n" +
                "    </voice>\n" +
                "</speak>";
    }

    /**
     * Adds the work id to the user's "Collect" array without creating a duplicate, then saves. fr
     * keeps the fragment the click was for, so the callback marks the right fragment even after a
     * swipe.
     */
    private void collect() {
        final PoetryDetailFragment fr = currentFr;
        User bmobUser = BmobUser.getCurrentUser(User.class);
        bmobUser.addUnique("Collect", (works.getObjectId()));
        bmobUser.update(new UpdateListener() {
            @Override
            public void done(BmobException e) {
                if (e == null) {
                    Tkshow.toast("收藏成功");
                    // The page may have been swiped away meanwhile: the icon shows the page on screen.
                    if (fr == currentFr)
                        collect.setImageDrawable(getResources().getDrawable(R.drawable.collection_on));
                    fr.isLiked = true;
                } else {
                    Tkshow.toast("收藏失败" + e.toString());
                }
            }
        });
    }

    /**
     * Works like collect in reverse: it removes every occurrence of the work id from "Collect"
     * and, on success, clears isLiked on the fragment the click was for.
     */
    private void cancleCollect() {
        final PoetryDetailFragment fr = currentFr;
        User bmobUser = BmobUser.getCurrentUser(User.class);
        bmobUser.removeAll("Collect", Collections.singletonList(works.getObjectId()));
        bmobUser.update(new UpdateListener() {
            @Override
            public void done(BmobException e) {
                if (e == null) {
                    Tkshow.toast("取消收藏成功");
                    if (fr == currentFr)
                        collect.setImageDrawable(getResources().getDrawable(R.drawable.collection_off));
                    fr.isLiked = false;
                } else {
                    Tkshow.toast("取消收藏失败");
                }
            }
        });
    }

    public class VAdapter extends FragmentPagerAdapter {
        /**
         * Maps a position to its live fragment. It is filled in instantiateItem and emptied in
         * destroyItem, so lookups return null for pages the pager has dropped.
         */
        private Map<Integer, Fragment> fragments = new HashMap<>();

        public VAdapter(FragmentManager fm) {
            super(fm);
        }

        public List<Fragment> getFragments() {
            return new ArrayList<>(fragments.values());
        }

        public Fragment getCurrentFragmennt(int position) {
            return fragments.get(position);
        }

        /**
         * Each new fragment receives its work id, its position and transLayout as arguments.
         */
        @Override
        public Fragment getItem(int position) {
            String workId = (String) workIdList.get(position);
            PoetryDetailFragment prd = new PoetryDetailFragment();
            Bundle b = new Bundle();
            b.putString("workId", workId);
            b.putInt("position", position);
            b.putInt("transLayout", transLayout);
            prd.setArguments(b);
            return prd;
        }

        @Override
        public int getCount() {
            if(workIdList == null){
                return 0;
            }
            return workIdList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base class may return a fragment that already exists in the FragmentManager
            // instead of calling getItem. Recording the fragment here covers both cases.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            fragments.remove(position);
            super.destroyItem(container, position, object);
        }
    }

    @Override
    public void onSlidingBack() {
        synthesizer.StopSpeakingAsync();
        finish();
    }

    @Override
    protected void isEnableSlidingBack() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends speech and frees the synthesizer's native resources and its service connection.
        connection.close();
        synthesizer.close();
    }

    /**
     * Shows a toast for each share result: success, failure with its message, or cancel. The start
     * event is ignored.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(PoetryVpActivity.this, "分享成功", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(PoetryVpActivity.this, "分享失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(PoetryVpActivity.this, "取消分享", Toast.LENGTH_LONG).show();
        }
    };
}
