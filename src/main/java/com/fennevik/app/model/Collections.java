/*
 * Maps rows of the collections table. Each row has display text, a parallel set of _tr text
 * fields, ordering and count columns stored as strings, and an online flag. ORMLite builds
 * instances through the empty constructor and the annotated fields, while the fourteen-argument
 * constructor sets everything except onLine, short_desc and short_desc_tr. A cover comes back
 * either as a URL from Utils.getImgUrl or as an int from Utils.getResFromString, keyed by id.
 * Implementing Serializable lets whole instances pass through Java serialization, such as Android
 * Intent extras.
 */
package com.fennevik.app.model;

import android.content.Context;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.fennevik.app.utils.Utils;

import java.io.Serializable;

@DatabaseTable(tableName = "collections")
public class Collections implements Serializable {

    /**
     * No field sets id = true, so ORMLite treats id as a plain column, not as the table's key.
     */
    @DatabaseField(columnName = "id")
    private String id;
    /**
     * show_order and works_count are strings; parse them before arithmetic or numeric sorting,
     * since as text "10" sorts before "2".
     */
    @DatabaseField(columnName = "show_order")
    private String show_order;
    @DatabaseField(columnName = "works_count")
    private String works_count;
    @DatabaseField(columnName = "name")
    private String name;
    @DatabaseField(columnName = "abbr")
    private String abbr;
    /**
     * The column name desc is also an SQL keyword; ORMLite quotes the column names it generates,
     * but hand-written raw queries must quote it too.
     */
    @DatabaseField(columnName = "desc")
    private String desc;

    @DatabaseField(columnName = "cover")
    private String cover;
    @DatabaseField(columnName = "link")
    private String link;
    @DatabaseField(columnName = "kind_id")
    private String kind_id;
    @DatabaseField(columnName = "kind")
    private String kind;



    @DatabaseField(columnName = "name_tr")
    private String name_tr;
    
    
    @DatabaseField(columnName = "abbr_tr")
    private String abbr_tr;
    
    
    @DatabaseField(columnName = "desc_tr")
    private String desc_tr;
    
   
    @DatabaseField(columnName = "kind_tr")
    private String kind_tr;

    /**
     * The Java field onLine maps to column online_data; ORMLite query builder calls must use the
     * column name, not the field name.
     */
    @DatabaseField(columnName = "online_data")
    private boolean onLine;



    /**
     * short_desc has only a getter and short_desc_tr has neither, so both are set only when
     * ORMLite loads a row.
     */
    @DatabaseField(columnName = "short_desc")
    private String short_desc;

    @DatabaseField(columnName = "short_desc_tr")
    private String short_desc_tr;

    
    public Collections() {

    }

    /**
     * Parameters follow the field declaration order; onLine stays false and both short_desc fields
     * stay null.
     */
    public Collections(String id, String show_order,
        String works_count, String name, String abbr, String desc, String cover,
        String link, String kind_id, String kind, String name_tr, String abbr_tr, String desc_tr, String kind_tr) {
        super();
        this.id = id;
        this.show_order = show_order;
        this.works_count = works_count;
        this.name = name;
        this.abbr = abbr;
        this.desc = desc;
        this.cover = cover;
        this.link = link;
        this.kind_id = kind_id;
        this.kind = kind;
        
        this.name_tr = name_tr;
        this.abbr_tr = abbr_tr;
        this.desc_tr = desc_tr;
        this.kind_tr = kind_tr;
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

    public String getWorks_count() {
        return works_count;
    }

    public void setWorks_count(String works_count) {
        this.works_count = works_count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAbbr() {
        return abbr;
    }

    public void setAbbr(String abbr) {
        this.abbr = abbr;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    // The requested size is ignored; covers are always fetched at size 100.
    public String getCover(int size) {
        return Utils.getImgUrl(cover, 100);
    }
    /**
     * Looks up the name "collection_" plus the id, so id "7" gives "collection_7"; the int
     * returned is whatever Utils.getResFromString yields for that name.
     */
    public int getCoverRes(Context context) {
        return Utils.getResFromString(context, "collection_"+getId());
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getKind_id() {
        return kind_id;
    }

    public void setKind_id(String kind_id) {
        this.kind_id = kind_id;
    }

    public String getKind() {
        return kind;
    }
    public String getShort_desc() {
        return short_desc;
    }
    
    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getName_tr() {
        return name_tr;
    }

    public void setName_tr(String name_tr) {
        this.name_tr = name_tr;
    }

    public String getAbbr_tr() {
        return abbr_tr;
    }

    public void setAbbr_tr(String abbr_tr) {
        this.abbr_tr = abbr_tr;
    }

    public String getDesc_tr() {
        return desc_tr;
    }

    public void setDesc_tr(String desc_tr) {
        this.desc_tr = desc_tr;
    }

    public String getKind_tr() {
        return kind_tr;
    }

    public void setKind_tr(String kind_tr) {
        this.kind_tr = kind_tr;
    }

    /**
     * Lists the fourteen constructor fields; onLine and the two short_desc fields are not printed.
     */
    @Override
    public String toString() {
        return "Collections{" +
            "id='" + id + '\'' +
            ", show_order='" + show_order + '\'' +
            ", works_count='" + works_count + '\'' +
            ", name='" + name + '\'' +
            ", abbr='" + abbr + '\'' +
            ", desc='" + desc + '\'' +
            ", cover='" + cover + '\'' +
            ", link='" + link + '\'' +
            ", kind_id='" + kind_id + '\'' +
            ", kind='" + kind + '\'' +
            ", name_tr='" + name_tr + '\'' +
            ", abbr_tr='" + abbr_tr + '\'' +
            ", desc_tr='" + desc_tr + '\'' +
            ", kind_tr='" + kind_tr + '\'' +
            '}';
    }

    public boolean isOnLine() {
        return onLine;
    }

    public void setOnLine(boolean onLine) {
        this.onLine = onLine;
    }
}
