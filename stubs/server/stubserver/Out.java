/* Stand-in server (see StubServer): the two answer shapes, PHP {"code","datas"} and Java {"code","data","error"}, and plain web pages. */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.List;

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

    /** The start of a plain web page with its title; reload, when given, names a script function that reloads the page. */
    static StringBuilder page(String title, String reload) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(text(title)).append("</title>");
        if (reload != null) {
            html.append("<script>function ").append(reload).append("(){location.reload();}</script>");
        }
        return html.append("</head><body><h1>").append(text(title)).append("</h1>");
    }

    /** A page's comments: the count of all, then the first shown of them, each with who wrote it, what and when. */
    static StringBuilder comments(StringBuilder html, List<JSONObject> all, int shown, String who, String what, String when) {
        html.append("<h2>评论（").append(all.size()).append("）</h2><ul>");
        for (JSONObject c : all.subList(0, Math.min(shown, all.size()))) {
            html.append("<li>").append(text(c.optString(who))).append("：").append(text(c.optString(what)))
                    .append(" <small>").append(text(c.optString(when))).append("</small></li>");
        }
        return html.append("</ul>");
    }

    /** A page that is not there. */
    static StubServer.Reply missing(String what) {
        return new StubServer.Reply(404, "text/html; charset=utf-8", ("<html><body>" + what + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** Text as HTML shows it. */
    static String text(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Great-circle distance in metres. */
    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
