/*
 * Shows the signed-in user's trips in a paged pull-to-refresh list and keeps that list in step
 * with the trip detail and trip setting screens. requestMyTrip fetches one page of up to ten trips
 * from the server and either replaces the list on refresh or appends to it on load-more. The trips
 * list is the same object the adapter was built with. Tapping a trip or adding a new one opens
 * TripActivity_copy, and results coming back through onActivityResult remove, insert or replace
 * entries matched by seq. After each change the load-more footer is enabled only when the adapter
 * has rows.
 */
package com.lorlalio.EYShangHai.activity.trip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.volley.VolleyError;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.trip.adapter.TripHomeAdapterMyTrip;
import com.lorlalio.EYShangHai.activity.trip.hlper.OnDeleteListener;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.bean.RBResponse;
import com.lorlalio.EYShangHai.bean.TripBean;
import com.lorlalio.EYShangHai.bean.TripResponse;
import com.lorlalio.EYShangHai.utils.IntentUtil;
import com.lorlalio.EYShangHai.utils.OnClickCallback;
import com.lorlalio.EYShangHai.utils.net.HttpLoader;
import com.lorlalio.EYShangHai.view.XListView;
import com.lorlalio.EYShangHai.widget.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: MyTripActivity
 * @Description: 我的行程
 */
public class MyTripActivity extends BaseActivity implements View.OnClickListener,
        XListView.IXListViewListener,
        TitleView.TitleViewListener{
    private XListView xListView;
    private TripHomeAdapterMyTrip mAdapter;
    private List<TripBean> trips;
    /**
     * Decides both the request offset and whether a non-empty response replaces or extends trips;
     * onRefresh sets it to true, and the first non-empty page clears it.
     */
    private boolean isNewRequest = true;//是否是最新数据  true 头部  false 底部增量
    private int start = 0;//记录数据的起始位置
    private int length = 10;//记录每页获取的数据量

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_trip);
        initToolbar();
        setToolBarTitle("我的行程");

        initView();
        initData();
    }


    /**
     * trips is created in initView, which onCreate runs first, so it already exists here.
     */
    private void initData() {
        trips.clear();
        requestMyTrip();
    }

    //获取我的行程列表数据
    private void requestMyTrip() {
        // Even without a network the refresh and load-more indicators are stopped, so the list
        // does not stay in its loading state.
        if(!isNetworkOk(true)) {
            xListView.stopRefresh();
            xListView.stopLoadMore();
            return;
        }

        // Paging offset: after two full pages trips holds 20 entries, so a load-more sends
        // start=20 and length=10 to get entries 20 to 29.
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
                        // A refresh clears the old rows only once new data has arrived, so a
                        // refresh that returns nothing keeps the current list. isNewRequest stays
                        // true after an empty first page, so a later load-more asks for start=0
                        // again.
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

                // Pull-to-load follows whether any rows exist, so an empty list offers only
                // pull-to-refresh.
                if (mAdapter.getCount()>0){
                    xListView.setPullLoadEnable(true);
                }else {
                    xListView.setPullLoadEnable(false);
                }
            }

            @Override
            public void onGetResponseError(int requestCode, VolleyError error) {
                // On a transport error no message is shown; only the progress dialog and both
                // indicators are reset.
                hideProgressDialog();
                xListView.stopRefresh();
                xListView.stopLoadMore();
            }
        });
    }

    private void initView() {
        findViewById(R.id.tv_add_trip).setOnClickListener(this);

        trips = new ArrayList<>();

        xListView = (XListView) findViewById(R.id.x_list_view);
        xListView.setNullDataViewEnabled(true);//设置开启空数据的显示
        xListView.setPullLoadEnable(true);//刚进来默认是能上拉加载的  根据数据源长度再来判断
        xListView.setXListViewListener(this);

        // The adapter gets the same trips list that the request and result handlers change, and
        // upDataView is called after each change.
        mAdapter = new TripHomeAdapterMyTrip(activity, trips);
        xListView.setAdapter(mAdapter);
        // Deleting a row inside the adapter calls back here, so the load-more footer follows the
        // new row count.
        mAdapter.setOnDeleteListener(new OnDeleteListener() {
            @Override
            public void delete() {
                if (mAdapter.getCount()>0){
                    xListView.setPullLoadEnable(true);
                }else {
                    xListView.setPullLoadEnable(false);
                }
            }
        });
        if (mAdapter.getCount()>0){
            xListView.setPullLoadEnable(true);
        }else {
            xListView.setPullLoadEnable(false);
        }

        // The position from the adapter is used directly as an index into trips.
        mAdapter.setOnClickCallback(new OnClickCallback() {
            @Override
            public void onClick(int position) {
                //跳到行程详情页   传对应的行程
                TripActivity_copy.lancherActivityForResult(MyTripActivity.this,trips.get(position));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
        // Results are told apart by resultCode, not requestCode; an Intent without extras only
        // turns the empty-data view back on.
        if(data != null && data.getExtras() != null){
            Bundle extras = data.getExtras();
            TripBean item = (TripBean) extras.getSerializable("tripBean");
            // Matching is by seq. The method returns right after the removal, so the for-each loop
            // never advances over the changed list; a seq with no match leaves trips untouched.
            if(resultCode == 1005){//删除行程后返回
                for (TripBean tripBean : trips) {
                    if (tripBean.getSeq() == item.getSeq()){
                        trips.remove(tripBean);
                        mAdapter.upDataView(trips);

                        if (mAdapter.getCount()>0){
                            xListView.setPullLoadEnable(true);
                        }else {
                            xListView.setPullLoadEnable(false);
                        }
                        return;
                    }
                }
                return;
            }


            if(resultCode == 1006){//添加或修改行程后返回
                //根据修改行程的ID去更换position对应的行程
                boolean isAdd = extras.getBoolean("isAdd",false);
                // A new trip goes to index 0 and is then opened at once in TripActivity_copy.
                if (isAdd){//行程添加 则添加到顶部
                    trips.add(0,item);
                    mAdapter.upDataView(trips);
                    if (mAdapter.getCount() > 0) {
                        xListView.setPullLoadEnable(true);
                    } else {
                        xListView.setPullLoadEnable(false);
                    }
                    //执行完添加操作后 需要跳到行程页去
                    TripActivity_copy.lancherActivityForResult(this,item);
                }else {
                    //行程修改
                    int number = 0;
                    // number tracks the index of the current element, so the edited trip replaces
                    // the old one at the same place; for example, a match in the third row is
                    // removed and reinserted at index 2.
                    for (TripBean trip : trips) {
                        if (trip.getSeq() == item.getSeq()){
                            trips.remove(number);
                            trips.add(number,item);
                            mAdapter.upDataView(trips);
                            if (mAdapter.getCount() > 0) {
                                xListView.setPullLoadEnable(true);
                            } else {
                                xListView.setPullLoadEnable(false);
                            }
                            return;
                        }
                        number++;
                    }
                }
                return;
            }
        }else{
            xListView.setNullDataViewEnabled(true);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_trip:
                // Trip creation happens in TripSettingActivity; its result is handled in
                // onActivityResult above.
                Intent intent =new Intent(this, TripSettingActivity.class);
                intent.putExtra("isAddTrip",true);
                startActivityForResult(intent,0);
                break;
        }
    }


    public static void lancherActivity(Context context) {
        IntentUtil.intent(context, MyTripActivity.class);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts from offset 0, while onLoadMore keeps isNewRequest as the last
        // response left it.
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
