/*
 * Shows the user's saved places and saved routes as two lists under a two-tab bar, with one
 * empty-state view shared by both. Saved places are read from CollectPoiDao in descending id
 * order; tapping one fetches its full data through RequestPoi and opens it on the map, and a long
 * press deletes it after confirmation. Saved routes come from NaviLocalManager, are filtered and
 * reversed into routeDataList, and either open in CollectRouteActivity or are deleted the same
 * way. onTabReselected switches which list and placeholder state are shown, and onResume reloads
 * only the list of the current tab.
 */
package com.lorlalio.EYShangHai.activity.collect;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cb.utils.ResourceUtil;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.search.AddressMapForOnePoiActivity;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.bean.category.PoiWrapper;
import com.lorlalio.EYShangHai.db.CollectPoiBean;
import com.lorlalio.EYShangHai.db.CollectPoiDao;
import com.lorlalio.EYShangHai.utils.IntentUtil;
import com.lorlalio.EYShangHai.utils.Util;
import com.lorlalio.EYShangHai.utils.request.RequestPoi;
import com.lorlalio.EYShangHai.utils.util.ObjectUtils;
import com.lorlalio.EYShangHai.view.AlertDialog;
import com.lorlalio.EYShangHai.view.TabView;
import com.bratetor.navisdk.NaviLocalManager;
import com.bratetor.navisdk.model.route.RouteData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/***
 * 我的收藏夹界面
 *
 */
public class CollectActivity
        extends BaseActivity implements TabView.OnTabReselectedListener {
    private ListView favoliteListView = null;  //收藏点列表
    private ListView collectListView = null;   //收藏路线列表

/**
 * Adapter for the route list; refreshRoute builds a new one on every call.
 */
private CollectAdpater collectAdaper;

    /**
     * Filtered routes backing collectListView. The same instance is kept across refreshes and
     * shared with collectAdaper, so a list position indexes it directly.
     */
    private List<RouteData> routeDataList = null;

    /**
     * Adapter for the place list; refreshPoi builds a new one on every call.
     */
    private CollectPoiAdpater collectPoiAdpater;

    /**
     * Its current position decides which list onResume reloads.
     */
    private TabView tabView = null;

    /**
     * One placeholder serves both tabs, so each path that changes a list or the visible tab
     * recomputes it from that tab's adapter count.
     */
    private RelativeLayout layout_no_data;//无数据展示页面
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        initToolbar(BaseActivity.StatusBarStyle.NORMAL, true, R.drawable.icon_title_back);
        toolbar_title.setTextColor(ResourceUtil.getColors(R.color.black));
        toolbar.setBackgroundColor(ResourceUtil.getColors(R.color.white));
        setToolBarTitle("收藏夹");
        layout_no_data=(RelativeLayout)findViewById(R.id.layout_no_data);
        favoliteListView=(ListView)findViewById(R.id.favoliteListView);
        favoliteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Reads the table again in the same descending-id order refreshPoi gives the
                // adapter, so the tapped position maps to the same row; the size check ignores
                // taps on rows that no longer exist.
                List<CollectPoiBean> mollectPoiBeans = new CollectPoiDao(CollectActivity.this).listByIdDesc();
                if (mollectPoiBeans != null&&mollectPoiBeans.size()>position) {
                    final CollectPoiBean collectPoiBean = mollectPoiBeans.get(position);
                    if (isNetworkOk(true)) {
                        // The progress dialog is shown before the request and hidden in both
                        // callbacks, so every outcome dismisses it.
                        showProgressDialog();
                        RequestPoi.request(activity, collectPoiBean.getCode(), collectPoiBean.getCodeType(), new RequestPoi.RequestPoiListener() {
                            @Override
                            public void onGetResponseSuccess(PoiWrapper poiWrapper) {
                                hideProgressDialog();
                                // A successful response with a null wrapper gets the same error
                                // handling as a failed request.
                                if (ObjectUtils.isNotNull(poiWrapper)) {
                                    AddressMapForOnePoiActivity.launcherActivity(CollectActivity.this, poiWrapper, AddressMapForOnePoiActivity.COME_FROM_COLLECT);
                                } else {
                                    Util.onGetResponseError(activity);
                                }
                            }

                            @Override
                            public void onGetResponseErr() {
                                hideProgressDialog();
                                Util.onGetResponseError(activity);
                            }
                        });
                    }
                }
            }
        });
        favoliteListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                new AlertDialog(CollectActivity.this).builder()
                        .setTitle("温馨提示")
                        .setMsg("您确认要删除该收藏点吗")
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Re-reads the rows in adapter order so that position picks the
                                // row the user long-pressed.
                                List<CollectPoiBean> mmCollectPoiBeans=new CollectPoiDao(CollectActivity.this).listByIdDesc();
                                 // Deletes by the row's database ID, then drops the same entry
                                 // from the freshly read list, which becomes the adapter's new
                                 // data.
                                 new CollectPoiDao(CollectActivity.this).deleteById(mmCollectPoiBeans.get(position).getID());
                                mmCollectPoiBeans.remove(mmCollectPoiBeans.get(position));
                                collectPoiAdpater.notifyDataSetChanged(mmCollectPoiBeans);
                                showToastMsg("删除成功");
                                if(collectPoiAdpater.getCount()>0){
                                    layout_no_data.setVisibility(View.GONE);
                                }else{
                                    layout_no_data.setVisibility(View.VISIBLE);
                                }
                            }
                        }).setNegativeButton("取消", null).show();
                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true;
            }
        });

        collectListView=(ListView)findViewById(R.id.collectListView);
        collectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
                Bundle	bundle = new Bundle();
                // RouteData is cast to Serializable and stored under the key "routeData"; the cast
                // throws at runtime if the object is not Serializable.
                bundle.putSerializable("routeData", (Serializable)routeDataList.get(position));
                CollectRouteActivity.lancherActivity(CollectActivity.this, bundle);
            }

        });
        collectListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    final int position, long id) {
                new  AlertDialog(CollectActivity.this).builder()
                .setTitle("温馨提示")
                .setMsg("您确认要删除该收藏路线吗?")
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       // The local list and adapter change only when deleteRoute returns true, so
                       // after a failed delete the row stays visible.
                       boolean falg= new NaviLocalManager().deleteRoute(routeDataList.get(position).getId());
                       if(falg){
                           showToastMsg("删除成功");
                           routeDataList.remove(routeDataList.get(position));
                           collectAdaper.notifyDataSetChanged(routeDataList);
                           if(collectAdaper.getCount()>0){
                               layout_no_data.setVisibility(View.GONE);
                           }else{
                               layout_no_data.setVisibility(View.VISIBLE);
                           }
                       }else{
                           showToastMsg("删除失败");
                       }
                    }
                }).setNegativeButton("取消", null).show();
                return true;
            }
        });
        tabView = (TabView) findViewById(R.id.tabs);
        tabView.setTextColor(ResourceUtil.getColors(R.color.black));
        tabView.setTabs(new String[]{"收藏的点", "收藏的路线"});
        // Tab callbacks arrive in onTabReselected, which swaps the visible list.
        tabView.setOnTabReselectedListener(this);
        // Both lists load at creation, so a tab switch needs no reload. Only refreshPoi sets the
        // placeholder, so at start it reflects the place count.
        refreshPoi();
        refreshRoute();
    }

    @Override
    public void onTabReselected(int tabPosition) {
        // Tab 0 shows saved places and any other position shows routes. The placeholder follows
        // the count of the list just made visible.
        if (tabPosition == 0) {
            favoliteListView.setVisibility(View.VISIBLE);
            collectListView.setVisibility(View.GONE);
            if(collectPoiAdpater.getCount()>0){
                layout_no_data.setVisibility(View.GONE);
            }else{
                layout_no_data.setVisibility(View.VISIBLE);
            }
        } else {
            favoliteListView.setVisibility(View.GONE);
            collectListView.setVisibility(View.VISIBLE);
            if(collectAdaper.getCount()>0){
                layout_no_data.setVisibility(View.GONE);
            }else{
                layout_no_data.setVisibility(View.VISIBLE);
            }
        }
    }

    private void refreshRoute(){
         // Example: if the fetch returns [A, B, C] and B's flag is 12 characters long, the loop
         // runs i = 2, 1, 0 and routeDataList becomes [C, A].
         List<RouteData> mmRouteDataList = new NaviLocalManager().fetchAllRoutes();
        // The list is cleared in place rather than replaced, keeping the instance that click and
        // delete handlers index into.
        if(routeDataList ==null){
            routeDataList =new ArrayList<RouteData>();
        }else{
            routeDataList.clear();
        }
        // newest first, skipping routes whose flag has 10 or more characters
        if(mmRouteDataList!=null&&!mmRouteDataList.isEmpty()){
            for(int i=mmRouteDataList.size()-1;i>=0;i--){
                if(mmRouteDataList.get(i).getRouteFlg().length()<10){
                    routeDataList.add(mmRouteDataList.get(i));
                }
            }
        }
        collectAdaper = new CollectAdpater(CollectActivity.this, routeDataList);
        collectListView.setAdapter(collectAdaper);
    }

    private void refreshPoi() {
        collectPoiAdpater = new CollectPoiAdpater(CollectActivity.this, new CollectPoiDao(CollectActivity.this).listByIdDesc());
        favoliteListView.setAdapter(collectPoiAdpater);
        // Runs a second query just to decide the placeholder, so an empty table shows it.
        if(new CollectPoiDao(CollectActivity.this).listByIdDesc().size()>0){
            layout_no_data.setVisibility(View.GONE);
        }else{
            layout_no_data.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        // Only the current tab's list is reloaded, for example after returning from the map or
        // route screen. On first start this runs right after onCreate, so that list loads twice.
        if (tabView.getCurrentPosition() == 0) {
            refreshPoi();
        } else {
            refreshRoute();
        }
        super.onResume();
    }
    /**
     * Static entry point that opens this screen through IntentUtil without extras.
     */
    public static void lancherActivity(Context context){
        IntentUtil.intent(context, CollectActivity.class);
    }
}
