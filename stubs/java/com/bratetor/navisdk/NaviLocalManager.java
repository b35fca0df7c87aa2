// Stand-in for the maker's navigation SDK route store (not served by any registry): keeps saved routes
// as JSON in the app's shared preferences, each under its own id, in the order saved.
package com.bratetor.navisdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.bratetor.navisdk.model.route.RouteData;
import com.bratetor.navisdk.route.request.callback.SaveNaviCallback;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.datacom.zenrin.nw.android2.app.Global;

import java.util.ArrayList;
import java.util.List;

public class NaviLocalManager {
    private static final String ROUTES = "routes";
    private static final String NEXT_ID = "next_id";
    private final Gson mGson = new Gson();

    private static SharedPreferences sp() {
        return Global.getInstance().getSharedPreferences("navisdk_routes", Context.MODE_PRIVATE);
    }

    private static JsonArray stored() {
        return new JsonParser().parse(sp().getString(ROUTES, "[]")).getAsJsonArray();
    }

    public List<RouteData> fetchAllRoutes() {
        List<RouteData> routes = new ArrayList<>();
        for (JsonElement route : stored()) {
            routes.add(mGson.fromJson(route, RouteData.class));
        }
        return routes;
    }

    /** A route with a stored id replaces that one; any other is added under a new id. */
    public void insertOrUpdateRoute(RouteData route, final SaveNaviCallback callback) {
        final boolean saved;
        synchronized (NaviLocalManager.class) {
            if (route == null) {
                saved = false;
            } else {
                JsonArray routes = stored();
                JsonObject json = mGson.toJsonTree(route).getAsJsonObject();
                int index = indexOf(routes, route.getId());
                if (index >= 0) {
                    routes.set(index, json);
                } else {
                    int id = sp().getInt(NEXT_ID, 1);
                    json.addProperty("id", id);
                    routes.add(json);
                    sp().edit().putInt(NEXT_ID, id + 1).commit();
                }
                saved = sp().edit().putString(ROUTES, routes.toString()).commit();
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSaved(saved);
            }
        });
    }

    /** Whether a route with this id was stored and is now removed. */
    public boolean deleteRoute(int id) {
        synchronized (NaviLocalManager.class) {
            JsonArray routes = stored();
            int index = indexOf(routes, id);
            if (index < 0) {
                return false;
            }
            routes.remove(index);
            return sp().edit().putString(ROUTES, routes.toString()).commit();
        }
    }

    private static int indexOf(JsonArray routes, int id) {
        for (int i = 0; id > 0 && i < routes.size(); i++) {
            if (routes.get(i).getAsJsonObject().get("id").getAsInt() == id) {
                return i;
            }
        }
        return -1;
    }
}
