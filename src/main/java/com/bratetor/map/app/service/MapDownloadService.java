/*
 * Runs map data downloads one at a time as a foreground service and keeps a queue of waiting maps
 * in two static collections: mDownList maps each id to its item, and mapIDs keeps the order in
 * which ids arrived. Each start intent does one of two things. It either enqueues a CacheItem,
 * which starts at once when nothing is downloading, or it carries an item to delete, which cancels
 * the running download or drops a waiting one. execute hands one item to MapCacheDataManager,
 * whose callbacks broadcast progress locally and, on completion, start the next queued id or stop
 * the service.
 */
package com.bratetor.map.app.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.application.AppApplication;
import com.lorlalio.EYShangHai.application.AppCache;
import com.bratetor.map.app.model.CacheItem;
import com.bratetor.sdkapplication.Constants;
import com.bratetor.sdklibrary.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.datacom.zenrin.nw.android2.maps.mapdata.MapCacheDataManager;
import net.datacom.zenrin.nw.android2.maps.mapdata.MapTaskCallbacks;

public class MapDownloadService extends Service implements Constants {

    public static final String PROGRESS_UPDATE_ACTION = "map_download_progress_update";

    /**
     * Upper bound applied to each status in onUpdateStatus before it is stored and broadcast, so a
     * callback reporting 120 is stored and sent as 100.
     */
    public static final int MAX_PROGRESS = 100;
    /**
     * Actions of the local broadcasts: delete is sent when the running download is cancelled,
     * complete comes from onComplete, and progress comes from onUpdateStatus.
     */
    public static final String ACTION_DELETE_DOWNLOAD = "download_download_delete";
    public static final String ACTION_DOWNLOAD_COMPLETE = "download_download_complete";
    public static final String ACTION_UPDATE_PROGRESS = "download_progress_update";

    /**
     * Extra keys read from start intents: an item to enqueue, the whole cache list, and an item to
     * delete.
     */
    public static final String CACHE_LIST_ITEM = "cache_list_item";
    public static final String CACHE_LIST = "cache_list";
    public static final String CACHE_ITEM_DELETE = "cache_item_detele";

    /**
     * Extra keys written into the outgoing broadcasts; CACHE_LIST_ITEM_ID carries the map id that
     * receivers match against.
     */
    public static final String CACHE_LIST_ITEM_ID = "cache_list_item_id";
    public static final String CACHE_ITEM_STATE = "cache_item_state";
    public static final String CACHE_ITEM_PROGRESS = "cache_item_progress";
    public static final String CACHE_ITEM_CACHE_VERSION = "cache_item_cache_version";
    public static final String CACHE_ITEM_RESULT = "cache_item_operation_result";
    public static final String CACHE_ITEM_POSITION = "cache_item_position";

    /**
     * Shared by notify, startForeground and the cancel in onDestroy, so all three act on the same
     * notification.
     */
    public static final int NOTIFICATION_ID = 1337;

    private MapCacheDataManager mMapCacheDataManager;
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;
    /**
     * The item whose download is running, or null when none is; handleIntent starts a download
     * only while this is null.
     */
    private CacheItem currItem;
    private LocalBroadcastManager mLocalBroadcastManager;

    public MapDownloadService() {
        Log.i("---------------------", "DownloadService");
        // A Service has no Context attached while it is being constructed, so the broadcast
        // manager is taken from the application instance.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(AppApplication.getInstance());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("---------------------", "onStartCommand");
        handleIntent(intent);
        // With START_NOT_STICKY the system does not recreate the service after killing it, so
        // handleIntent never receives the null intent of a sticky restart.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes the ongoing notification and clears the running flag and mCacheItemList;
        // mDownList and mapIDs are left as they are.
        if (mNotificationManager != null) {
            mNotificationManager.cancel(NOTIFICATION_ID);
        }
        mServiceRunning = false;
        if (mCacheItemList != null) {
            mCacheItemList.clear();
        }
        stopForeground(true);
    }

    /**
     * Set on every start, and cleared on destroy, when the running download is cancelled, or when
     * the last waiting item is deleted.
     */
    public static boolean mServiceRunning = false;

    /**
     * Replaced by the CACHE_LIST extra on every start intent and so may become null, which is why
     * onDestroy checks it.
     */
    public static List<CacheItem> mCacheItemList = new ArrayList<CacheItem>();

    /**
     * Static, so the queue outlives a single service instance within the process; it is keyed by
     * map id, so enqueuing the same id again overwrites the earlier item.
     */
    private static HashMap<String, CacheItem> mDownList = new HashMap<String, CacheItem>();

    /**
     * Keeps enqueue order for mDownList; onComplete starts whichever id sits at index 0.
     */
    private static List<String> mapIDs = new ArrayList<String>();

    protected void handleIntent(Intent mIntent) {

        // The notification is set up first, so the service is in the foreground before any
        // download begins.
        initNotification();
        mServiceRunning = true;

        CacheItem item = (CacheItem) mIntent.getSerializableExtra(CACHE_LIST_ITEM);

        // Cache List
        mCacheItemList = (List<CacheItem>) mIntent.getSerializableExtra(CACHE_LIST);

        CacheItem deleteitem = (CacheItem) mIntent.getSerializableExtra(CACHE_ITEM_DELETE);

        // When a delete item is present, an enqueue item in the same intent is not handled.
        if (deleteitem != null) {
            if (currItem != null && currItem.getMapId().equals(deleteitem.getMapId())) {
                Log.i("----------------------正在下载", deleteitem.getName());
                //删除本地的版本号
                AppCache.removeString(deleteitem.getMapId());
                // The running download is torn down only when a manager exists; the whole queue is
                // dropped, not just this item, and the delete broadcast is sent before cancel is
                // called.
                if (mMapCacheDataManager != null) {
                    mServiceRunning = false;
                    mapIDs.clear();
                    mDownList.clear();
                    deleteitem.setOperationResult(109);

                    Intent intent = new Intent();
                    intent.setAction(ACTION_DELETE_DOWNLOAD);
                    intent.putExtra(CACHE_LIST_ITEM_ID, deleteitem.getMapId());
                    intent.putExtra(CACHE_ITEM_STATE, CacheItem.State.IDLE);
                    mLocalBroadcastManager.sendBroadcast(intent);
                    mMapCacheDataManager.cancel();
                    stopSelf();
                }
            } else {
                // Deleting a waiting item only removes it from both queue structures; the running
                // download continues.
                Log.i("----------------------等待下载", deleteitem.getName());
                //删除本地的版本号
                AppCache.removeString(deleteitem.getMapId());
                mapIDs.remove(deleteitem.getMapId());
                mDownList.remove(deleteitem.getMapId());
                if (mDownList.isEmpty()) {
                    mServiceRunning = false;
                }
            }
        } else {
            // Item
            if (item == null) {
                // An intent with neither a delete nor an item reaches stopSelf whether or not
                // currItem is set.
                stopSelf();
            } else {

                // If there isn't a download running
                if (currItem==null) {
                    // execute runs before the put below, so the running item is stored in the
                    // queue too. For example, enqueuing A then B leaves mapIDs as [A, B] with A
                    // running; A's completion removes A and starts B.
                    execute(item);
                    Log.i("---------------------", "handleIntent-->download");
                }
                mDownList.put(item.getMapId(), item);
                // Enqueuing an id that is already queued keeps its original position in mapIDs.
                if (!mapIDs.contains(item.getMapId())) {
                    mapIDs.add(item.getMapId());
                }
                Log.i("---------------------", "handleIntent");
            }
        }
    }

    private void execute(final CacheItem item) {

        Log.i("---------------------", "execute:" + item.getName());

        item.setState(CacheItem.State.DOWNLOADING);
        item.setProgress(0);
        item.setOperationResult(-100);

        mMapCacheDataManager = new MapCacheDataManager(this);

        mMapCacheDataManager.download(item.getMapId());
        currItem = item;
        mMapCacheDataManager.setCallbacks(new MapTaskCallbacks() {

            @Override
            public void onUpdateStatus(int status) {

                // Update

                if (status > MAX_PROGRESS) {
                    status = MAX_PROGRESS;
                }

                // The state comes from the progress stored by the previous update, read before
                // setProgress. So after a status of 40, a status of 60 is still broadcast as
                // DOWNLOADING, and the next update is broadcast as EXTRACTING.
                CacheItem.State state =
                        (item.getProgress() > 50) ? CacheItem.State.EXTRACTING : CacheItem.State.DOWNLOADING;

                item.setProgress(status);
                item.setState(state);

                Intent intent = new Intent();
                intent.setAction(ACTION_UPDATE_PROGRESS);
                intent.putExtra(CACHE_LIST_ITEM_ID, item.getMapId());
                intent.putExtra(CACHE_ITEM_STATE, state);
                intent.putExtra(CACHE_ITEM_PROGRESS, status);
                mLocalBroadcastManager.sendBroadcast(intent);
            }

            @Override
            public void onComplete(final int result) {
                // Cleared first so that starting the next item below can set it again; the later
                // stopSelf checks then see null only when nothing new started.
                currItem = null;

                item.setState(CacheItem.State.IDLE);
                // Only an item whose last progress reached 100 is marked as cached and removed
                // from the queue. Otherwise it stays queued, no next item starts, and the service
                // stops because currItem is null.
                if (item.getProgress() >= 100) {
                    item.setCacheVersion(item.getVersion());
                    //数据下载完成保存标记
                    AppCache.putBoolean(item.getMapId(), true);
                    item.setCacheVersion(item.getVersion());
                    //在下载列表和ID列表中删除对应的数据
                    mapIDs.remove(item.getMapId());
                    mDownList.remove(item.getMapId());

                    //如果有等待的任务继续下载
                    if (!mDownList.isEmpty() && !mapIDs.isEmpty()) {
                        // Setting currItem again here is what keeps the service alive through the
                        // checks below.
                        execute(mDownList.get(mapIDs.get(0)));
                    }
                }

                item.setOperationResult(result);


                // Send a notification to the list view
                final Intent intent = new Intent();
                intent.setAction(ACTION_DOWNLOAD_COMPLETE);
                intent.putExtra(CACHE_LIST_ITEM_ID, item.getMapId());
                intent.putExtra(CACHE_ITEM_STATE, CacheItem.State.IDLE);
                intent.putExtra(CACHE_ITEM_RESULT, result);

                // Check result
                if (result == 0) {
                    // ToastUtils is called from a Runnable posted to the main looper rather than
                    // on the callback's thread.
                    Handler handler = new Handler(getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(item.getName() + "已完成下载");
                        }
                    });

                    //没有继续下载的任务时才停止服务
                    if (currItem == null) {
                        stopSelf();
                    }
                    mLocalBroadcastManager.sendBroadcast(intent);
                } else if (result == 9) {
                    Handler handler = new Handler(getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    item.setState(CacheItem.State.IDLE);
                    intent.putExtra(CACHE_ITEM_STATE, CacheItem.State.IDLE);//当前状态的存储
                    if (currItem == null) {
                        stopSelf();
                    }
                    mLocalBroadcastManager.sendBroadcast(intent);
                } else {
                    if (currItem == null) {
                        stopSelf();
                    }
                    mLocalBroadcastManager.sendBroadcast(intent);
                }
            }
        });
    }

    private void initNotification() {

        // Builds the ongoing notification and enters the foreground only on the first call; later
        // start intents find both fields set and skip this.
        if (mNotificationManager == null && mBuilder == null) {

            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mBuilder = new NotificationCompat.Builder(this);

            mBuilder.setContentTitle(getString(com.zzhoujay.markdown.R.string.app_name))
                    .setContentText(getString(com.lorlalio.EYShangHai.R.string.processing))
                    .setSmallIcon(com.lorlalio.EYShangHai.R.drawable.ic_launcher)
                    .setAutoCancel(false)
                    .setOngoing(true)
                    .setPriority(NotificationCompat.PRIORITY_MAX);

            // This built instance goes to startForeground, while notify gets a second build, both
            // under NOTIFICATION_ID.
            Notification note = mBuilder.build();

            mNotificationManager.notify(
                    NOTIFICATION_ID,
                    mBuilder.build());

            startForeground(NOTIFICATION_ID, note);
        }
    }
}
