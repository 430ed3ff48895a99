/*
 * Typed view of an AVOS cloud "Post" object: each accessor reads or writes one key of the
 * underlying AVObject, and linked records (user, channel, topic, collection, work, files) are
 * reached through getAVObject, getAVUser and getAVFile. getChannel yields the linked channel's
 * object id, or "" when none is linked, and each is*Post check compares that id with one of the id
 * constants. getChannelName prefers a stored name, then the linked channel's name, and finally the
 * label from getNameById. The static lookups map the same constants to labels without needing a
 * post.
 */
package com.fennevik.app.poetry.model;

import android.text.TextUtils;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.fennevik.app.model.Works;
import com.fennevik.app.utils.Utils;

import java.util.List;

/**
 * Binds this subclass to the server class named Post.
 */
@AVClassName("Post")
public class LikePost extends AVObject {
    /**
     * Kept only in this Java object and never put into the stored keys, so it starts false on
     * every new instance.
     */
    private boolean isExpanded = false;

    /**
     * Object ids of channel records; getChannel results are compared with these, and the switch
     * statements below need them to stay compile-time constants.
     */
    public static final String ORIGINAL_CHANNEL = "56ebdbaf731956005c24be9a";
    public static final String PICTURE_CHANNEL = "56ebd7ebda2f60004c8218d2";
    public static final String HAN_FU = "5e5e558c21b47e0081e6c591";
    public static final String SEAL_CUTTING = "5ca36f480237d700688ae299";
    public static final String MARKET_CHANNEL = "58ca1ff5570c3500588e9d70";
    public static final String NOTE_CHANNEL = "56f5f82a75c4cd4ccfc39ba3";
    public static final String WRITING_CHANNEL = "56ebd9b4816dfa0052dc3618";
    public static final String DRAW_CHANNEL = "56ebdd3f731956005d0d557f";
    public static final String AUDIO_CHANNEL = "56ebd9e57db2a20052ff4c96";
    public static final String NEWPOETRY_CHANNEL = "5aefccf8fb4ffe0068c149d3";
    public static final String ESSAY_CHANNE = "5a25149b0b616000459af427";
    public static final String MUSIC_CHANNEL = "58e728258d6d81006174b7f1";
    public static final String VIDEO_CHANNEL = "5a431d142f301e003ceb27ff";
    public static final String DAYREWAR_CHANNEL = "56ebd926f3609a00545a5a73";
    public static final String NOVEL_CHANNEL = "5b703c4ba22b9d0031849e61";
    public static final String FEED_BACK = "5c415bed7565716f2487e621";


    /**
     * A null pointer passes through the cast; any stored object that is not a PostCollection
     * throws ClassCastException.
     */
    public PostCollection getCollection() {
        return (PostCollection) getAVObject("postCollection");
    }

    /**
     * getMarketUrl, getExternalUrl and getAdUrl all read the same url key, so they return the same
     * value.
     */
    public String getMarketUrl() {
        return getString("url");
    }

    public String getTitle() {
        return getString("title");
    }

    public void setTitle(String title) {
        put("title", title);
    }

    /**
     * The quote text lives under the key text, which setQuote writes.
     */
    public String getQuote() {
        return getString("text");
    }

    public void setQuote(String quoteString) {
        put("text", quoteString);
    }

    public String getExternalUrl() {
        return getString("url");
    }

    /**
     * Tries three sources in order: the post's own channelName, then the linked channel's name,
     * then getNameById on the channel id. Any exception ends in "". With no channelName and no
     * channel linked, the chained getString call on a null channel throws, and a null id throws
     * inside the switch. An unknown id yields "" from getNameById.
     */
    public String getChannelName() {
        try {
            if (!TextUtils.isEmpty(getString("channelName"))) {
                return getString("channelName");
            } else if (!TextUtils.isEmpty(getAVObject("channel").getString("name"))) {
                return getAVObject("channel").getString("name");
            } else {
                return getNameById(getAVObject("channel").getObjectId());
            }
        } catch (Exception e) {
            return "";
        }
    }

    public String getAdUrl() {
        return getString("url");
    }

    public int getJumpKind() {
        return getInt("jumpKind");
    }

    public int getAdKind() {
        return getInt("urlKind");
    }

    /**
     * Reads an int and widens it to float, so the result never has a fractional part.
     */
    public float getDuration() {
        return getInt("duration");
    }

    /**
     * Returns "" rather than null when no channel is linked, which lets the is*Post checks call
     * equals without a null check.
     */
    public String getChannel() {
        return getAVObject("channel") == null ? "" : getAVObject("channel").getObjectId();
    }

    public int getVideoWidth() {
        return getInt("videoWidth");
    }

    public int getVideoHeight() {
        return getInt("videoHeight");
    }

    /**
     * Returns "" when no user is linked. Any failure while reaching the avatar file, such as a
     * user without one, is caught and also gives "".
     */
    public String getAvatarUrl(int size) {
        if (getAVUser("user") == null) {
            return "";
        } else {
            try {
                return Utils.getImgUrl(getAVUser("user").getAVFile("avatar").getUrl(), size);
            } catch (Exception e) {

            }
            return "";
        }

    }

    /**
     * Appends a width parameter to the file URL: width 300 gives the URL followed by
     * "?imageView2/2/w/300". A post with no image gives "" with no parameter.
     */
    public String getImageUrl(int width) {
        if (getAVFile("image") == null) {
            return "";
        } else {
            return getAVFile("image").getUrl() + "?imageView2/2/w/" + String.valueOf(width);
        }
    }

    public String getImageUrl() {
        return getAVFile("image") == null ? "" : getAVFile("image").getUrl();
    }

    public String getVideoUrl() {
        return getAVFile("video") == null ? "" : getAVFile("video").getUrl();
    }

    public String getVideoCover() {
        return getAVFile("videoCover") == null ? "" : getAVFile("videoCover").getUrl();
    }

    private String getVipAudio() {
        return getAVFile("audio") == null ? "" : getAVFile("audio").getUrl();
    }

    public String getAdImage() {
        return getAVFile("adImage") == null ? "" : getAVFile("adImage").getUrl();
    }

    public Boolean getShowMyTit() {
        return getBoolean("showMyTit");
    }

    /**
     * Only ever stores true; nothing in this class clears the flag.
     */
    public void setMyTit() {
        put("showMyTit", true);
    }

    public AVUser getUser() {
        return getAVUser("user");
    }

    public TopicModel getTopic() {
        return (TopicModel) getAVObject("topic");
    }

    public String getAuthorName() {
        return getAVUser("user") == null ? "" : getAVUser("user").getString("username");
    }

    public boolean isLiked() {
        return getBoolean("liked");
    }

    public boolean isUserSticked() {
        return getBoolean("stickedInUserPage");
    }

    public boolean getCollected() {
        return getBoolean("collected");
    }

    public void setCollected(boolean isCollected) {
        put("collected", isCollected);
    }

    public boolean isFollowed() {
        return getBoolean("followed");
    }

    public void setFollowed(boolean isFollowed) {
        put("followed", isFollowed);
    }

    public void setLiked(boolean isLiked) {
        put("liked", isLiked);
    }

    public int getLikesCount() {
        return getInt("likesCount");
    }

    public int getCommentsCount() {
        return getInt("commentsCount");
    }

    /**
     * The rewards count is read from the tippingsCount key.
     */
    public int getRewardsCount() {
        return getInt("tippingsCount");
    }

    /**
     * The element type is not checked when the list comes back, so a non-PostTag element would
     * only fail with ClassCastException when used.
     */
    public List<PostTag> getTags() {
        List<PostTag> tags = getList("tags");
        return tags;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    /**
     * Each is*Post check compares getChannel with one constant, so a post with no channel matches
     * none of them.
     */
    public boolean isOriginalPost() {
        String channelID = getChannel();
        return channelID.equals(ORIGINAL_CHANNEL);
    }

    public boolean isPicturePost() {
        String channelID = getChannel();

        return channelID.equals(PICTURE_CHANNEL);
    }

    public boolean isMarketPost() {
        return getChannel().equals(MARKET_CHANNEL);
    }

    public boolean isNotePost() {
        return getChannel().equals(NOTE_CHANNEL);
    }

    public boolean isWritingPost() {
        return getChannel().equals(WRITING_CHANNEL);
    }

    public boolean isDrawPost() {
        return getChannel().equals(DRAW_CHANNEL);
    }

    public boolean isAudioPost() {
        return getChannel().equals(AUDIO_CHANNEL);
    }

    public boolean isEssayPost() {
        return getChannel().equals(ESSAY_CHANNE);
    }

    public boolean isMusicPost() {
        return getChannel().equals(MUSIC_CHANNEL);
    }

    public boolean isDayRewarPost() {
        return getChannel().equals(DAYREWAR_CHANNEL);
    }

    public Works getWorks() {
        return (Works) getAVObject("work");
    }


    /**
     * Maps a channel id to the label for its create-post action. Ids without a case, among them
     * MARKET_CHANNEL, VIDEO_CHANNEL, DAYREWAR_CHANNEL and FEED_BACK, fall to the generic default
     * label. A null id makes the String switch throw NullPointerException.
     */
    public static String getWriteTitleById(String id) {
        String title = "";

        switch (id) {
            case AUDIO_CHANNEL:
                title = "上传语音作品";
                break;
            case NOTE_CHANNEL:
                title = "写笔记";
                break;
            case WRITING_CHANNEL:
                title = "上传写字作品";
                break;
            case DRAW_CHANNEL:
                title = "上传绘画作品";
                break;
            case PICTURE_CHANNEL:
                title = "上传配图作品";
                break;
            case ORIGINAL_CHANNEL:
                title = "诗词创作";
                break;
            case NEWPOETRY_CHANNEL:
                title = "现代诗创作";
                break;
            case ESSAY_CHANNE:
                title = "发表随笔";
                break;
            case MUSIC_CHANNEL:
                title = "上传音乐作品";
                break;
            case NOVEL_CHANNEL:
                title = "发表故事";
                break;
            case SEAL_CUTTING:
                title = "上传篆刻作品";
                break;
            case HAN_FU:
                title = "上传汉服图片";
                break;
            default:
                title = "发布帖子";
                break;
        }
        return title;
    }

    /**
     * Maps a channel id to its short display name. There is no default case, so FEED_BACK and any
     * unknown id return "". A null id throws, just as in getWriteTitleById, and getChannelName
     * catches that.
     */
    public static String getNameById(String id) {
        String title = "";

        switch (id) {
            case AUDIO_CHANNEL:
                title = "语音";
                break;
            case NOTE_CHANNEL:
                title = "笔记";
                break;
            case WRITING_CHANNEL:
                title = "写字";
                break;
            case DRAW_CHANNEL:
                title = "绘画";
                break;
            case PICTURE_CHANNEL:
                title = "配图";
                break;
            case ORIGINAL_CHANNEL:
                title = "原创";
                break;
            case ESSAY_CHANNE:
                title = "随笔";
                break;
            case NEWPOETRY_CHANNEL:
                title = "新诗";
                break;
            case MUSIC_CHANNEL:
                title = "音乐";
                break;
            case MARKET_CHANNEL:
                title = "市集";
                break;
            case HAN_FU:
                title = "汉服";
                break;
            case DAYREWAR_CHANNEL:
                title = "日赏";
                break;
            case VIDEO_CHANNEL:
                title = "视频";
                break;
            case NOVEL_CHANNEL:
                title = "故事";
                break;
            case SEAL_CUTTING:
                title = "篆刻";
                break;
        }
        return title;
    }
}
