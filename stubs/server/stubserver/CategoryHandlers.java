/*
 * Stand-in server (see StubServer): places — lists by area and genre (paged, sorted), near a point, by code,
 * likes and favourites, comments with pictures, coupons, and the city lists. The POI list data of
 * getPoiFeater/getNearPoi is sent as Base64 of the JSON array text (the app's ObjectUtils.decJSONArray reads it).
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

/**
 * Registers the place endpoints on StubServer over the Store tables pois, poi_likes, comments,
 * coupons and service_cities. getPoiFeater filters by area and genreMatches, sorts by distance,
 * yijapanScore or hot (the last two descending) and pages ten from start; getNearPoi keeps the
 * nearest twenty within 5000 metres; both Base64 the JSON text via encode. pois copies each row
 * without hot, adding isLike and likeCnt, the row's own likeCnt plus its poi_likes rows. setLike,
 * synchronized on the poi_likes list, removes the user's row for the code and re-inserts it only
 * on like. Comments sort newest first by their data text.
 */
final class CategoryHandlers {
    private CategoryHandlers() {
    }

    static void register() {
        StubServer.path("/api/ggapp/comm/getServiceCity", req -> Out.ok(Store.table("service_cities")));
        StubServer.path("/api/ggapp/discovery/getPoiFeater", req -> {
            String area = req.param("areacode", "");
            List<JSONObject> rows = Store.where("pois", p -> Store.inArea(area, p.optString("areacode")) && genreMatches(req, p));
            double lat = req.doubleParam("lat", 0), lng = req.doubleParam("lon", 0);
            String sort = req.param("sort", "hot_sort");
            if ("distance".equals(sort)) {
                rows.sort(Comparator.comparingDouble(p -> Out.metres(lat, lng, p.optDouble("lat"), p.optDouble("lng"))));
            } else if ("yijapan_score".equals(sort)) {
                rows.sort(Comparator.comparingDouble((JSONObject p) -> p.optDouble("yijapanScore", 0)).reversed());
            } else {
                rows.sort(Comparator.comparingInt((JSONObject p) -> p.optInt("hot")).reversed());
            }
            int start = req.intParam("start", 0);
            List<JSONObject> page = rows.subList(Math.min(start, rows.size()), Math.min(start + 10, rows.size()));
            return Out.ok(encode(pois(page, req.param("userid", ""))));
        });
        StubServer.path("/api/ggapp/discovery/getNearPoi", req -> {
            double lat = req.doubleParam("zdclat", 0), lng = req.doubleParam("zdclon", 0);
            List<JSONObject> rows = Store.where("pois", p -> genreMatches(req, p) && Out.metres(lat, lng, p.optDouble("lat"), p.optDouble("lng")) <= 5000);
            rows.sort(Comparator.comparingDouble(p -> Out.metres(lat, lng, p.optDouble("lat"), p.optDouble("lng"))));
            return Out.ok(encode(pois(rows.subList(0, Math.min(20, rows.size())), req.param("userid", ""))));
        });
        StubServer.path("/api/ggapp/discovery/getPoiId", req -> {
            List<JSONObject> out = new ArrayList<>();
            for (String code : codes(req.param("poiId", ""))) {
                JSONObject p = Store.find("pois", "code", code);
                if (p != null) {
                    out.add(p);
                }
            }
            return out.isEmpty() ? Out.api(404, null, "没有找到该地点") : Out.ok(pois(out, req.param("userId", "")));
        });
        StubServer.command("getFavAndZanStatus", req -> {
            JSONObject datas = new JSONObject();
            String user = req.param("user_id", "");
            int flag = 0;
            for (String code : req.param("poi_id", "").split(",")) {
                JSONObject p = Store.find("pois", "code", code.trim());
                if (p != null) {
                    datas.put(code.trim(), new JSONObject().put("zan_count", String.valueOf(likeCount(p))).put("inpression_avg", String.format("%.1f", average(code.trim()))));
                    flag |= likedBy(user, code.trim()) ? 1 : 0;
                }
            }
            return Out.php(200, datas.put("zan_flag", flag));
        });
        StubServer.command("setZan", req -> {
            setLike(req.param("uid", ""), req.param("code", ""), req.param("poitype", ""), "1".equals(req.param("zflg")));
            return Out.php(200, null);
        });
        StubServer.path("/api/ggapp/poi/me/updateFavoritePoi", req -> {
            String code = req.param("code", "");
            JSONObject p = Store.find("pois", "code", code);
            if (p == null || req.param("userId", "").isEmpty()) {
                return Out.api(400, null, "参数错误");
            }
            setLike(req.param("userId"), code, req.param("codeType", ""), "1".equals(req.param("isLike")));
            return Out.ok(new JSONObject().put("likeCnt", likeCount(p)).put("isLike", likedBy(req.param("userId"), code) ? 1 : 0));
        });
        StubServer.path("/api/ggapp/poi/me/getFavoritePoi", req -> {
            String user = req.param("userId", "");
            List<JSONObject> liked = new ArrayList<>();
            for (JSONObject l : Store.where("poi_likes", r -> user.equals(r.optString("user_id")))) {
                JSONObject p = Store.find("pois", "code", l.optString("code"));
                if (p != null) {
                    liked.add(p);
                }
            }
            int start = req.intParam("start", 0), length = req.intParam("length", 10);
            JSONArray page = pois(liked.subList(Math.min(start, liked.size()), Math.min(start + length, liked.size())), user);
            return Out.ok(page).put("datas", page);
        });
        StubServer.command("getInpress", req -> {
            String code = req.param("code", "");
            List<JSONObject> rows = comments(c -> code.equals(c.optString("code")));
            int size = req.intParam("gsend", 10);
            JSONArray datas = new JSONArray().put(new JSONObject().put("count", rows.size()));
            for (JSONObject c : Store.page(rows, req.intParam("gstart", 0) + 1, size)) {
                JSONObject user = Store.find("users", "user_id", c.optString("user_id"));
                datas.put(new JSONObject().put("picture", pictures(c)).put("inpression", new JSONObject()
                        .put("u_pic_url", user == null ? "" : user.optString("u_pic_url")).put("inpression_id", c.get("id"))
                        .put("inpression_id_01", c.get("id")).put("user_id", c.optString("user_id"))
                        .put("user_name", c.optString("user_name")).put("user_name_01", c.optString("user_name"))
                        .put("data", c.optString("data")).put("inprenum", c.optString("inprenum")).put("revue", c.optString("revue"))));
            }
            return Out.php(200, datas);
        });
        StubServer.command("getmInpress", req -> {
            String uid = req.param("uid", "");
            List<JSONObject> rows = comments(c -> uid.equals(c.optString("user_id")));
            JSONArray datas = new JSONArray();
            for (JSONObject c : Store.page(rows, req.intParam("gstart", 0) + 1, req.intParam("gsend", 10))) {
                JSONObject p = Store.find("pois", "code", c.optString("code"));
                datas.put(new JSONObject().put("picture", pictures(c)).put("inpression", new JSONObject()
                        .put("inpression_id", c.get("id")).put("user_name", c.optString("user_name")).put("inprenum", c.optString("inprenum"))
                        .put("data", c.optString("data")).put("revue", c.optString("revue")).put("code", c.optString("code"))
                        .put("inpression_name", c.optString("inpression_name", p == null ? "" : p.optString("text")))
                        .put("code_type", c.optString("codeType"))));
            }
            return Out.php(200, datas).put("totol_count", rows.size());
        });
        StubServer.command("setRevue", req -> {
            String revue = req.param("revue", "").trim(), uid = req.param("uid", "");
            JSONObject user = Store.find("users", "user_id", uid);
            if (user == null || revue.isEmpty() || req.param("code", "").isEmpty()) {
                return new JSONObject().put("code", "924");
            }
            JSONArray pics = new JSONArray();
            for (int i = 0; i < 9; i++) {
                byte[] f = req.files.get("upfile[" + i + "]");
                if (f != null) {
                    pics.put(Images.store("comment", f, "jpg").substring(1));
                }
            }
            Store.insert("comments", new JSONObject().put("id", Store.nextId("comments", "id")).put("code", req.param("code"))
                    .put("codeType", req.intParam("type", 1)).put("user_id", uid).put("user_name", user.optString("nname"))
                    .put("inprenum", req.param("inp", "-1")).put("revue", revue).put("inpression_name", req.param("inpressionName", ""))
                    .put("data", Clock.now()).put("pictures", pics));
            return new JSONObject().put("code", "200");
        });
        StubServer.path("/api/ggapp/discovery/getPoiDiscount", req -> {
            String code = req.param("poiId", "");
            List<JSONObject> rows = Store.where("coupons", c -> code.equals(c.optString("code")));
            JSONArray list = new JSONArray();
            for (JSONObject c : rows) {
                list.put(Out.pick(c, "title", "infos"));
            }
            return Out.ok(new JSONObject().put("source", rows.isEmpty() ? "" : rows.get(0).optString("source")).put("data", list));
        });
        StubServer.command("getHotSpotsList", req -> {
            JSONObject datas = new JSONObject();
            int order = 1;
            for (JSONObject city : Store.table("service_cities")) {
                JSONArray areas = new JSONArray();
                for (String area : areasOf(city.optString("code"))) {
                    List<JSONObject> in = Store.where("pois", p -> area.equals(p.optString("areacode")));
                    areas.put(new JSONObject().put("area_name", in.get(0).optString("areaName")).put("codes", new JSONArray().put(area)));
                }
                datas.put(String.valueOf(order++), new JSONObject().put("city_name", city.optString("value")).put("area_list", areas));
            }
            return Out.php(200, datas);
        });
        StubServer.command("getPopCityList", req -> {
            JSONArray out = new JSONArray();
            for (JSONObject city : Store.table("service_cities")) {
                String c = city.optString("code");
                out.put(new JSONObject().put("area_code", c).put("city_name", city.optString("value")).put("eng_name", c)
                        .put("image_path", "/img/city/" + c + ".jpg").put("bg_image_path", "/img/city/" + c + "_bg.jpg"));
            }
            return Out.php(200, out);
        });
    }

    /** The codes of a "count,code,code..." or "code,code" list. */
    static List<String> codes(String list) {
        List<String> out = new ArrayList<>();
        for (String s : list.split(",")) {
            if (!s.trim().isEmpty() && !s.trim().matches("\\d+")) {
                out.add(s.trim());
            }
        }
        return out;
    }

    /**
     * A genre given as codeType (SMCodeType number) or as zenrincode2 (genre codes, a sub-genre's code starting
     * with its genre's) restricts the list; none given lets all through.
     */
    private static boolean genreMatches(Req req, JSONObject p) {
        String type = req.param("codeType", req.param("codetype", ""));
        String genres = req.param("zenrincode2", "");
        boolean inGenre = genres.isEmpty();
        for (String genre : genres.split(",")) {
            inGenre |= !genre.trim().isEmpty() && p.optString("genreCode").startsWith(genre.trim());
        }
        return (type.isEmpty() || type.equals(p.optString("codeType"))) && inGenre;
    }

    private static List<String> areasOf(String city) {
        List<String> out = new ArrayList<>();
        for (JSONObject p : Store.where("pois", p -> Store.inArea(city, p.optString("areacode")))) {
            if (!out.contains(p.optString("areacode"))) {
                out.add(p.optString("areacode"));
            }
        }
        return out;
    }

    /** The places as the app reads them, with the user's like and the like count. */
    static JSONArray pois(List<JSONObject> rows, String user) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject p : rows) {
            JSONObject o = new JSONObject(p.toString());
            o.remove("hot");
            o.put("isLike", likedBy(user, p.optString("code")) ? 1 : 0).put("likeCnt", likeCount(p));
            out.put(o);
        }
        return out;
    }

    static String encode(JSONArray rows) {
        return Base64.getEncoder().encodeToString(rows.toString().getBytes(StandardCharsets.UTF_8));
    }

    static int likeCount(JSONObject poi) {
        String code = poi.optString("code");
        return poi.optInt("likeCnt") + Store.where("poi_likes", r -> code.equals(r.optString("code"))).size();
    }

    static boolean likedBy(String user, String code) {
        return !user.isEmpty() && !Store.where("poi_likes", r -> user.equals(r.optString("user_id")) && code.equals(r.optString("code"))).isEmpty();
    }

    private static void setLike(String user, String code, String codeType, boolean like) throws Exception {
        if (user.isEmpty() || code.isEmpty()) {
            return;
        }
        synchronized (Store.table("poi_likes")) {
            Store.table("poi_likes").removeIf(r -> user.equals(r.optString("user_id")) && code.equals(r.optString("code")));
            if (like) {
                Store.insert("poi_likes", new JSONObject().put("user_id", user).put("code", code).put("codeType", codeType));
            }
        }
    }

    private static double average(String code) {
        double sum = 0;
        int n = 0;
        for (JSONObject c : Store.where("comments", r -> code.equals(r.optString("code")))) {
            double v = c.optDouble("inprenum", -1);
            if (v >= 0) {
                sum += v;
                n++;
            }
        }
        return n == 0 ? 0 : sum / n;
    }

    /** Comments that match, newest first. */
    static List<JSONObject> comments(java.util.function.Predicate<JSONObject> test) {
        List<JSONObject> rows = Store.where("comments", test);
        rows.sort(Comparator.comparing((JSONObject c) -> c.optString("data")).reversed());
        return rows;
    }

    private static JSONArray pictures(JSONObject comment) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray pics = comment.optJSONArray("pictures");
        for (int i = 0; pics != null && i < pics.length(); i++) {
            out.put(new JSONObject().put("url", pics.getString(i)));
        }
        return out;
    }
}
