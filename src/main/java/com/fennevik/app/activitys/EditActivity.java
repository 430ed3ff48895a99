/*
 * Collects post text, any number of tapped topics and images from the image picker. On send it
 * uploads the images one by one and saves a Post carrying their URLs and the current user's
 * profile. The upload chain runs through send, which calls itself from each upload callback, so
 * images go up in order and the post is saved only after the last one. The static flag on
 * FaxianFragment tells that page whether anything was published.
 */
package com.fennevik.app.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UploadFileListener;

import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.preview.NineGridViewClickAdapter;
import com.fennevik.app.R;
import com.fennevik.app.bean.Post;
import com.fennevik.app.bean.User;
import com.fennevik.app.fragments.FaxianFragment;
import com.fennevik.app.utils.EditSharedPreferences;
import com.fennevik.app.utils.SyncServerUtil;
import com.fennevik.app.utils.Tkshow;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 发帖：文字、话题、图片；extra "headUrl" 为作者头像
 */
public class EditActivity extends BaseActivity {
    private EditText content;
    private NineGridView pics;
    /**
     * Topics in tap order: a topic is added when its tag becomes selected and removed when
     * deselected, so each appears at most once.
     */
    private final List<String> topics = new ArrayList<>();
    /**
     * The current picker result; each new pick replaces it wholesale, and send reads it.
     */
    private ArrayList<ImageItem> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        // 未发帖就返回时发现页不必刷新；发布成功时改回 false
        FaxianFragment.editact_cancle = true;
        content = findViewById(R.id.edit_content);
        pics = findViewById(R.id.edit_pics);
        findViewById(R.id.edit_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.edit_send).setOnClickListener(v -> send(0, new ArrayList<>()));
        // Request code 1 is not checked on return; onActivityResult goes only by the picker's
        // result code.
        findViewById(R.id.edit_pic).setOnClickListener(v -> startActivityForResult(new Intent(this, ImageGridActivity.class), 1));

        // 点选话题，再点取消
        TagFlowLayout flow = findViewById(R.id.edit_topics);
        flow.setAdapter(new TagAdapter<String>(SyncServerUtil.getTopics()) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(EditActivity.this).inflate(R.layout.tv, flow, false);
                tv.setText(s);
                return tv;
            }
        });
        flow.setOnTagClickListener((view, position, parent) -> {
            // The position indexes the same topic list the adapter was built from.
            String topic = SyncServerUtil.getTopics().get(position);
            view.setSelected(!view.isSelected());
            if (view.isSelected()) topics.add(topic);
            else topics.remove(topic);
            return true;
        });
    }

    @Override
    protected void isEnableSlidingBack() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or any other result code, keeps the previous selection.
        if (resultCode == ImageGridActivity.RESULT_CODE_ITEMS && data != null) {
            images = (ArrayList<ImageItem>) data.getSerializableExtra(ImageGridActivity.EXTRA_RESULT_ITEMS);
            List<ImageInfo> infos = new ArrayList<>();
            for (ImageItem item : images) {
                ImageInfo info = new ImageInfo();
                // The local path serves as both thumbnail and full image for the preview grid.
                info.setThumbnailUrl(item.path);
                info.setBigImageUrl(item.path);
                infos.add(info);
            }
            pics.setAdapter(new NineGridViewClickAdapter(this, infos));
        }
    }

    // 依次上传图片 i 及其后各张，全部上传后保存帖子
    private void send(int i, ArrayList<String> urls) {
        // Only a post with neither text nor images is refused; text made only of whitespace counts
        // as empty.
        if (content.getText().toString().trim().isEmpty() && images.isEmpty()) {
            Tkshow.toast("写点什么吧");
            return;
        }
        // Example with two images: send(0) uploads image 0, and its callback calls send(1), which
        // uploads image 1. Then send(2) falls through to the save with both URLs in pick order.
        if (i < images.size()) {
            BmobFile file = new BmobFile(new File(images.get(i).path));
            file.uploadblock(new UploadFileListener() {
                @Override
                public void done(BmobException e) {
                    if (e == null) {
                        urls.add(file.getFileUrl());
                        send(i + 1, urls);
                    } else {
                        // A failed upload ends the chain; tapping send again starts over at image
                        // 0 with an empty URL list.
                        Tkshow.toast("上传失败：" + e.getMessage());
                    }
                }

                @Override
                public void onProgress(Integer value) {
                }
            });
            return;
        }
        // Needs a logged-in user. The username becomes the post's userID, which is the key the
        // user page queries posts by.
        User user = BmobUser.getCurrentUser(User.class);
        Post post = new Post();
        post.setuserID(user.getUsername());
        post.setNickname(user.getNickname());
        post.setUserIcon(getIntent().getStringExtra("headUrl"));
        post.setVip(EditSharedPreferences.getVip());
        post.setContent(content.getText().toString().trim());
        post.setTime(new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date()));
        post.setTopiclist(topics);
        post.setHeadImgUrl(urls);
        // HaveIcon is true exactly when at least one image was uploaded.
        post.setHaveIcon(!urls.isEmpty());
        post.setPraise(0);
        post.save(new SaveListener<String>() {
            @Override
            public void done(String s, BmobException e) {
                if (e == null) {
                    Tkshow.toast("发布成功");
                    FaxianFragment.editact_cancle = false;
                    // RESULT_OK reaches the caller only on a successful save; backing out leaves
                    // the default result.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Tkshow.toast("发布失败：" + e.getMessage());
                }
            }
        });
    }
}
