/*
 * Shared Volley state for the loaders: a lazily created request queue on the application context,
 * a static map of in-flight requests keyed by requestCode, a retry policy and default JSON headers
 * for POST. addRequest records a request and queues it; removeRequest, called from
 * RequestListener, frees the code so it can be sent again.
 */
package com.lorlalio.EYShangHai.utils.net;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.Volley;
import com.lorlalio.EYShangHai.application.AppApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Volley请求的公共部分：请求队列、正在进行的请求(按requestCode)、重试策略和请求头
 */
public class HttpLoaderBase {

	private static RequestQueue requestQueue;

	/** 正在进行的请求，key为requestCode；请求结束(成功、失败或取消)时移除 */
	protected static final Map<Integer, Request> mInFlightRequests = new HashMap<Integer, Request>();

	/**
	 * 10,000 ms timeout with 0 retries, so a request fails after one attempt and the backoff
	 * multiplier never applies.
	 */
	protected static RetryPolicy retryPolicy = new DefaultRetryPolicy(10 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

	/**
	 * synchronized so that concurrent first calls create only one queue.
	 */
	protected static synchronized RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(AppApplication.getInstance());
		}
		return requestQueue;
	}

	/**
	 * 加入请求队列，并记为正在进行
	 */
	protected static Request addRequest(Request request, int requestCode) {
		// A null request is returned as null without being recorded or queued.
		if (request != null) {
			mInFlightRequests.put(requestCode, request);
			getRequestQueue().add(request);
		}
		return request;
	}

	/**
	 * 请求结束，释放requestCode
	 */
	protected static void removeRequest(int requestCode) {
		mInFlightRequests.remove(requestCode);
	}

	protected static Map<String, String> generatePostHeaders() throws AuthFailureError {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Accept", "application/json");
		headers.put("Charset", "UTF-8");
		return headers;
	}
}
