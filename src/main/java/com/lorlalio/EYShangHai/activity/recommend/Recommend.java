/*
 * Holds the fields of one recommendation item: title texts, date, location, links and HTML, image
 * URL and size, counts and comments. The numeric fields are boxed Integers that start as null.
 * Every int getter turns null into 0, so callers of those getters never see null.
 */
package com.lorlalio.EYShangHai.activity.recommend;

import java.util.List;

public class Recommend {

	/**
	 * read stays null until setRead is called, and getRead reports 0 until then.
	 */
	private Integer read;
	public int getRead() {
		return read==null?0:read;
	}

	public void setRead(int read) {
		this.read = read;
	}

	private String theme_title;
	private String theme_titleSub;
	private String open_date;
	private String poiId;
	private String codeType;
	private String webFullUrl;
	private String html;
	
	public String getTheme_title() {
		return theme_title;
	}

	public void setTheme_title(String theme_title) {
		this.theme_title = theme_title;
	}

	public String getTheme_titleSub() {
		return theme_titleSub;
	}

	public void setTheme_titleSub(String theme_titleSub) {
		this.theme_titleSub = theme_titleSub;
	}

	public String getOpen_date() {
		return open_date;
	}

	public void setOpen_date(String open_date) {
		this.open_date = open_date;
	}

	public String getPoiId() {
		return poiId;
	}

	public void setPoiId(String poiId) {
		this.poiId = poiId;
	}

	public String getCodeType() {
		return codeType;
	}

	public void setCodeType(String codeType) {
		this.codeType = codeType;
	}

	public String getWebFullUrl() {
		return webFullUrl;
	}

	public void setWebFullUrl(String webFullUrl) {
		this.webFullUrl = webFullUrl;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	/**
	 * These three read as 0 until they are set, through the null checks in their getters.
	 */
	private Integer theme_id;
	private Integer imgWidth;
	private Integer imgHeight;
	public int getImgWidth() {
		return imgWidth==null?0:imgWidth;
	}

	public void setImgWidth(int imgWidth) {
		this.imgWidth = imgWidth;
	}

	public int getImgHeight() {
		return imgHeight==null?0:imgHeight;
	}

	public void setImgHeight(int imgHeight) {
		this.imgHeight = imgHeight;
	}

	public void setTheme_id(int theme_id) {
		this.theme_id = theme_id;
	}

	private String imgUrl;
	private String poi_lat;
	private String poi_lon;
	/**
	 * commentNum and likes are stored separately from the comment list, and nothing here keeps
	 * commentNum equal to that list's size.
	 */
	private Integer commentNum;
	private Integer likes;
	private String webUrl;
	private List<CommentR> comment;
	private Integer theme_type;
	private String theme_type_extend;
	
	public int getTheme_id() {
		return theme_id==null?0:theme_id;
	}
	
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getPoi_lat() {
		return poi_lat;
	}
	public void setPoi_lat(String poi_lat) {
		this.poi_lat = poi_lat;
	}
	public String getPoi_lon() {
		return poi_lon;
	}
	public void setPoi_lon(String poi_lon) {
		this.poi_lon = poi_lon;
	}
	public int getCommentNum() {
		return commentNum==null?0:commentNum;
	}
	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}
	public int getLikes() {
		return likes==null?0:likes;
	}
	public void setLikes(int likes) {
		this.likes = likes;
	}
	public String getWebUrl() {
		return webUrl;
	}
	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}
	public List<CommentR> getComment() {
		return comment;
	}
	public void setComment(List<CommentR> comment) {
		this.comment = comment;
	}
	
	public int getTheme_type() {
		return theme_type==null?0:theme_type;
	}

	/**
	 * Unlike the other numeric setters, this one takes an Integer, so null can be stored;
	 * getTheme_type still returns 0 in that case.
	 */
	public void setTheme_type(Integer theme_type) {
		this.theme_type = theme_type;
	}

	public String getTheme_type_extend() {
		return theme_type_extend;
	}

	public void setTheme_type_extend(String theme_type_extend) {
		this.theme_type_extend = theme_type_extend;
	}

}
