/*
 * ORMLite table of searched trips, with a title and a subTitle for each row. Each row has its own
 * generated _id, while id holds the recommendation's key in the recommendId column.
 */
package com.lorlalio.EYShangHai.activity.trip;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 搜索过的推荐行程（搜索历史）。id为推荐的ID，存于recommendId列
 */
@DatabaseTable(tableName = "SerchTripBean")
public class SerchTripBean {

	/**
	 * Assigned by the database on insert and kept apart from id; no unique constraint is set on
	 * id.
	 */
	@DatabaseField(generatedId = true)
	private int _id;
	@DatabaseField(columnName = "recommendId")
	private int id;
	/**
	 * Columns without a columnName use the field name.
	 */
	@DatabaseField
	private String title;
	@DatabaseField
	private String subTitle;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}
}
