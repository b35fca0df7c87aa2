/*
 * Mutable holder for one comment record: ids, author names, time, text, like count, photo list and
 * related codes, each reached through a plain getter and setter pair. No accessor checks or
 * changes its value, so nulls pass straight through. The fields declared between the methods are
 * ordinary members of the same object. toString joins every field by hand, so a new field has to
 * be added there too.
 */
package com.lorlalio.EYShangHai.bean;

import java.util.List;

public class CommentDatas {

	private String inpression_name;
	
	private String code_type;
	
	private String code;
	/**
	 * 点赞数
	 */
	private int count;

	private String u_pic_url;

	/**
	 * 评论代码
	 */
	private String inpression_id;
	
	private String user_id;

	public String getInpression_name() {
		return inpression_name;
	}

	public void setInpression_name(String inpression_name) {
		this.inpression_name = inpression_name;
	}

	public String getCode_type() {
		return code_type;
	}

	public void setCode_type(String code_type) {
		this.code_type = code_type;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * 评论代码1
	 */
	private String inpression_id_01;

	/**
	 * 评论人姓名
	 */
	private String user_name;

	/**
	 * 评论人姓名1
	 */
	private String user_name_01;

	/**
	 * 评论时间
	 */
	private String data;

	/**
	 * 评论编号
	 */
	private String inprenum;

	/**
	 * 评论内容
	 */
	private String revue;

	/**
	 * 评论照片地址
	 */
	private List<String> picture;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getU_pic_url() {
		return u_pic_url;
	}

	public void setU_pic_url(String u_pic_url) {
		this.u_pic_url = u_pic_url;
	}

	public String getInpression_id() {
		return inpression_id;
	}

	public void setInpression_id(String inpression_id) {
		this.inpression_id = inpression_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getInpression_id_01() {
		return inpression_id_01;
	}

	public void setInpression_id_01(String inpression_id_01) {
		this.inpression_id_01 = inpression_id_01;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_name_01() {
		return user_name_01;
	}

	public void setUser_name_01(String user_name_01) {
		this.user_name_01 = user_name_01;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getInprenum() {
		return inprenum;
	}

	public void setInprenum(String inprenum) {
		this.inprenum = inprenum;
	}

	public String getRevue() {
		return revue;
	}

	public void setRevue(String revue) {
		this.revue = revue;
	}

	/**
	 * Returns the list held in the field, or null if setPicture was never called.
	 */
	public List<String> getPicture() {
		return picture;
	}

	/**
	 * Stores the caller's list reference, so later changes to that list show through getPicture.
	 */
	public void setPicture(List<String> picture) {
		this.picture = picture;
	}

	/**
	 * Uses string concatenation, so null fields print as "null" and the picture list prints
	 * through its own toString.
	 */
	@Override
	public String toString() {
		return "CommentDatas [count=" + count + ", u_pic_url=" + u_pic_url + ", inpression_id=" + inpression_id + ", user_id=" + user_id + ", inpression_id_01=" + inpression_id_01 + ", user_name=" + user_name + ", user_name_01="
				+ user_name_01 + ", data=" + data + ", inprenum=" + inprenum + ", revue=" + revue + ", picture=" + picture + ", code=" + code + ", inpression_name=" + inpression_name + ", code_type=" + code_type + "]";
	}

}
