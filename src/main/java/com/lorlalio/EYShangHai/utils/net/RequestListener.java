/*
 * Adapts Volley's success and error listeners to one HttpLoader.ResponseListener for a single
 * requestCode. Each outcome frees the code in HttpLoaderBase before anything else, so the code can
 * be sent again even when the listener is null or throws.
 */
package com.lorlalio.EYShangHai.utils.net;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorlalio.EYShangHai.bean.RBResponse;

/**
 * 把Volley的结果交给HttpLoader.ResponseListener，并在结束时释放requestCode
 */
public class RequestListener implements Response.Listener<RBResponse>, Response.ErrorListener {

	private HttpLoader.ResponseListener responseListener;
	private int requestCode;

	public RequestListener(HttpLoader.ResponseListener responseListener, int requestCode) {
		this.responseListener = responseListener;
		this.requestCode = requestCode;
	}

	@Override
	public void onResponse(RBResponse response) {
		// Removal comes before the null-listener check, so the code is freed in every case.
		HttpLoaderBase.removeRequest(requestCode);
		if (responseListener == null) {
			return;
		}
		if (response == null) {
			// 返回内容无法解析
			responseListener.onGetResponseError(requestCode, new ParseError());
		} else {
			responseListener.onGetResponseSuccess(requestCode, response);
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		HttpLoaderBase.removeRequest(requestCode);
		if (responseListener != null) {
			responseListener.onGetResponseError(requestCode, error);
		}
	}
}
