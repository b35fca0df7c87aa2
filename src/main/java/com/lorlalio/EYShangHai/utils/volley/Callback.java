/*
 * parseData turns response text into T or throws AppException, prePostResult may adjust that T,
 * and the remaining methods report the outcome, retries and progress to the caller.
 */
package com.lorlalio.EYShangHai.utils.volley;

import com.lorlalio.EYShangHai.http.AppException;

/**
 * http.Request的回调。parseData与prePostResult在后台线程执行，其余在UI线程
 */
public interface Callback<T> {

	T parseData(String result) throws AppException;

	T prePostResult(T t);

	void onSuccess(T result);

	void onFailure(AppException e);

	void onCancel();

	void onRetry(int retry);

	void onProgressUpdate(int current, int total);
}
