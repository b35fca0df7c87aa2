/*
 * A startup activity that settles the image URL prefix and then routes to the home or splash
 * screen. On creation it reads the stored splash version and calls getImageUrl. That method
 * fetches a new prefix from the server unless one was fetched today, and otherwise falls back to
 * the cached prefix. Every branch ends in next, which compares the stored splash version with the
 * app's version code, starts the matching activity and finishes this one.
 */
package com.lorlalio.EYShangHai.activity;

import android.os.Bundle;

import com.android.volley.VolleyError;
import com.lorlalio.EYShangHai.activity.home.TabTopHomeActivity;
import com.lorlalio.EYShangHai.application.AppCache;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.bean.RBResponse;
import com.lorlalio.EYShangHai.config.MainUrl;
import com.lorlalio.EYShangHai.utils.DateUtils;
import com.lorlalio.EYShangHai.utils.DeviceUtil;
import com.lorlalio.EYShangHai.utils.net.HttpLoader;

import java.net.HttpURLConnection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppStartActivity extends BaseActivity {
	 private boolean hasSpash=false;
	 private String splashVersion;

    private void getImageUrl() {
        String imgTime=AppCache.getString("uri_img_time","");
        String newtime= DateUtils.getDate(new Date());
        // The date stamp stored on the last successful fetch equals today's date, so the cached
        // prefix is reused without a request.
        if(newtime.equals(imgTime)) {

            String url_img_prefix=AppCache.getString("url_img_prefix","");
            // An empty cached prefix leaves MainUrl.URL_IMG_PREFIX at its existing value.
            if (url_img_prefix!=null&&!url_img_prefix.equals("")){
                MainUrl.URL_IMG_PREFIX=url_img_prefix;
            }

            next(splashVersion);
        }else{

            Map<String,String> params=new HashMap<String, String>();
            HttpLoader.get("http://203.0.113.10/api/ggapp/comm/getImageurl",params, RBResponse.class, MainUrl.CODE_GET_URL_IMG, false, HttpLoader.CacheReadType.CacheReadTypeWebOnly.ordinal(), new HttpLoader.ResponseListener() {
                @Override
                public void onGetResponseSuccess(int requestCode, RBResponse response) {
                    String url_img_prefix=AppCache.getString("url_img_prefix","");
                    if (response.getCode()== HttpURLConnection.HTTP_OK){
                   try {
                        JSONObject jsonObject=new JSONObject(response.getResponse());
                      String imageUrl=jsonObject.getJSONObject("data").optString("imageUrl");
                      String newtime=DateUtils.getDate(new Date());
                       // The date and prefix are stored only after data.imageUrl parses, so a
                       // failed parse triggers another fetch on the next launch.
                       AppCache.putString("uri_img_time",newtime);
                       AppCache.putString("url_img_prefix",imageUrl);
                      MainUrl.URL_IMG_PREFIX=imageUrl;
                    } catch (JSONException e) {
                        if (url_img_prefix!=null&&!url_img_prefix.equals("")){
                            MainUrl.URL_IMG_PREFIX=url_img_prefix;
                        }
                        }
                    }else{
                        if (url_img_prefix!=null&&!url_img_prefix.equals("")){
                            MainUrl.URL_IMG_PREFIX=url_img_prefix;
                        }
                    }
                    // The app moves on whether the response succeeded or fell back to the cache,
                    // so a bad response does not stall startup.
                    next(splashVersion);
                }

                @Override
                public void onGetResponseError(int requestCode, VolleyError error) {
                    String url_img_prefix=AppCache.getString("url_img_prefix","");
                    if (url_img_prefix!=null&&!url_img_prefix.equals("")){
                        MainUrl.URL_IMG_PREFIX=url_img_prefix;
                    }
                    next(splashVersion);
                }
            });
        }
    }

    private void next(String splashVersion) {
        String str_version=String.valueOf(DeviceUtil.getVersionCode(this));
   		// A stored version equal to the current version code opens the home tabs; any other value,
   		// including the empty default, opens SplashActivity.
   		hasSpash=splashVersion.equals(str_version);
   		if(hasSpash){

   			TabTopHomeActivity.lancherActivirt(this);
   			finish();
   		}else {
   			SplashActivity.lancheractivity(this);
   			finish();
   		}
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        splashVersion=AppCache.getString("SplashVersion", "");
        getImageUrl();
        // This removal runs after getImageUrl returns, which on the cached path is after next has
        // already started the next activity and called finish.
        AppCache.removeString("KEY_RECOMMEND_FIRST_REQUEST");
	}
}
