/*
 * Shows airports for two countries in tabs and returns the one the user taps. The domestic list is
 * requested shortly after the window attaches. The Japan list is requested only when its tab is
 * selected while that list is still empty. requestAirport routes each response by its request code
 * into cnAirports or jpAirports and the matching adapter. A tap on either list finishes the
 * activity with the chosen AirportBean under KEY_SEL_CITY and RESULT_OK.
 */
package com.lorlalio.EYShangHai.activity.trip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.cb.utils.ResourceUtil;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.trip.adapter.AirportAdapter;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.bean.AirportBeanResponse;
import com.lorlalio.EYShangHai.bean.RBResponse;
import com.lorlalio.EYShangHai.config.MainUrl;
import com.lorlalio.EYShangHai.utils.net.HttpLoader;
import com.lorlalio.EYShangHai.view.TabView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectAirportActivity extends BaseActivity implements
        TabView.OnTabReselectedListener {
    /**
     * Each successful response replaces these lists wholesale. The click listener indexes
     * whichever list object is current, and the same list is handed to the adapter, so taps map to
     * the rows shown.
     */
    private List<AirportBeanResponse.AirportBean> cnAirports = null, jpAirports = null;
    private TabView tabView;
    private AirportAdapter cnAdapter;
    private AirportAdapter jpAdapter;
    private ListView cnListView;
    private ListView jpListView;
    /**
     * Intent extra key under which the chosen airport is returned.
     */
    public static final String KEY_SEL_CITY = "KEY_SEL_CITY";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_flight_city);

        initToolbar();
        setToolBarTitle("选择城市");

        initView();

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 获取到机场的列表
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 100 ms after being posted to the Handler created on the attaching thread.
                // This request runs on every attach, without the isEmpty check the tab handler
                // uses.
                requestAirport("CN", MainUrl.CODE_GET_AIRPORT_CITY_CN);
            }
        }, 100);
    }

    private void initView() {
        cnAirports = new ArrayList<AirportBeanResponse.AirportBean>();
        jpAirports = new ArrayList<AirportBeanResponse.AirportBean>();

        tabView = (TabView) findViewById(R.id.tabs);
        tabView.setTabs(new String[]{"国内", "日本"});
        tabView.setTextColor(ResourceUtil.getColors(R.color.black));
        tabView.setOnTabReselectedListener(this);

        // 国内
        cnListView = (ListView) findViewById(R.id.list_view_cn);
        jpListView = (ListView) findViewById(R.id.list_view_jp);

        cnAdapter = new AirportAdapter(cnAirports, this);
        jpAdapter = new AirportAdapter(jpAirports, this);
        cnListView.setAdapter(cnAdapter);
        jpListView.setAdapter(jpAdapter);

        // false binds the listener to the domestic list and true to the Japan list.
        cnListView.setOnItemClickListener(new MyOnItemItemClickListener(false));
        jpListView.setOnItemClickListener(new MyOnItemItemClickListener(true));

    }


    /**
     * 请求 airport
     */
    private void requestAirport(String cnOrJp, final int requestCode) {
        showProgressDialog();
        // The country is chosen by the countryId parameter, "CN" or "JP".
        String Url = "http://203.0.113.10/api/ggapp/comm/getAirport";
        Map<String, String> params = new HashMap<String, String>();
        params.put("countryId", cnOrJp);

        // Uses the web-only read type, unlike the cache-or-web read used for hot cities.
        HttpLoader.get(Url,
                params, AirportBeanResponse.class, requestCode, false,
                HttpLoader.CacheReadType.CacheReadTypeWebOnly.ordinal(),
                new HttpLoader.ResponseListener() {

                    @Override
                    public void onGetResponseSuccess(int requestCode,
                                                     RBResponse response) {
                        AirportBeanResponse rBResponse = (AirportBeanResponse) response;
                        // A 200 response with null data changes nothing, and so does a request
                        // code other than the two airport codes. An empty data list keeps the tab
                        // empty, so the tab handler requests again on the next visit.
                        if (rBResponse.getCode() == 200
                                && rBResponse.getData() != null) {
                            // The CN code is the domestic list and the JP code the Japan list. These must
                            // match the codes passed from onTabReselected and onAttachedToWindow.
                            if (requestCode == MainUrl.CODE_GET_AIRPORT_CITY_CN) {
                                cnAirports = rBResponse.getData();
                                cnAdapter.upDataView(cnAirports);
                            } else if (requestCode == MainUrl.CODE_GET_AIRPORT_CITY_JP) {
                                jpAirports = rBResponse.getData();
                                jpAdapter.upDataView(jpAirports);
                            }

                        }
                        hideProgressDialog();
                        // The dialog is closed before any message. For a non-200 code, getError()
                        // is shown through string concatenation, which reads "null" when no error
                        // text is set.
                        if (rBResponse.getCode() != 200) {
                            showToastMsg(rBResponse.getError() + "");
                        }
                    }

                    @Override
                    public void onGetResponseError(int requestCode,
                                                   VolleyError error) {
                        // Network errors only close the dialog; the list stays as it was and no
                        // message is shown.
                        hideProgressDialog();
                    }
                });
    }

    @Override
    public void onTabReselected(int position) {
        // Position 0 is the domestic tab and 1 the Japan tab, matching the order given to setTabs;
        // other positions do nothing. Each branch hides the other list so only one is visible.
        switch (position) {
            case 0:
                cnListView.setVisibility(View.VISIBLE);
                jpListView.setVisibility(View.GONE);
                // Requests only while this list is empty, so a filled tab is not fetched again.
                if (cnAirports.isEmpty()) {
                    requestAirport("CN", MainUrl.CODE_GET_AIRPORT_CITY_CN);
                }
                break;
            case 1:
                jpListView.setVisibility(View.VISIBLE);
                cnListView.setVisibility(View.GONE);
                if (jpAirports.isEmpty()) {
                    requestAirport("JP", MainUrl.CODE_GET_AIRPORT_CITY_JP);
                }
                break;
        }

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each instance is bound to one list. The tapped position indexes that list directly because
     * these lists have no header rows.
     */
    class MyOnItemItemClickListener implements AdapterView.OnItemClickListener {

        boolean isJp;

        public MyOnItemItemClickListener(boolean isJp) {
            this.isJp = isJp;
        }

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AirportBeanResponse.AirportBean selCity;
            if (isJp) {
                selCity = jpAirports.get(position);
            } else {
                selCity = cnAirports.get(position);
            }
            Intent intent = new Intent();
            intent.putExtra(KEY_SEL_CITY, selCity);
            // One tap ends the screen, and the caller reads the bean under KEY_SEL_CITY.
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
