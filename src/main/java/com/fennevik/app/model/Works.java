/*
 * Maps a poem record stored in the LeanCloud class Work onto typed accessors, each getter reading
 * and each setter writing one named field of the underlying AVObject. A few members derive values
 * instead of passing them through: getCreated_at supplies the current time when no date is stored,
 * isShi tests the kind field, and getSubTitle cuts the content down to its first sentence.
 * mapToWorks builds Works references from plain maps, copying a handful of display fields and
 * skipping any map whose values fail to convert.
 */
package com.fennevik.app.model;

import android.text.TextUtils;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;
import com.fennevik.app.Leancloud.Authors;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The annotation names the server-side class Work whose field keys the accessors below read and
 * write.
 */
@AVClassName(value = "Work")
public class Works extends AVObject {//诗歌表格

    private int workId;

    public String getForeword() {
        return getString("foreword");
    }

    public void setForeword(String foreword) {
        put("foreword", foreword);
    }

    public String getTitle() {
        return getString("title");
    }

    public void setTitle(String title) {
        put("title", title);
    }

    public void setTitleTr(String title) {
        put("titleTr", title);
    }

    public String getBaidu_wiki() {
        return getString("baiduWiki");
    }

    public void setBaidu_wiki(String wiki) {
        put("baiduWiki", wiki);
    }

    /**
     * Returns the linked author object cast to Authors; it is independent of the authorName string
     * and the authorId number, which are stored as separate fields.
     */
    public Authors getObjectAuthor() {
        return (Authors) getAVObject("author");
    }

    public String getAuthor() {
        return getString("authorName");
    }

    public int getAuthorId() {
        return getInt("authorId");
    }

    /**
     * Writes only the authorName string, so getObjectAuthor and getAuthorId are unaffected by this
     * call.
     */
    public void setAuthor(String author) {
        put("authorName", author);
    }

    public String getDynasty() {
        return getString("dynasty");
    }

    public void setDynasty(String dynasty) {
        put("dynasty", dynasty);
    }

    public String getKind_cn() {
        return getString("kindCN");
    }

    public void setKind_cn(String kindCn) {
        put("kindCN", kindCn);
    }

    public String getContent() {
        return getString("content");
    }

    public void setContent(String content) {
        put("content", content);
    }

    public void setContentTr(String content) {
        put("contentTr", content);
    }

    public String getIntro() {
        return getString("intro");
    }

    public void setIntro(String intro) {
        put("intro", intro);
    }

    public String getLayout() {
        return getString("layout");
    }

    public void setLayout(String layout) {
        put("layout", layout);
    }

    /**
     * Reads the highlightedAt field. When it is unset, the result is the current time in
     * milliseconds, so repeated calls on such an object return different values.
     */
    public long getCreated_at() {
        Date date = getDate("highlightedAt");
        if (date == null)
            date = new Date();
        return date.getTime();
    }

    public void setCreated_at(Date date) {
        put("highlightedAt", date);
    }

    public String getAnnotation() {
        return getString("annotation");
    }

    public void setAnnotation(String annotation) {
        put("annotation", annotation);
    }

    public String getTranslation() {
        return getString("translation");
    }

    public void setTranslation(String translation) {
        put("translation", translation);
    }

    public String getAppreciation() {
        return getString("appreciation");
    }

    public void setAppreciation(String appreciation) {
        put("appreciation", appreciation);
    }

    public String getMasterComment() {
        return getString("masterComment");
    }

    public void setMasterComment(String masterComment) {
        put("masterComment", masterComment);
    }

    /**
     * The id is stored under the key workId; the Java field of the same name is neither read nor
     * written by these accessors.
     */
    public int getLocalWorkId() {
        return getInt("workId");
    }

    public void setLocalWorkId(int id) {
        put("workId", id);
    }

    public int getPostCount() {
        return getInt("postsCount");
    }

    public String getAuthorDesc() {
        return getString("authorDesc");
    }

    public void setAuthorDesc(String content) {
        put("authorDesc", content);
    }

    public void setAuthorDescTr(String content) {
        put("authorDescTr", content);
    }

    public String getKind() {
        return getString("kind");
    }

    public void setKind(String kind) {
        put("kind", kind);
    }

    /**
     * True only for the exact lowercase value shi; an unset kind gives null, which equals() treats
     * as false.
     */
    public boolean isShi() {
        return "shi".equals(getKind());
    }

    //subTitle
    public String getSubTitle(){
        // Empty or null content short-circuits to an empty subtitle before any index arithmetic
        // runs.
        String content = getContent();
        if(TextUtils.isEmpty(content)){
            return "";
        }
        String desc = "";
        try {
            // Only the full-width period and question mark end the subtitle; ASCII punctuation is
            // not considered.
            int periodIndex = content.indexOf("。");
            int questionIndex = content.indexOf("？");
            // indexOf gives -1 when a mark is absent, so min alone would pick the missing one. For
            // example, "。" at 5 and no "？" gives min -1, then max 5, then substring(0, 6). With
            // neither mark, endIndex stays -1 and substring(0, 0) yields "".
            int endIndex = Math.min(periodIndex, questionIndex);
            if(endIndex == -1){
                endIndex = Math.max(periodIndex, questionIndex);
            }
            // endIndex + 1 keeps the terminating mark in the subtitle. An exception thrown here
            // leaves desc as the empty string set above.
            desc = content.substring(0, endIndex + 1);
        }catch (Exception ex){

        }
        if(TextUtils.isEmpty(desc)){
            return "";
        }
        return desc;
    }

    /**
     * Each map becomes one Works reference whose object id comes from remote_id. A map whose
     * localId is null fails when it is unboxed to int, and a value of the wrong type fails its
     * cast; either way the stack trace is printed and that map is skipped, so the returned list
     * can be shorter than the input.
     */
    public static List<Works> mapToWorks(List<Map> maps){
        List<Works> works = new ArrayList<>();
        for(Map m : maps){
            try {
                // createWithoutData only builds a local reference carrying the given id; nothing
                // is fetched, so fields not set below read as null or zero.
                Works w = Works.createWithoutData(Works.class, (String) m.get("remote_id"));
                w.setTitle((String) m.get("highlightTitle"));
                w.setContent((String) m.get("highlightContent"));
                w.setDynasty((String) m.get("dynasty"));
                w.setAuthor((String) m.get("authorName"));
                w.setLocalWorkId((Integer) m.get("localId"));
                works.add(w);
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
        return works;
    }
}
