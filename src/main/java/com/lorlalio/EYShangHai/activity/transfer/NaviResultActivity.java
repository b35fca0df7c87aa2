/*
 * Shows the train routes from a route search result and opens a detail screen for the tapped one.
 * onCreate reads the transfer type and two JSON-encoded RouteResponse extras from the launching
 * intent, keeps in list only the routes whose use value is "电车", fills the start and goal labels
 * from the search params, and hands list to NaviResultAdapter. onItemClick re-encodes both
 * responses to JSON and forwards them, with the tapped position, to RouteMapDetailActivity.
 */
package com.lorlalio.EYShangHai.activity.transfer;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.utils.IntentUtil;
import com.bratetor.navisdk.model.route.RouteData;
import com.bratetor.navisdk.model.route.RouteResponse;

import java.util.ArrayList;
import java.util.List;

public class NaviResultActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Defaults to 1, which is also the fallback when the extra is absent; 0 gives the walking
     * title, 2 the driving title, and any other value the transit title.
     */
    private int transferType = 1;
    private RouteResponse mRouteResponse = null;
    /**
     * Passed through unchanged to the detail screen; this activity never reads its contents.
     */
    private RouteResponse mRouteResponseJp = null;
    private String mResultPoiEnd;//搜索目的地
    private String mResultPoiStart;//搜索起点
    private int mStickettype;
    private List<RouteData> list;
    private TextView end_text = null;
    private TextView start_text = null;
    private ListView listview = null;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_navi_result);
        // getExtras() returns null when the intent carries no extras, so this screen must be
        // started with a bundle, as lancherActivity does.
        Bundle bundle = getIntent().getExtras();
        transferType = bundle.getInt("transferType" , 1);

        mRouteResponse = new Gson().fromJson(bundle.getString("route_restult"), RouteResponse.class);
        mRouteResponseJp = new Gson().fromJson(bundle.getString("route_restult_jp"), RouteResponse.class);

        mStickettype = mRouteResponse.getParams().getTicketType();

        list = new ArrayList<>();
        List<RouteData> mRouteListFull = mRouteResponse.getResult().getRoutes();
        String bus = "电车";

        // Each route is stamped with its index in the full result before filtering, so a kept
        // route still carries its original position. For example, with uses [A, 电车, 电车] the list
        // holds routes 1 and 2.
        for(int i = 0 ; i < mRouteListFull.size() ; i++)
        {
            mRouteListFull.get(i).setRouteId(i);

            if(bus.equals(mRouteListFull.get(i).getUse()))
            {
                list.add(mRouteListFull.get(i));
            }
        }

        mResultPoiStart = mRouteResponse.getParams().getStart();
        mResultPoiEnd = mRouteResponse.getParams().getGoal();
        mStickettype = mRouteResponse.getParams().getTicketType();


        initToolbar();

        String title = "公交";
        if(transferType == 0)
            title = "步行";
        else if(transferType == 2)
            title = "驾车";

        setToolBarTitle(title);


        findViewById(R.id.reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        end_text = (TextView)findViewById(R.id.end_text);
        end_text.setText(mResultPoiEnd);

        start_text = (TextView)findViewById(R.id.start_text);
        start_text.setText(mResultPoiStart);

        listview = (ListView)findViewById(R.id.listview);
        listview.setOnItemClickListener(this);

        setAdapter();
    }

    private void setAdapter()
    {
        NaviResultAdapter adapter = new NaviResultAdapter(this, list, mStickettype);
        listview.setAdapter(adapter);
    }



    /**
     * 搜索详细页面
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        bundle.putInt("transferType" , transferType);
        bundle.putInt("position", position);
        // Both full responses are sent again as JSON rather than the filtered list, so the detail
        // screen rebuilds its data from the same source this screen used.
        bundle.putString("route_restult" , new Gson().toJson(mRouteResponse));
        bundle.putString("route_restult_jp" , new Gson().toJson(mRouteResponseJp));

        RouteMapDetailActivity.lancherActivity(this,bundle);
    }


    public static void lancherActivity(Context context, Bundle bundle){
        IntentUtil.intent(context, NaviResultActivity.class , bundle);
    }

}
