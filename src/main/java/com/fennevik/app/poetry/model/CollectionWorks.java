/*
 * Row type for the local collection_works table, mapped by ORMLite. Each row ties a work to a
 * collection and keeps a copy of the work's title, author, dynasty, content and kind alongside it.
 * ORMLite fills the fields through the no-argument constructor, and the getters and setters give
 * plain access. toWorks turns a row into a Works object for code that uses that type.
 */
package com.fennevik.app.poetry.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.fennevik.app.model.Works;

import java.io.Serializable;

@DatabaseTable(tableName = "collection_works")
public class CollectionWorks implements Serializable {
    @DatabaseField(columnName = "id")
    private String id;

    @DatabaseField(columnName = "show_order")
    private String show_order;

    /**
     * Stored as text, but toWorks parses it as an int for the Works local id.
     */
    @DatabaseField(columnName = "work_id")
    private String work_id;

    @DatabaseField(columnName = "work_title")
    private String work_title;

    @DatabaseField(columnName = "work_full_title")
    private String work_full_title;

    @DatabaseField(columnName = "work_author")
    private String work_author;

    @DatabaseField(columnName = "work_dynasty")
    private String work_dynasty;

    @DatabaseField(columnName = "work_content")
    private String work_content;

    @DatabaseField(columnName = "work_kind")
    private String work_kind;

    @DatabaseField(columnName = "collection_id")
    private String collection_id;

    @DatabaseField(columnName = "collection")
    private String collection;

    /**
     * ORMLite builds each row object through this no-argument constructor and then sets the
     * fields, so it has to stay.
     */
    public CollectionWorks ()
    {

    }

    /**
     * Assigns the ten mapped columns from the arguments of the same name; work_kind has no
     * matching argument and keeps its default of null.
     */
    public CollectionWorks(String id, String show_order, String work_id, String work_title, String work_full_title, String work_author, String work_dynasty, String work_content, String collection_id, String collection, String add_at, String picture_id, String notice, String remote_id, String updated_at, String copy_right) {
        this.id = id;
        this.show_order = show_order;
        this.work_id = work_id;
        this.work_title = work_title;
        this.work_full_title = work_full_title;
        this.work_author = work_author;
        this.work_dynasty = work_dynasty;
        this.work_content = work_content;
        this.collection_id = collection_id;
        this.collection = collection;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShow_order() {
        return show_order;
    }

    public void setShow_order(String show_order) {
        this.show_order = show_order;
    }

    public String getWork_id() {
        return work_id;
    }

    public void setWork_id(String work_id) {
        this.work_id = work_id;
    }

    public String getWork_title() {
        return work_title;
    }

    public void setWork_title(String work_title) {
        this.work_title = work_title;
    }

    public String getWork_full_title() {
        return work_full_title;
    }

    public void setWork_full_title(String work_full_title) {
        this.work_full_title = work_full_title;
    }

    public String getWork_author() {
        return work_author;
    }

    public void setWork_author(String work_author) {
        this.work_author = work_author;
    }

    public String getWork_dynasty() {
        return work_dynasty;
    }

    public void setWork_dynasty(String work_dynasty) {
        this.work_dynasty = work_dynasty;
    }

    public String getWork_content() {
        return work_content;
    }

    public void setWork_content(String work_content) {
        this.work_content = work_content;
    }

    public String getCollection_id() {
        return collection_id;
    }

    public void setCollection_id(String collection_id) {
        this.collection_id = collection_id;
    }

    public String getCollection() {
        return collection;
    }

    public void setCollection(String collection) {
        this.collection = collection;
    }

    /**
     * Copies title, author, dynasty and content into a new Works, then parses work_id as the local
     * work id. The parse comes last, so the text fields are already set if it fails. For example,
     * work_id "42" gives local id 42, while null or "abc" throws, the exception is swallowed, and
     * the Works is returned without a local id from this row.
     */
    public Works toWorks() {
        Works works = new Works();
        try {
            works.setTitle(getWork_title());
            works.setAuthor(getWork_author());
            works.setDynasty(getWork_dynasty());
            works.setContent(getWork_content());
            works.setLocalWorkId(Integer.parseInt(getWork_id()));
        } catch (Exception e) {
        }
        return works;
    }
}
