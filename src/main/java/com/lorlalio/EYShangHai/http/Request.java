/*
 * Mutable description of one HTTP call: URL, method, parameters, headers, upload files, timeout,
 * retry count and charset, plus its callbacks and a cancel flag. Setters return this so calls can
 * be chained. RequestManager2 attaches itself when the request is queued. RequestTask polls
 * isCancel while reading the body and calls removeTaskRequest when finished, which releases the
 * tag in the manager's map.
 */
package com.lorlalio.EYShangHai.http;

import com.lorlalio.EYShangHai.utils.volley.Callback;
import com.lorlalio.EYShangHai.utils.volley.TokenInvalidListener;

import java.util.HashMap;
import java.util.Map;

public class Request {
	private static final String DEFAULT_CHARSET = "UTF-8";

	public static enum Method {
		GET, POST, PUT, DELETE
	}

	/* 传递参数 */
	public String url = null;
	public Method method;
	public Map<String, String> headers;
	public Map<String, String> param = null;
	public Map<String, String> uploadFilePaths = null;

	/* 相关控制 */
	private int timeout = 1000 * 5;// 超时时间
	/**
	 * With 0, RequestTask makes a single attempt and does not retry on timeout; each extra unit
	 * allows one more attempt.
	 */
	private int retryTimes = 0;// 重试次数
	public String charset = DEFAULT_CHARSET;// 请求参数编码,response返回的是固定的utf-8
	public TokenInvalidListener tokenInvalidListener = null;

	/* 回调 */
	public Callback callback;
	/**
	 * Set by cancel(), polled by RequestTask while reading the body and after completion;
	 * resetCancel clears it.
	 */
	private boolean isCancel = false;

	/**
	 * Shared default, so every untagged request uses "TAG" and only the first of them holds the
	 * manager's map entry.
	 */
	private String tag = "TAG";

	private RequestManager2 requestManager = null;

	private boolean isNeedProgressUpdate = false;

	/**
	 * A URL alone means GET; the constructors that take parameters default to POST unless a method
	 * is given.
	 */
	public Request(String url) {
		this.url = url;
		this.method = Method.GET;
	}

	public Request(String url, Map<String, String> param) {
		this.url = url;
		this.method = Method.POST;
		this.param = param;
	}

	public Request(String url, Map<String, String> param, Method method) {
		this.url = url;
		this.method = method;
		this.param = param;
	}

	/**
	 * POST carrying both form parameters and a map of file paths to upload.
	 */
	public Request(String url, Map<String, String> param, Map<String, String> multipartMapFiles) {
		this.url = url;
		this.method = Method.POST;
		this.param = param;
		this.uploadFilePaths = multipartMapFiles;
	}

	public Request addHeaders(String key, String value) {
		if (headers == null) {
			headers = new HashMap<String, String>();
		}

		removeHeader(key);

		headers.put(key, value);

		return this;
	}

	public Request removeHeader(String key) {
		if (headers != null) {
			headers.remove(key);
		}
		return this;
	}

	public int getTimeout() {
		return timeout;
	}

	public Request setTimeout(int timeout) {
		this.timeout = timeout;
		return this;
	}

	public int getRetryTimes() {
		return retryTimes;
	}

	public Request setRetryTimes(int retryTimes) {
		this.retryTimes = retryTimes;
		return this;
	}

	public Request setCallback(Callback callback) {
		this.callback = callback;
		return this;
	}

	public boolean isCancel() {
		return isCancel;
	}

	public void cancel() {
		isCancel = true;
	}

	public void resetCancel() {
		isCancel = false;
	}

	public Request setOnTakenInvalidListener(TokenInvalidListener tokenInvalidListener) {
		this.tokenInvalidListener = tokenInvalidListener;
		return this;
	}

	public Request setCharset(String charset) {
		this.charset = charset;
		return this;
	}

	public String getTag() {
		return tag;
	}

	public Request setTag(String tag) {
		// Null, empty or whitespace-only tags fall back to "TAG".
		if (tag != null && !tag.trim().equals("")) {
			this.tag = tag;
		} else {
			this.tag = "TAG";
		}
		return this;
	}

	public Request setRequestManager(RequestManager2 requestManager) {
		this.requestManager = requestManager;
		return this;
	}

	/**
	 * 清除对请求管理器的引用
	 */
	public void removeTaskRequest() {
		if (requestManager != null) {
			// 请求已结束，标签让给之后的请求，cancel(tag)才能取消正在进行的请求
			requestManager.removeRequestFromMap(tag, this);
			// Dropping the reference makes any later call a no-op.
			requestManager = null;
		}
	}

	public boolean isNeedProgressUpdate() {
		return isNeedProgressUpdate;
	}

	public Request setNeedProgressUpdate(boolean isNeedProgressUpdate) {
		this.isNeedProgressUpdate = isNeedProgressUpdate;
		return this;
	}
}
