// Stand-in for the maker's POI search client (not served by any registry; its search server cannot be
// had): searches the small data set stubs/data/pois.json (packaged as the asset sdk/pois.json) on a
// worker thread and answers on the main thread, unless cancelHttp was called. Positions are
// milliseconds of arc; a page holds PAGE places from the offset.
package com.bratetor.sdklibrary.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bratetor.sdklibrary.config.SDKLibraryConfiguration;
import com.bratetor.sdklibrary.database.model.poi.Genre;
import com.bratetor.sdklibrary.database.model.poi.Poi;
import com.bratetor.sdklibrary.database.model.poi.PoiDetail;
import com.bratetor.sdklibrary.database.model.poi.Point;
import com.bratetor.sdklibrary.model.CombineResult;
import com.bratetor.sdklibrary.model.PoiResult;
import com.bratetor.sdklibrary.request.callback.AddrByLatLonCallback;
import com.bratetor.sdklibrary.request.callback.CombineCallback;
import com.bratetor.sdklibrary.request.callback.PoiCallback;
import com.bratetor.sdklibrary.request.exception.Error;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SearchCgiRequest {
    public static final int PAGE = 30;
    private static final double METRES_PER_MS = 40007863.0 / (360 * 3600000.0);
    private static List<JSONObject> sData;

    private final Context mContext;
    private final AtomicBoolean mCancelled = new AtomicBoolean();

    public SearchCgiRequest(Context context) {
        mContext = context.getApplicationContext();
    }

    public void cancelHttp() {
        mCancelled.set(true);
    }

    /** A stand-in request's work, done on a worker thread (the route stand-in uses these too). */
    public interface Job<T> {
        T run() throws Exception;
    }

    /** Where a stand-in request's answer goes, on the main thread. */
    public interface Deliver<T> {
        void ok(T result);

        void error(Error e);
    }

    private <T> void start(final Job<T> job, final Deliver<T> deliver) {
        mCancelled.set(false);
        answer(job, deliver, mCancelled);
    }

    /** Runs the job on a worker thread and delivers its result or error on the main thread, unless cancelled by then. */
    public static <T> void answer(final Job<T> job, final Deliver<T> deliver, final AtomicBoolean cancelled) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread("sdk-stand-in") {
            @Override
            public void run() {
                T result = null;
                Error error = null;
                try {
                    result = job.run();
                } catch (Exception e) {
                    error = new Error(e.getMessage(), e);
                }
                final T r = result;
                final Error err = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cancelled.get()) {
                            return;
                        }
                        if (err != null) {
                            deliver.error(err);
                        } else {
                            deliver.ok(r);
                        }
                    }
                });
            }
        }.start();
    }

    private List<JSONObject> data() throws Exception {
        return places(mContext);
    }

    /** The stand-in's data set, asset sdk/pois.json (the route stand-in reads its stations from it). */
    public static synchronized List<JSONObject> places(Context context) throws Exception {
        if (sData == null) {
            InputStream in = context.getAssets().open("sdk/pois.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            JSONArray items = new JSONObject(out.toString("UTF-8")).getJSONArray("items");
            List<JSONObject> list = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                list.add(items.getJSONObject(i));
            }
            sData = list;
        }
        return sData;
    }

    private static Poi toPoi(JSONObject o) {
        Poi poi = new Poi(o.optInt("id"), o.optString("code"), o.optString("text"), o.optString("text_jp"),
                o.optString("address"), o.optBoolean("end", true), new Point(o.optLong("lat"), o.optLong("lon")));
        JSONArray g = o.optJSONArray("genre");
        Genre[] genre = new Genre[g == null ? 0 : g.length()];
        for (int i = 0; i < genre.length; i++) {
            genre[i] = new Genre(g.optString(i));
        }
        poi.setDisplay(new PoiDetail(genre));
        return poi;
    }

    private static PoiResult page(List<JSONObject> hits, int offset) {
        List<Poi> pois = new ArrayList<>();
        for (int i = Math.max(0, offset); i < hits.size() && pois.size() < PAGE; i++) {
            pois.add(toPoi(hits.get(i)));
        }
        return new PoiResult(pois, hits.size());
    }

    private static double distance(JSONObject o, long lat, long lon) {
        double dy = (o.optLong("lat") - lat) * METRES_PER_MS;
        double dx = (o.optLong("lon") - lon) * METRES_PER_MS * Math.cos(Math.toRadians(lat / 3600000.0));
        return Math.sqrt(dx * dx + dy * dy);
    }

    private List<JSONObject> byKeyword(String kind, String word) throws Exception {
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject o : data()) {
            if (!kind.equals(o.optString("kind"))) {
                continue;
            }
            String text = o.optString("text") + "\n" + o.optString("text_jp") + "\n" + o.optString("address");
            if (word != null && !word.isEmpty() && text.contains(word)) {
                hits.add(o);
            }
        }
        return hits;
    }

    /** Searches each kind named in types ("poi", "eki", "address", "phonenumber") for the word. */
    public void requestCombineSearch(final String word, long lat, long lon, String a, String b, final int offset,
                                     final String types, final CombineCallback callback) {
        start(new Job<CombineResult>() {
            @Override
            public CombineResult run() throws Exception {
                List<String> kinds = Arrays.asList(types == null ? new String[0] : types.split(","));
                return new CombineResult(
                        kinds.contains("poi") ? page(byKeyword("poi", word), offset) : null,
                        kinds.contains("address") ? page(byKeyword("address", word), offset) : null,
                        kinds.contains("eki") ? page(byKeyword("eki", word), offset) : null,
                        kinds.contains("phonenumber") ? page(phoneHits(word), offset) : null);
            }
        }, new Deliver<CombineResult>() {
            @Override
            public void ok(CombineResult result) {
                callback.onSuccess(result);
            }

            @Override
            public void error(Error e) {
                callback.onError(e);
            }
        });
    }

    private List<JSONObject> phoneHits(String word) throws Exception {
        List<JSONObject> hits = new ArrayList<>();
        String digits = word == null ? "" : word.replaceAll("[^0-9]", "");
        for (JSONObject o : data()) {
            if (!digits.isEmpty() && o.optString("tel").replaceAll("[^0-9]", "").contains(digits)) {
                hits.add(o);
            }
        }
        return hits;
    }

    /** The nearest address leaf to the point, with the point kept as the long-click point. */
    public void requestAddrByLatLon(final long lat, final long lon, final AddrByLatLonCallback callback) {
        start(new Job<Poi>() {
            @Override
            public Poi run() throws Exception {
                JSONObject best = null;
                for (JSONObject o : data()) {
                    if ("address".equals(o.optString("kind")) && o.optBoolean("end", true)
                            && (best == null || distance(o, lat, lon) < distance(best, lat, lon))) {
                        best = o;
                    }
                }
                if (best == null || distance(best, lat, lon) > 50000) {
                    throw new IllegalArgumentException("no address near " + lat + "," + lon);
                }
                Poi poi = toPoi(best);
                poi.setPointAtLongClick(new Point(lat, lon));
                return poi;
            }
        }, new Deliver<Poi>() {
            @Override
            public void ok(Poi result) {
                callback.onSuccess(result);
            }

            @Override
            public void error(Error e) {
                callback.onError(e);
            }
        });
    }

    private void poiJob(final Job<PoiResult> job, final PoiCallback callback) {
        start(job, new Deliver<PoiResult>() {
            @Override
            public void ok(PoiResult result) {
                callback.onSuccess(result);
            }

            @Override
            public void error(Error e) {
                callback.onError(e);
            }
        });
    }

    /** The children of an address code; null or "" gives the top level. */
    public void requestAddrList(final String parentCode, final int start, PoiCallback callback) {
        poiJob(new Job<PoiResult>() {
            @Override
            public PoiResult run() throws Exception {
                String parent = parentCode == null ? "" : parentCode;
                List<JSONObject> hits = new ArrayList<>();
                for (JSONObject o : data()) {
                    if ("address".equals(o.optString("kind")) && parent.equals(o.optString("parent"))) {
                        hits.add(o);
                    }
                }
                return page(hits, start);
            }
        }, callback);
    }

    /** Places within the configured radius of the point, nearest first; a genre code narrows them. */
    public void requestPoisByLatLon(final long lat, final long lon, final String genreCode, String unused, final int start, PoiCallback callback) {
        poiJob(new Job<PoiResult>() {
            @Override
            public PoiResult run() throws Exception {
                int radius = SDKLibraryConfiguration.getInstance().getRadius();
                List<JSONObject> hits = new ArrayList<>();
                for (JSONObject o : data()) {
                    if ("poi".equals(o.optString("kind")) && distance(o, lat, lon) <= radius
                            && (genreCode == null || genreCode.isEmpty() || o.optString("genre_code").startsWith(genreCode))) {
                        hits.add(o);
                    }
                }
                Collections.sort(hits, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        return Double.compare(distance(a, lat, lon), distance(b, lat, lon));
                    }
                });
                return page(hits, start);
            }
        }, callback);
    }

    /** The places with the given codes, in the order of the codes. */
    public void requestPoisByCode(final String[] codes, PoiCallback callback) {
        poiJob(new Job<PoiResult>() {
            @Override
            public PoiResult run() throws Exception {
                List<JSONObject> hits = new ArrayList<>();
                for (String code : codes) {
                    for (JSONObject o : data()) {
                        if (o.optString("code").equals(code)) {
                            hits.add(o);
                        }
                    }
                }
                List<Poi> pois = new ArrayList<>();
                for (JSONObject o : hits) {
                    pois.add(toPoi(o));
                }
                return new PoiResult(pois, pois.size());
            }
        }, callback);
    }
}
