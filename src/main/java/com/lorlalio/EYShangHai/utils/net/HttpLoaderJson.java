/*
 * Builds Volley JSON POST requests, keyed by an integer request code, and hands them to addRequest
 * from HttpLoaderBase. The post overloads turn an RBRequest bean into a JSONObject through Gson,
 * or take a ready JSON string. They look up mInFlightRequests for that code and build a
 * GsonJsonObjectRequest only when nothing is found. Each built request gets headers from
 * generatePostHeaders, the inherited retryPolicy and the caller's cache flag. Success and error
 * both go to one RequestListener wrapping the caller's listener and code.
 */
package com.lorlalio.EYShangHai.utils.net;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.google.gson.Gson;
import com.lorlalio.EYShangHai.bean.RBRequest;
import com.lorlalio.EYShangHai.bean.RBResponse;
import com.lorlalio.EYShangHai.utils.ALog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpLoaderJson extends HttpLoaderBase{

	private static String TAG = HttpLoaderJson.class.getName();

	/**
	 * 请求服务端，参数为json格式，仅支持POST
	 * @param method
	 * @param url
	 * @param param
	 * @param responseType
	 * @param requestCode
	 * @param responseListener
	 * @param isShouldCache
	 * @return
	 */
	private static Request request( int method ,   String url, JSONObject param,Class<? extends RBResponse> responseType , int requestCode ,
			HttpLoader.ResponseListener responseListener,boolean isShouldCache) {
		// A request already found under this code in mInFlightRequests is returned unchanged, and
		// no new one is built.
		Request request = mInFlightRequests.get(requestCode);

		Log.i(TAG, "\nmethod:"+(method==Request.Method.GET ? "GET" : "POST") + "\nurl:"+url+"\nparam\n" + param.toString());
		
		if(request==null){
			// GET is not supported here: only an error is logged, and request stays null before
			// addRequest.
			if(method==Request.Method.GET){
				Log.e(TAG,"没有该方法");
			}else {
				request = makeGsonJsonObjectPostRequest(url, param, responseType, requestCode, responseListener,isShouldCache);
			}
			ALog.d("Handle request by network!");
			request = addRequest(request, requestCode);
		}else{
			ALog.i("Hi guy,the request (RequestCode is "+requestCode+")  is already in-flight , So Ignore!");
		}
		return request;
	}

	/**
	 * Encodes each key/value as UTF-8 URL pairs after a "?", skipping empty keys or values and
	 * trimming the last "&". For example {"a":"1","b":""} gives "?a=1", a null object gives "",
	 * and an empty object gives "?" because the trim needs a length above 1.
	 */
	private static String buildGetParam(JSONObject jsonObject ){
		StringBuilder sb = new StringBuilder();
		if(jsonObject!=null){
			sb.append("?");
			Iterator<String> iterator = jsonObject.keys();
			while(iterator.hasNext()){
				String key = iterator.next();
				String value = null;
				try {
					value = jsonObject.getString(key);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
					try {
						sb.append(URLEncoder.encode(key, "UTF-8"));
						sb.append("=");
						sb.append(URLEncoder.encode(value, "UTF-8"));
						sb.append("&");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
		}
		String param = sb.toString();
		if(param.length()>1&&param.endsWith("&")){
			param = param.substring(0, param.length()-1);
		}
		return param;
	}



	/**
	 * 构建一个json 类型的 POST请求
	 * @param url
	 * @param jsonObjectParam
	 * @param responseType
	 * @param requestCode
	 * @param responseListener
	 * @param isShouldCache
	 * @return
	 */
	public static Request makeGsonJsonObjectPostRequest(String url, final JSONObject jsonObjectParam, 
			Class<? extends RBResponse> responseType,int requestCode,
			HttpLoader.ResponseListener responseListener, boolean isShouldCache) {
		RequestListener normalRequestListener = new RequestListener(responseListener, requestCode);
		// The anonymous subclass only adds the POST headers; the JSONObject is sent as its
		// toString text.
		Request request = new GsonJsonObjectRequest<RBResponse>(
				com.android.volley.Request.Method.POST, url,
				jsonObjectParam.toString(),responseType,
				normalRequestListener, normalRequestListener) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return generatePostHeaders();
			}

		};
		request.setRetryPolicy(retryPolicy);
		request.setShouldCache(isShouldCache);
		return request;
	}
	/**
	 * 构建一个json 类型的 POST请求，参数为json字符串
	 * @param url
	 * @param jsonObjectParam
	 * @param responseType
	 * @param requestCode
	 * @param responseListener
	 * @param isShouldCache
	 * @return
	 */
	public static Request makeGsonJsonObjectPostRequest(String url, final String jsonObjectParam, 
			Class<? extends RBResponse> responseType,int requestCode,
			HttpLoader.ResponseListener responseListener, boolean isShouldCache) {
		RequestListener normalRequestListener = new RequestListener(responseListener, requestCode);
		// Same as the JSONObject overload, but the string is sent exactly as given.
		Request request = new GsonJsonObjectRequest<RBResponse>(
				com.android.volley.Request.Method.POST, url,
				jsonObjectParam.toString(),responseType,
				normalRequestListener, normalRequestListener) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return generatePostHeaders();
			}
		};
		request.setRetryPolicy(retryPolicy);
		request.setShouldCache(isShouldCache);
		return request;
	}


	/**
	 * Same as the overload below, with caching turned off.
	 */
	public static Request post(String url, RBRequest jsonObject,Class<? extends RBResponse> responseType , int requestCode ,HttpLoader.ResponseListener responseListener ) {
		try {
			// Gson serialises the bean and JSONObject re-parses it; a null bean becomes "null",
			// which is not an object, so the JSONException path returns null.
			JSONObject jsonObjectParam = new JSONObject(new Gson().toJson(jsonObject));
			return request(Request.Method.POST,url,jsonObjectParam,responseType,requestCode,responseListener,false);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static Request post(String url, RBRequest jsonObject,Class<? extends RBResponse> responseType , int requestCode ,HttpLoader.ResponseListener responseListener, boolean isShouldCache ) {
		try {
			JSONObject jsonObjectParam = new JSONObject(new Gson().toJson(jsonObject));
			return request(Request.Method.POST,url,jsonObjectParam,responseType,requestCode,responseListener,isShouldCache);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Request post(String url, final String jsonString,Class<? extends RBResponse> responseType , int requestCode ,HttpLoader.ResponseListener responseListener, boolean isShouldCache ) {
		
		// Unlike the bean overloads, this path writes no log and goes straight to the in-flight
		// check, returning the found request if there is one.
		Request request = mInFlightRequests.get(requestCode);
		if(request == null){
			request = makeGsonJsonObjectPostRequest(url, jsonString,responseType, requestCode, responseListener,isShouldCache);
			request = addRequest(request, requestCode);
		}
		return request;
		
		
	}

}
