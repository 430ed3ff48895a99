/*
 * Maps rows of the authors table, holding name, intro, dynasty, birth and death years, per-kind
 * work counts and a remote_id, all as strings. ORMLite fills instances through the empty
 * constructor. Only some fields have setters, so the per-kind counts, views_count and remoteId are
 * set only when ORMLite loads a row. toAuthors links to the LeanCloud side: it creates an Authors
 * reference from remoteId and copies the local fields onto it, parsing id and works_count into
 * integers.
 */
package com.fennevik.app.model;

import com.avos.avoscloud.AVException;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.fennevik.app.Leancloud.Authors;

import java.io.Serializable;

@DatabaseTable(tableName = "authors")
public class LocalAuthors implements Serializable {

    @DatabaseField(columnName = "id")
    private String id;

    @DatabaseField(columnName = "name")
    private String name;

    @DatabaseField(columnName = "intro")
    private String intro;

    @DatabaseField(columnName = "works_count")
    private String works_count;
    @DatabaseField(columnName = "works_shi_count")
    private String works_shi_count;

    @DatabaseField(columnName = "dynasty")
    private String dynasty;

    @DatabaseField(columnName = "works_qu_count")
    private String works_qu_count;
    @DatabaseField(columnName = "works_ci_count")
    private String works_ci_count;
    @DatabaseField(columnName = "works_wen_count")
    private String works_wen_count;
    @DatabaseField(columnName = "works_fu_count")
    private String works_fu_count;
    @DatabaseField(columnName = "views_count")
    private String views_count;

    @DatabaseField(columnName = "birth_year")
    private String birth_year;
    @DatabaseField(columnName = "death_year")
    private String death_year;

    @DatabaseField(columnName = "updated_at")
    private String updated_at;
    @DatabaseField(columnName = "baidu_wiki")
    private String baidu_wiki;

    /**
     * Object id of the matching remote Authors record; toAuthors passes it to createWithoutData,
     * so it must be set before that call.
     */
    @DatabaseField(columnName = "remote_id")
    private String remoteId;

    /**
     * Not annotated, so ORMLite neither stores nor loads it; it stays null until setQuotes is
     * called.
     */
    private Review quotes;

    public LocalAuthors() {
    }

    public String getBaidu_wiki() {
        return baidu_wiki;
    }

    public String getBirth_year() {
        return birth_year;
    }

    public String getDeath_year() {
        return death_year;
    }

    public String getDynasty() {
        return dynasty;
    }

    public String getDynasty_tr() {
        return dynasty;
    }

    public String getId() {
        return id;
    }

    public String getIntro() {
        return intro;
    }

    public String getName() {
        return name;
    }

    public Review getQuotes() {
        return quotes;
    }

    public String getRemoteId() {
        return remoteId;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getWorks_ci_count() {
        return works_ci_count;
    }

    public String getWorks_count() {
        return works_count;
    }

    public String getWorks_fu_count() {
        return works_fu_count;
    }

    public String getWorks_qu_count() {
        return works_qu_count;
    }

    public String getWorks_shi_count() {
        return works_shi_count;
    }

    public String getWorks_wen_count() {
        return works_wen_count;
    }

    public void setBaidu_wiki(String baidu_wiki) {
        this.baidu_wiki = baidu_wiki;
    }

    public void setBirth_year(String birth_year) {
        this.birth_year = birth_year;
    }

    public void setDeath_year(String death_year) {
        this.death_year = death_year;
    }

    public void setDynasty(String dynasty) {
        this.dynasty = dynasty;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQuotes(Review quotes) {
        this.quotes = quotes;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setWorks_count(String works_count) {
        this.works_count = works_count;
    }

    /**
     * Builds the remote object without fetching it, with only its object id set from remoteId,
     * then copies the local fields onto it in order.
     */
    public Authors toAuthors() {
        Authors author = null;
        try {
            // If this throws, author stays null; the first setter in the next try then fails, the
            // catch absorbs it, and null is returned.
            author = Authors.createWithoutData(Authors.class, remoteId);

        } catch (AVException e) {
            e.printStackTrace();
        }
        // Any failure while filling in the fields leaves the author partially populated.
        try {
            // Setters run in this order. An id of "abc" stops the copy before any field is set,
            // while a null works_count leaves every field but the work count filled.
            author.setLocalAuthorId(Integer.parseInt(id));
            author.setName(getName());
            author.setBaidu_wiki(baidu_wiki);
            author.setBirth_year(birth_year);
            author.setDeath_year(death_year);
            author.setDynasty(getDynasty());
            author.setDynasty_tr(getDynasty_tr());
            author.setIntro(getIntro());
            author.setWorkCount(Integer.parseInt(getWorks_count()));
        } catch (Exception e) {
        }

        return author;
    }

    /**
     * Labels the output as Authors and prints only the listed fields, leaving out the per-kind
     * counts, views_count and remoteId.
     */
    @Override
    public String toString() {
        return "Authors{" +
            "id='" + id + '\'' +
            ", name='" + name + '\'' +
            ", intro='" + intro + '\'' +
            ", works_count='" + works_count + '\'' +
            ", dynasty='" + dynasty + '\'' +
            ", birth_year='" + birth_year + '\'' +
            ", death_year='" + death_year + '\'' +
            ", updated_at='" + updated_at + '\'' +
            ", baidu_wiki='" + baidu_wiki + '\'' +
            '}';
    }
}
