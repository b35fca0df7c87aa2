/*
 * Serves as a hub of twelve tappable entries, each opening a help or lookup screen. Most entries
 * call the target screen's static launcher directly. The toilet and ATM entries first request
 * nearby POIs around the current location, and open NearByFacilitiesActivity with type 2 or 4 only
 * when a non-null response arrives. The store entry opens NearByMapActivity with type 3, and only
 * these three entries are gated on isNetworkOk(true).
 */
package com.lorlalio.EYShangHai.activity.home.xiaoyi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.volley.VolleyError;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.map.NearByMapActivity;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.bean.NearBean;
import com.lorlalio.EYShangHai.bean.RBResponse;
import com.lorlalio.EYShangHai.utils.net.HttpLoader;
import com.lorlalio.EYShangHai.utils.util.ObjectUtils;
import com.lorlalio.EYShangHai.widget.TitleView;

import java.util.HashMap;

public class HowToMainActivity extends BaseActivity implements View.OnClickListener {

    private TitleView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.how_two_main_activity1);
        titleView = (TitleView) findViewById(R.id.titleView);
        titleView.setTitle("便利小易");
        titleView.setOnTitleViewListener(new TitleView.TitleViewListener() {
            @Override
            public void onBack() {
                finish();
            }
        });
        // Every entry shares this activity as its click listener, so each id registered here needs
        // a matching case in onClick; an id without a case is silently ignored.
        findViewById(R.id.tv_how_to_metro).setOnClickListener(this);
        findViewById(R.id.tv_how_to_taxi).setOnClickListener(this);
        findViewById(R.id.tv_how_to_bus).setOnClickListener(this);
        findViewById(R.id.tv_how_to_change_money).setOnClickListener(this);
        findViewById(R.id.tv_how_to_weather).setOnClickListener(this);
        findViewById(R.id.tv_how_to_embassy).setOnClickListener(this);
        findViewById(R.id.tv_how_to_police).setOnClickListener(this);
        findViewById(R.id.tv_how_to_hospital).setOnClickListener(this);
        findViewById(R.id.tv_how_to_flight).setOnClickListener(this);
        findViewById(R.id.tv_how_to_atm).setOnClickListener(this);
        findViewById(R.id.tv_how_to_wc).setOnClickListener(this);
        findViewById(R.id.tv_how_to_store).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_how_to_metro://地铁
                SubwayActivity.launchActivity(this);
                break;
            case R.id.tv_how_to_taxi://出租车
                TaxiActivity.launchActivity(this);
                break;
            case R.id.tv_how_to_bus://公共汽车
                BusActivity.launchActivity(this);
                break;
            case R.id.tv_how_to_change_money://换钱
                HowToChangeMoneyActivity.launchActivity(this);
                break;
            case R.id.tv_how_to_weather://天气预报
                WebCultureActivity.launchActivity(this);
                break;
            case R.id.tv_how_to_embassy://大使馆
                HowToEmbassyActivity.launchActivity(this);
                break;
            case R.id.tv_how_to_police://警察
                PoliceActivity.launchActivity(this);
                break;
            case R.id.tv_how_to_hospital://医院
                HospitalActivity.launchActivity(this);
                break;
            case R.id.tv_how_to_flight://机场
                AirportActivity.launchActivity(this);
                break;

            // This entry probes the network before navigating: the facility screen opens only from
            // the request's success callback, so an error leaves the user on this screen with a
            // dialog.
            case R.id.tv_how_to_wc://厕所
                if (isNetworkOk(true)) {
                    requestPoiIsSuc("http://203.0.113.10/api/ggapp/discovery/getNearToiletPoi", 2);
                }
                break;
            case R.id.tv_how_to_store://商店
                if (isNetworkOk(true)) {
                    // Stores skip the pre-request and open the map screen directly with type 3.
                    NearByMapActivity.lancherActivity(this, 3);
                }

                break;
            case R.id.tv_how_to_atm://ATM
                if (isNetworkOk(true)) {
                    requestPoiIsSuc("http://203.0.113.10/api/ggapp/discovery/getNearATMPoi", 4);
                }
                break;
        }
    }

    public static void launchActivity(Context context) {
        Intent intent = new Intent(context, HowToMainActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, if an instance is already in the task, the activities
        // above it are finished instead of a second hub being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Sends the cached position as degree strings plus a search distance of 2000. The type is only
     * passed through to the next screen, which runs its own request. getMyLatLng() is called once
     * per coordinate.
     */
    private void requestPoiIsSuc(String url, final int type) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("zdclat", "" + ObjectUtils.getMyLatLng().getLat());
        map.put("zdclon", "" + ObjectUtils.getMyLatLng().getLon());
        map.put("distance", "2000");
        // The cache mode is passed as the enum's ordinal(), the int form this get() takes.
        HttpLoader.get(url, map, NearBean.class,
                15028, false, HttpLoader.CacheReadType.CacheReadTypeWebOnly.ordinal(), new HttpLoader.ResponseListener() {
                    @Override
                    public void onGetResponseSuccess(int requestCode, RBResponse rs) {
                        // A null response ends in toastDialog(), like an error. A non-null one
                        // launches the facility screen with the same type; for example, 4 opens
                        // the ATM view.
                        if (rs != null) {
                            if (type == 2) {
                                NearByFacilitiesActivity.lancherActivity(HowToMainActivity.this, type);
                            } else if (type == 4) {
                                NearByFacilitiesActivity.lancherActivity(HowToMainActivity.this, type);
                            }
                        } else {
                            toastDialog();
                        }
                    }

                    @Override
                    public void onGetResponseError(int requestCode, VolleyError error) {
                        toastDialog();
                    }
                });
    }
}
