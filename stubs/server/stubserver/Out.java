/* Stand-in server (see StubServer): the two answer shapes, PHP {"code","datas"} and Java {"code","data","error"}. */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;

final class Out {
    private Out() {
    }

    /** PHP answer: {"code": code, "datas": datas}. */
    static JSONObject php(int code, Object datas) throws JSONException {
        JSONObject o = new JSONObject().put("code", code);
        if (datas != null) {
            o.put("datas", datas instanceof Collection ? new JSONArray((Collection<?>) datas) : datas);
        }
        return o;
    }

    /** Java API answer: {"code": code, "data": data, "error": error}. */
    static JSONObject api(int code, Object data, String error) throws JSONException {
        JSONObject o = new JSONObject().put("code", code);
        if (data != null) {
            o.put("data", data instanceof Collection ? new JSONArray((Collection<?>) data) : data);
        }
        if (error != null) {
            o.put("error", error);
        }
        return o;
    }

    static JSONObject ok(Object data) throws JSONException {
        return api(200, data, null);
    }

    /** A copy of row with only the named fields. */
    static JSONObject pick(JSONObject row, String... fields) throws JSONException {
        JSONObject o = new JSONObject();
        for (String f : fields) {
            if (row.has(f)) {
                o.put(f, row.get(f));
            }
        }
        return o;
    }

    /** Great-circle distance in metres. */
    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
