/*
 * Wraps a LeanCloud record of class "Authors" and maps each getter and setter onto a record key
 * through getString, getInt and put. The keys differ from the Java names: intro is stored as
 * "desc", dynasty_tr as "dynastyTr" and baidu_wiki as "baiduWiki". The quotes value is kept only
 * in a Java field and is never put into the record.
 */
package com.fennevik.app.Leancloud;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;
import com.fennevik.app.model.Review;

/**
 * The annotation binds this subclass to the remote class name "Authors".
 */
@AVClassName("Authors")
public class Authors extends AVObject {
    /**
     * Lives only on this instance: nothing calls put for it, so it is not stored with the record.
     */
    private Review quotes;
    private int authorId;


    public Review getQuotes() {
        return quotes;
    }

    public void setQuotes(Review quotes) {
        this.quotes = quotes;
    }

    /**
     * Reads the "desc" key, the same key that setIntro writes.
     */
    public String getIntro() {
        return this.getString("desc");
    }

    public void setIntro(String intro) {
        this.put("desc", intro);
    }

    public String getDynasty_tr() {
        return this.getString("dynastyTr");
    }

    public void setDynasty_tr(String dynasty_tr) {
        this.put("dynastyTr", dynasty_tr);
    }

    public String getDynasty() {
        return this.getString("dynasty");
    }

    public void setDynasty(String dynasty) {
        this.put("dynasty", dynasty);
    }

    public String getBirth_year() {
        return this.getString("birthYear");
    }

    public void setBirth_year(String birth_year) {
        this.put("birthYear", birth_year);
    }

    public String getDeath_year() {
        return this.getString("deathYear");
    }

    public void setDeath_year(String death_year) {
        this.put("deathYear", death_year);
    }

    public String getName() {
        return this.getString("name");
    }

    /**
     * Writes "worksCount", the key that getWorksCount reads back.
     */
    public void setWorkCount(int workCount) {
        this.put("worksCount", workCount);
    }

    public void setName(String name) {
        this.put("name", name);
    }

    /**
     * Reads the same "authorId" key as getAuthorId, so the two getters always agree.
     */
    public int getLocalAuthorId() {
        return this.getInt("authorId");
    }

    public void setLocalAuthorId(int localAuthorId) {
        this.put("authorId", localAuthorId);
    }

    public String getBaidu_wiki() {
        return this.getString("baiduWiki");
    }

    public void setBaidu_wiki(String baidu_wiki) {
        this.put("baiduWiki", baidu_wiki);
    }


    public int getWorksCount() {
        return this.getInt("worksCount");
    }

    /**
     * The per-kind counts from here down are read-only in this class, because no setter writes
     * their keys.
     */
    public int getWorksShiCount() {
        return this.getInt("worksShiCount");
    }

    public int getWorksCiCount() {
        return this.getInt("worksCiCount");
    }

    public int getWorksQuCount() {
        return this.getInt("worksQuCount");
    }

    public int getWorksWenCount() {
        return this.getInt("worksWenCount");
    }

    public int getWorksFuCount() {
        return this.getInt("worksFuCount");
    }

    public int getAuthorId() {
        return this.getInt("authorId");
    }


}
