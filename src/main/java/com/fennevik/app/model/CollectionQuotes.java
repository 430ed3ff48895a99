/*
 * Maps rows of the collection_quotes table, holding every column as a string, numeric ids
 * included. ORMLite fills the annotated fields through the empty constructor. toReview turns a row
 * into a Review by parsing quote_id and quote_work_id into integers, so both must hold decimal
 * integers before it is called.
 */
package com.fennevik.app.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "collection_quotes")
public class CollectionQuotes {

    public String getCollection_id() {
        return collection_id;
    }

    public String getQuote() {
        return quote;
    }

    public String getQuote_author() {
        return quote_author;
    }

    public String getQuote_author_tr() {
        return quote_author_tr;
    }

    public String getQuote_id() {
        return quote_id;
    }

    public String getQuote_tr() {
        return quote_tr;
    }

    public String getQuote_work() {
        return quote_work;
    }

    public String getQuote_work_id() {
        return quote_work_id;
    }

    public String getQuote_work_tr() {
        return quote_work_tr;
    }

    public String getShow_order() {
        return show_order;
    }

    public void setCollection_id(String collection_id) {
        this.collection_id = collection_id;
    }

    public void setQuote(String quote) {
        this.quote = quote;
    }

    public void setQuote_author(String quote_author) {
        this.quote_author = quote_author;
    }

    public void setQuote_id(String quote_id) {
        this.quote_id = quote_id;
    }

    public void setQuote_work(String quote_work) {
        this.quote_work = quote_work;
    }

    public void setQuote_work_id(String quote_work_id) {
        this.quote_work_id = quote_work_id;
    }

    public void setShow_order(String show_order) {
        this.show_order = show_order;
    }

    
    @DatabaseField(columnName = "collection_id")
    private String collection_id;
    
    /**
     * Has no getter or setter here; only ORMLite reads and writes it.
     */
    @DatabaseField(columnName = "collection_kind_id")
    private String collection_kind_id;
    
    
    @DatabaseField(columnName = "quote")
    private String quote;
    
    /**
     * The three _tr columns have getters but no setters, so outside ORMLite they stay null unless
     * loaded from the table.
     */
    @DatabaseField(columnName = "quote_tr")
    private String quote_tr;
    
    @DatabaseField(columnName = "quote_author")
    private String quote_author;
    
    @DatabaseField(columnName = "quote_author_tr")
    private String quote_author_tr;
    
    
    
    @DatabaseField(columnName = "quote_id")
    private String quote_id;
    
    
    
    @DatabaseField(columnName = "quote_work")
    private String quote_work;
    
    
    @DatabaseField(columnName = "quote_work_tr")
    private String quote_work_tr;
    
    
    @DatabaseField(columnName = "quote_work_id")
    private String quote_work_id;
    
    @DatabaseField(columnName = "show_order")
    private String show_order;
    
    public CollectionQuotes() {
        
    }
    
    /**
     * Integer.parseInt throws NumberFormatException on null, empty or non-numeric text: quote_id
     * "42" gives id 42, but "" ends the call before any Review is returned. Only id, author, quote
     * and work id are copied; the _tr fields, quote_work and the ordering columns are not.
     */
    public Review toReview() {
        Review review =new Review();
        review.setId(Integer.parseInt(getQuote_id()));
        review.setAuthor(getQuote_author());
        review.setQuote(getQuote());
        review.setWork_id(Integer.parseInt(getQuote_work_id()));
        return review;
    }
}
