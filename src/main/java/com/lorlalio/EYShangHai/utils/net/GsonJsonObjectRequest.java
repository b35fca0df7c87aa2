/*
 * Volley request that posts a caller-supplied JSON string as the body and turns the JSON reply
 * into an instance of the given class with Gson. Volley parses the reply into a JSONObject, the
 * wrapped listener converts it and passes the result on, and getBody supplies the bytes that are
 * sent.
 */
package com.lorlalio.EYShangHai.utils.net;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lorlalio.EYShangHai.bean.ErrorResponse;
import com.lorlalio.EYShangHai.bean.RBResponse;
import com.lorlalio.EYShangHai.utils.ALog;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class GsonJsonObjectRequest<T> extends JsonObjectRequest{
	private static final Gson gson = new Gson();
	private final String body;

	public GsonJsonObjectRequest(int method, String url,String jsonObjectParam, final Class<? extends T> clazz,
			final Response.Listener<T> listener, Response.ErrorListener errorListener) {
		// No JSONObject is handed to the parent; the body field read by getBody takes its place.
		super(method, url,(JSONObject) null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObject) {
				ALog.d(jsonObject.toString());
				T reT = null;
				try {
					// Gson builds the object first; if clazz is not an RBResponse the following
					// cast throws, the generic catch runs, and the listener still gets that object
					// without its raw text.
					reT = gson.fromJson(jsonObject.toString(), clazz);
					((RBResponse)reT).setResponse(jsonObject.toString());
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					// 解析失败时按错误响应解析
					reT = (T) gson.fromJson(jsonObject.toString(), ErrorResponse.class);
				}catch (Exception e) {
					e.printStackTrace();
				}
				listener.onResponse(reT);
			}
		}, errorListener);
		body = jsonObjectParam;
	}

	// Volley's JsonObjectRequest takes a JSONObject: the body (an object or an array) is sent as given
	@Override
	public byte[] getBody() {
		try {
			return body == null ? null : body.getBytes(PROTOCOL_CHARSET);
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}
	
}
