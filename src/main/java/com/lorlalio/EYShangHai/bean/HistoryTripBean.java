/*
 * Trip record stored with ORMLite: the class maps to the table named HistoryTripBean, and each
 * @DatabaseField becomes a column named after its field by default. It also implements
 * Serializable, so the same object can be passed on as serialized data. It has no explicit
 * constructor, so ORMLite builds loaded rows through the implicit no-argument one and then sets
 * each column field. Every accessor is a plain getter or setter with no checks. toString prints
 * all the stored fields.
 */
package com.lorlalio.EYShangHai.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "HistoryTripBean")
public class HistoryTripBean implements Serializable{
	
	@DatabaseField
	private String summary;
	@DatabaseField
	private int isRecommend;
	@DatabaseField
	private String updateDate;
	@DatabaseField
	private int travelDay;
	@DatabaseField
	private String startDay;
	@DatabaseField
	private String travelName;
	@DatabaseField
	private String userId;
	@DatabaseField
	private String url;
	@DatabaseField
	private String destinationCode;
	/**
	 * The counts are primitive ints, so a count that was never set reads and is stored as 0, not
	 * null.
	 */
	@DatabaseField
	private int likeCnt;
	@DatabaseField
	private int readCnt;
	@DatabaseField
	private String destinationName;
	@DatabaseField
	private int state;
	@DatabaseField
	private int seq;
	@DatabaseField
	private String createDate;	
	/**
	 * 是否可以喜欢，默认为1
	 */
	@DatabaseField
	private int isLike=1;
	/**
	 * An object made in code starts with isLike set to 1 by the field initializer; a row that
	 * ORMLite loads takes the stored column value instead.
	 */
	public int getIsLike() {
		return isLike;
	}
	public void setIsLike(int isLike) {
		this.isLike = isLike;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public int getIsRecommend() {
		return isRecommend;
	}
	public void setIsRecommend(int isRecommend) {
		this.isRecommend = isRecommend;
	}
	public String getUpdateDate() {
		return updateDate;
	}
	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
	public int getTravelDay() {
		return travelDay;
	}
	public void setTravelDay(int travelDay) {
		this.travelDay = travelDay;
	}
	public String getStartDay() {
		return startDay;
	}
	public void setStartDay(String startDay) {
		this.startDay = startDay;
	}
	public String getTravelName() {
		return travelName;
	}
	public void setTravelName(String travelName) {
		this.travelName = travelName;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getDestinationCode() {
		return destinationCode;
	}
	public void setDestinationCode(String destinationCode) {
		this.destinationCode = destinationCode;
	}
	public int getLikeCnt() {
		return likeCnt;
	}
	public void setLikeCnt(int likeCnt) {
		this.likeCnt = likeCnt;
	}
	public int getReadCnt() {
		return readCnt;
	}
	public void setReadCnt(int readCnt) {
		this.readCnt = readCnt;
	}
	public String getDestinationName() {
		return destinationName;
	}
	public void setDestinationName(String destinationName) {
		this.destinationName = destinationName;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public int getSeq() {
		return seq;
	}
	public void setSeq(int seq) {
		this.seq = seq;
	}
	
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	/**
	 * Lists every column field, isLike included, so each new column must be added here by hand.
	 */
	@Override
	public String toString() {
		return "HistoryTripBean [summary=" + summary + ", isRecommend=" + isRecommend + ", updateDate=" + updateDate + ", travelDay=" + travelDay + ", startDay=" + startDay + ", travelName=" + travelName + ", userId=" + userId + ", url="
				+ url + ", destinationCode=" + destinationCode + ", likeCnt=" + likeCnt + ", readCnt=" + readCnt + ", destinationName=" + destinationName + ", state=" + state + ", seq=" + seq + ", createDate=" + createDate + ", isLike="
				+ isLike + "]";
	}
}
