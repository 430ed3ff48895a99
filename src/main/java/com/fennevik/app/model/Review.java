/*
 * Maps rows of the quotes table to a Serializable object carrying a quote, its author and work,
 * their ids, a dynasty and _tr variants. ORMLite fills the annotated fields through the empty
 * constructor. The toReview methods in CollectionQuotes and CollectionQuoteRemote build instances
 * from other sources and set only id, author, quote and work_id. Numeric columns use Integer
 * rather than int, so an unset id stays null instead of defaulting to 0.
 */
package com.fennevik.app.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "quotes")
public class Review implements Serializable {

    @DatabaseField(columnName = "author")
    private String author;

    /**
     * No field sets id = true, so ORMLite has no key for this table and treats id as a plain
     * column.
     */
    @DatabaseField(columnName = "id")
    private Integer id;

    @DatabaseField(columnName = "quote")
    private String quote;

    @DatabaseField(columnName = "author_id")
    private Integer author_id;

    @DatabaseField(columnName = "work_id")
    private Integer work_id;

    /**
     * The Java field work maps to column work_title; ORMLite queries must name the column, not the
     * field.
     */
    @DatabaseField(columnName = "work_title")
    private String work;

    @DatabaseField(columnName = "wygtfs_error")
    private String wygtfs_error;

    @DatabaseField(columnName = "updated_at")
    private String updated_at;

    @DatabaseField(columnName = "quote_tr")
    private String quote_tr;

    @DatabaseField(columnName = "author_tr")
    private String author_tr;

    /**
     * Field worwork_trk_tr maps to column work_title_tr; its getter and setter keep the field's
     * spelling.
     */
    @DatabaseField(columnName = "work_title_tr")
    private String worwork_trk_tr;

    @DatabaseField(columnName = "dynasty")
    private String dynasty;

    /**
     * dynasty_tr has no getter or setter here, so only ORMLite reads or writes it.
     */
    @DatabaseField(columnName = "dynasty_tr")
    private String dynasty_tr;
    
    /**
     * Not annotated, so it is neither stored nor loaded, and neither toReview method sets it.
     */
    private String title;

    public Review() {

    }

    public String getAuthor() {
        return author;
    }

    public Integer getAuthor_id() {
        return author_id;
    }

    public String getAuthor_tr() {
        return author_tr;
    }

    public String getDynasty() {
        return dynasty;
    }

    public Integer getId() {
        return id;
    }

    public String getQuote() {
        return quote;
    }

    public String getQuote_tr() {
        return quote_tr;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getWork() {
        return work;
    }

    public Integer getWork_id() {
        return work_id;
    }

    public String getWorwork_trk_tr() {
        return worwork_trk_tr;
    }

    public String getWygtfs_error() {
        return wygtfs_error;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setAuthor_id(Integer author_id) {
        this.author_id = author_id;
    }

    public void setAuthor_tr(String author_tr) {
        this.author_tr = author_tr;
    }

    public void setDynasty(String dynasty) {
        this.dynasty = dynasty;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setQuote(String quote) {
        this.quote = quote;
    }

    public void setQuote_tr(String quote_tr) {
        this.quote_tr = quote_tr;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setWork(String work) {
        this.work = work;
    }

    public void setWork_id(Integer work_id) {
        this.work_id = work_id;
    }

    public void setWorwork_trk_tr(String worwork_trk_tr) {
        this.worwork_trk_tr = worwork_trk_tr;
    }

    public void setWygtfs_error(String wygtfs_error) {
        this.wygtfs_error = wygtfs_error;
    }

    /**
     * Prints the eleven fields listed; dynasty, dynasty_tr and title are not included.
     */
    @Override
    public String toString() {
        return "Review{" +
            "author='" + author + '\'' +
            ", id=" + id +
            ", quote='" + quote + '\'' +
            ", author_id=" + author_id +
            ", work_id=" + work_id +
            ", work='" + work + '\'' +
            ", wygtfs_error='" + wygtfs_error + '\'' +
            ", updated_at='" + updated_at + '\'' +
            ", quote_tr='" + quote_tr + '\'' +
            ", author_tr='" + author_tr + '\'' +
            ", worwork_trk_tr='" + worwork_trk_tr + '\'' +
            '}';
    }
}
