/*
 * Builds the category home tab: a pull-to-refresh list of popular cities under a header of
 * shortcut buttons. The popular-city request fills both popCitys and the adapter, and the item
 * click listener reads popCitys back to open the city detail screen at the tapped index. Header
 * buttons route to genre lists, a nearby search, search, flights, transfers and a how-to screen.
 * The ticket button first fetches the service city list to preset a city before opening the ticket
 * list.
 */
package com.lorlalio.EYShangHai.activity.category;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.find.SearchFlightForFindActivity;
import com.lorlalio.EYShangHai.activity.home.tab_top.TabTopHomeActivity;
import com.lorlalio.EYShangHai.activity.home.xiaoyi.HowToMainActivity;
import com.lorlalio.EYShangHai.activity.search.SearchActivity;
import com.lorlalio.EYShangHai.activity.ticket.PopCityActivity;
import com.lorlalio.EYShangHai.activity.ticket.TicketListActivity;
import com.lorlalio.EYShangHai.activity.transfer.TransferActivity;
import com.lorlalio.EYShangHai.base.BaseLazyLoadFragment;
import com.lorlalio.EYShangHai.bean.PopCityResponse;
import com.lorlalio.EYShangHai.bean.RBResponse;
import com.lorlalio.EYShangHai.bean.category.AreaBean;
import com.lorlalio.EYShangHai.config.MainUrl;
import com.lorlalio.EYShangHai.enums.SMCodeType;
import com.lorlalio.EYShangHai.utils.IntentUtil;
import com.lorlalio.EYShangHai.utils.Store;
import com.lorlalio.EYShangHai.utils.net.HttpLoader;
import com.lorlalio.EYShangHai.utils.util.ObjectUtils;
import com.lorlalio.EYShangHai.view.AlertDialog;
import com.lorlalio.EYShangHai.view.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryFragment extends BaseLazyLoadFragment implements View.OnClickListener, XListView.IXListViewListener {

    /**
     * Host activity, cast in initView; the fragment must be attached to a TabTopHomeActivity or
     * that cast fails.
     */
    private TabTopHomeActivity mActivity = null;

    /**
     * Last successful popular-city response; stays null until the first request succeeds and is
     * replaced on each later success.
     */
    private PopCityResponse popCitys = null;

    private XListView xListView = null;

    private CategroyHomeAdapter mAdapter = null;

    @Override
    protected int inflateViewResId() {
        return R.layout.activity_category_fragment;
    }

    @Override
    public void initView(View view) {

        mActivity = (TabTopHomeActivity) getActivity();

        xListView = (XListView) view.findViewById(R.id.xListView);

        // 头部
        View viewHeader = View.inflate(mActivity, R.layout.activity_category_fragment_header, null);
        xListView.addHeaderView(viewHeader);


        viewHeader.findViewById(R.id.edit_search).setOnClickListener(this);
        viewHeader.findViewById(R.id.menu_btn_1).setOnClickListener(this);
        viewHeader.findViewById(R.id.menu_btn_2).setOnClickListener(this);
        viewHeader.findViewById(R.id.menu_btn_3).setOnClickListener(this);
        viewHeader.findViewById(R.id.menu_btn_4).setOnClickListener(this);
        viewHeader.findViewById(R.id.menu_btn_5).setOnClickListener(this);
        viewHeader.findViewById(R.id.menu_btn_6).setOnClickListener(this);
        viewHeader.findViewById(R.id.menu_btn_7).setOnClickListener(this);
        viewHeader.findViewById(R.id.menu_btn_8).setOnClickListener(this);
        viewHeader.findViewById(R.id.rl_jiaotonghuancheng).setOnClickListener(this);
        viewHeader.findViewById(R.id.rl_bianlixiaoyi).setOnClickListener(this);

        // Only pull-to-refresh is used; load-more stays off, which is why onLoadMore does nothing.
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(true);
        xListView.setXListViewListener(this);

        xListView.setRefreshTime("刚刚更新");


        // Starts with no data, so getCount returns 0 until requestPopCityData delivers the city
        // list.
        mAdapter = new CategroyHomeAdapter(mActivity, null);

        xListView.setAdapter(mAdapter);

        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and 1 are not city rows, so position 2 maps to city index 0 and taps
                // on earlier rows are ignored. The whole city list plus the index go to
                // PopCityActivity.
                if (position - 2 < 0) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("KEY_POP_CITY_LIST", popCitys.getPopCityBeans());
                bundle.putInt("KEY_POSITION", position - 2);
                IntentUtil.intent(mActivity, PopCityActivity.class, bundle);
            }
        });

    }

    @Override
    protected void onLazyLoad() {

        // The first lazy load uses the CacheOrWeb read mode, while a pull-to-refresh in onRefresh
        // uses CacheAndWeb.
        requestPopCityData(HttpLoader.CacheReadType.CacheReadTypeCacheOrWeb);

    }

    @Override
    public void onClick(View v) {

        // Read once per click for every button, though only the genre and nearby branches use its
        // coordinates.
        AreaBean mapDestinationArea = ObjectUtils.getMyLatLngRealBase(getContext());
        switch (v.getId()) {
            case R.id.edit_search:

                SearchActivity.launcherActivity(getContext());

                break;
            case R.id.menu_btn_1:

                // Each genre button passes a genre code, an SM code type name and a display label,
                // plus the stored area after getValidateArea and the coordinates read above.
                CategoryListForGenreActivity.launcherActivityForGenre(getActivity(), ObjectUtils.iniGenre("0012000000", SMCodeType.SMCodeTypeView.toString(), "景点"),
                        ObjectUtils.getValidateArea(Store.getBelongArea()),
                        mapDestinationArea.getLat(),
                        mapDestinationArea.getLon());

                break;
            case R.id.menu_btn_2:

                CategoryListForGenreActivity.launcherActivityForGenre(getActivity(), ObjectUtils.iniGenre("0013000000", SMCodeType.SMCodeTypeFood.toString(), "美食"),
                        ObjectUtils.getValidateArea(Store.getBelongArea()),
                        mapDestinationArea.getLat(),
                        mapDestinationArea.getLon());


                break;
            case R.id.menu_btn_3:

                CategoryListForGenreActivity.launcherActivityForGenre(getActivity(), ObjectUtils.iniGenre("0014000000", SMCodeType.SMCodeTypeView.toString(), "商铺"),
                        ObjectUtils.getValidateArea(Store.getBelongArea()),
                        mapDestinationArea.getLat(),
                        mapDestinationArea.getLon());



                break;
            case R.id.menu_btn_4:

                CategoryListForGenreActivity.launcherActivityForGenre(getActivity(), ObjectUtils.iniGenre("00120000000012000186", SMCodeType.SMCodeTypeBar.toString(), "酒吧"), ObjectUtils.getValidateArea(Store.getBelongArea()),
                        mapDestinationArea.getLat(),
                        mapDestinationArea.getLon());

                break;
            case R.id.menu_btn_5:


                requestTicketCity();

                break;
            case R.id.menu_btn_6:

                IntentUtil.intent(mActivity, SearchFlightForFindActivity.class);

                break;
            case R.id.menu_btn_7:

                CategoryListForGenreActivity.launcherActivityForGenre(getActivity(), ObjectUtils.iniGenre("00130000000013000110", SMCodeType.SMCodeTypeHotel.toString(), "酒店"),
                        ObjectUtils.getValidateArea(Store.getBelongArea()),
                        mapDestinationArea.getLat(),
                        mapDestinationArea.getLon());


                break;
            case R.id.menu_btn_8:

                //附近
                AreaBean mapStart = ObjectUtils.getMyLatLng();
                AreaBean areaBeanShow = new AreaBean();
                areaBeanShow.setCityName("附近");
                CategoryListForAreaActivity.launchActivityForNear(getActivity(),
                        areaBeanShow,
                        ObjectUtils.iniGenre("0012000000,0013000000,0014000000,0015000000", "-2", "全部分类"),
                        mapDestinationArea.getLat(), mapDestinationArea.getLon(),
                        mapStart.getLat(),
                        mapStart.getLon(), true);


                break;
            case R.id.rl_jiaotonghuancheng:

                TransferActivity.startActivity(getActivity());

                break;
            case R.id.rl_bianlixiaoyi:

                HowToMainActivity.launchActivity(getActivity());

                break;
            default:
                break;
        }
    }

    private void requestPopCityData(HttpLoader.CacheReadType cacheReadType) {
        // isNetworkOk(true) gates the request; with no network the list's refresh and load-more
        // states are stopped at once so a pending pull gesture ends.
        if (isNetworkOk(true)) {

            // Request code 1111 tags this call; the read type goes to HttpLoader as its enum
            // ordinal.
            HttpLoader.get(MainUrl.popCity, null, PopCityResponse.class, 1111, true, cacheReadType.ordinal(), new HttpLoader.ResponseListener() {
                @Override
                public void onGetResponseSuccess(int requestCode, RBResponse response) {
                    xListView.stopRefresh();
                    xListView.setRefreshTime("刚刚更新");
                    // The response is stored before updating the adapter so item clicks resolve
                    // against the same list the adapter shows.
                    popCitys = (PopCityResponse) response;
                    mAdapter.upDataView(popCitys.getPopCityBeans());
                }

                @Override
                public void onGetResponseError(int requestCode, VolleyError error) {
                    // On failure popCitys and the adapter keep their previous data; only the
                    // refresh state and label change.
                    xListView.stopRefresh();
                    xListView.setRefreshTime("刷新失败");
                }
            });
        } else {
            xListView.stopLoadMore();
            xListView.stopRefresh();
        }
    }

    /**
     * 弹出对话框
     */
    public void showAlertDialog() {
        new AlertDialog(getActivity()).builder().setTitle("区域无效").setMsg("您当前位置不在日本,是否手动选择位置")
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens AreaSearchActivity without extras, so it shows area search rather
                        // than the ticket city picker.
                        Intent i = new Intent(mActivity, AreaSearchActivity.class);
                        mActivity.startActivity(i);
                    }
                }).setNegativeButton("取消", null).show();
    }

    @Override
    public void onRefresh() {

        requestPopCityData(HttpLoader.CacheReadType.CacheReadTypeCacheAndWeb);

    }

    @Override
    public void onLoadMore() {

    }

    /**
     * 打开门票-获取城市
     */
    private void requestTicketCity() {
        // The progress dialog is hidden first in both the success and error callbacks.
        showProgressDialog();
        HttpLoader.get("http://203.0.113.10/api/ggapp/comm/getServiceCity", null, RBResponse.class, 15018, true, HttpLoader.CacheReadType.CacheReadTypeCacheOrWeb.ordinal(), new HttpLoader.ResponseListener() {
            @Override
            public void onGetResponseSuccess(int requestCode, RBResponse response) {
                hideProgressDialog();
                try {
                    // Only a 200 response is scanned: the data array is searched for the entry
                    // whose code equals the stored area's symbol string, and the first match opens
                    // the ticket list with that entry's value as city name.
                    if(response.getCode() == 200){

                        AreaBean selArea = Store.getBelongArea();
                        JSONObject object=new JSONObject(response.getResponse());
                        JSONArray jsonArray = object.optJSONArray("data");

                        for (int i=0;i<jsonArray.length();i++){
                            String code = jsonArray.optJSONObject(i).optString("code");
                            if(selArea.getSymbolAreaStr().equals(code)){
                                AreaBean areaBean = new AreaBean();
                                areaBean.setCityName(jsonArray.optJSONObject(i).optString("value"));
                                areaBean.setSymbolAreaStr(code);
                                startTicketListActivity(areaBean);
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    // falls back to the list without a city below
                }
                // Reached on a non-200 code, no matching city or any exception above (for example
                // a missing data array or a null stored area), so the ticket list opens without a
                // preset city.
                startTicketListActivity(null);
            }

            @Override
            public void onGetResponseError(int requestCode, VolleyError error) {
                hideProgressDialog();
                // A network error also falls back to opening the ticket list without a city.
                startTicketListActivity(null);
            }

        });
    }

    /**
     * A null areaBean is passed straight through to TicketListActivity.
     */
    private void startTicketListActivity(AreaBean areaBean){
        TicketListActivity.launcherActivity(getActivity(), areaBean);
    }
}
