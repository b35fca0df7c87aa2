/*
 * Two-level category node with a name, code and codeType; secGenre holds child nodes of the same
 * type.
 */
package com.lorlalio.EYShangHai.bean.category;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 分类（genre1.xml）：一级分类带二级分类列表
 */
public class GenreBean implements Serializable {
	private String name;
	private String code;
	private String codeType;
	/**
	 * Starts empty rather than null and has no setter, so callers add children to the list that
	 * getSecGenre returns.
	 */
	private List<GenreBean> secGenre = new ArrayList<GenreBean>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCodeType() {
		return codeType;
	}

	public void setCodeType(String codeType) {
		this.codeType = codeType;
	}

	public List<GenreBean> getSecGenre() {
		return secGenre;
	}
}
