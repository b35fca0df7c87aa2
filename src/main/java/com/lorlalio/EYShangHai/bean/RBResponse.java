/*
 * Base for the response classes here, holding code and error from the JSON.
 */
package com.lorlalio.EYShangHai.bean;

/**
 * desc:response base类。code为服务端状态码(200为成功)，error为错误码，response为原始json
 */
public class RBResponse {
	public int code;
	public String error;
	/** 原始json文本，不参与Gson解析 */
	private transient String response;

	public int getCode() {
		return code;
	}

	public String getError() {
		return error;
	}

	public String getResponse() {
		return response;
	}

	/**
	 * Set by the caller after parsing, because Gson skips transient fields.
	 */
	public void setResponse(String response) {
		this.response = response;
	}
}
