/*
 * Notice with an id and a title, both set once in the constructor and only read afterwards.
 */
package com.lorlalio.EYShangHai.bean;

/**
 * 政府公告
 */
public class Notice {
	private int id;
	private String title;

	public Notice(int id, String title) {
		this.id = id;
		this.title = title;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
