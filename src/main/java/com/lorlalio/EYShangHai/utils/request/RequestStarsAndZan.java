/*
 * Fetches like counts and impression averages for points of interest from MainUrl.poiStars and
 * writes them into the wrapped POI objects. Both entry points build a Volley GET on a static queue
 * made on first use, parse the reply on a new thread through decPoiOtherInfo, then call the
 * listener back on the activity's UI thread. The single-POI path applies the first returned entry.
 * The list path requests only ZDC-coded POIs in one comma-joined query and matches entries back by
 * code. A reply whose code field is not 200 triggers neither callback.
 */
package com.lorlalio.EYShangHai.utils.request;

import android.app.Activity;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.lorlalio.EYShangHai.bean.category.PoiOtherInfo;
import com.lorlalio.EYShangHai.bean.category.PoiWrapper;
import com.lorlalio.EYShangHai.config.MainUrl;
import com.lorlalio.EYShangHai.enums.SMCodeType;
import com.lorlalio.EYShangHai.utils.util.ObjectUtils;
import com.lorlalio.EYShangHai.utils.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestStarsAndZan {

	private static  RequestQueue requestQueue = null;

	/**
	 * Turns {code: {zan_count, inpression_avg}} into one PoiOtherInfo per key. A missing field
	 * defaults to "0", and an entry whose value is not an object is skipped. A null datas gives
	 * an empty list.
	 */
	public static final List<PoiOtherInfo> decPoiOtherInfo(JSONObject datas) {
		List<PoiOtherInfo> res=new ArrayList<>();
		if (datas == null) {
			return res;
		}
		Iterator<String> it = datas.keys();
		while (it.hasNext()) {
			PoiOtherInfo poiOtherInfo=new PoiOtherInfo();
			poiOtherInfo.setCode(it.next());
			try {
				JSONObject valueJsonObject = datas.getJSONObject(poiOtherInfo.getCode());
				poiOtherInfo.setZanCount(valueJsonObject.optString("zan_count","0"));
				poiOtherInfo.setInpressionAvg(valueJsonObject.optString("inpression_avg","0"));
				res.add(poiOtherInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		}
		return res;
	}
	public static void requestStarsAndZan(final Activity activity,final PoiWrapper poiWrapper,final RequestStarsAndZanListener listener) {
		// The RequestQueue is created on first use and shared through the static field.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(activity.getApplicationContext());
		}
		// The id is appended with "&", so poiStars already carries a query string; the code is not
		// URL-encoded.
		String url = MainUrl.poiStars+"&poi_id="+poiWrapper.getSmPoi().getCode();
		JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(url, null,new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(final JSONObject response) {
				// Parsing and writing into the POI run off the main thread; only the callback is
				// posted back through runOnUiThread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (response.optInt("code")==200) {
							List<PoiOtherInfo> datas = decPoiOtherInfo(response.optJSONObject("datas"));
							if (ObjectUtils.isNotEmpty(datas)) {

								// The first entry is used whatever its code, since only one id was
								// asked for.
								PoiOtherInfo poiOtherInfo = datas.get(0);
								poiWrapper.getSmPoi().setYijapanScore(poiOtherInfo.getInpressionAvg());
								// parseInt relies on zan_count being whole-number text; an absent
								// field arrives as "0".
								poiWrapper.getSmPoi().setLikeCnt(Integer.parseInt(poiOtherInfo.getZanCount()));

							}
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									listener.onGetResponseSuccess();
								}
							}); 
						}
					}
				}).start();
			}
		}, new Response.ErrorListener() {

			// Volley errors are posted to the UI thread, as the success callback is.
			@Override
			public void onErrorResponse(VolleyError error) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.onGetResponseErr();
					}
				}); 
			}
		});

		//将请求添加到队列中  
		requestQueue.add(mJsonObjectRequest);
	
	
	}
	public static void requestStarsAndZan(final Activity activity,final List<PoiWrapper> poiWrappers, final  RequestStarsAndZanListener listener) {
		if (poiWrappers!=null) {
			StringBuffer sb=new StringBuffer();
			for (PoiWrapper poiWrapper : poiWrappers) {
				// Only POIs whose codeType equals the ordinal of SMCodeTypeZdc are put in the
				// query.
				if (SMCodeType.SMCodeTypeZdc.ordinal() == poiWrapper.getSmPoi().getCodeType()) {
					sb.append(poiWrapper.getSmPoi().getCode()+",");
				}
			}
			String temp=sb.toString();
			if (!StringUtils.isEmpty(temp)) {
				// Drops the trailing comma, so codes "A" and "B" give "A,B," and then "A,B". With
				// no qualifying POI the string is empty, and neither a request nor a callback
				// happens.
				String codes = temp.substring(0,temp.length()-1);
				if (requestQueue == null) {
					requestQueue = Volley.newRequestQueue(activity.getApplicationContext());
				}
				String url = MainUrl.poiStars+"&poi_id="+codes;
				JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(url, null,new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						new Thread(new Runnable() {
							@Override
							public void run() {
                                 if (response.optInt("code")==200) {
                                	 List<PoiOtherInfo> datas = decPoiOtherInfo(response.optJSONObject("datas"));
									 // Each POI takes the first entry with an equal non-empty
									 // code; POIs with no match keep their old score and like
									 // count.
									 for (PoiWrapper poiWrapper : poiWrappers) {
										for (PoiOtherInfo poiOtherInfo : datas) {
											if (StringUtils.isEqualAndNotEmpty(poiWrapper.getSmPoi().getCode(),poiOtherInfo.getCode())) {
												poiWrapper.getSmPoi().setYijapanScore(poiOtherInfo.getInpressionAvg());
												poiWrapper.getSmPoi().setLikeCnt(Integer.parseInt(poiOtherInfo.getZanCount()));
												break;
											}
										}
									 }
	                                 activity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												listener.onGetResponseSuccess();
											}
										});                                
                                 }
							}
						}).start();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								listener.onGetResponseErr();
							}
						}); 
					}
				});

				//将请求添加到队列中  
				requestQueue.add(mJsonObjectRequest);
			}
		}
	
	}
	/**
	 * Both methods are called on the UI thread; neither runs when the reply's code field is not
	 * 200.
	 */
	public static interface RequestStarsAndZanListener{
		public void onGetResponseErr();
		public void onGetResponseSuccess();
	}
}
