/*
 * Looks up one POI by code and reports it to a RequestPoiListener, with codeType choosing the
 * backend. The SMCodeTypeZdc ordinal goes through the SDK's SearchCgiRequest, and any other value
 * goes through an HTTP GET via HttpLoader. Both paths report a missing POI as
 * onGetResponseSuccess(null) and a failure as onGetResponseErr, so listeners must null-check the
 * success argument. A single static SearchCgiRequest is shared across calls.
 */
package com.lorlalio.EYShangHai.utils.request;

import android.app.Activity;
import android.util.Log;

import com.android.volley.VolleyError;
import com.lorlalio.EYShangHai.bean.GetPoiResponse;
import com.lorlalio.EYShangHai.bean.RBResponse;
import com.lorlalio.EYShangHai.bean.category.PoiWrapper;
import com.lorlalio.EYShangHai.bean.category.SmPoi;
import com.lorlalio.EYShangHai.config.MainUrl;
import com.lorlalio.EYShangHai.enums.SMCodeType;
import com.lorlalio.EYShangHai.utils.net.HttpLoader;
import com.lorlalio.EYShangHai.utils.util.ObjectUtils;
import com.bratetor.sdklibrary.database.model.poi.Poi;
import com.bratetor.sdklibrary.manager.SearchCgiRequest;
import com.bratetor.sdklibrary.model.PoiResult;
import com.bratetor.sdklibrary.request.callback.PoiCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestPoi {

	/**
	 * Exactly one of these is called per request, and the success argument may be null.
	 */
	public interface RequestPoiListener{
		public void onGetResponseSuccess(PoiWrapper poiWrapper);
		public void onGetResponseErr();
	}


	private static SearchCgiRequest searchCgiRequest = null;
	/**
	 * 根据code和codeType获取POI信息
	 * @param activity
	 * @param code
	 * @param codeType
	 * @param requestPoiListener
	 */
	public static void request(Activity activity, String code, int codeType, final RequestPoiListener requestPoiListener){


		// codeType is compared against an enum ordinal, so callers must pass the int ordinal.
		if(codeType == SMCodeType.SMCodeTypeZdc.ordinal()){
			/// zendrin
			requestPoiFromZdc(activity, code, requestPoiListener);
		}else{
			requestPoiFromSm(activity, code, codeType, requestPoiListener);
		}
	}

	private static void requestPoiFromSm(Activity activity, String code,int codeType, final RequestPoiListener requestPoiListener){

		Map<String, String> param = new HashMap<String, String>();
		param.put("poiId", "1," + code);
		param.put("codeType", "1," + codeType);

		HttpLoader.get("http://203.0.113.10/api/ggapp/discovery/getPoiId", param, GetPoiResponse.class, MainUrl.CODE_GET_POI_JAVA, false, HttpLoader.CacheReadType.CacheReadTypeWebOnly.ordinal(), new HttpLoader.ResponseListener() {
			@Override
			public void onGetResponseSuccess(int taskId, RBResponse responseBody) {


				GetPoiResponse res = (GetPoiResponse)responseBody;
				// Only code 200 with a non-empty data list yields a wrapper, built from the first
				// element alone; any other code, or an empty list, still arrives as success with
				// null.
				if (res.getCode() == 200) {

					List<SmPoi> datas = res.getData();
					if (ObjectUtils.isNotEmpty(datas)){
						requestPoiListener.onGetResponseSuccess(new PoiWrapper(datas.get(0)));
					}else{
						requestPoiListener.onGetResponseSuccess(null);
					}

				}else{
					requestPoiListener.onGetResponseSuccess(null);
				}
			}

			@Override
			public void onGetResponseError(int taskId, VolleyError error) {
				// The cause is logged with an empty tag and message, and the listener receives no
				// error details.
				Log.e("","",error.getCause());
				requestPoiListener.onGetResponseErr();
			}
		});

	}

	private static void requestPoiFromZdc(Activity activity, String code, final RequestPoiListener requestPoiListener){

		// cancelHttp is called on the previous request before the static field is replaced, so
		// only the newest lookup's instance is kept.
		if(searchCgiRequest != null){
			searchCgiRequest.cancelHttp();
		}
		searchCgiRequest = new SearchCgiRequest(activity);
		// requestPoisByCode takes an array, so the single code is wrapped in a one-element array.
		String[] codeArray = new String[1];
		codeArray[0] = code;
		searchCgiRequest.requestPoisByCode(codeArray, new PoiCallback() {
			@Override
			public void onSuccess(PoiResult poiResult) {

				// Only the first POI is used; a null first element falls through to the null
				// success below.
				if (!poiResult.getPois().isEmpty()){
					Poi poi = (Poi) poiResult.getPois().get(0);
					if (poi != null){
						requestPoiListener.onGetResponseSuccess(new PoiWrapper(poi));
						return;
					}
				}
				// as on the HTTP path, no POI is reported as success with null
				requestPoiListener.onGetResponseSuccess(null);

			}

			@Override
			public void onError(com.bratetor.sdklibrary.request.exception.Error error) {
				Log.e("","",error.getCause());
				requestPoiListener.onGetResponseErr();
			}
		});
	}

}
