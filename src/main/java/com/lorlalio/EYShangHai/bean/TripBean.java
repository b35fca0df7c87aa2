package com.lorlalio.EYShangHai.bean;

import java.io.Serializable;

/**
 * The suppressed warning covers the missing serialVersionUID. The JVM then derives one from the
 * class shape, so adding or removing a field breaks reading copies serialized before the change.
 */
@SuppressWarnings("serial")
public class TripBean implements Serializable {

	/**
	 * Keeps a public no-argument constructor next to the setters.
	 */
	public TripBean() {

	}

	/**
	 * bak1 to bak5 are typed Object. Their accessors and toString pass them through unchanged with
	 * no type check.
	 */
	private Object bak1;
	private Object bak2;
	private Object bak3;
	private Object bak4;
	private Object bak5;
	private String userId;
	private String url;
	private String destinationCode;
	private int likeCnt;
	private int readCnt;
	private String destinationName;
	/**
	 * state and seq take any int; nothing here checks their range.
	 */
	private int state;
	private int seq;
	/**
	 * createDate, updateDate and startDay are kept as strings. Nothing here parses them, so each
	 * holds whatever text the setter received.
	 */
	private String createDate;

	/**
	 * Starts at 0 until set; the setter accepts any int, not just 0 or 1.
	 */
	private int isLike = 0;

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

	private int travelDay;
	private String startDay;
	private String travelName;
	private String updateDate;
	private String summary;
	private int isRecommend;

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

	/**
	 * @return the bak4
	 */
	public Object getBak4() {
		return bak4;
	}

	/**
	 * @param bak4
	 *            the bak4 to set
	 */
	public void setBak4(Object bak4) {
		this.bak4 = bak4;
	}

	public String getTravelName() {
		return travelName;
	}

	public void setTravelName(String travelName) {
		this.travelName = travelName;
	}

	/**
	 * @return the bak5
	 */
	public Object getBak5() {
		return bak5;
	}

	/**
	 * @param bak5
	 *            the bak5 to set
	 */
	public void setBak5(Object bak5) {
		this.bak5 = bak5;
	}

	/**
	 * @return the bak2
	 */
	public Object getBak2() {
		return bak2;
	}

	/**
	 * @param bak2
	 *            the bak2 to set
	 */
	public void setBak2(Object bak2) {
		this.bak2 = bak2;
	}

	/**
	 * @return the bak3
	 */
	public Object getBak3() {
		return bak3;
	}

	/**
	 * @param bak3
	 *            the bak3 to set
	 */
	public void setBak3(Object bak3) {
		this.bak3 = bak3;
	}

	/**
	 * @return the bak1
	 */
	public Object getBak1() {
		return bak1;
	}

	/**
	 * @param bak1
	 *            the bak1 to set
	 */
	public void setBak1(Object bak1) {
		this.bak1 = bak1;
	}

	/**
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * @param userId
	 *            the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param url
	 *            the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @return the destinationCode
	 */
	public String getDestinationCode() {
		return destinationCode;
	}

	/**
	 * @param destinationCode
	 *            the destinationCode to set
	 */
	public void setDestinationCode(String destinationCode) {
		this.destinationCode = destinationCode;
	}

	/**
	 * @return the likeCnt
	 */
	public int getLikeCnt() {
		return likeCnt;
	}

	/**
	 * @param likeCnt
	 *            the likeCnt to set
	 */
	public void setLikeCnt(int likeCnt) {
		this.likeCnt = likeCnt;
	}

	/**
	 * @return the readCnt
	 */
	public int getReadCnt() {
		return readCnt;
	}

	/**
	 * @param readCnt
	 *            the readCnt to set
	 */
	public void setReadCnt(int readCnt) {
		this.readCnt = readCnt;
	}

	/**
	 * @return the destinationName
	 */
	public String getDestinationName() {
		return destinationName;
	}

	/**
	 * @param destinationName
	 *            the destinationName to set
	 */
	public void setDestinationName(String destinationName) {
		this.destinationName = destinationName;
	}

	/**
	 * @return the state
	 */
	public int getState() {
		return state;
	}

	/**
	 * @param state
	 *            the state to set
	 */
	public void setState(int state) {
		this.state = state;
	}

	/**
	 * @return the seq
	 */
	public int getSeq() {
		return seq;
	}

	/**
	 * @param seq
	 *            the seq to set
	 */
	public void setSeq(int seq) {
		this.seq = seq;
	}

	/**
	 * @return the createDate
	 */
	public String getCreateDate() {
		return createDate;
	}

	/**
	 * @param createDate
	 *            the createDate to set
	 */
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	@Override
	public String toString() {
		// Plain key=value text in its own field order, not the declaration order. Unlike
		// TicketRecordBean.toString, this is not JSON.
		return "TripBean [summary=" + summary 
				+ ", isRecommend=" + isRecommend + ", updateDate="
				+ updateDate + ", travelDay=" + travelDay + ", startDay="
				+ startDay + ", bak4=" + bak4 + ", travelName=" + travelName
				+ ", bak5=" + bak5 + ", bak2=" + bak2 + ", bak3=" + bak3
				+ ", bak1=" + bak1 + ", userId=" + userId + ", url=" + url
				+ ", destinationCode=" + destinationCode + ", likeCnt="
				+ likeCnt + ", readCnt=" + readCnt + ", destinationName="
				+ destinationName + ", state=" + state + ", seq=" + seq
				+ ", createDate=" + createDate + ", isLike=" + isLike + "]";
	}
}
