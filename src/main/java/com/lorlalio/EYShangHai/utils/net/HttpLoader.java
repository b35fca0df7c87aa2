/*
 * Builds GET URLs from parameter maps and sends Volley requests that GsonJsonObjectRequest parses
 * into the given RBResponse subclass. get first looks in mInFlightRequests from HttpLoaderBase and
 * hands back the pending request when that requestCode is busy. Unless the read type is web-only,
 * it may answer from the Volley disk cache, posting the success to the main thread. The request is
 * then registered with addRequest; RequestListener frees the code when Volley reports success or
 * failure, and cancelRequest frees it directly.
 */
package com.lorlalio.EYShangHai.utils.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lorlalio.EYShangHai.bean.RBResponse;
import com.lorlalio.EYShangHai.utils.ALog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * GET请求(Volley)。返回的json按responseType解析，原始json由setResponse保存。
 * 同一requestCode的请求正在进行时，不再重复发送。
 */
public class HttpLoader extends HttpLoaderBase {

	private static final Gson gson = new Gson();
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public interface ResponseListener {
		void onGetResponseSuccess(int requestCode, RBResponse response);

		void onGetResponseError(int requestCode, VolleyError error);
	}

	/**
	 * 读缓存的方式：只读网络；有缓存时只用缓存，否则读网络；先给缓存(如有)再读网络
	 */
	public enum CacheReadType {
		CacheReadTypeWebOnly, CacheReadTypeCacheOrWeb, CacheReadTypeCacheAndWeb
	}

	public static Request get(String url, Map<String, String> params, Class<? extends RBResponse> responseType, int requestCode, ResponseListener responseListener) {
		// Short form: nothing is written to the cache and the cache lookup is skipped.
		return get(url, params, responseType, requestCode, false, CacheReadType.CacheReadTypeWebOnly.ordinal(), responseListener);
	}

	/**
	 * @param isShouldCache  是否把返回内容存入缓存
	 * @param cacheReadType  CacheReadType的ordinal
	 * @return 发出的请求；只用缓存作答时为null
	 */
	public static Request get(String url, Map<String, String> params, Class<? extends RBResponse> responseType, int requestCode,
			boolean isShouldCache, int cacheReadType, final ResponseListener responseListener) {
		// A duplicate call returns the existing request without using its own listener, so only
		// the first caller's listener hears the outcome.
		Request request = mInFlightRequests.get(requestCode);
		if (request != null) {
			ALog.i("the request (RequestCode is " + requestCode + ") is already in-flight, ignore!");
			return request;
		}
		String fullUrl = buildGetUrl(url, params);
		ALog.d("GET " + fullUrl);

		// Example: with CacheReadTypeCacheAndWeb and a cached entry, the listener first gets the
		// cached success, then hears again when the network call completes.
		if (cacheReadType != CacheReadType.CacheReadTypeWebOnly.ordinal()) {
			// The key is fullUrl, so a hit needs an entry stored under the same encoded URL,
			// including the same parameter order from the map.
			final RBResponse cached = readCache(fullUrl, responseType);
			if (cached != null) {
				final int code = requestCode;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (responseListener != null) {
							responseListener.onGetResponseSuccess(code, cached);
						}
					}
				});
				// Cache-or-web stops here and returns null; on a cache miss both cache modes fall
				// through to the network.
				if (cacheReadType == CacheReadType.CacheReadTypeCacheOrWeb.ordinal()) {
					return null;
				}
			}
		}

		RequestListener listener = new RequestListener(responseListener, requestCode);
		request = new GsonJsonObjectRequest<RBResponse>(Request.Method.GET, fullUrl, null, responseType, listener, listener);
		request.setShouldCache(isShouldCache);
		request.setRetryPolicy(retryPolicy);
		// addRequest records the request under requestCode before queueing it, so the in-flight
		// check above sees it at once.
		return addRequest(request, requestCode);
	}

	/**
	 * Null is ignored. The entry is found by value, so callers need only the Request returned from
	 * get, not its requestCode.
	 */
	public static void cancelRequest(Request request) {
		if (request == null) {
			return;
		}
		request.cancel();
		// 取消的请求不会再回调，在此释放requestCode
		mInFlightRequests.values().remove(request);
	}

	private static RBResponse readCache(String cacheKey, Class<? extends RBResponse> responseType) {
		// Reads Volley's cache directly; expiry is not checked, so any entry with data is used.
		Cache.Entry entry = getRequestQueue().getCache().get(cacheKey);
		if (entry == null || entry.data == null) {
			return null;
		}
		try {
			String json = new String(entry.data, "UTF-8");
			// setResponse keeps the raw JSON text beside the parsed fields; Gson returns null for
			// empty text, which the caller treats as a miss.
			RBResponse response = gson.fromJson(json, responseType);
			if (response != null) {
				response.setResponse(json);
			}
			return response;
		} catch (Exception e) {
			// Any decoding or parse failure counts as a cache miss, so the caller goes to the
			// network.
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 拼接GET参数，键和值按UTF-8编码，空的键或值跳过
	 */
	static String buildGetUrl(String url, Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// A pair with an empty key or value is dropped entirely, not sent as "key=".
				if (TextUtils.isEmpty(entry.getKey()) || TextUtils.isEmpty(entry.getValue())) {
					continue;
				}
				try {
					if (sb.length() > 0) {
						sb.append("&");
					}
					sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
					sb.append("=");
					sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		// With no usable parameters the url comes back untouched, with no trailing "?".
		if (sb.length() == 0) {
			return url;
		}
		if (url.endsWith("?") || url.endsWith("&")) {
			return url + sb;
		}
		// Example: "a?x=1" with {b: "c d"} gives "a?x=1&b=c+d"; "a" gives "a?b=c+d"; a url ending
		// in "?" or "&" gets the pairs appended directly.
		return url + (url.contains("?") ? "&" : "?") + sb;
	}
}
