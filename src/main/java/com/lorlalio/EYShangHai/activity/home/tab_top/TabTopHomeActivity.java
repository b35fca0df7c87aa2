/*
 * Runs the app's home screen: a four-page tab pager whose fragments are built on first use and
 * kept in an array, plus a header with a city label and a search button. onCreate wires the views
 * and, 1.5 seconds later, starts an offline-map check; this loads the map list off the main
 * thread, parses it into CacheItem objects, and then either prompts about maps past their end date
 * or starts download services. onResume refreshes the city label, shows any pending app-update
 * prompt from AppCache, and starts a chain that fetches exchange data and then service-contact
 * data. The shared REQUEST_TYPE field tells the retry dialog which of those two requests to
 * repeat. A connectivity receiver, registered in onCreate and removed in onDestroy, keeps the map
 * layers' offline flags in step with the network.
 */
package com.lorlalio.EYShangHai.activity.home.tab_top;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cb.bean.Kefu;
import com.cb.bean.ResponseArray;
import com.cb.utils.ResourceUtil;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.category.AreaSearchActivity;
import com.lorlalio.EYShangHai.activity.category.CategoryFragment2;
import com.lorlalio.EYShangHai.activity.home.BaseHomeActivity;
import com.lorlalio.EYShangHai.activity.map.MapDownloadActivity;
import com.lorlalio.EYShangHai.activity.personal.APKDownloadService;
import com.lorlalio.EYShangHai.activity.personal.PersonalMainFragment;
import com.lorlalio.EYShangHai.activity.recommend.FragmentRecommend;
import com.lorlalio.EYShangHai.activity.search.SearchTripActivity;
import com.lorlalio.EYShangHai.activity.trip.TripFragment;
import com.lorlalio.EYShangHai.application.AppCache;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.bean.RBResponse;
import com.lorlalio.EYShangHai.bean.category.AreaBean;
import com.lorlalio.EYShangHai.utils.DateUtils;
import com.lorlalio.EYShangHai.utils.DensityUtil;
import com.lorlalio.EYShangHai.utils.IntentUtil;
import com.lorlalio.EYShangHai.utils.NetUtil;
import com.lorlalio.EYShangHai.utils.Store;
import com.lorlalio.EYShangHai.utils.net.HttpLoader;
import com.lorlalio.EYShangHai.view.AlertDialog;
import com.lorlalio.EYShangHai.view.PagerSlidingTabStrip;
import com.bratetor.map.app.model.CacheItem;
import com.bratetor.map.app.service.MapDownloadService;
import com.bratetor.sdkapplication.view.NoScrollViewPager;
import com.bratetor.sdklibrary.manager.SearchCgiRequest;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import net.datacom.zenrin.nw.android2.app.navi.CommonSetting;
import net.datacom.zenrin.nw.android2.maps.mapdata.MapCacheDataManager;
import net.datacom.zenrin.nw.android2.mapview.MapConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home activity that owns the tab strip, the pager, the lazily created page fragments and the
 * daily background checks.
 */
@SuppressWarnings({"unused", "ConstantConditions", "deprecation"})
public class TabTopHomeActivity extends BaseHomeActivity {

    // Tab labels from tabTitles(); their count also sets the number of pages.
    private String[] TITLES = null;
    // Cache of page fragments, filled by TabAdapter.getItem; it has the same length as TITLES, so
    // every title index has a slot.
    private Fragment[] fragmentArray = null;
    private TabAdapter adapter = null;
    private PagerSlidingTabStrip tabs = null;
    private NoScrollViewPager pager = null;
    private ImageView search_btn = null;
    private LinearLayout layout_gps = null;
    private TextView gps_city;
    private SearchCgiRequest mHttp;

    // Area read once in onCreate for the first city label; onResume reads the stored area again on
    // its own.
    private AreaBean area = null;

    // Read by the search button to choose the search type passed to SearchTripActivity.
    private int tabPosition = 0;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        // The steps must keep this order: TITLES is set before fragmentArray is sized, and the
        // adapter must exist before the tab strip is bound to the pager.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initToolbar(BaseActivity.StatusBarStyle.NORMAL, false);
        // Asks for permissions before any view work, so the system dialog can appear while the
        // home screen loads.
        initPermission();
        area = Store.getBelongArea();
        TITLES = tabTitles();
        // Sizing the array from TITLES makes getCount and getPageTitle agree on the number of
        // pages.
        fragmentArray = new Fragment[TITLES.length];
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setTextColor(ResourceUtil.getColors(R.color.black));
        // The strip takes pixels, so 15 dp is converted with DensityUtil first.
        tabs.setTextSize(DensityUtil.dip2px(this, 15));
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tabs.setTypeface(null, 0);
        search_btn = (ImageView) findViewById(R.id.search_btn);
        layout_gps = (LinearLayout) findViewById(R.id.layout_gps);
        gps_city = (TextView) findViewById(R.id.gps_city);
        layout_gps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingAreaSearchActivity();
            }
        });
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int type;
                // Tab 0 opens the search with type 2; every other tab value uses type 0.
                if (tabPosition == 0)
                    type = 2;
                else
                    type = 0;
                SearchTripActivity.lancherActivity(TabTopHomeActivity.this, type);
            }
        });
        pager = (NoScrollViewPager) findViewById(R.id.pager);
        adapter = new TabAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // setViewPager needs the pager to already hold the adapter, because the strip reads titles
        // and count from it.
        tabs.setViewPager(pager);
        // With four pages and an offscreen limit of 3, every page stays alive once it has been
        // created, so switching tabs does not rebuild fragments.
        pager.setOffscreenPageLimit(3);
        setNoScroll(0);
        // Stores.getBelongArea() must return a non-null area here, or the label call throws.
        gps_city.setText(area.getCityName());
        afterActivityCreated();
        // Paired with unregisterReceiver in onDestroy; the receiver must not be registered twice.
        registerReceiver();
    }

    @Override
    protected void onResume() {
        // Reads the area again on every resume, so a city picked in AreaSearchActivity shows when
        // the user comes back.
        AreaBean belongArea = Store.getBelongArea();
        gps_city.setText(belongArea.getCityName());
        // The update flag is consumed once: all three keys are removed whether or not a URL was
        // present, so a stored update notice is shown at most one time.
        if (AppCache.getBoolean("hase_new_version", false)) {
            String url = AppCache.getString("new_version_url");
            String msg = AppCache.getString("new_version_msg");
            if (!isEmptyString(url)) {
                showUpdateAPKDialog(url, msg);
            }
            AppCache.removeString("hase_new_version");
            AppCache.removeString("new_version_url");
            AppCache.removeString("new_version_msg");
        }
        FragmentRecommend f = (FragmentRecommend) fragmentArray[0];
        // Runs on every resume, but requestExchange returns early once today's date has been
        // recorded.
        requestExchange();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Must undo the registration made in onCreate; it runs before super so the context is
        // still valid.
        unregisterReceiver();
        super.onDestroy();
    }

    public NoScrollViewPager getPager() {
        return pager;
    }

    private void initPermission() {
        // The request is sent only when fine location is not yet granted on API 23 or higher; the
        // other three permissions are asked for in the same dialog.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        }
    }

    @SuppressLint("Override")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 100 matches the code used in initPermission.
        if (requestCode == 100) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //权限申请成功
            }
        }
    }

    // Every case, including default, passes false, so swiping between pages stays enabled whatever
    // position is given.
    private void setNoScroll(int position) {
        switch (position) {
            case 0:
                pager.setNoScroll(false);
                break;
            case 1:
                pager.setNoScroll(false);
                break;
            case 2:
                pager.setNoScroll(false);
                break;
            default:
                pager.setNoScroll(false);
                break;
        }
    }

    // Pager adapter that takes titles from TITLES and pages from the fragmentArray cache.
    @SuppressLint("DefaultLocale")
    protected class TabAdapter extends FragmentPagerAdapter {

        public TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public Fragment getItem(int position) {
            // A fragment is created only the first time a position is asked for; later calls
            // return the same instance.
            if (fragmentArray[position] == null) {
                fragmentArray[position] = createFragmentPage(position);
            }
            return fragmentArray[position];
        }

        @Override
        public int getCount() {
            return fragmentArray.length;
        }
    }

    // Hook that sets labels and page count; the order must match createFragmentPage: 0 recommend,
    // 1 category, 2 trip, 3 personal.
    protected String[] tabTitles() {
        return new String[]{"推荐", "侬好上海", "行程助手", "我的"};
    }

    protected void afterActivityCreated() {
        // The Handler is built on the main thread in onCreate, so the map check runs on the UI
        // thread 1500 ms later, after the first layout.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                offlineMapUpdata();
            }
        }, 1500);
    }

    // Maps a tab position to a new fragment; any position other than 1, 2 or 3, including 0, gets
    // the recommend page.
    protected Fragment createFragmentPage(int position) {
        Fragment f = null;
        if (position == 3) {
            f = new PersonalMainFragment();
        } else if (position == 2) {
            f = new TripFragment();
        } else if (position == 1) {
            f = new CategoryFragment2();
        } else {
            //默认首页推荐
            f = new FragmentRecommend();
        }
        return f;
    }

    public void showAlertDialog() {
        // Dialog offering to open the area picker; the negative button has no listener and only
        // dismisses.
        new AlertDialog(this).builder().setTitle("区域无效").setMsg("您当前位置不在日本,是否手动选择位置").setPositiveButton("确认", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadingAreaSearchActivity();
            }
        }).setNegativeButton("取消", null).show();
    }

    private void loadingAreaSearchActivity() {
        Intent intent = new Intent(TabTopHomeActivity.this, AreaSearchActivity.class);
        startActivity(intent);
    }

    //region Offline Map updata
    private List<CacheItem> mapExpire = null;

    // Entry point for the delayed map check; all gating happens in getMapList.
    private void offlineMapUpdata() {
        getMapList();
    }

    private void handleMapDownloadList(final List<CacheItem> list) {
        // Phase one collects every item that has a non-empty cache version, a parsable end date
        // and a current time past that date; the expired flag starts true and turns false as soon
        // as one such item is found.
        mapExpire = new ArrayList<>();
        boolean expired = true;
        for (CacheItem mItem : list) {
            if (mItem.getCacheVersion() != null && !mItem.getCacheVersion().isEmpty()) {
                Date end = DateUtils.getDate(mItem.getEndDate());
                if (end != null) {
                    Date now = new Date();
                    if (now.getTime() > end.getTime()) {
                        mapExpire.add(mItem);
                        expired = false;
                    }
                }
            }
        }
        // The message shows up to four names. With five expired maps, names one to three each get
        // their own line, the fourth gets the trailing marker, and the loop breaks before the
        // fifth.
        if (!mapExpire.isEmpty()) {
            int i = 0;
            StringBuffer msg = new StringBuffer();
            for (CacheItem te : mapExpire) {
                i++;
                if (i == 4) {
                    msg.append(te.getName());
                    msg.append("等...\n");
                    break;
                } else {
                    msg.append(te.getName());
                    msg.append("\n");
                }
            }
            msg.append("离线地图有数据更新");
            // The list arrives from an async callback, so the activity may already be closing;
            // showing a dialog then would fail.
            if (isFinishing()) {
                return;
            }
            new AlertDialog(TabTopHomeActivity.this).builder().setTitle("温馨提示")
                    .setMsg(msg.toString())
                    .setPositiveButton("重新下载", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // mapExpire was created as an ArrayList, so the cast holds; the
                            // expired items go to the download screen.
                            MapDownloadActivity.lancherActivity(TabTopHomeActivity.this, (ArrayList<CacheItem>) mapExpire);
                            list.clear();
                        }
                    })
                    .setNegativeButton("知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Declining removes each expired map from the local cache by its
                            // trimmed map id.
                            for (CacheItem te : mapExpire) {
                                MapCacheDataManager mapCacheDataManager = new MapCacheDataManager(TabTopHomeActivity.this);
                                mapCacheDataManager.remove(te.getMapId().trim());
                            }
                            list.clear();
                        }
                    }).show();
        }
        // Phase two runs only when no expired item was found. Each cached item starts
        // MapDownloadService only on Wi-Fi, only with the "loading_wifi" setting on, and only when
        // cache version and server version differ. For example, cache "3" against version "4"
        // starts the service; equal versions do nothing.
        if (expired) {
            for (CacheItem mItem : list) {
                if (mItem.getCacheVersion() != null && !mItem.getCacheVersion().isEmpty()) {
                    if (NetUtil.isWifi(this)) {

                        if (AppCache.getBoolean("loading_wifi", false)) {
                            if (mItem.getCacheVersion().equals(mItem.getVersion())) {

                            } else {
                                Intent intent = new Intent(this, MapDownloadService.class);
                                intent.putExtra("cache_list_item", mItem);
                                intent.putExtra("cache_list", (Serializable) list);
                                startService(intent);
                            }
                        }
                    }
                }
            }
        }
    }

    private CacheItem parse(JSONObject jsonObject) throws JSONException {
        // name, map_id, version and cache_version are read with getString, so a missing key throws
        // JSONException and onPostExecute drops the whole list.
        String key = jsonObject.getString(NAME);
        CacheItem item = new CacheItem();
        item.setMapId(jsonObject.getString(MAP_ID));
        item.setVersion(jsonObject.getString(VERSION));
        item.setCacheVersion(jsonObject.getString(CACHE_VERSION));
        if (jsonObject.has(START_DATE)) {
            item.setStartDate(jsonObject.getString(START_DATE));
        }
        if (jsonObject.has(END_DATE)) {
            item.setEndDate(jsonObject.getString(END_DATE));
        }
        // The two dates and the flag are optional; an expired_flg of 1 gives true and any other
        // integer gives false.
        if (jsonObject.has(EXPIRED)) {
            item.setExpired(jsonObject.getInt(EXPIRED) == 1 ? true : false);
        }
        item.setName(key);
        return item;
    }


    private void getMapList() {
        // Runs at most once for each distinct DateUtils date string. The date is saved before the
        // fetch, so a failed fetch is not retried until the string changes.
        String last_date = AppCache.getString("last_date", "");
        String now_date = DateUtils.getDate(new Date());
        if (!now_date.equals(last_date)) {
            AppCache.putString("last_date", now_date);
            // Sets the field that onPostExecute reads in its cached-list branch; it must be
            // assigned before the task is executed.
            mapCacheDataManager = new MapCacheDataManager(this);
            new GetMapListAsync(this).execute();
        }
    }

    // Map cache manager shared with GetMapListAsync for reading the cached list.
    MapCacheDataManager mapCacheDataManager;

    // Loads the map list in the background and hands parsed items to handleMapDownloadList on the
    // UI thread. It reaches the activity through a WeakReference and checks it for null before
    // each use.
    private class GetMapListAsync extends AsyncTask<Void, Void, String> {
        private WeakReference<TabTopHomeActivity> mActivityRef;

        public GetMapListAsync(TabTopHomeActivity activity) {
            mActivityRef = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            String json = null;
            // Returns null when the activity is gone; onPostExecute then skips all parsing.
            if (mActivityRef.get() != null) {
                MapCacheDataManager mapCacheDataManager = new MapCacheDataManager(mActivityRef.get());
                json = mapCacheDataManager.getMapList();
            }
            return json;
        }

        @Override
        protected void onPostExecute(String jsonStr) {
            if (jsonStr != null) {
                TabTopHomeActivity activity = mActivityRef.get();
                if (activity != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        int status = jsonObject.getInt(STATUS);
                        // Status 0 is a fresh list. Status 1011 falls back to the locally cached
                        // list. Any other status is ignored.
                        if (status == 0) {
                            List<CacheItem> mcool = new ArrayList<>();
                            List<CacheItem> mcool1 = new ArrayList<CacheItem>();
                            JSONArray items = jsonObject.getJSONArray(ITEMS);
                            for (int i = 0; i < items.length(); i++) {
                                JSONObject all = items.getJSONObject(i);
                                CacheItem item = parse(all);
                                // Child items are buffered and appended right after the next
                                // non-child item. For the sequence C1, C2, P, C3, Q the result is
                                // P, C1, C2, Q, C3. Child items after the last non-child item stay
                                // in the buffer and are not passed on.
                                if (item.isChildProvincial()) {
                                    mcool1.add(item);
                                } else {
                                    mcool.add(item);
                                    mcool.addAll(mcool1);
                                    mcool1.clear();
                                }
                            }
                            if (mcool.size() > 0) {
                                handleMapDownloadList(mcool);
                            }
                        } else if (status == 1011) {
                            List<CacheItem> mItems = new ArrayList<>();
                            // Reads the cached list through the field set in getMapList, not
                            // through the weak reference.
                            JSONObject cacheString = new JSONObject(mapCacheDataManager.getCacheList());
                            if (cacheString.has(ITEMS)) {
                                JSONArray items = cacheString.getJSONArray(ITEMS);
                                for (int i = 0; i < items.length(); i++) {
                                    JSONObject item = items.getJSONObject(i);
                                    CacheItem mItem = parse(item);
                                    mItems.add(mItem);
                                }
                            }
                            if (mItems.size() > 0) {
                                // Cached items are ordered by map id using plain string
                                // comparison, so "10" sorts before "9".
                                Collections.sort(mItems, new Comparator<CacheItem>() {
                                    @Override
                                    public int compare(CacheItem lhs, CacheItem rhs) {
                                        return lhs.getMapId().compareTo(rhs.getMapId());
                                    }
                                });
                            }
                            // Unlike the status 0 branch, this passes the list even when it is
                            // empty.
                            handleMapDownloadList(mItems);
                        }
                    } catch (JSONException e) {
                        // Any malformed item aborts parsing of the whole response, and nothing is
                        // handled.
                        e.printStackTrace();
                    }
                }
                super.onPostExecute(jsonStr);
            }
        }
    }


    private void registerReceiver() {
        // Listens for system connectivity changes for as long as the activity lives.
        IntentFilter mFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(NetWorkReceiver, mFilter);
    }

    private BroadcastReceiver NetWorkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
            boolean isOfflineMode;
            // No active network, or one that is not connected, counts as offline; both map
            // settings get the same value.
            if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                isOfflineMode = true;
            } else {
                isOfflineMode = false;
            }
            CommonSetting.setMapOffline(isOfflineMode);
            MapConfig.setOfflineMode(isOfflineMode);
        }
    };

    private void unregisterReceiver() {
        unregisterReceiver(NetWorkReceiver);
    }

    public static final String DASH = "-";
    // JSON keys of the map list response and of its items.
    public static final String ITEMS = "items";


    public static final String NAME = "name";
    public static final String CACHE_VERSION = "cache_version";
    public static final String VERSION = "version";
    public static final String MAP_ID = "map_id";
    public static final String STATUS = "status";

    // Date and flag keys are optional per item; END_DATE is parsed by DateUtils in
    // handleMapDownloadList.
    private static final String START_DATE = "use_begin_yyyymmdd";
    private static final String END_DATE = "use_end_yyyymmdd";
    private static final String EXPIRED = "expired_flg";


    //endregion

    private void showUpdateAPKDialog(final String updateUrl, String comment) {
        // The update dialog cannot be cancelled by back or an outside tap. It is skipped when the
        // activity is finishing, because its window would no longer be valid.
        if (isFinishing()) {
            return;
        }
        new AlertDialog(this).builder().setTitle("版本更新").setMsg(comment).setCancelable(false).
                setPositiveButton("立即更新", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        download(updateUrl);
                    }
                }).setNegativeButton("以后再说", null).show();
    }

    private void download(String dl) {
        showToastMsg("开始下载。。。");
        // On API 9 and above the URL goes to APKDownloadService; older devices open it with
        // ACTION_VIEW instead.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {

            Intent intent = new Intent(this, APKDownloadService.class);
            intent.putExtra("url", dl);
            startService(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(dl));
            startActivity(intent);
        }

    }

    public static void lancherActivirt(Context context) {
        // Static entry point for other screens to open the home activity.
        IntentUtil.intent(context, TabTopHomeActivity.class);
    }

    private void requestExchange() {
        // Set first so that a retry from errorDiolog repeats this request and not the contact-data
        // one.
        REQUEST_TYPE = 0;
        String last_date = AppCache.getString("get_exchange_date", "");
        String now_date = DateUtils.getDate(new Date());
        // "get_exchange_date" is written only when requestKefuData succeeds, so both requests run
        // again on each resume until the whole chain has finished once that day.
        if (!now_date.equals(last_date)) {
            if (!isNetworkOk(true)) {
                errorDiolog("您的网络不给力呀");
            } else {
                showProgressDialog(false);
                HttpLoader.get("http://203.0.113.10/api/ggapp/comm/getExchange", null, RBResponse.class, 15023, false, HttpLoader.CacheReadType.CacheReadTypeWebOnly.ordinal(), new HttpLoader.ResponseListener() {
                    @Override
                    public void onGetResponseSuccess(int requestCode, RBResponse response) {
                        hideProgressDialog();
                        try {
                            if (response.getCode() == 200) {
                                JSONObject object = new JSONObject(response.getResponse());
                                JSONArray array = object.optJSONArray("data");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject json = array.optJSONObject(i);
                                    // Each array element is stored as its raw JSON text under its
                                    // own currencyType1 value. For example,
                                    // {"currencyType1":"X",...} is stored under key "X".
                                    AppCache.putString(json.optString("currencyType1"), array.optString(i));
                                }
                                // Contact data is requested only after exchange data is stored,
                                // which chains the two calls.
                                requestKefuData();
                            } else {
                                errorDiolog("请重试");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            errorDiolog("请重试");
                        }
                    }

                    @Override
                    public void onGetResponseError(int requestCode, VolleyError error) {
                        hideProgressDialog();
                        errorDiolog("请重试");
                    }
                });
            }
        }
    }

    public void errorDiolog(String msg) {
        // The dialog is skipped when the activity is finishing. Confirm repeats whichever request
        // REQUEST_TYPE names; cancel only dismisses.
        if (isFinishing()) {
            return;
        }
        new AlertDialog(this).builder().setMsg(msg).setCancelable(false).setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (REQUEST_TYPE == 0)
                    requestExchange();
                else
                    requestKefuData();
            }
        }).setNegativeButton("取消", null).show();
    }

    // 0 means the exchange request is the one to retry, 1 means the contact-data request; it is
    // reset to 0 after contact data succeeds.
    private int REQUEST_TYPE = 0;

    private void requestKefuData() {
        // Marks this step so that a failure retries only the contact request, not the exchange
        // request.
        REQUEST_TYPE = 1;
        showProgressDialog(false);
        HttpLoader.get("http://203.0.113.10/api/ggapp/comm/kvContents", null, Kefu.class, 16009, new HttpLoader.ResponseListener() {
            @Override
            public void onGetResponseSuccess(int requestCode, RBResponse response) {
                hideProgressDialog();
                if (response.getCode() == 200) {
                    // The response is cast to ResponseArray, and its data is stored as text under
                    // "KEFU_DATA".
                    AppCache.putString("KEFU_DATA", ((ResponseArray) response).getData().toString());
                    REQUEST_TYPE = 0;
                    // Recording today's date here closes the daily gate checked at the start of
                    // requestExchange.
                    AppCache.putString("get_exchange_date", DateUtils.getDate(new Date()));
                } else {
                    errorDiolog("请重试");
                }
            }

            @Override
            public void onGetResponseError(int requestCode, VolleyError error) {
                hideProgressDialog();
                errorDiolog("请重试");
            }
        });
    }
}
