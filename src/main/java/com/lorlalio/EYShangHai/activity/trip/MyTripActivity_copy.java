/*
 * A variant of the user's trip list that is launched with a list of SmPoi places and an area name,
 * and that closes itself once a trip is chosen or created. It loads pages of trips the same way,
 * passing the adapter each page through upDataView. Tapping a trip, or returning from
 * TripSettingActivity with resultCode 1006, wraps every SmPoi in a PoiWrapper, opens
 * TripActivity_copy with the trip and those wrappers, and finishes this screen.
 */
package com.lorlalio.EYShangHai.activity.trip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.trip.adapter.TripHomeAdapter;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.bean.RBResponse;
import com.lorlalio.EYShangHai.bean.TripBean;
import com.lorlalio.EYShangHai.bean.TripResponse;
import com.lorlalio.EYShangHai.bean.category.PoiWrapper;
import com.lorlalio.EYShangHai.bean.category.SmPoi;
import com.lorlalio.EYShangHai.utils.IntentUtil;
import com.lorlalio.EYShangHai.utils.net.HttpLoader;
import com.lorlalio.EYShangHai.view.XListView;
import com.lorlalio.EYShangHai.widget.TitleView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: MyTripActivity_copy
 * @Description: 我的行程
 */
public class MyTripActivity_copy extends BaseActivity implements View.OnClickListener,
        XListView.IXListViewListener,
        TitleView.TitleViewListener{
    private XListView xListView;
    private TripHomeAdapter mAdapter;
    private List<TripBean> trips;
    private boolean isNewRequest = true;//是否是最新数据  true 头部  false 底部增量
    private int start = 0;//记录数据的起始位置
    private int length = 10;//记录每页获取的数据量
    /**
     * Filled from the launch extras; both the item click and the result handler iterate it, so it
     * must be non-null when they run.
     */
    private List<SmPoi> smPois = null;
    /**
     * Passed on to TripSettingActivity when a new trip is created.
     */
    private String areaName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_trip);
        initToolbar();
        setToolBarTitle("我的行程");
        smPois = new ArrayList<>();
        // Relies on the launch Intent carrying the Bundle built by lancherActivity, since
        // getExtras is dereferenced without a check.
        smPois = (List<SmPoi>) getIntent().getExtras().getSerializable("smPois");
        areaName = getIntent().getExtras().getString("areaName");
        initView();
        initData();
    }


    /**
     * Runs after initView, so trips is only created here; the adapter starts without a list and
     * gets trips through upDataView.
     */
    private void initData() {
        trips = new ArrayList<>();
        requestMyTrip();
    }

    //获取我的行程列表数据
    private void requestMyTrip() {
        // Unlike the main trip list, a missing network returns without stopping the refresh or
        // load-more indicators.
        if(!isNetworkOk(true))
            return;

        // Same paging as the main list: start is 0 on refresh, otherwise the number of trips
        // already held, e.g. 10 after one full page.
        if (isNewRequest) {
            start = 0;
        } else {
            start = trips.size();
        }

        String url = "http://203.0.113.10/api/ggapp/travel/me/getUserTravels";
        Map<String, String> params = new HashMap<>();
        params.put("userId", getUserId_2());
        params.put("start", start+"");
        params.put("length", length+"");
        showProgressDialog();
        HttpLoader.get(url, params, TripResponse.class, 20007, false, HttpLoader.CacheReadType.CacheReadTypeWebOnly.ordinal(), new HttpLoader.ResponseListener() {
            @Override
            public void onGetResponseSuccess(int requestCode, RBResponse response) {
                hideProgressDialog();
                xListView.stopRefresh();
                xListView.stopLoadMore();
                TripResponse tripResponse = (TripResponse) response;
                int code = tripResponse.getCode();
                if (code == 200) {
                    List<TripBean> datas = tripResponse.getData();
                    if (null != datas && !datas.isEmpty()) {
                        // The first non-empty page replaces the list and switches later requests
                        // to appending.
                        if (isNewRequest) {
                            trips.clear();
                            isNewRequest = false;
                        }
                        trips.addAll(datas);
                        mAdapter.upDataView(trips);
                    } else {
                        if (isNewRequest) {
                            showToastMsg("暂无我的行程,快去创建吧~");
                        } else {
                            showToastMsg("暂无更多行程~");
                        }
                    }
                } else {
                    showToastMsg("请求失败:" + tripResponse.getError());
                }
            }

            @Override
            public void onGetResponseError(int requestCode, VolleyError error) {
                hideProgressDialog();
                xListView.stopRefresh();
                xListView.stopLoadMore();
            }
        });
    }

    private void initView() {
        findViewById(R.id.tv_add_trip).setOnClickListener(this);

        xListView = (XListView) findViewById(R.id.x_list_view);
        // Pull-to-load stays enabled no matter how many rows arrive.
        xListView.setPullLoadEnable(true);//刚进来默认是能上拉加载的
        xListView.setXListViewListener(this);

        // Built with no data; requestMyTrip supplies the rows later.
        mAdapter = new TripHomeAdapter(this, null);
        xListView.setAdapter(mAdapter);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳到行程详情页，传对应的行程（position 含头部，需减一）
                ArrayList<PoiWrapper> poiWrapperList = new ArrayList<>();
                // The list view counts its header as position 0, so position - 1 indexes trips;
                // the first trip row arrives as position 1 and maps to trips.get(0).
                for (SmPoi smp : smPois) {
                    PoiWrapper pw = new PoiWrapper(smp);
                    poiWrapperList.add(pw);
                }
                TripActivity_copy.lancherActivityForResult(MyTripActivity_copy.this,trips.get(position - 1),poiWrapperList);
                // This list closes after handing the trip to the detail screen.
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
        // Only resultCode 1006 is acted on; any other result, or one without extras, is ignored.
        if(data != null && data.getExtras() != null){
            Bundle extras = data.getExtras();
            TripBean item = (TripBean) extras.getSerializable("tripBean");
            if(resultCode == 1006){//添加或修改行程后返回
                //执行完添加操作后 需要跳到行程页去
                ArrayList<PoiWrapper> poiWrapperList = new ArrayList<>();
                for (SmPoi smp : smPois) {
                    PoiWrapper pw = new PoiWrapper(smp);
                    poiWrapperList.add(pw);
                }
                // The returned trip is opened directly with the same wrapped places, and this list
                // closes instead of being updated.
                TripActivity_copy.lancherActivityForResult(this,item,poiWrapperList);
                finish();
                return;
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_trip:
                Intent intent =new Intent(this, TripSettingActivity.class);
                intent.putExtra("isAddTrip",true);
                intent.putExtra("areaName",areaName);
                startActivityForResult(intent,0);
                break;
        }
    }


    /**
     * Packs the places and area name under the keys onCreate reads. The list is cast to
     * Serializable, so callers must pass a serializable List such as an ArrayList.
     */
    public static void lancherActivity(Context context,List<SmPoi> smPois,String areaName) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("smPois", (Serializable) smPois);
        bundle.putString("areaName",areaName);
        IntentUtil.intent(context, MyTripActivity_copy.class,bundle);
    }

    @Override
    public void onRefresh() {
        // Refresh resets the offset flag; load-more reuses whatever the last response left it at.
        isNewRequest = true;
        requestMyTrip();
    }

    @Override
    public void onLoadMore() {
        requestMyTrip();
    }

    @Override
    public void onBack() {
        finish();
    }
}
