// Stand-in for the Zenrin map SDK's offline map data manager (not served by any registry; no map data
// is fetched): the map areas are listed from the data file stubs/data/map_areas.json (packaged as the
// asset sdk/map_areas.json); a download or removal runs on its own thread, reporting progress, and
// records in the app's preferences which version of an area is kept.
package net.datacom.zenrin.nw.android2.maps.mapdata;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MapCacheDataManager {
    public static final int RESULT_OK = 0;
    public static final int RESULT_NOT_FOUND = 1;
    public static final int RESULT_FAILED = 2;
    private static final int STEP_MILLIS = 100;

    private final Context mContext;
    private final SharedPreferences mCache;
    private volatile MapTaskCallbacks mCallbacks;
    private volatile boolean mCancelled;

    public MapCacheDataManager(Context context) {
        mContext = context.getApplicationContext();
        mCache = mContext.getSharedPreferences("zenrin_map_cache", Context.MODE_PRIVATE);
    }

    public void setCallbacks(MapTaskCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    private JSONArray areas() throws IOException, JSONException {
        InputStream in = mContext.getAssets().open("sdk/map_areas.json");
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new JSONObject(out.toString("UTF-8")).getJSONArray("items");
        } finally {
            in.close();
        }
    }

    private String list(boolean cachedOnly) {
        try {
            JSONArray all = areas(), items = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                JSONObject area = all.getJSONObject(i);
                String cached = mCache.getString(area.getString("map_id"), "");
                if (!cachedOnly || !cached.isEmpty()) {
                    items.put(new JSONObject(area.toString()).put("cache_version", cached));
                }
            }
            return new JSONObject().put("status", 0).put("items", items).toString();
        } catch (IOException | JSONException e) {
            return "{\"status\":" + RESULT_FAILED + "}";
        }
    }

    /** Every area, each with the version kept here ("" when none); may block, call it off the UI thread. */
    public String getMapList() {
        return list(false);
    }

    /** The areas kept here. */
    public String getCacheList() {
        return list(true);
    }

    private JSONObject find(String mapId) {
        try {
            JSONArray all = areas();
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).getString("map_id").equals(mapId)) {
                    return all.getJSONObject(i);
                }
            }
        } catch (IOException | JSONException ignored) {
        }
        return null;
    }

    private void report(int progress) {
        MapTaskCallbacks cb = mCallbacks;
        if (cb != null) {
            cb.onUpdateStatus(progress);
        }
    }

    private void complete(int result) {
        MapTaskCallbacks cb = mCallbacks;
        if (cb != null) {
            cb.onComplete(result);
        }
    }

    public void download(final String mapId) {
        mCancelled = false;
        new Thread("map-download-" + mapId) {
            @Override
            public void run() {
                JSONObject area = find(mapId);
                if (area == null) {
                    complete(RESULT_NOT_FOUND);
                    return;
                }
                for (int p = 10; p <= 100; p += 10) {
                    try {
                        Thread.sleep(STEP_MILLIS);
                    } catch (InterruptedException e) {
                        mCancelled = true;
                    }
                    if (mCancelled) {
                        return;
                    }
                    report(p);
                }
                mCache.edit().putString(mapId, area.optString("version")).apply();
                complete(RESULT_OK);
            }
        }.start();
    }

    /** Stops a running download; it reports nothing more. */
    public void cancel() {
        mCancelled = true;
    }

    public void remove(final String mapId) {
        new Thread("map-remove-" + mapId) {
            @Override
            public void run() {
                if (!mCache.contains(mapId)) {
                    complete(RESULT_NOT_FOUND);
                    return;
                }
                mCache.edit().remove(mapId).apply();
                report(100);
                complete(RESULT_OK);
            }
        }.start();
    }
}
