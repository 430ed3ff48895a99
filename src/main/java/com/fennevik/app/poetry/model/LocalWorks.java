/*
 * ORMLite row type for the local works table. It holds a poem's text fields, with separate _tr
 * columns beside many of them, plus the ids that tie it to server records. ORMLite fills rows
 * through the no-argument constructor, and callers read them through the getters. toWorks turns a
 * row into a Works that uses remote_id as its object id and carries the local text over.
 */
package com.fennevik.app.poetry.model;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.fennevik.app.model.Works;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable(tableName = "works")
public class LocalWorks implements Serializable {

    @DatabaseField(columnName = "id")
    private String id;
    /**
     * Object id of the matching server record; toWorks creates the Works object with it.
     */
    @DatabaseField(columnName = "remote_id")
    private String remote_id;
    @DatabaseField(columnName = "title")
    private String title;
    @DatabaseField(columnName = "title_tr")
    private String title_tr;
    @DatabaseField(columnName = "author")
    private String author;
    @DatabaseField(columnName = "author_id")
    private String author_id;
    @DatabaseField(columnName = "author_tr")
    private String author_tr;
    /**
     * Object id toWorks uses to build the author pointer; it can be set but is not exposed by a
     * getter.
     */
    @DatabaseField(columnName = "author_remote_id")
    private String author_remote_id;
    @DatabaseField(columnName = "dynasty")
    private String dynasty;
    @DatabaseField(columnName = "dynasty_tr")
    private String dynasty_tr;
    @DatabaseField(columnName = "kind")
    private String kind;
    @DatabaseField(columnName = "kind_cn")
    private String kind_cn;
    @DatabaseField(columnName = "kind_cn_tr")
    private String kind_cn_tr;
    @DatabaseField(columnName = "content")
    private String content;
    @DatabaseField(columnName = "content_tr")
    private String content_tr;
    @DatabaseField(columnName = "intro")
    private String intro;
    @DatabaseField(columnName = "intro_tr")
    private String intro_tr;
    @DatabaseField(columnName = "posts_count")
    private String posts_count;
    /**
     * Milliseconds since the epoch, exposed through getCreated_at and turned into the Works
     * created date.
     */
    @DatabaseField(columnName = "highlighted_at")
    private long highlighted_at;
    @DatabaseField(columnName = "foreword")
    private String foreword;
    @DatabaseField(columnName = "foreword_tr")
    private String foreword_tr;
    @DatabaseField(columnName = "baidu_wiki")
    private String baidu_wiki;
    @DatabaseField(columnName = "annotation")
    private String annotation;
    @DatabaseField(columnName = "annotation_tr")
    private String annotation_tr;
    @DatabaseField(columnName = "translation")
    private String translation;
    @DatabaseField(columnName = "translation_tr")
    private String translation_tr;
    @DatabaseField(columnName = "appreciation")
    private String appreciation;
    @DatabaseField(columnName = "appreciation_tr")
    private String appreciation_tr;
    @DatabaseField(columnName = "master_comment")
    private String master_comment;
    @DatabaseField(columnName = "master_comment_tr")
    private String master_comment_tr;
    @DatabaseField(columnName = "layout")
    private String layout;
    @DatabaseField(columnName = "show_order")
    private int show_order;


    /**
     * ORMLite creates each row object with this constructor before setting the fields.
     */
    public LocalWorks() {

    }


    public String getBaidu_wiki() {
        return baidu_wiki;
    }

    public String getForeword() {
        return foreword;
    }

    public String getForeword_tr() {
        return foreword_tr;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getTitle_tr() {
        return title_tr;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthor_id() {
        return author_id;
    }

    public void setAuthor_id(String author_id) {
        this.author_id = author_id;
    }

    public void setAuthor_remote_id(String author_remote_id) {
        this.author_remote_id = author_remote_id;
    }

    public String getDynasty() {
        return dynasty;
    }

    public void setDynasty(String dynasty) {
        this.dynasty = dynasty;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getKind_cn() {
        return kind_cn;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIntro() {
        return intro;
    }

    public String getIntro_tr() {
        return intro_tr;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    /**
     * Returns the highlighted_at column; there is no separate creation column.
     */
    public long getCreated_at() {
        return highlighted_at;
    }

    public String getAnnotation() {
        return annotation;
    }

    public String getAnnotation_tr() {
        return annotation_tr;
    }

    public String getTranslation() {
        return translation;
    }

    public String getTranslation_tr() {
        return translation_tr;
    }

    public String getAppreciation() {
        return appreciation;
    }

    public String getAppreciation_tr() {
        return appreciation_tr;
    }

    public String getMasterComment() {
        return master_comment;
    }

    public String getMasterComment_tr() {
        return master_comment_tr;
    }

    public String getContent_tr() {
        return content_tr;
    }

    public void setTitle_Tr(String trTitle) {
        title_tr = trTitle;
    }

    public void setContent_tr(String contentTr) {
        content_tr = contentTr;
    }

    public void setAuthor_tr(String trAuthor) {
        author_tr = trAuthor;
    }

    public String getRemoteId() {
        return remote_id;
    }

    /**
     * Builds a Works whose object id is remote_id, then copies the local fields in order, ending
     * with the numeric local id. If createWithoutData throws, works stays null, so the first
     * setter throws, that exception is swallowed, and null is returned; callers must handle a null
     * result. Otherwise a failure partway through keeps every field set before it, for example
     * when the final parseInt meets a non-numeric id.
     */
    public Works toWorks() {
        Works works = null;
        try {
            works = Works.createWithoutData(Works.class, remote_id);
        } catch (AVException e) {
            e.printStackTrace();
        }
        try {

            works.setForeword(getForeword());

            works.setTitle(getTitle());

            works.setTitleTr(getTitle_tr());
            works.setBaidu_wiki(baidu_wiki);

            // Links the author by pointer: a bare author object whose only content is
            // author_remote_id as its object id.
            AVObject author = AVObject.createWithoutData("author", author_remote_id);
            works.put("author", author);

            works.setAuthor(getAuthor());
            works.setDynasty(getDynasty());

            works.setKind_cn(kind_cn);

            works.setKind(kind);
            works.setContent(getContent());
            // Of the translated columns, only title_tr and content_tr are carried into the Works.
            works.setContentTr(getContent_tr());
            works.setIntro(getIntro());
            works.setLayout(layout);
            // new Date(long) reads highlighted_at as milliseconds since the epoch, so 1000 gives
            // one second after it.
            works.setCreated_at(new Date(highlighted_at));

            works.setAnnotation(getAnnotation());
            works.setTranslation(getTranslation());
            works.setAppreciation(getAppreciation());
            works.setMasterComment(getMasterComment());
            // Kept last because id is text and parseInt throws on null or non-numeric values: "17"
            // becomes 17, while "abc" throws and is swallowed.
            works.setLocalWorkId(Integer.parseInt(id));
        } catch (Exception e) {
        }
        return works;
    }
}
