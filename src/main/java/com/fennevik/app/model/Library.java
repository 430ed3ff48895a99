/*
 * Maps rows of the dynasties table to objects holding a name, an intro, start and end years, and
 * _tr variants of the name and intro, all as strings. ORMLite fills instances through the empty
 * constructor, and the seven-argument constructor sets every field in declaration order.
 */
package com.fennevik.app.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "dynasties")
public class Library
{
	/**
	 * No field sets id = true, so ORMLite has no key column for this class and treats id as an
	 * ordinary column.
	 */
	@DatabaseField(columnName = "id")
	private String id;

	@DatabaseField(columnName = "name")
	private String name;

	@DatabaseField(columnName = "intro")
	private String intro;

	/**
	 * Years are kept as text, so parse them before comparing: as strings "960" sorts after "1279".
	 */
	@DatabaseField(columnName = "start_year")
	private String start_year;

	@DatabaseField(columnName = "end_year")
	private String end_year;

	
   @DatabaseField(columnName = "name_tr")
    private String name_tr;
	   
   @DatabaseField(columnName = "intro_tr")
    private String intro_tr;
	
   
   
	
	public Library()
	{

	}

	public Library(String id, String name, String intro, String start_year, String end_year, String name_tr, String intro_tr)
	{
		super();
		this.id = id;
		this.name = name;
		this.intro = intro;
		this.start_year = start_year;
		this.end_year = end_year;
		this.name_tr = name_tr;
	    this.intro_tr = intro_tr;
		
	}


	public String getEnd_year()
	{
		return end_year;
	}

	public String getId()
	{
		return id;
	}

	public String getIntro()
	{
		return intro;
	}


	   
    public String getIntro_tr()
    {
        return intro_tr;
    }

	public String getName()
	{
		return name;
	}


    public String getName_tr()
    {
        return name_tr;
    }

	
	public String getStart_year()
	{
		return start_year;
	}

	public void setEnd_year(String end_year)
	{
		this.end_year = end_year;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public void setIntro(String intro)
	{
		this.intro = intro;
	}


    public void setIntro_tr(String intro_tr)
    {
        this.intro_tr = intro_tr;
    }
	
	public void setName(String name)
	{
		this.name = name;
	}


    public void setName_tr(String name_tr)
    {
        this.name_tr = name_tr;
    }

	
	public void setStart_year(String start_year)
	{
		this.start_year = start_year;
	}

	/**
	 * Prints every field on one line with single quotes around each value; a null field appears as
	 * 'null'.
	 */
	@Override
	public String toString()
	{
		return "Library{id='" + id + "', name='" + name + "', intro='" + intro + "', start_year='" + start_year + "', end_year='" + end_year + "', name_tr='"
				+ name_tr + "', intro_tr='" + intro_tr + "'}";
	}
}
