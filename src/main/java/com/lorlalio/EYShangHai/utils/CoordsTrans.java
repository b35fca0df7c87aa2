package com.lorlalio.EYShangHai.utils;

import com.android.volley.VolleyError;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.lorlalio.EYShangHai.bean.BaiduLatLng;
import com.lorlalio.EYShangHai.bean.RBResponse;
import com.lorlalio.EYShangHai.bean.request.BDLatLng;
import com.lorlalio.EYShangHai.utils.net.HttpLoader;

import java.util.HashMap;


public class CoordsTrans {
	/**
	 * Shared by every call. Both start at 0 and change only when a conversion response has status
	 * 0.
	 */
	public static double x,y;
	/**
	 * The HTTP request is asynchronous and only updates x and y; the returned point is converted
	 * locally with the Baidu SDK, so it belongs to this call.
	 */
	public static BDLatLng WGS2baidu(double lat,double lng) {
		HashMap< String, String> hashMap = new HashMap<String, String>();
		// geoconv takes the longitude first
		hashMap.put("coords", lng+","+lat);
		// "from" and "to" pick the coordinate systems for the geoconv service.
		hashMap.put("from", "1");
		hashMap.put("to", "5");
		hashMap.put("ak", "YOUR_BAIDU_AK");
		String BaiduUrl = "http://api.map.baidu.com/geoconv/v1/?";
		
		// the result is stored asynchronously in x and y
		HttpLoader.get(BaiduUrl, hashMap, BaiduLatLng.class, 1, false, HttpLoader.CacheReadType.CacheReadTypeWebOnly.ordinal(),  new HttpLoader.ResponseListener() {
			
			@Override
			public void onGetResponseSuccess(int requestCode, RBResponse response) {
				if (response != null) {
					BaiduLatLng baiduLatLng = (BaiduLatLng) response;
					if (baiduLatLng.status == 0) {
							// Only the first result is read, since one coordinate pair is sent.
							x = baiduLatLng.result.get(0).x;
							y = baiduLatLng.result.get(0).y;
					}
				}
			}
			
			@Override
			public void onGetResponseError(int requestCode, VolleyError error) {
				
			}
		});
		// GPS (WGS84) to BD09LL, as from=1 and to=5 above, without waiting for the response.
		LatLng converted = new CoordinateConverter()
		.from(CoordinateConverter.CoordType.GPS)
		.coord(new LatLng(lat, lng)).convert();
		return new BDLatLng(converted.latitude, converted.longitude);
	}
	public static LatLng baidull(double lat,double lng) {
		BDLatLng WGS2baidu = WGS2baidu(lat,lng);
		return new LatLng(WGS2baidu.getBdlat(), WGS2baidu.getBdlng());
	}
	
	/**
	 * Converts locally with the Baidu SDK, treating the input as COMMON coordinates, with no
	 * network call.
	 */
	public static LatLng BD09(double lat,double lng) {
		CoordinateConverter converter= new CoordinateConverter()
		.from(CoordinateConverter.CoordType.COMMON)
		.coord(new LatLng(lat, lng));
		LatLng desLatLng = converter.convert();
		return desLatLng;
	}
}
