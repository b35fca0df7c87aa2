/*
 * Base fragment that loads hot destination cities and their sub-areas, and finds the user's
 * current area. Results go to the subclass hooks onGetHotCity and OnGetUserLoc, which are empty
 * here. The hot-city response may come from cache or network and is parsed on a new thread, so the
 * hook runs off the UI thread after success but on the callback thread after an error. The
 * location lookup reads the last GPS fix on a new thread and reverse-geocodes it through the SDK.
 * It reports null when the fix is outside the accepted range or the request fails.
 */
package com.lorlalio.EYShangHai.fragment.category;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.lorlalio.EYShangHai.base.BaseFragment;
import com.lorlalio.EYShangHai.bean.HotCityResponse;
import com.lorlalio.EYShangHai.bean.RBResponse;
import com.lorlalio.EYShangHai.bean.category.AreaBean;
import com.lorlalio.EYShangHai.config.MainUrl;
import com.lorlalio.EYShangHai.utils.Util;
import com.lorlalio.EYShangHai.utils.net.HttpLoader;
import com.lorlalio.EYShangHai.utils.util.ObjectUtils;
import com.lorlalio.EYShangHai.utils.util.StringUtils;
import com.bratetor.sdklibrary.database.model.poi.Poi;
import com.bratetor.sdklibrary.manager.SearchCgiRequest;
import com.bratetor.sdklibrary.request.callback.AddrByLatLonCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.datacom.zenrin.nw.android2.app.place.Place;
import net.datacom.zenrin.nw.android2.util.TokyoLocation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaBaseFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Shared state for subclasses. Nothing in this class writes these fields, and the parsed
     * results go only to the hooks.
     */
    public List<AreaBean> leftHotAreas = new ArrayList<>();
    public List<AreaBean> leftOtherAreas = new ArrayList<>();

    public List<AreaBean> rightAreaList = new ArrayList<>();
    public Map<String, List<AreaBean>> rightAreaMap = new HashMap<>();

    public AreaBean myLoc = null;
    public List<AreaBean> showBeans = new ArrayList<>();

    public void requestHotCity() {
        final Context context = getActivity();
        // The progress dialog opened here is closed on the error path. On the success path it is
        // closed only if the fragment still has an activity.
        showProgressDialog();
        // Request code CODE_GET_HOT_AREA. The response may come from cache before the network.
        HttpLoader.get(MainUrl.URL_GET_HOT_CITY, null, HotCityResponse.class, MainUrl.CODE_GET_HOT_AREA, true, HttpLoader.CacheReadType.CacheReadTypeCacheOrWeb.ordinal(), new HttpLoader.ResponseListener() {
            @Override
            public void onGetResponseSuccess(int requestCode, final RBResponse response) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //热门目的地
                        List<AreaBean> leftHotAreas = new ArrayList<>();
                        //热门城市下面的地址
                        Map<String, List<AreaBean>> rightAreaMap = new HashMap<>();

                        HotCityResponse hotCityResponse = (HotCityResponse) response;
                        try {
                            // Only code 200 with a non-empty body is parsed. Otherwise the hook
                            // receives empty collections.
                            if (hotCityResponse.getCode() == 200 && StringUtils.isNotEmpty(hotCityResponse.getResponse())) {
                                JSONObject lJsonObject = new JSONObject(hotCityResponse.getResponse());
                                JSONObject dataObj = lJsonObject.getJSONObject("datas");
                                Iterator<String> keys = dataObj.keys();
                                // JSONObject key order is not fixed, so keys are sorted as
                                // numbers: shorter keys first, then by text, so "2" sorts before "10".
                                List<String> orders = new ArrayList<>();
                                while (keys.hasNext()) {
                                    orders.add(keys.next());
                                }
                                Collections.sort(orders, new Comparator<String>() {
                                    @Override
                                    public int compare(String a, String b) {
                                        if (a.length() != b.length()) {
                                            return a.length() - b.length();
                                        }
                                        return a.compareTo(b);
                                    }
                                });
                                for (String index : orders) {
                                    AreaBean leftAreaBean = new AreaBean();
                                    // Each bean is added to the list before its fields are set. If
                                    // a JSON read throws, a partly filled bean stays in the list
                                    // and parsing stops, but the hook still runs from finally.
                                    leftHotAreas.add(leftAreaBean);
                                    leftAreaBean.setOrder(index);
                                    JSONObject lcJsonObject = dataObj.getJSONObject(index);
                                    leftAreaBean.setCityName(lcJsonObject.getString("city_name"));
                                    leftAreaBean.setSymbolAreaStr(ObjectUtils.getAreaCode(context, leftAreaBean.getCityName()));
                                    JSONArray rightAreaJSONArray = lcJsonObject.getJSONArray("area_list");

                                    List<AreaBean> rightAreaList = new ArrayList<AreaBean>();
                                    // Sub-areas are stored under the city's area code. If two
                                    // cities give the same code, the later list replaces the
                                    // earlier one.
                                    rightAreaMap.put(leftAreaBean.getSymbolAreaStr(), rightAreaList);
                                    for (int i = 0, size = rightAreaJSONArray.length(); i < size; i++) {
                                        JSONObject rightAreaJSONObject = rightAreaJSONArray.getJSONObject(i);
                                        AreaBean rightAreaBean = new AreaBean();
                                        rightAreaList.add(rightAreaBean);
                                        rightAreaBean.setCityName(rightAreaJSONObject.getString("area_name"));

                                        String rightAreaCodeStr = rightAreaJSONObject.getJSONArray("codes").toString();
                                        // Strips every bracket and quote from the JSON array text,
                                        // so ["x","y"] becomes x,y.
                                        rightAreaCodeStr = rightAreaCodeStr.replaceAll("\\[*\\]*\"*\"*", "");
                                        rightAreaBean.setSymbolAreaStr(rightAreaCodeStr);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // In finally, so the hook always runs, even after a JSONException or a
                            // non-200 code.
                            onGetHotCity(leftHotAreas, rightAreaMap);
                            // getActivity returns null once the fragment is detached, and then the
                            // dialog is not hidden from here.
                            Activity activity = getActivity();
                            if (activity != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProgressDialog();
                                    }
                                });
                            }
                        }
                    }
                }).start();
            }

            @Override
            public void onGetResponseError(int requestCode, VolleyError error) {

                //热门目的地
                List<AreaBean> leftHotAreas = new ArrayList<>();
                //热门城市下面的地址
                Map<String, List<AreaBean>> rightAreaMap = new HashMap<>();
                // The hook gets empty collections on error, so subclasses can treat failure the
                // same as an empty result.
                onGetHotCity(leftHotAreas, rightAreaMap);
                hideProgressDialog();
                Util.onGetResponseError(getActivity(), requestCode, error);
            }
        });
    }

    public void onGetHotCity(List<AreaBean> leftHotAreas, Map<String, List<AreaBean>> rightAreaMap) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    public void OnGetUserLoc(AreaBean myLoc) {

    }

    /**
     * Latest location request. Any earlier request still held here is cancelled before a new one
     * replaces it.
     */
    private SearchCgiRequest mHttp = null;

    /**
     * cxt is cast to Activity for the SDK request, so it must be an activity. The last known fix
     * is used, and no new fix is requested.
     */
    public void loadCurrentLocationAndArea(final Context cxt) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Always null. It is passed to the hook on the out-of-range and error paths to
                // mean no location.
                final AreaBean area = null;
                TokyoLocation mGps = Place.self().getLast();
                if (ObjectUtils.isWithinJapan(mGps)) {
                    if (mHttp != null) {
                        mHttp.cancelHttp();
                    }
                    // Latitude comes from pos.y and longitude from pos.x, passed as the raw long
                    // values of the fix.
                    final long lat = mGps.pos.y;
                    final long lon = mGps.pos.x;
                    mHttp = new SearchCgiRequest((Activity) cxt);
                    mHttp.requestAddrByLatLon(lat, lon, new AddrByLatLonCallback() {
                        @Override
                        public void onSuccess(Poi poi) {
                            AreaBean area = new AreaBean();
                            // The new bean is filled from the returned place by
                            // ObjectUtils.iniArea before it is handed to the hook.
                            ObjectUtils.iniArea(cxt, area, poi);
                            OnGetUserLoc(area);
                        }

                        @Override
                        public void onError(com.bratetor.sdklibrary.request.exception.Error error) {
                            OnGetUserLoc(area);
                        }
                    });
                } else {
                    OnGetUserLoc(area);
                }
            }
        }).start();
    }

}
