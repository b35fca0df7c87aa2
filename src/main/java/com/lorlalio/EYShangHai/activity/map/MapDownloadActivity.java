/*
 * Shows offline map regions in two tabs, a download-management list and a grouped city list, and
 * starts their downloads and removals. On create it takes the region list from a running
 * MapDownloadService or fetches it with GetMapListAsync, parses the JSON into CacheItem objects
 * sorted by map id, and passes them to showMapList. mCacheItemList is the shared state: progress
 * broadcasts, the network listener, click listeners and removal callbacks all change its items,
 * then refresh both adapters and the empty-state layout. Regions passed in as expired are removed
 * on first load and, once every pending removal completes, downloaded again. AppCache booleans
 * keyed by map id are set false when a download starts and true when it reaches full progress.
 */
package com.lorlalio.EYShangHai.activity.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.personal.OfflineMapSettingActivity;
import com.lorlalio.EYShangHai.activity.recommend.MyNetReceiver;
import com.lorlalio.EYShangHai.application.AppCache;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.utils.IntentUtil;
import com.lorlalio.EYShangHai.utils.NetUtil;
import com.lorlalio.EYShangHai.view.AlertDialog;
import com.lorlalio.EYShangHai.view.TabView;
import com.bratetor.map.app.model.CacheItem;
import com.bratetor.map.app.service.MapDownloadService;
import com.bratetor.sdkapplication.Constants;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.datacom.zenrin.nw.android2.maps.mapdata.MapCacheDataManager;
import net.datacom.zenrin.nw.android2.maps.mapdata.MapTaskCallbacks;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapDownloadActivity extends BaseActivity implements Constants, TabView.OnTabReselectedListener {

    /**
     * Progress value that marks a finished download; broadcast progress above half of it is shown
     * as extracting.
     */
    public static final int MAX_PROGRESS = 100;
    /**
     * JSON keys read by parse and onPostExecute; DASH in a map id marks a child-provincial region.
     */
    public static final String ITEMS = "items";
    public static final String MAP_ID = "map_id";
    public static final String VERSION = "version";
    public static final String CACHE_VERSION = "cache_version";
    public static final String NAME = "name";
    public static final String DASH = "-";
    public static final String STATUS = "status";
    /**
     * Optional keys, read only when the JSON object has them.
     */
    private static final String START_DATE = "use_begin_yyyymmdd";
    private static final String EXPIRED = "expired_flg";
    private static final String END_DATE = "use_end_yyyymmdd";
    /**
     * Shown on the download tab only when the adapter has neither downloading nor finished items.
     */
    RelativeLayout layout_no_data;
    private ExpandableListView mListViewCitys;
    private ListView mListViewDownload;
    /**
     * Master list of regions. It is only cleared and refilled, never replaced, so indexes kept by
     * DeleteMapTaskCallbacks refer to this same list object.
     */
    private List<CacheItem> mCacheItemList = new ArrayList<>();
    private DownloadAdapter mDownLoadAdapter = null;
    private CitysAdapter mCityAdapter = null;
    /**
     * Guards against unregistering the local receiver twice.
     */
    private boolean mReceiversRegistered;
    private boolean isWiFi = false;
    /**
     * Used in onPostExecute to read the locally cached list; deleteMap creates its own instance
     * per removal.
     */
    private MapCacheDataManager mapCacheDataManager = null;
    /**
     * Number of removals started by deleteMap whose onComplete has not yet arrived; reaching zero
     * hides the dialog and re-downloads expired regions.
     */
    private int count = 0;
    /**
     * Expired regions from the launching intent; removed on first load, then downloaded again and
     * cleared.
     */
    private ArrayList<CacheItem> mapExpire;
    /**
     * Removal callbacks post an empty message here instead of touching views directly; the message
     * content is ignored and every message does the same full refresh.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            mDownLoadAdapter.updateView(mCacheItemList);
            getAndShowCity(mCacheItemList);

            // Empty state applies when both the downloading and finished lists are empty.
            if (mDownLoadAdapter.getDownloading().size() <= 0 && mDownLoadAdapter.getDownloadok().size() <= 0) {
                layout_no_data.setVisibility(View.VISIBLE);
            } else {
                layout_no_data.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Groups handed to CitysAdapter; rebuilt from scratch on every getAndShowCity call.
     */
    private List<List<CacheItem>> hotCitys = new ArrayList<>();
    private List<List<CacheItem>> otherCitys = new ArrayList<>();
    /**
     * One bucket per fixed two-character map-id prefix; listOther holds the current run of other
     * items sharing one prefix.
     */
    List<CacheItem> listdongjing = new ArrayList<>();
    List<CacheItem> listdaban = new ArrayList<>();
    List<CacheItem> listjingdu = new ArrayList<>();
    List<CacheItem> listnailiang = new ArrayList<>();
    List<CacheItem> listbeihaidao = new ArrayList<>();
    List<CacheItem> listchongshen = new ArrayList<>();
    List<CacheItem> listfugang = new ArrayList<>();
    List<CacheItem> listshennaichuan = new ArrayList<>();
    List<CacheItem> listOther = new ArrayList<>();

    private MyNetReceiver myReceiver;
    /**
     * Local broadcast receiver for service updates; each broadcast is matched to an item by its
     * map id.
     */
    private final BroadcastReceiver mDownloadProgressUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String id = intent.getStringExtra("cache_list_item_id");

            // Stays -1 when the id is not in the list, and then the broadcast is ignored entirely,
            // including the refresh.
            int position = -1;
            if (mCacheItemList != null) {
                for (int i = 0; i < mCacheItemList.size(); i++) {
                    CacheItem cacheItem = mCacheItemList.get(i);
                    if (cacheItem.getMapId().equals(id)) {
                        position = i;
                        break;
                    }
                }
            }
            if (position != -1) {
                switch (intent.getAction()) {
                    case "download_progress_update":
                        // Defaults to -1 when the extra is missing, which falls into the
                        // downloading branch.
                        int progress = intent.getIntExtra("cache_item_progress", -1);
                        // Any progress below the maximum resets the operation result to the same
                        // -100 written whenever an operation starts.
                        if (progress != MAX_PROGRESS) {
                            mCacheItemList.get(position).setOperationResult(-100);
                        }
                        CacheItem.State newState = CacheItem.State.IDLE;
                        // Example: progress 30 or 50 gives DOWNLOADING (50 is not above half), 70
                        // gives EXTRACTING, and 100 keeps IDLE, copies version into cache version
                        // and sets the AppCache flag to true.
                        if (progress < MAX_PROGRESS) {
                            if (progress > (MAX_PROGRESS / 2)) {
                                newState = CacheItem.State.EXTRACTING;
                            } else {
                                newState = CacheItem.State.DOWNLOADING;
                            }
                        } else {
                            mCacheItemList.get(position).setCacheVersion(mCacheItemList.get(position).getVersion());
                            AppCache.putBoolean(mCacheItemList.get(position).getMapId(), true);
                            mCacheItemList.get(position).setCacheVersion(mCacheItemList.get(position).getVersion());
                        }
                        mCacheItemList.get(position).setProgress(progress);
                        mCacheItemList.get(position).setState(newState);
                        break;
                    // State and result come from the broadcast extras; the cache version is
                    // updated only if the stored progress already reached the maximum.
                    case "download_download_complete":

                        mCacheItemList.get(position).setState((CacheItem.State) intent.getSerializableExtra("cache_item_state"));
                        mCacheItemList.get(position).setOperationResult(intent.getIntExtra("cache_item_operation_result", -1));
                        if (mCacheItemList.get(position).getProgress() >= MAX_PROGRESS) {
                            mCacheItemList.get(position).setCacheVersion(mCacheItemList.get(position).getVersion());
                        }
                        break;
                    // A delete broadcast does not change the matched item; it restarts every
                    // download still flagged false.
                    case "download_download_delete":
                        MapDownloadActivity.this.continueDownload();
                        break;
                    default:
                        break;
                }

                // Every matched action ends with the same refresh of both adapters and the empty
                // state.
                mDownLoadAdapter.updateView(mCacheItemList);
                getAndShowCity(mCacheItemList);
                if (mDownLoadAdapter.getDownloading().size() <= 0 && mDownLoadAdapter.getDownloadok().size() <= 0) {
                    layout_no_data.setVisibility(View.VISIBLE);
                } else {
                    layout_no_data.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Child-provincial means the map id contains a dash.
     */
    private boolean isChildProvincial(String mapId) {
        return mapId.contains(DASH);
    }

    /**
     * Clears all buckets and groups, then refills them by walking the list in order. Other-prefix
     * items form one group only if they are contiguous, which the sort by map id in
     * GetMapListAsync provides. Hot groups are added in a fixed order whatever the list order, and
     * empty buckets are skipped.
     */
    private void getAndShowCity(List<CacheItem> list) {

        hotCitys.clear();
        otherCitys.clear();

        listdongjing.clear();
        listdaban.clear();
        listjingdu.clear();
        listnailiang.clear();
        listbeihaidao.clear();
        listchongshen.clear();
        listfugang.clear();
        listshennaichuan.clear();
        listOther.clear();
        for (CacheItem item : list) {
            HandlerResult(item);
        }
        // the last group of other cities is still open after the loop
        if (!listOther.isEmpty()) {
            otherCitys.add(listOther);
        }
        // Only non-empty hot buckets become groups, in this fixed order.
        if (!listdongjing.isEmpty()) {
            hotCitys.add(listdongjing);
        }
        if (!listdaban.isEmpty()) {
            hotCitys.add(listdaban);
        }
        if (!listjingdu.isEmpty()) {
            hotCitys.add(listjingdu);
        }
        if (!listnailiang.isEmpty()) {
            hotCitys.add(listnailiang);
        }
        if (!listbeihaidao.isEmpty()) {
            hotCitys.add(listbeihaidao);
        }
        if (!listchongshen.isEmpty()) {
            hotCitys.add(listchongshen);
        }
        if (!listfugang.isEmpty()) {
            hotCitys.add(listfugang);
        }
        if (!listshennaichuan.isEmpty()) {
            hotCitys.add(listshennaichuan);
        }

        mCityAdapter.upDataView(hotCitys, otherCitys);
    }

    /**
     * Routes an item by the first two characters of its map id; ids shorter than two characters
     * make substring throw StringIndexOutOfBoundsException.
     */
    private void HandlerResult(CacheItem item) {
        List<CacheItem> temp;
        CacheItem citem;
        switch (item.getMapId().substring(0, 2)) {
            case "13":
                listdongjing.add(item);
                break;
            case "27":
                listdaban.add(item);

                break;
            case "26":
                listjingdu.add(item);
                break;
            case "29":
                listnailiang.add(item);
                break;
            case "01":
                listbeihaidao.add(item);
                break;
            case "47":
                listchongshen.add(item);
                break;
            case "40":
                listfugang.add(item);
                break;
            case "14":
                listshennaichuan.add(item);
                break;
            default:
                // When the prefix differs from the open group's first item, that group is closed
                // into otherCitys and a new list is started. A new list is needed rather than
                // clear(), since the old object now lives in otherCitys. Example: ids 02, 02-1, 03
                // give group [02, 02-1] when 03 arrives, and [03] is closed after the loop.
                if (!listOther.isEmpty()) {
                    citem = listOther.get(0);
                    if (!(citem.getMapId().substring(0, 2).equals(item.getMapId().substring(0, 2)))) {
                        temp = listOther;
                        otherCitys.add(temp);
                        listOther = new ArrayList<>();
                    }
                }
                listOther.add(item);
                break;
        }
    }


    /**
     * Sets up the tabs, both lists and their adapters, loads the region list, then registers
     * receivers. getIntent().getExtras() must be non-null, as it is when started through
     * lancherActivity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        initToolbar(BaseActivity.StatusBarStyle.NORMAL, true, R.drawable.icon_title_back);
        toolbar_title.setTextColor(Color.BLACK);
        toolbar.setBackgroundColor(Color.WHITE);
        setToolBarTitle("离线地图下载");
        TabView mTabs = (TabView) findViewById(R.id.tabs);
        mTabs.setTabs(new String[]{"下载管理", "城市列表"});
        mTabs.setTextColor(Color.BLACK);
        mTabs.setOnTabReselectedListener(this);
        layout_no_data = (RelativeLayout) findViewById(R.id.layout_no_data);
        mListViewCitys = (ExpandableListView) findViewById(R.id.list_view_citys);
        mListViewDownload = (ListView) findViewById(R.id.list_view_download);
        mDownLoadAdapter = new DownloadAdapter(this, null, listener);
        mCityAdapter = new CitysAdapter(this, new MyCitysDownloadListener());
        mListViewDownload.setAdapter(mDownLoadAdapter);
        mListViewCitys.setGroupIndicator(null);
        mListViewCitys.setAdapter(mCityAdapter);
        mapCacheDataManager = new MapCacheDataManager(this);
        mapExpire = (ArrayList<CacheItem>) getIntent().getExtras().get("mapExpire");
        // 如果 service 正在执行 返回 cacheItemlist
        if (MapDownloadService.mServiceRunning && MapDownloadService.mCacheItemList != null) {
            // Reuses the service's list as is, without fetching or showing a progress dialog.
            showMapList(MapDownloadService.mCacheItemList);
        } else {
            // The dialog is hidden again in onPostExecute.
            showProgressDialog();
            new GetMapListAsync(this).execute();

        }

        findViewById(R.id.offline_map_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OfflineMapSettingActivity.lancherActivity(MapDownloadActivity.this);
            }
        });

        //此处用于移动端检测是否wi-fi
        isWiFi = NetUtil.isWifi(this);
        // Receivers are registered after the adapters exist, because their callbacks refresh them.
        registerReceiver();
        registerMyReceiver();

    }

    @Override
    public void onDestroy() {
        // Unregisters both the local progress receiver and the system connectivity receiver.
        super.onDestroy();
        unregisterReceiver();
        unregisterMyReceiver();
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("download_progress_update");
        filter.addAction("download_download_complete");
        filter.addAction("download_download_delete");
        LocalBroadcastManager.getInstance(this).registerReceiver(mDownloadProgressUpdateReceiver, filter);
        mReceiversRegistered = true;
    }

    private void unregisterReceiver() {
        if (mReceiversRegistered) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mDownloadProgressUpdateReceiver);
            mReceiversRegistered = false;
        }
    }

    /**
     * Ensures expired regions are removed only on the first showMapList call.
     */
    private boolean first = true;

    /**
     * Builds the city groups from the given list, then copies it into mCacheItemList and refreshes
     * the download tab.
     */
    private void showMapList(List<CacheItem> list) {
        getAndShowCity(list);
        mCacheItemList.clear();
        mCacheItemList.addAll(list);
        mDownLoadAdapter.updateView(mCacheItemList);
        if (mDownLoadAdapter.getDownloading().size() <= 0 && mDownLoadAdapter.getDownloadok().size() <= 0) {
            layout_no_data.setVisibility(View.VISIBLE);
        } else {
            layout_no_data.setVisibility(View.GONE);
        }

        // For each expired region found by map id, starts a removal; count tracks how many are
        // pending.
        if (first && mapExpire != null && !mapExpire.isEmpty()) {
            first = false;
            for (CacheItem item : mapExpire) {
                for (CacheItem cacheItem : mCacheItemList) {
                    if (item.getMapId().equals(cacheItem.getMapId())) {
                        deleteMap(cacheItem);
                    }
                }
            }
        }
    }

    /**
     * Finds the item by map id, marks it REMOVING with progress 0, refreshes, shows the progress
     * dialog and counts one more pending removal. A new MapCacheDataManager removes the trimmed
     * map id and reports to a callback bound to the found index. Ids not in the list are ignored
     * and count is not changed.
     */
    private void deleteMap(CacheItem item) {
        int position = -1;
        if (mCacheItemList != null) {
            for (int i = 0; i < mCacheItemList.size(); i++) {
                CacheItem cacheItem = mCacheItemList.get(i);
                if (cacheItem.getMapId().equals(item.getMapId())) {
                    position = i;
                    break;
                }
            }
        }
        if (position != -1) {
            mCacheItemList.get(position).setProgress(0);
            mCacheItemList.get(position).setState(CacheItem.State.REMOVING);
            mCacheItemList.get(position).setOperationResult(-100);
            handler.sendEmptyMessage(0);

            showProgressDialog();
            count++;
            MapCacheDataManager mapCacheDataManager = new MapCacheDataManager(this);
            mapCacheDataManager.setCallbacks(new DeleteMapTaskCallbacks(position));
            mapCacheDataManager.remove(mCacheItemList.get(position).getMapId().trim());
        }
    }

    /**
     * Starts this activity with the expired regions in the bundle under mapExpire, which onCreate
     * reads back.
     */
    public static void lancherActivity(Context context, ArrayList<CacheItem> mapExpire) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("mapExpire", mapExpire);
        IntentUtil.intent(context, MapDownloadActivity.class, bundle);
    }

    /**
     * Position 0 shows the download list and position 1 the city list; both adapters are rebuilt
     * first so the chosen tab shows current data.
     */
    @Override
    public void onTabReselected(int position) {

        if (mCacheItemList != null) {
            getAndShowCity(mCacheItemList);
            mDownLoadAdapter.updateView(mCacheItemList);
        }
        switch (position) {
            case 0:
                if (mDownLoadAdapter.getDownloading().size() <= 0 && mDownLoadAdapter.getDownloadok().size() <= 0) {
                    layout_no_data.setVisibility(View.VISIBLE);
                } else {
                    layout_no_data.setVisibility(View.GONE);
                }
                mListViewCitys.setVisibility(View.GONE);
                mListViewDownload.setVisibility(View.VISIBLE);
                break;
            case 1:
                // The city tab never shows the empty-state layout.
                layout_no_data.setVisibility(View.GONE);
                mListViewCitys.setVisibility(View.VISIBLE);
                mListViewDownload.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Keeps isWiFi current and, on switching to a WiFi-like connection with a loaded list,
     * restarts downloads still flagged false.
     */
    MyNetReceiver.NetStatuChangeListener netStatuListener = new MyNetReceiver.NetStatuChangeListener() {
        @Override
        public void netStatu(int statu) {
            // statuses 1 and 3 count as a WiFi-like connection
            if (statu == 1 || statu == 3) {
                isWiFi = true;
            } else {
                isWiFi = false;
            }
            if (isWiFi) {
                if (!mCacheItemList.isEmpty()) {
                    MapDownloadActivity.this.continueDownload();
                }
            }
        }
    };
    /**
     * Download clicks first need a network; with the only_wifi setting on (default true) and no
     * WiFi, a confirm dialog is shown before downloading.
     */
    private DownloadAdapter.DownloadListener listener = new DownloadAdapter.DownloadListener() {
        @Override
        public void onDownloadClick(final CacheItem item) {
            if (!NetUtil.isNetworkAvailable(MapDownloadActivity.this)) {
                showToastMsg("当前网络不可用");
            } else {
                if (AppCache.getBoolean("only_wifi", true) && !NetUtil.isWifi(MapDownloadActivity.this)) {
                    showMyDialog(item);
                } else {
                    downLoadingMap(item);
                }
            }

        }

        @Override
        public void onDeleteClick(final CacheItem item) {

            new AlertDialog(MapDownloadActivity.this).builder()
                    .setTitle("温馨提示")
                    .setMsg("你确认要删除" + item.getName() + "?")
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A flag of false marks a download still outstanding, so the item goes
                            // to MapDownloadService under cache_item_detele and is set to IDLE
                            // locally. Otherwise, including when no flag was ever stored, the
                            // stored data is removed through deleteMap.
                            if (!AppCache.getBoolean(item.getMapId(), true)) {
                                Intent intent = new Intent(MapDownloadActivity.this, MapDownloadService.class);
                                intent.putExtra("cache_item_detele", item);
                                intent.putExtra("cache_list", (Serializable) mCacheItemList);
                                startService(intent);
                                item.setState(CacheItem.State.IDLE);
                            } else {
                                deleteMap(item);
                            }

                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        }
    };

    /**
     * Looks the item up by map id and does nothing if it is absent or already DOWNLOADING.
     * Otherwise it flags the download as outstanding, resets progress and result, and sends the
     * item plus the whole list to MapDownloadService.
     */
    private void downLoadingMap(CacheItem item) {
        if (mCacheItemList != null) {
            for (int i = 0; i < mCacheItemList.size(); i++) {
                CacheItem cacheItem = mCacheItemList.get(i);
                if (cacheItem.getMapId().equals(item.getMapId())) {

                    if (cacheItem.getState() == CacheItem.State.DOWNLOADING) {
                        return;
                    }
                    AppCache.putBoolean(mCacheItemList.get(i).getMapId(), false);
                    mCacheItemList.get(i).setOperationResult(-100);
                    mCacheItemList.get(i).setState(CacheItem.State.DOWNLOADING);
                    mCacheItemList.get(i).setProgress(0);
                    Intent intent = new Intent(this, MapDownloadService.class);
                    intent.putExtra("cache_list_item", mCacheItemList.get(i));
                    intent.putExtra("cache_list", (Serializable) mCacheItemList);
                    startService(intent);
                    break;
                }
            }
        }
    }

    /**
     * City-list counterpart of the download listener, applying the same network and only_wifi
     * checks.
     */
    class MyCitysDownloadListener implements CitysAdapter.CitysDownloadListener {

        @Override
        public void onDownloadCity(final CacheItem item) {
            if (!NetUtil.isNetworkAvailable(MapDownloadActivity.this)) {
                showToastMsg("当前网络不可用");
            } else {
                if (AppCache.getBoolean("only_wifi", true) && !NetUtil.isWifi(MapDownloadActivity.this)) {
                    showMyDialog(item);
                } else {
                    downLoadingMap(item);
                }
            }
        }


        @Override
        public void onDeleteCity(final CacheItem item) {

        }
    }

    /**
     * Asks for confirmation before downloading off WiFi; skipped while the activity is finishing.
     */
    public void showMyDialog(final CacheItem item) {
        if (!isFinishing()) {
            AlertDialog alertDialog = new AlertDialog(MapDownloadActivity.this).builder()
                    .setTitle("温馨提示!")
                    .setMsg("您当前属于非WiFi状态,下载离线地图将会产生巨额流量")
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            downLoadingMap(item);
                        }
                    })
                    .setNegativeButton("取消", null);
            alertDialog.show();
        }
    }

    /**
     * Listens for the system connectivity broadcast on the activity context, not through
     * LocalBroadcastManager.
     */
    private void registerMyReceiver() {
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        myReceiver = new MyNetReceiver(netStatuListener);
        this.registerReceiver(myReceiver, filter);
    }

    /**
     * Only on WiFi, restarts every item whose AppCache flag is false, with one service start per
     * item; items with no stored flag default to true and are skipped.
     */
    protected void continueDownload() {
        if (NetUtil.isWifi(this)) {
            for (int i = 0; i < mCacheItemList.size(); i++) {
                if (!AppCache.getBoolean(mCacheItemList.get(i).getMapId(), true)) {
                    mCacheItemList.get(i).setOperationResult(-100);
                    mCacheItemList.get(i).setState(CacheItem.State.DOWNLOADING);
                    mCacheItemList.get(i).setProgress(0);
                    Intent intent = new Intent(this, MapDownloadService.class);
                    intent.putExtra("cache_list_item", mCacheItemList.get(i));
                    intent.putExtra("cache_list", (Serializable) mCacheItemList);
                    startService(intent);
                    Log.i("---------------------下载", mCacheItemList.get(i).getName());
                }
            }
        }
    }

    private void unregisterMyReceiver() {
        unregisterReceiver(myReceiver);
    }


    /**
     * Fetches the region list off the main thread, holding the activity weakly so a finished
     * activity is not kept alive and is skipped in onPostExecute.
     */
    private class GetMapListAsync extends AsyncTask<Void, Void, String> {

        private WeakReference<MapDownloadActivity> mActivityRef;

        public GetMapListAsync(MapDownloadActivity activity) {
            mActivityRef = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {

            String serverData = null;
            // With the activity gone, returns null and onPostExecute shows nothing.
            if (mActivityRef.get() != null) {
                MapCacheDataManager mapCacheDataManager = new MapCacheDataManager(mActivityRef.get());
                serverData = mapCacheDataManager.getMapList();
            }
            return serverData;
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is hidden even when the result is null.
            hideProgressDialog();
            if (result != null) {
                MapDownloadActivity activity = mActivityRef.get();
                if (activity != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.getInt(STATUS);
                        // Status 0 means the server sent a list; it is parsed and sorted by map
                        // id, and an empty list leaves the display unchanged.
                        if (status == 0) {

                            List<CacheItem> list = new ArrayList<>();
                            JSONArray array = jsonObject.getJSONArray(ITEMS);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                CacheItem item = parse(object);
                                list.add(item);
                            }
                            if (list.size() > 0) {
                                Collections.sort(list, new Comparator<CacheItem>() {

                                    @Override
                                    public int compare(CacheItem first, CacheItem second) {

                                        // Lexicographic order, so 02-1 sorts between 02 and 03,
                                        // keeping each prefix contiguous for getAndShowCity.
                                        return first.getMapId().compareTo(second.getMapId());

                                    }

                                });
                                activity.showMapList(list);
                            }
                        } else {
                            // the map list is up to date: show the locally cached list
                            if (status == 1011) {

                                List<CacheItem> list = new ArrayList<>();

                                // Uses the activity's mapCacheDataManager field; a cached list
                                // without the items key yields an empty list, and showMapList is
                                // called even then. Statuses other than 0 and 1011 are ignored.
                                JSONObject jObject = new JSONObject(mapCacheDataManager.getCacheList());
                                if(jObject.has(ITEMS)) {
                                    JSONArray jArray = jObject.getJSONArray(ITEMS);
                                    for (int i = 0; i < jArray.length(); i++) {
                                        JSONObject object = jArray.getJSONObject(i);
                                        CacheItem item = parse(object);
                                        list.add(item);
                                    }
                                }
                                if (list.size() > 0) {
                                    Collections.sort(list, new Comparator<CacheItem>() {

                                        @Override
                                        public int compare(CacheItem first, CacheItem second) {

                                            return first.getMapId().compareTo(second.getMapId());

                                        }

                                    });
                                }
                                activity.showMapList(list);
                            }
                        }
                    } catch (JSONException e) {
                        // A JSON error is only printed; mCacheItemList and the views stay as they
                        // were.
                        e.printStackTrace();
                    }
                }
                super.onPostExecute(result);
            }
        }
    }

    /**
     * name, map_id, version and cache_version are required and getString throws JSONException when
     * one is missing; dates and the expired flag are optional. Expired is true only when the value
     * is 1.
     */
    private CacheItem parse(JSONObject object) throws JSONException {
        String name = object.getString(NAME);
        CacheItem cacheItem = new CacheItem();
        cacheItem.setMapId(object.getString(MAP_ID));
        cacheItem.setVersion(object.getString(VERSION));
        cacheItem.setCacheVersion(object.getString(CACHE_VERSION));
        if (object.has(START_DATE)) {
            cacheItem.setStartDate(object.getString(START_DATE));
        }
        if (object.has(END_DATE)) {
            cacheItem.setEndDate(object.getString(END_DATE));
        }
        if (object.has(EXPIRED)) {
            cacheItem.setExpired(object.getInt(EXPIRED) == 1);
        }
        cacheItem.setChildProvincial(isChildProvincial(cacheItem.getMapId()));
        cacheItem.setName(name);
        return cacheItem;
    }

    /**
     * Removes the item once for each matching entry in mapExpire, which must be non-null here.
     */
    public void isMapExpire(CacheItem item) {
        for (CacheItem cacheItem : mapExpire) {
            if (item.getMapId().equals(cacheItem.getMapId())){
                deleteMap(item);
            }
        }
    }

    /**
     * Receives progress and completion for one removal, addressing the item by the index it had in
     * mCacheItemList when the removal started.
     */
    class DeleteMapTaskCallbacks implements MapTaskCallbacks {

        private int position;

        public DeleteMapTaskCallbacks(int position) {

            this.position = position;

        }

        @Override
        public void onUpdateStatus(int value) {

            Log.i("-----------------delete", mCacheItemList.get(position).getName() + value);
            mCacheItemList.get(position).setState(CacheItem.State.REMOVING);
            // A status value of 100 is treated as done: the cache version is cleared and the item
            // returns to IDLE.
            if (value == 100) {
                mCacheItemList.get(position).setCacheVersion("");
                mCacheItemList.get(position).setState(CacheItem.State.IDLE);

                // The refresh is posted through handler rather than done in this callback.
                MapDownloadActivity.this.handler.sendEmptyMessage(0);
            }
        }

        @Override
        public void onComplete(int result) {
            Log.i("-----------------delete", mCacheItemList.get(position).getName() + "result" + result);
            mCacheItemList.get(position).setOperationResult(result);
            mCacheItemList.get(position).setCacheVersion("");
            mCacheItemList.get(position).setState(CacheItem.State.IDLE);


            MapDownloadActivity.this.handler.sendEmptyMessage(0);

            // Only the last pending removal hides the dialog and re-downloads the expired regions.
            // Example: two expired regions make count 2; the first completion leaves 1, the second
            // reaches 0 and triggers the work. mapExpire is cleared afterwards so it does not run
            // again, and count is clamped to 0.
            if (--count <= 0){
                count = 0;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        if (mapExpire != null && !mapExpire.isEmpty()) {
                            for (CacheItem item : mapExpire) {
                                downLoadingMap(item);
                            }
                            mapExpire.clear();
                        }
                    }
                });
            }
        }
    }
}
