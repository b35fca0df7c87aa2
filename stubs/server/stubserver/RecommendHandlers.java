/*
 * Stand-in server (see StubServer): recommendations and themes (top list, activities, notices, info pages),
 * their read and like counts, comments, and the convenience lists (resorts, ATMs and toilets near a point);
 * the web pages of themes, info entries and resorts.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

final class RecommendHandlers {
    static final int PAGE = 10;

    private RecommendHandlers() {
    }

    static void register() {
        StubServer.command("getTopRecomList", req ->
                Out.php(200, list(Store.page(Store.where("themes", t -> t.optBoolean("top")), req.intParam("offset", 0) + 1, PAGE))));
        StubServer.command("getClassifyList", req -> {
            int type = req.intParam("themeType", 0);
            return Out.php(200, list(Store.page(Store.where("themes", t -> t.optInt("theme_type") == type), req.intParam("offset", 0) + 1, PAGE)));
        });
        StubServer.command("getOneClass", req -> {
            int type = req.intParam("themeType", 0);
            List<JSONObject> rows = Store.where("themes", t -> t.optInt("theme_type") == type);
            return rows.isEmpty() ? Out.php(404, null) : Out.php(200, new JSONObject().put("webFullUrl", rows.get(0).getString("webFullUrl")));
        });
        StubServer.command("getReadAndLikeCount", req -> {
            JSONObject datas = new JSONObject();
            for (String id : req.param("id", "").split(",")) {
                JSONObject t = Store.find("themes", "id", id.trim());
                if (t != null) {
                    datas.put(id.trim(), new JSONObject().put("like", t.optInt("like_count")).put("read", t.optInt("read")));
                }
            }
            return Out.php(200, datas);
        });
        StubServer.command("getRecomDetail", req -> {
            JSONObject t = Store.find("themes", "id", req.param("ID", ""));
            if (t == null) {
                return Out.php(404, null);
            }
            synchronized (t) {
                t.put("read", t.optInt("read") + 1);
            }
            List<JSONObject> comments = comments(t.getString("id"));
            JSONObject d = new JSONObject().put("theme_id", t.getInt("id")).put("theme_title", t.getString("title"))
                    .put("theme_titleSub", t.optString("subTitle")).put("open_date", t.optString("open_date"))
                    .put("poiId", t.optString("poiId")).put("codeType", t.optString("codeType"))
                    .put("webFullUrl", t.optString("webFullUrl")).put("html", t.optString("html"))
                    .put("imgUrl", t.optString("img")).put("imgWidth", t.optInt("imgWidth")).put("imgHeight", t.optInt("imgHeight"))
                    .put("commentNum", comments.size()).put("likes", t.optInt("like_count")).put("read", t.optInt("read"))
                    .put("webUrl", t.optString("webFullUrl")).put("theme_type", t.optInt("theme_type"))
                    .put("theme_type_extend", t.optString("theme_type_extend"))
                    .put("comment", new JSONArray(Store.page(comments, 1, 3)));
            JSONObject poi = Store.find("pois", "code", t.optString("poiId"));
            if (poi != null) {
                // the place's own code type, which decides how the app looks the place up
                d.put("poi_lat", String.valueOf(poi.optDouble("lat"))).put("poi_lon", String.valueOf(poi.optDouble("lng")))
                        .put("codeType", String.valueOf(poi.optInt("codeType")));
            }
            return Out.php(200, d);
        });
        StubServer.command("addToLike", req -> {
            JSONObject t = Store.find("themes", "id", req.param("ID", ""));
            if (t == null) {
                return Out.php(404, null);
            }
            synchronized (t) {
                t.put("like_count", t.optInt("like_count") + 1);
            }
            return Out.php(200, new JSONObject().put("like", t.optInt("like_count")));
        });
        StubServer.command("addThemeComment", req -> {
            String id = req.param("ID", ""), content = req.param("content", "").trim();
            JSONObject user = Store.find("users", "user_id", req.param("uid", ""));
            if (Store.find("themes", "id", id) == null || user == null || content.isEmpty()) {
                return Out.php(924, null);
            }
            Store.insert("theme_comments", new JSONObject().put("id", Store.nextId("theme_comments", "id")).put("theme_id", Integer.parseInt(id))
                    .put("uid", user.getString("user_id")).put("name", user.optString("nname")).put("avatar", user.optString("u_pic_url"))
                    .put("timeStr", Clock.now()).put("content", content));
            return Out.php(200, null);
        });
        StubServer.command("getThemeComment", req ->
                Out.php(200, new JSONArray(Store.page(comments(req.param("ID", "")), req.intParam("offset", 0) + 1, PAGE))));
        StubServer.path("/api/ggapp/discovery/getResortsInfo", req -> Out.ok(Store.table("resorts")));
        StubServer.path("/api/ggapp/discovery/getNearATMPoi", req -> near(req, "atm"));
        StubServer.path("/api/ggapp/discovery/getNearToiletPoi", req -> near(req, "toilet"));
    }

    /** /web/theme/N.html and /web/info/N.html: the theme with that URL, a commented theme's page with its latest comments; /web/resort/N.html. */
    static Object page(Req req) throws Exception {
        List<JSONObject> themes = Store.where("themes", t -> t.optString("webFullUrl").endsWith(req.path));
        if (!themes.isEmpty()) {
            JSONObject t = themes.get(0);
            // recommendations (1, 2) and activities (5) open in the details screen, which has a comment box
            boolean commented = Arrays.asList(1, 2, 5).contains(t.optInt("theme_type"));
            // the app calls refreshCommentsByPhone() after posting a comment, and opens the "更多评论" link itself
            StringBuilder html = Out.page(t.optString("title"), commented ? "refreshCommentsByPhone" : null)
                    .append("<h2>").append(Out.text(t.optString("subTitle"))).append("</h2>").append(t.optString("html"));
            if (commented) {
                Out.comments(html, comments(t.getString("id")), 3, "name", "content", "timeStr")
                        .append("<a href=\"http://dummy.morecomment.com\">更多评论</a>");
            }
            return html.append("</body></html>").toString();
        }
        List<JSONObject> resorts = Store.where("resorts", r -> r.optString("externalUrl").endsWith(req.path));
        return resorts.isEmpty() ? Out.missing("页面不存在") : Out.page(resorts.get(0).optString("name"), null)
                .append("<p>").append(Out.text(resorts.get(0).optString("intro"))).append("</p></body></html>").toString();
    }

    private static JSONArray list(List<JSONObject> themes) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject t : themes) {
            out.put(Out.pick(t, "id", "title", "subTitle", "img", "imgWidth", "imgHeight", "timeStr", "read", "like_count", "theme_type", "theme_type_extend"));
        }
        return out;
    }

    /** A theme's comments, newest first. */
    private static List<JSONObject> comments(String themeId) {
        List<JSONObject> rows = Store.where("theme_comments", c -> themeId.equals(c.optString("theme_id")));
        rows.sort(Comparator.comparing((JSONObject c) -> c.optString("timeStr")).reversed());
        return rows;
    }

    /** Facilities of a kind within distance (metres) of zdclat/zdclon, nearest first, each with its distance. */
    private static JSONObject near(Req req, String kind) throws Exception {
        double lat = req.doubleParam("zdclat", 0), lng = req.doubleParam("zdclon", 0);
        int max = req.intParam("distance", 2000);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject f : Store.where("facilities", r -> kind.equals(r.optString("kind")))) {
            double d = Out.metres(lat, lng, f.getDouble("zenrinLat"), f.getDouble("zenrinLon"));
            if (d <= max) {
                out.add(new JSONObject(f.toString()).put("distance", (int) Math.round(d)));
            }
        }
        out.sort(Comparator.comparingInt(o -> o.optInt("distance")));
        return Out.ok(out);
    }
}
