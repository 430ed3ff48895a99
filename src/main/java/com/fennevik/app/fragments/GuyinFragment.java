/*
 * Runs two text-to-speech paths over one shared text box and the speed and pitch sliders. The
 * Mandarin path builds an SSML document and hands it to the Speech SDK synthesizer on a worker
 * thread. The members-only remote path sends the text as a GET query, takes the response body as
 * an audio URL and streams it through a MediaPlayer. Each path has its own boolean flag that turns
 * its start button into a stop button while active, and completion events, failures or a second
 * tap clear it. The text is kept in a private app file and the slider and voice choices in shared
 * preferences, so onCreateView restores them.
 */
package com.fennevik.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import cn.bmob.v3.BmobUser;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.microsoft.cognitiveservices.speech.Connection;
import com.microsoft.cognitiveservices.speech.SpeechConfig;
import com.microsoft.cognitiveservices.speech.SpeechSynthesizer;
import com.microsoft.cognitiveservices.speech.audio.AudioConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.xw.repo.BubbleSeekBar;
import com.fennevik.app.R;
import com.fennevik.app.activitys.LoginActivity;
import com.fennevik.app.bean.User;
import com.fennevik.app.config.config;
import com.fennevik.app.utils.EditSharedPreferences;
import com.fennevik.app.utils.Tkshow;
import com.fennevik.app.widget.LinesEditView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Owns two sets of resources: the synthesizer objects for one view, and the player and the pending
 * request, which onDestroy releases.
 */
public class GuyinFragment extends Fragment {


    /**
     * Set by a Mandarin start tap and cleared by SynthesisCompleted or a stop tap. While it is
     * true, the start button stops speech instead of starting it.
     */
    private boolean TtsStatus;

    /**
     * Text source for both engines, saved to the private file "speakertext" before each run.
     */
    LinesEditView linesEditView;

    /**
     * Holds a display name; the switch in the Mandarin handler maps it to a voice id, and its
     * value is saved under "speaker".
     */
    MaterialAutoCompleteTextView select_speaker;

    /**
     * Remote engine's player. It is returned to the idle state by reset after each completion or
     * cancel, so the next setDataSource call can run.
     */
    MediaPlayer mp;

    /**
     * The remote engine's pending or last request. A second tap, or the end of the fragment,
     * cancels it, and a cancelled call neither plays nor reports.
     */
    Call call;

    /**
     * The Mandarin engine of the current view: made in onCreateView and closed in onDestroyView,
     * so a view made again does not leave the old ones open.
     */
    SpeechConfig speechConfig;
    AudioConfig audioConfig;
    SpeechSynthesizer synthesizer;
    Connection connection;

    /**
     * True while the remote engine's request or playback is active. A tap while true cancels the
     * request, resets the player and restores the label.
     */
    boolean YYTtsStatus;


    /**
     * Only the becoming-visible case refreshes the label, so a login or membership change made
     * elsewhere shows up when the user returns to this tab.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            checkVip();
        }
    }

    /**
     * Picks one of three labels: logged out, logged in without membership, or member. The null
     * check covers calls made before onCreateView has assigned the field.
     */
    private void checkVip() {
        if (fennevik_start_tv != null) {
            if(BmobUser.isLogin()){
                if(BmobUser.getCurrentUser(User.class).getisVip()){
                    fennevik_start_tv.setText("古音引擎");
                }else{
                    fennevik_start_tv.setText("会员可用古音引擎");
                }
            }else{
                fennevik_start_tv.setText("会员可用古音引擎，注册送7日VIP");
            }

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_guyin, container, false);
        // Creates an instance of a speech config with specified subscription key and service region.
        speechConfig = SpeechConfig.fromSubscription(config.tts_key, "eastasia");
        // Audio goes straight to the device speaker, so the Mandarin path plays through the SDK
        // and never uses the MediaPlayer.
        audioConfig = AudioConfig.fromDefaultSpeakerOutput();
        synthesizer = new SpeechSynthesizer(speechConfig, audioConfig);
        // The connection is taken from this synthesizer so it can be opened before the first
        // synthesis request.
        connection = Connection.fromSpeechSynthesizer(synthesizer);
        // Call Connection.openConnection // when you are planning to start synthesis
        // soon but not yet ready to do so.
        connection.openConnection(true);

        ImageView share = root.findViewById(R.id.img_share);
        // Shares a web link with a title, a thumbnail and a description; the outcome is reported
        // through shareListener.
        share.setOnClickListener(v -> {
            UMWeb web = new UMWeb(config.app_url);
            web.setTitle("雅言APP");//标题
            web.setThumb(new UMImage(getContext(),R.drawable.applogo));  //缩略图
            web.setDescription("雅言,一窥古代汉字发音！");//描述
            new ShareAction(getActivity()).setDisplayList(SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withMedia(web)
                    .setCallback(shareListener)
                    .open();
        });

        linesEditView = root.findViewById(R.id.lineseditview);
        linesEditView.setIgnoreCnOrEn(false);

        // LoadTxt returns an empty string when the file does not exist yet, so on first run the
        // box starts empty.
        linesEditView.setContentText(LoadTxt("speakertext"));
        MaterialCardView clear = root.findViewById(R.id.clear);
        // Clears the saved file as well as the box, so an empty text also comes back the next time
        // the view is made.
        clear.setOnClickListener(view -> {
            linesEditView.setContentText("");
            SaveTxt("");
        });

        // The field and the local below refer to the same view. checkVip uses the field, and the
        // click handlers use the local.
        fennevik_start_tv = root.findViewById(R.id.fennevik_start_tv);
        TextView start_tv = root.findViewById(R.id.start_tv);
        TextView fennevik_start_tv = root.findViewById(R.id.fennevik_start_tv);


        // A view made again gets a new player, so the previous view's one is released here;
        // onDestroy releases the last.
        if (mp != null) {
            mp.release();
        }
        mp = new MediaPlayer();
        // Puts playback on the music stream, so the media volume controls it.
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);

        select_speaker = root.findViewById(R.id.select_speaker);
        NestedScrollView scrollView = root.findViewById(R.id.scrollView);
        BubbleSeekBar speeddelta = root.findViewById(R.id.speeddelta);
        BubbleSeekBar pitchdelta = root.findViewById(R.id.pitchdelta);

        // Scrolling the container moves the sliders, so each one corrects its bubble offset on
        // every scroll change.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                speeddelta.correctOffsetWhenContainerOnScrolling();
                pitchdelta.correctOffsetWhenContainerOnScrolling();
            }
        });

        // Progress read here defaults to 0 when nothing has been stored.
        speeddelta.setProgress(EditSharedPreferences.readIntFromConfig("speeddelta",0));
        pitchdelta.setProgress(EditSharedPreferences.readIntFromConfig("pitchdelta",0));

        // Defaults to the first name in the list below.
        select_speaker.setText(EditSharedPreferences.readStringFromConfig("speaker","晓晓"));

        // Each name here must equal a case label in the Mandarin switch, which maps it to an SDK
        // voice id.
        String[] speakers = {"晓晓", "云阳","云野", "云溪", "小涵","小漠","小萱","小睿"};
        ArrayAdapter<String> simpleAdapter = new ArrayAdapter<String>(getActivity(), R.layout.support_simple_spinner_dropdown_item,speakers);
        select_speaker.setAdapter(simpleAdapter);

        // Checks login first, then membership. Non-members are also sent to LoginActivity, and
        // neither check starts a request.
        root.findViewById(R.id.fennevik_start).setOnClickListener(view -> {
            if(!BmobUser.isLogin()){
                Tkshow.toast("请先注册/登录");
                startActivity(new Intent(getContext(), LoginActivity.class));
                return;
            }
            if(!BmobUser.getCurrentUser(User.class).getisVip()){
                startActivity(new Intent(getContext(), LoginActivity.class));
                return;
            }

            // False means idle, so this tap starts a request; true means this tap cancels one.
            if(!YYTtsStatus){
                    if (linesEditView.getContentText().length() == 0) {
                        Tkshow.toast("请输入文本！");
                    } else {
                        EditSharedPreferences.writeIntToConfig("speeddelta",speeddelta.getProgress());
                        EditSharedPreferences.writeIntToConfig("pitchdelta",pitchdelta.getProgress());

                        // The flag is set before the request is sent, so a second tap during the
                        // request reaches the cancel branch.
                        YYTtsStatus = true;
                        // Stops any Mandarin speech so the two engines do not play at once.
                        synthesizer.StopSpeakingAsync();
                        fennevik_start_tv.setText("播放中···");

                        SaveTxt(linesEditView.getContentText());
                        // Speed is shifted by 19 before sending. A slider at 19 sends speedDelta=0
                        // and a slider at 0 sends -19, while pitch is sent unchanged. Uri.encode
                        // percent-encodes the text, so spaces or an ampersand cannot split the
                        // query.
                        String url  = config.tts_url + "?voice=Ngangien&speedDelta="+(speeddelta.getProgress()-19)+"&pitchDelta="+ pitchdelta.getProgress() +"&volumeDelta=0&text="+Uri.encode(linesEditView.getContentText());
                        OkHttpClient okHttpClient = new OkHttpClient();
                        Request request = new Request.Builder()
                                .url(url)
                                .get()//默认就是GET请求，可以不写
                                .build();
                        // Kept in the field so the stop branch and onDestroy can cancel it.
                        call = okHttpClient.newCall(request);
                        call.enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                // A cancel makes OkHttp report a failure, which the stop tap or
                                // onDestroy has already handled, so no toast is shown.
                                if (call.isCanceled()) {
                                    return;
                                }
                                // OkHttp runs callbacks on its own thread, so the toast and the
                                // reset that lets the next tap retry are posted to the UI thread,
                                // which is there even when the user has left the screen.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                    Tkshow.toast("服务器通讯失败");
                                    YYTtsStatus = false;
                                    fennevik_start_tv.setText("古音引擎");
                                    }
                                });

                            }
                            @Override
                            public void onResponse(Call call, Response response) {
                                // Drops a response that arrives after a cancel, so nothing plays
                                // once the user has stopped.
                                if (call.isCanceled()) {
                                    return;
                                }
                                try{
                                // These headers go with the player's own media request when
                                // setDataSource is called below.
                                Map<String, String> headers = new HashMap<String, String>();
                                headers.put("Content-Type", "audio/mp3");
                                headers.put("Accept-Ranges", "bytes");
                                headers.put("Status", "206");
                                headers.put("Cache-control", "no-cache");
                                // The body is read whole as the audio URL. A failed read throws
                                // IOException, which the catch below turns into a toast and a
                                // reset.
                                Uri uri = Uri.parse(response.body().string());
                                    // setDataSource needs the idle state, which the reset after
                                    // completion or cancel provides.
                                    mp.setDataSource(getContext(), uri, headers);
                                    // Preparing asynchronously does not block this thread;
                                    // playback begins in onPrepared.
                                    mp.prepareAsync();
                                mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer mediaPlayer) {
                                        mediaPlayer.start();
                                    }
                                });
                                // On completion the flag and the label return to idle, and reset
                                // readies the player for the next setDataSource call.
                                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mediaPlayer) {
                                        YYTtsStatus = false;
                                        fennevik_start_tv.setText("古音引擎");
                                        mediaPlayer.reset();
                                    }
                                });
                                }catch (IOException e){
                                    // This callback runs on an OkHttp thread, so the toast and the
                                    // state reset are posted to the main looper.
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Tkshow.toast("服务器通讯异常");
                                            YYTtsStatus = false;
                                            fennevik_start_tv.setText("古音引擎");
                                        }
                                    });
                                }



                            }
                        });
                    }
            }else{
                // A second tap during a request or playback cancels it: the request, and the
                // player by a reset.
                YYTtsStatus = false;
                fennevik_start_tv.setText("古音引擎");
                // The call field is assigned in the same UI-thread pass that sets the flag, so it
                // is non-null whenever this branch runs.
                call.cancel();
                mp.reset();
            }

        });



        // Added once per synthesizer, not once per tap. The SDK raises this event off the UI
        // thread, so the label update is posted back to it, which is there even when the user has
        // left the screen. The event args are closed to free their native resources.
        synthesizer.SynthesisCompleted.addEventListener((o, speechSynthesisEventArgs) -> {
            // Cleared on the SDK's event thread; only the label change is posted to the main
            // thread.
            TtsStatus = false;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    start_tv.setText("普通话引擎");
                }
            });
            // Ends the speaking session after completion, so the next start does not queue behind
            // it.
            synthesizer.StopSpeakingAsync();
            speechSynthesisEventArgs.close();
        });

        root.findViewById(R.id.start).setOnClickListener(view -> {
            // False means idle, so this tap starts speech; true means this tap stops it.
            if (!TtsStatus) {
                if (linesEditView.getContentText().length() == 0) {
                    Tkshow.toast("请输入文本！");
                } else {
                    TtsStatus = true;
                    EditSharedPreferences.writeIntToConfig("speeddelta",speeddelta.getProgress());
                    EditSharedPreferences.writeIntToConfig("pitchdelta",pitchdelta.getProgress());
                    start_tv.setText("播放中···");
                    // Stops the remote player if it is playing, so the two engines do not overlap.
                    if(mp.isPlaying()){
                       mp.stop();
                    }

                    // The file write, the preference write and the synthesis call run on a new
                    // thread rather than the UI thread.
                    new Thread() {
                        @Override
                        public void run() {
                            SaveTxt(linesEditView.getContentText());
                            EditSharedPreferences.writeStringToConfig("speaker", select_speaker.getText().toString());
                            // Slider values go into SSML as raw progress. For example, speed 10
                            // and pitch 5 become rate="10%" and pitch="5%".
                            switch (select_speaker.getText().toString()) {
                                case "晓晓":
                                    synthesizer.StartSpeakingSsmlAsync(SsmlText("zh-CN-XiaoxiaoNeural", String.valueOf(speeddelta.getProgress()), String.valueOf(pitchdelta.getProgress()), linesEditView.getContentText()));
                                    break;
                                case "云阳":
                                    synthesizer.StartSpeakingSsmlAsync(SsmlText("zh-CN-YunyangNeural", String.valueOf(speeddelta.getProgress()), String.valueOf(pitchdelta.getProgress()), linesEditView.getContentText()));
                                    break;
                                case "云野":
                                    synthesizer.StartSpeakingSsmlAsync(SsmlText("zh-CN-YunyeNeural", String.valueOf(speeddelta.getProgress()), String.valueOf(pitchdelta.getProgress()), linesEditView.getContentText()));
                                    break;
                                case "云溪":
                                    synthesizer.StartSpeakingSsmlAsync(SsmlText("zh-CN-YunxiNeural", String.valueOf(speeddelta.getProgress()), String.valueOf(pitchdelta.getProgress()), linesEditView.getContentText()));
                                break;
                                case "小涵":
                                    synthesizer.StartSpeakingSsmlAsync(SsmlText("zh-CN-XiaohanNeural", String.valueOf(speeddelta.getProgress()), String.valueOf(pitchdelta.getProgress()), linesEditView.getContentText()));
                                    break;
                                case "小漠":
                                    synthesizer.StartSpeakingSsmlAsync(SsmlText("zh-CN-XiaomoNeural", String.valueOf(speeddelta.getProgress()), String.valueOf(pitchdelta.getProgress()), linesEditView.getContentText()));
                                    break;
                                case "小萱":
                                    synthesizer.StartSpeakingSsmlAsync(SsmlText("zh-CN-XiaoxuanNeural", String.valueOf(speeddelta.getProgress()), String.valueOf(pitchdelta.getProgress()), linesEditView.getContentText()));
                                    break;
                                case "小睿":
                                    synthesizer.StartSpeakingSsmlAsync(SsmlText("zh-CN-XiaoruiNeural", String.valueOf(speeddelta.getProgress()), String.valueOf(pitchdelta.getProgress()), linesEditView.getContentText()));
                                    break;
                            }
                        }
                    }.start();

                }
            } else {
                // Stops the synthesizer and returns the label to idle at once, without waiting for
                // SynthesisCompleted.
                TtsStatus = false;
                start_tv.setText("普通话引擎");
                synthesizer.StopSpeakingAsync();
            }
        });

        // Runs after the field has been assigned, so the label is correct on the first show as
        // well.
        checkVip();

        return root;
    }

    /**
     * MODE_PRIVATE replaces the file's contents on each call. Errors are only printed, so a failed
     * save leaves the old text for LoadTxt.
     */
    final void SaveTxt(String txt) {
        FileOutputStream out = null;
        BufferedWriter writer = null;
        try {
            out = getActivity().openFileOutput("speakertext", Context.MODE_PRIVATE);
            writer = new BufferedWriter(new OutputStreamWriter(out));
            writer.write(txt);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (writer != null) {
                    // Closing the writer flushes its buffer into the file and also closes the
                    // underlying stream.
                    writer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Assigned in onCreateView; checkVip reads it and returns early while it is null.
     */
    private TextView fennevik_start_tv;

    /**
     * Toasts the share result, the error message and a cancel; the start event does nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(getContext(), "分享成功", Toast.LENGTH_LONG).show();
        }
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(getContext(), "分享失败"+t.getMessage(), Toast.LENGTH_LONG).show();
        }
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(getContext(), "取消分享", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * A missing file raises FileNotFoundException, which is an IOException, so the method returns
     * whatever was read so far, here nothing.
     */
    private String LoadTxt(String fileName) {
        FileInputStream in = null;
        BufferedReader reader = null;
        StringBuilder content = new StringBuilder();
        try {
            in = getActivity().openFileInput(fileName);
            reader = new BufferedReader(new InputStreamReader(in));
            String line = "";
            while ((line = reader.readLine()) != null) {
                content.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return content.toString();
    }

    /**
     * Wraps the text in a voice element and a prosody element. Speed and pitch are percentages, so
     * SsmlText("zh-CN-XiaoxiaoNeural", "10", "-5", "a<b") yields rate="10%", pitch="-5%" and the
     * body a&lt;b.
     */
    final String SsmlText(String voice, String speeddelta, String pitchdelta, String text) {
        // Escape XML special characters so the text cannot break the SSML document
        if (text != null) {
            // The ampersand is replaced first; otherwise the ampersand in each later &lt; or &gt;
            // would be escaped again into &amp;lt;.
            text = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        }

        // The calm style at degree 1 applies to all of the text, because express-as wraps the
        // whole prosody element.
        return "<speak version=\"1.0\" xmlns=\"http://www.w3.org/2001/10/synthesis\"\n" +
                "       xmlns:mstts=\"https://www.w3.org/2001/mstts\" xml:lang=\"zh-CN\">\n" +
                "    <voice name=\"" + voice + "\">\n" +
                "        <mstts:express-as style=\"calm\" styledegree=\"1\">\n" +
                "<prosody rate=\"" + speeddelta + "%\" pitch=\"" + pitchdelta + "%\">" + text + "\n" +
                "        </prosody></mstts:express-as>\n" +
                "    </voice>\n" +
                "</speak>";


    }


    /**
     * Closes the objects in the reverse order of their creation in onCreateView, and the
     * completion listener goes with the synthesizer.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        connection.close();
        synthesizer.close();
        audioConfig.close();
        speechConfig.close();
    }

    /**
     * Cancelling first makes a late response return early. The player is reset before release and
     * then set to null, so a finished fragment keeps no player.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (call != null) {
            call.cancel();
        }
        mp.reset();
        mp.release();
        mp = null;
    }

}
