/*
 * Maps one row of the malls table through OrmLite annotations, with every field as a column.
 */
package me.zenvevex.android.pflix.objects;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A mall from the local database. lastAccessedOn is set when its screen opens, which feeds
 * Recently Viewed.
 */
@DatabaseTable(tableName = "malls")
public class Mall {

	/**
	 * id = true makes id the primary key, stored as assigned rather than generated, so seeded ids
	 * and ids in server JSON stay the same.
	 */
	@DatabaseField(id = true)
	private int id;

	@DatabaseField
	private String name;

	@DatabaseField
	private String city;

	@DatabaseField
	private String region;

	@DatabaseField
	private Date lastAccessedOn;

	/**
	 * OrmLite needs this no-argument constructor to build the rows it reads.
	 */
	public Mall() {
	}

	public Mall(int id, String name, String city, String region) {
		this.id = id;
		this.name = name;
		this.city = city;
		this.region = region;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCity() {
		return city;
	}

	public String getRegion() {
		return region;
	}

	public void setLastAccessedOn(Date lastAccessedOn) {
		this.lastAccessedOn = lastAccessedOn;
	}
}
