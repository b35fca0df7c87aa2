/*
 * Shows a two-column, paged grid of ticket goods for one city and one ticket category, loaded from
 * a web API. The launcher fills in defaults for a missing city or category and passes both as
 * serializable extras, and onCreate reads them back. Pull-to-refresh, load-more and a city picked
 * in the city screen all go through initData and requestMoreGoods. The shared isNewReq flag
 * decides whether a response replaces the list or is appended to it. Tapping a cell opens the
 * detail page for that record.
 */
package com.lorlalio.EYShangHai.activity.ticket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.category.AreaSearchActivity;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.bean.RBResponse;
import com.lorlalio.EYShangHai.bean.TicketRecordBean;
import com.lorlalio.EYShangHai.bean.TicketType;
import com.lorlalio.EYShangHai.bean.category.AreaBean;
import com.lorlalio.EYShangHai.config.MainUrl;
import com.lorlalio.EYShangHai.utils.IntentUtil;
import com.lorlalio.EYShangHai.utils.net.HttpLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 票类列表页面
 */
public class TicketListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * City whose area code filters the request; it is replaced when the city picker returns a
     * result.
     */
    private AreaBean ticketCity;

    /**
     * Category of the list; an id of -1 means all categories and selects the plain goods endpoint.
     */
    private TicketType ticketType;

    private XRecyclerView xRecyclerView;
    private TextView tvCity;

    private TextView nodata;

    private AdapterTicketList adapterTicketList;

    /**
     * Backing list that is handed to the adapter through update; item clicks index into it, so its
     * order must match the rows shown.
     */
    private List<TicketRecordBean> ticketList;

    /**
     * True when the next response should replace the list rather than append to it; every caller
     * sets it before calling initData.
     */
    private boolean isNewReq = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticker_list);
        initToolbar();

        // Both extras must be present; launcherActivity always puts both keys.
        ticketCity = (AreaBean) getIntent().getExtras().getSerializable("KEY_AREA");
        ticketType = (TicketType) getIntent().getExtras().getSerializable("KEY_TICKET_TYPE");
        setToolBarTitle(ticketType.getTicketTitle());
        initView();

        isNewReq = true;
        // Created before initData because the request and its callbacks append to this list.
        ticketList = new ArrayList<>();
        initData();


    }


    private void initData() {

        tvCity.setText(ticketCity.getCityName());
        requestMoreGoods();
    }

    private void initView() {
        nodata = (TextView) findViewById(R.id.contentView);
        xRecyclerView = (XRecyclerView) findViewById(R.id.xRecyclerView);
        xRecyclerView.setRefreshProgressStyle(22);
        findViewById(R.id.layout_city).setOnClickListener(this);
        tvCity = (TextView) findViewById(R.id.tv_city);

        GridLayoutManager layoutManager =
                new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        xRecyclerView.setLayoutManager(layoutManager);

        adapterTicketList = new AdapterTicketList(this, new OnItemClick() {
            @Override
            public void onItemClick(int position) {
                // The position from the adapter is used directly as an index into ticketList.
                TicketDetailsActivity.launcherActivity(TicketListActivity.this, ticketList.get(position));
            }
        });
        xRecyclerView.setAdapter(adapterTicketList);

        // Refresh restarts from offset 0 and load-more continues from the current list size, both
        // through initData, which also redisplays the city name.
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                isNewReq = true;
                initData();
            }

            @Override
            public void onLoadMore() {
                isNewReq = false;
                initData();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_city:
                Bundle bundle = new Bundle();
                bundle.putBoolean("isTicketCity", true);
                // The picker's reply is recognised in onActivityResult by result code 10001.
                IntentUtil.intentForResult(this, AreaSearchActivity.class, 10001, bundle);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 10001 with extras triggers a reload, and a newly picked city always
        // restarts from offset 0.
        if (resultCode == 10001) {
            if (data != null && data.getExtras() != null) {
                ticketCity = (AreaBean) data.getExtras().getSerializable("KEY_AREA");
                isNewReq = true;
                initData();
            }
        }

    }

    public static void launcherActivity(Context context, AreaBean area) {
        launcherActivity(context, area, null);
    }

    /**
     * A null area becomes "全部" with an empty area code, and a null type becomes category -1 titled
     * "票务", so the activity always receives both extras.
     */
    public static void launcherActivity(Context context, AreaBean area, TicketType type) {
        if (area == null) {
            area = new AreaBean();
            area.setCityName("全部");
            area.setSymbolAreaStr("");
        }

        if (type == null) {
            type = new TicketType();
            type.setTicketCategoryId(-1);
            type.setTicketTitle("票务");
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_AREA", area);
        bundle.putSerializable("KEY_TICKET_TYPE", type);
        IntentUtil.intent(context, TicketListActivity.class, bundle);
    }


    private void requestMoreGoods() {
        // When offline, both spinners are stopped; a fresh request also empties the list, while
        // paging keeps the rows already shown.
        if (!isNetworkOk(true)) {
            xRecyclerView.refreshComplete();
            xRecyclerView.loadMoreComplete();
            if (isNewReq) {
                ticketList.clear();
                adapterTicketList.update(ticketList);
            }
            return;
        }
        // Paging offset: with 20 records loaded, load-more sends start=20, and refresh sends 0.
        int start = 0;
        if (!isNewReq)
            start = ticketList.size();

        String url = "http://203.0.113.1/api/ggapp/goods/getGoods";
        int typeId = MainUrl.CODE_GET_GOODS;
        HashMap<String, String> params = new HashMap<>();
        params.put("areacode", ticketCity.getSymbolAreaStr());
        params.put("start", start + "");
        // A real category switches to getMoreGoods and adds categoryseq; with -1 the request goes
        // to getGoods without a category.
        if (ticketType.getTicketCategoryId() != -1) {
            params.put("categoryseq", ticketType.getTicketCategoryId() + "");
            url = "http://203.0.113.1/api/ggapp/goods/getMoreGoods";
            typeId = MainUrl.CODE_GET_MORE_GOODS;
        }

        showProgressDialog();
        HttpLoader.get(url, params, RBResponse.class,
                typeId, false, HttpLoader.CacheReadType.CacheReadTypeWebOnly.ordinal(), new HttpLoader.ResponseListener() {
                    @Override
                    public void onGetResponseSuccess(int requestType, RBResponse response) {
                        // The list is cleared only when the response arrives, so the old rows stay
                        // visible while the request is running.
                        if (isNewReq) {
                            ticketList.clear();
                        }
                        hideProgressDialog();
                        xRecyclerView.refreshComplete();
                        xRecyclerView.loadMoreComplete();
                        if (response.getCode() == 200) {
                            // Records are read from data[0].ticketRecord. A missing key makes the
                            // opt calls return null, and the resulting exception is caught, so the
                            // list keeps whatever it held after any clear.
                            try {
                                JSONArray jsonArray =
                                        new JSONObject(response.getResponse()).optJSONArray("data").optJSONObject(0).optJSONArray("ticketRecord");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    TicketRecordBean ticketRecordBean =
                                            new Gson().fromJson(jsonArray.optString(i), TicketRecordBean.class);
                                    ticketList.add(ticketRecordBean);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // The empty view also appears when a fresh request gets a non-200 code,
                        // because the list was already cleared.
                        if (ticketList.size() <= 0)
                            nodata.setVisibility(View.VISIBLE);
                        else
                            nodata.setVisibility(View.GONE);
                        adapterTicketList.update(ticketList);
                    }

                    @Override
                    public void onGetResponseError(int requestType, VolleyError error) {
                        hideProgressDialog();
                        xRecyclerView.refreshComplete();
                        xRecyclerView.loadMoreComplete();
                        // On error, a fresh request empties the list and a load-more keeps its
                        // rows; the empty view is not changed here.
                        if (isNewReq) {
                            ticketList.clear();
                            adapterTicketList.update(ticketList);
                        }
                    }
                });
    }

}
