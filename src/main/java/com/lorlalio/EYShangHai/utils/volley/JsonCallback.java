/*
 * Callback base for JSONObject results: a JSONException from parsing becomes an AppException with
 * ServerException status, prePostResult passes the object through, failures are only printed, and
 * cancel, retry and progress do nothing, so subclasses implement just onSuccess.
 */
package com.lorlalio.EYShangHai.utils.volley;

import com.lorlalio.EYShangHai.http.AppException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回内容按json对象解析的回调
 */
public abstract class JsonCallback implements Callback<JSONObject> {

	@Override
	public JSONObject parseData(String result) throws AppException {
		try {
			return new JSONObject(result);
		} catch (JSONException e) {
			throw new AppException(AppException.ExceptionStatus.ServerException, "json parse error: " + e.getMessage());
		}
	}

	@Override
	public JSONObject prePostResult(JSONObject jsonObject) {
		return jsonObject;
	}

	@Override
	public abstract void onSuccess(JSONObject result);

	@Override
	public void onFailure(AppException e) {
		e.printStackTrace();
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onRetry(int retry) {
	}

	@Override
	public void onProgressUpdate(int current, int total) {
	}
}
