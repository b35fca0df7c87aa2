/*
 * Immutable holder for one entry: the constructor sets both titles and the int image once, and the
 * getters only read them back, with no setters.
 */
package com.lorlalio.EYShangHai.bean.category;

/**
 * 分类首页的一项：中文标题、英文标题、图片
 */
public class ProInfo {
	private String title;
	private String titleEn;
	private int image;

	public ProInfo(String title, String titleEn, int image) {
		this.title = title;
		this.titleEn = titleEn;
		this.image = image;
	}

	public String getTitle() {
		return title;
	}

	public String getTitleEn() {
		return titleEn;
	}

	public int getImage() {
		return image;
	}
}
