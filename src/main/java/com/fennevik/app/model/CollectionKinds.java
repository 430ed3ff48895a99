/*
 * Maps each row of the collection_kinds table to an object with an id, a display order, a name and
 * a name_tr value, all kept as strings. ORMLite fills rows in through the empty constructor and
 * the annotated fields. Code that builds entries by hand uses the four-argument constructor, whose
 * parameters follow the field order.
 */
package com.fennevik.app.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "collection_kinds")
public class CollectionKinds {

    /**
     * No field sets id = true, so ORMLite treats this id as an ordinary column rather than the
     * table's key.
     */
    @DatabaseField(columnName = "id")
    private String id;
    
    /**
     * Held as text, so compare after parsing: as strings "10" sorts before "2".
     */
    @DatabaseField(columnName = "show_order")
    private String show_order;
    
    
    @DatabaseField(columnName = "name")
    private String name;
    
    @DatabaseField(columnName = "name_tr")
    private String name_tr;
    
    public CollectionKinds() {
        
    }
    
    public CollectionKinds(
        String id,
        String show_order,
        String name,
        String name_tr
        ) {
        super();
        this.id = id;
        this.show_order = show_order;
        this.name = name;   
        this.name_tr = name_tr;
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
    
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    
    
    
    public String getName_tr() {
        return name_tr;
    }
    
    public void setName_tr(String name_tr) {
        this.name_tr = name_tr;
    }
    
    
    

    @Override
    public String toString() {
        return "CollectionKinds{" +
            "id='" + id + '\'' +
            ", show_order='" + show_order + '\'' +
            ", name='" + name + '\'' +
            ", name_tr='" + name_tr + '\'' +
            '}';
    }
}
