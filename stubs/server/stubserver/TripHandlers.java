/*
 * Stand-in server (see StubServer): trips — recommended and my trips, create/update/copy/delete, the days'
 * items (saved by the app's insert/update/delete operations), ordering a day's places, likes, the preview
 * page with the trip's comments; trip search; airports and flight searches (fetch, then polling pages).
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class TripHandlers {
    private static final String[] MASTER = {"travelName", "travelDay", "startDay", "summary", "destinationCode", "destinationName", "state", "isRecommend", "url"};
    private static final String[] ITEM = {"itemType", "itemTypeId", "itemName", "itemArea", "colourCode", "memo", "trafficName", "trafficType",
        "departureTime", "arrivalTime", "departurePlace", "arrivalPlace", "departureAirport", "arrivalAirport", "company", "isTransfer", "code"};
    /** Flight searches by session key: the itineraries found, paged by polling. */
    private static final Map<String, List<JSONObject>> SESSIONS = new ConcurrentHashMap<>();
    private static final int FLIGHT_PAGE = 5;

    private TripHandlers() {
    }

    static void register() {
        StubServer.path("/api/ggapp/travel/getRecommendTravels", req ->
                Out.ok(trips(Store.where("trips", t -> t.optInt("isRecommend") == 1), req)));
        StubServer.path("/api/ggapp/travel/me/getUserTravels", req -> {
            String user = req.param("userId", "");
            return Out.ok(trips(Store.where("trips", t -> user.equals(t.optString("userId")) && t.optInt("isRecommend") == 0), req));
        });
        StubServer.path("/api/ggapp/travel/me/getFavorite", req -> {
            String user = req.param("userId", "");
            return Out.ok(trips(Store.where("trips", t -> liked(user, t.optInt("seq"))), req));
        });
        StubServer.path("/api/ggapp/travel/getByTravelName", req -> {
            String name = req.param("name", "");
            return Out.ok(trips(Store.where("trips", t -> t.optInt("isRecommend") == 1 && t.optString("travelName").contains(name)), req));
        });
        StubServer.path("/api/ggapp/travel/me/createMaster", req -> {
            if (req.param("userId", "").isEmpty() || req.intParam("travelDay", 0) <= 0) {
                return Out.api(400, null, "请先登录并选择天数");
            }
            String now = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
            JSONObject t = new JSONObject().put("seq", Store.nextId("trips", "seq")).put("userId", req.param("userId"))
                    .put("url", "").put("destinationCode", "").put("destinationName", "上海").put("travelName", "上海之游")
                    .put("travelDay", 1).put("startDay", "").put("summary", "").put("state", 0).put("isRecommend", 0)
                    .put("likeCnt", 0).put("readCnt", 0).put("createDate", now).put("updateDate", now);
            copyMaster(req, t);
            Store.insert("trips", t);
            return Out.ok(bean(t, req.param("userId")));
        });
        StubServer.path("/api/ggapp/travel/me/updateMaster", TripHandlers::updateMaster);
        StubServer.path("/api/ggapp/travel/me/updateMasterAndUplaodCover", req -> {
            byte[] cover = req.files.get("file");
            JSONObject t = Store.find("trips", "seq", req.param("seq", ""));
            if (t != null && cover != null) {
                t.put("url", Images.store("cover", cover, "jpg"));
            }
            return updateMaster(req);
        });
        StubServer.path("/api/ggapp/travel/me/delete", req -> {
            String seq = req.param("seq", req.param("travelMasterId", req.param("id", "")));
            boolean removed = Store.table("trips").removeIf(t -> seq.equals(t.optString("seq")) && t.optInt("isRecommend") == 0);
            Store.table("trip_items").removeIf(i -> seq.equals(i.optString("travelMasterId")));
            return removed ? Out.ok(null) : Out.api(404, null, "行程不存在");
        });
        StubServer.path("/api/ggapp/travel/me/copyTravelInfo", req -> {
            JSONObject from = Store.find("trips", "seq", req.param("recommendSeq", ""));
            String user = req.param("userId", "");
            if (from == null || user.isEmpty()) {
                return Out.api(404, null, "行程不存在");
            }
            JSONObject t = new JSONObject(from.toString()).put("seq", Store.nextId("trips", "seq")).put("userId", user)
                    .put("isRecommend", 0).put("likeCnt", 0).put("readCnt", 0)
                    .put("createDate", new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()));
            Store.insert("trips", t);
            for (JSONObject item : Store.where("trip_items", i -> from.optString("seq").equals(i.optString("travelMasterId")))) {
                Store.insert("trip_items", new JSONObject(item.toString()).put("seq", Store.nextId("trip_items", "seq")).put("travelMasterId", t.getInt("seq")));
            }
            return Out.ok(bean(t, user));
        });
        StubServer.path("/api/ggapp/travel/me/getUserTravelDetail", req -> Out.ok(days(req.param("travelMasterId", ""))));
        StubServer.path("/api/ggapp/travel/me/updateUserTravelDetail", TripHandlers::updateDetail);
        StubServer.path("/api/ggapp/travel/sortPoi", req -> {
            JSONArray days = new JSONArray(req.body), out = new JSONArray();
            for (int d = 0; d < days.length(); d++) {
                out.put(nearestFirst(days.getJSONArray(d)));
            }
            return Out.ok(out);
        });
        StubServer.path("/api/ggapp/favorite/travel", req -> {
            String seq = req.param("seq", req.param("travelSeq", req.param("travelId", "")));
            String user = req.param("userId", "");
            JSONObject t = Store.find("trips", "seq", seq);
            if (t == null || user.isEmpty()) {
                return Out.api(404, null, "行程不存在");
            }
            synchronized (Store.table("trip_likes")) {
                Store.table("trip_likes").removeIf(l -> user.equals(l.optString("userId")) && seq.equals(l.optString("seq")));
                if ("1".equals(req.param("option", req.param("isLike", "1")))) {
                    Store.insert("trip_likes", new JSONObject().put("userId", user).put("seq", seq));
                }
            }
            return Out.ok(new JSONObject().put("likeCnt", likeCount(t)).put("isLike", liked(user, t.getInt("seq")) ? 1 : 0));
        });
        StubServer.path("/api/ggapp/preview/travelDetail", TripHandlers::preview);
        StubServer.command("searchRec", req -> {
            String title = req.param("title", "");
            List<JSONObject> rows = Store.where("themes", t -> t.optString("title").contains(title) || t.optString("subTitle").contains(title));
            JSONArray out = new JSONArray();
            for (JSONObject t : Store.page(rows, req.intParam("offset", 0) + 1, RecommendHandlers.PAGE)) {
                out.put(Out.pick(t, "id", "title", "subTitle"));
            }
            return Out.php(200, out);
        });
        StubServer.path("/api/ggapp/comm/getAirport", req -> {
            String country = req.param("countryId", "");
            return Out.ok(Store.where("airports", a -> country.isEmpty() || country.equals(a.optString("countryId"))));
        });
        StubServer.path("/api/flight/fetch", req -> {
            List<JSONObject> found = itineraries(req);
            String key = Long.toHexString(System.nanoTime());
            SESSIONS.put(key, found);
            return Out.ok(new JSONObject().put("sessionKey", key).put("itineraries", new JSONArray(Store.page(found, 1, FLIGHT_PAGE))));
        });
    }

    /** /api/flight/polling/{sessionKey}?pageindex=N: the N-th further page of that search. */
    static Object polling(Req req) throws Exception {
        String key = req.path.substring("/api/flight/polling/".length());
        List<JSONObject> found = SESSIONS.get(key);
        if (found == null) {
            return Out.api(404, null, "会话已过期");
        }
        return Out.ok(new JSONObject().put("sessionKey", key)
                .put("itineraries", new JSONArray(Store.page(found, req.intParam("pageindex", 1) + 1, FLIGHT_PAGE))));
    }

    private static List<JSONObject> itineraries(Req req) throws Exception {
        String from = req.param("originplace", ""), to = req.param("destinationplace", "");
        String out = req.param("outbounddate", ""), back = req.param("inbounddate", "");
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject go : Store.where("flights", f -> from.equals(f.optString("origin")) && to.equals(f.optString("destination")))) {
            List<JSONObject> returns = new ArrayList<>();
            if (!back.isEmpty()) {
                returns = Store.where("flights", f -> to.equals(f.optString("origin")) && from.equals(f.optString("destination")));
                if (returns.isEmpty()) {
                    continue;
                }
            }
            JSONObject it = new JSONObject().put("OutboundLeg", leg(go, out));
            double price = go.getDouble("price");
            if (!returns.isEmpty()) {
                JSONObject ret = returns.get(go.getInt("id") % returns.size());
                it.put("InboundLeg", leg(ret, back));
                price += ret.getDouble("price");
            }
            price *= "First".equals(req.param("cabinclass")) ? 3 : "Business".equals(req.param("cabinclass")) ? 2 : 1;
            price *= Math.max(1, req.intParam("adults", 1)) + 0.5 * req.intParam("children", 0);
            it.put("PricingOptions", new JSONArray().put(new JSONObject().put("Agents", new JSONArray().put(new JSONObject().put("Name", go.getString("agent"))))
                    .put("Price", price).put("DeeplinkUrl", "http://203.0.113.10/flight/book/" + go.getInt("id"))));
            result.add(it);
        }
        return result;
    }

    private static JSONObject leg(JSONObject f, String date) throws Exception {
        JSONObject o = Store.find("airports", "thirdPartyKey", f.getString("origin"));
        JSONObject d = Store.find("airports", "thirdPartyKey", f.getString("destination"));
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date dep = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date + " " + f.getString("departure"));
        Date arr = new Date(dep.getTime() + f.getLong("minutes") * 60000);
        JSONArray segments = new JSONArray().put(new JSONObject().put("Id", 1));
        if (f.optInt("stops") > 0) {
            segments.put(new JSONObject().put("Id", 2));
        }
        return new JSONObject().put("Id", f.getInt("id")).put("SegmentIds", segments)
                .put("OriginStation", station(o)).put("DestinationStation", station(d))
                .put("Departure", fmt.format(dep)).put("Arrival", fmt.format(arr)).put("Duration", f.getDouble("minutes"))
                .put("JourneyMode", "Flight").put("FlightNumbers", new JSONArray().put(new JSONObject()
                        .put("CarrierId", new JSONObject().put("Name", f.getString("carrier"))).put("DisplayFlightNumber", f.getString("number"))));
    }

    private static JSONObject station(JSONObject airport) throws Exception {
        return new JSONObject().put("Id", airport.getString("code")).put("ParentId", airport.getString("cityName"))
                .put("Code", airport.getString("code")).put("Type", "Airport").put("Name", airport.getString("airportName"));
    }

    private static JSONObject updateMaster(Req req) throws Exception {
        JSONObject t = Store.find("trips", "seq", req.param("seq", ""));
        if (t == null || !t.optString("userId").equals(req.param("userId", ""))) {
            return Out.api(404, null, "行程不存在");
        }
        copyMaster(req, t);
        int days = t.getInt("travelDay");
        Store.table("trip_items").removeIf(i -> t.optString("seq").equals(i.optString("travelMasterId")) && i.optInt("day") > days);
        t.put("updateDate", new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()));
        return Out.ok(bean(t, t.optString("userId")));
    }

    private static void copyMaster(Req req, JSONObject t) throws Exception {
        for (String f : MASTER) {
            String v = req.param(f);
            if (v != null && !("url".equals(f) && v.isEmpty())) {
                t.put(f, "travelDay".equals(f) || "state".equals(f) || "isRecommend".equals(f) ? Integer.parseInt(v) : v);
            }
        }
    }

    /** {"data":[seq, dayCount, [dayNo, op, op...], ...]}: each op inserts, updates or deletes one item of that day. */
    private static Object updateDetail(Req req) throws Exception {
        JSONArray data = req.json.optJSONArray("data");
        JSONObject t = data == null ? null : Store.find("trips", "seq", data.opt(0));
        if (t == null) {
            return Out.api(404, null, "行程不存在");
        }
        String master = t.optString("seq");
        synchronized (Store.table("trip_items")) {
            for (int d = 2; d < data.length(); d++) {
                JSONArray day = data.getJSONArray(d);
                int dayNo = day.getInt(0);
                for (int k = 1; k < day.length(); k++) {
                    JSONObject op = day.getJSONObject(k);
                    String method = op.optString("method");
                    String seq = op.optString("seq");
                    if ("delete".equals(method)) {
                        Store.table("trip_items").removeIf(i -> master.equals(i.optString("travelMasterId")) && seq.equals(i.optString("seq")));
                        continue;
                    }
                    JSONObject item = "update".equals(method) ? Store.find("trip_items", "seq", seq) : null;
                    if (item == null) {
                        item = new JSONObject().put("seq", Store.nextId("trip_items", "seq")).put("travelMasterId", t.getInt("seq"));
                        Store.insert("trip_items", item);
                    }
                    item.put("day", dayNo).put("itemNo", op.optInt("itemNo"));
                    for (String f : ITEM) {
                        if (op.has(f)) {
                            item.put(f, op.get(f));
                        }
                    }
                }
            }
        }
        return Out.ok("ok");
    }

    /** [[dayNo, item, item...], ...] in day order, items in itemNo order, with their place's details. */
    private static JSONArray days(String master) throws Exception {
        List<JSONObject> rows = Store.where("trip_items", i -> master.equals(i.optString("travelMasterId")));
        rows.sort(Comparator.comparingInt((JSONObject i) -> i.optInt("day")).thenComparingInt(i -> i.optInt("itemNo")));
        JSONArray out = new JSONArray();
        JSONArray day = null;
        for (JSONObject i : rows) {
            if (day == null || day.getInt(0) != i.getInt("day")) {
                day = new JSONArray().put(i.getInt("day"));
                out.put(day);
            }
            JSONObject item = new JSONObject(i.toString());
            JSONObject poi = Store.find("pois", "code", i.optString("itemTypeId"));
            if (poi != null) {
                for (String f : new String[] {"text", "defText", "code", "lat", "lng", "sImgUrl", "bImgUrl", "lImg", "hours", "holiday",
                    "access", "intro", "price", "addressText", "zipcode", "phoneNumber", "orderUrl", "yijapanScore"}) {
                    item.put(f, poi.opt(f));
                }
                item.put("likeCnt", CategoryHandlers.likeCount(poi)).put("isLike", "0");
            }
            day.put(item);
        }
        return out;
    }

    /** The day's places reordered: start at the first, then always the nearest one not yet visited. */
    private static JSONArray nearestFirst(JSONArray day) throws Exception {
        List<JSONObject> left = new ArrayList<>();
        for (int i = 0; i < day.length(); i++) {
            left.add(day.getJSONObject(i));
        }
        JSONArray out = new JSONArray();
        JSONObject at = left.isEmpty() ? null : left.remove(0);
        while (at != null) {
            out.put(at);
            final JSONObject from = at;
            at = left.stream().min(Comparator.comparingDouble(p -> Out.metres(from.optDouble("lat"), from.optDouble("lon"), p.optDouble("lat"), p.optDouble("lon")))).orElse(null);
            left.remove(at);
        }
        return out;
    }

    private static Object preview(Req req) throws Exception {
        JSONObject t = Store.find("trips", "seq", req.param("id", ""));
        if (t == null) {
            return Out.missing("行程不存在");
        }
        synchronized (t) {
            t.put("readCnt", t.optInt("readCnt") + 1);
        }
        // the app calls review_for_app() after a comment on the trip (a place comment of code type 4) is posted
        StringBuilder html = Out.page(t.optString("travelName"), "review_for_app").append("<p>").append(Out.text(t.optString("summary"))).append("</p>");
        JSONArray days = days(t.optString("seq"));
        for (int d = 0; d < days.length(); d++) {
            JSONArray day = days.getJSONArray(d);
            html.append("<h2><a href=\"http://203.0.113.10/map?day=").append(day.getInt(0)).append("\">第").append(day.getInt(0)).append("天</a></h2><ul>");
            for (int k = 1; k < day.length(); k++) {
                html.append("<li>").append(day.getJSONObject(k).optString("itemName")).append("</li>");
            }
            html.append("</ul>");
        }
        List<JSONObject> comments = CategoryHandlers.comments(c -> c.optInt("codeType") == 4 && t.optString("seq").equals(c.optString("code")));
        return Out.comments(html, comments, comments.size(), "user_name", "revue", "data").append("</body></html>").toString();
    }

    private static JSONArray trips(List<JSONObject> rows, Req req) throws Exception {
        int start = req.intParam("start", 0), length = req.intParam("length", 10);
        JSONArray out = new JSONArray();
        for (JSONObject t : rows.subList(Math.min(start, rows.size()), Math.min(start + length, rows.size()))) {
            out.put(bean(t, req.param("userId", "")));
        }
        return out;
    }

    private static JSONObject bean(JSONObject t, String user) throws Exception {
        return new JSONObject(t.toString()).put("likeCnt", likeCount(t)).put("isLike", liked(user, t.optInt("seq")) ? 1 : 0);
    }

    private static int likeCount(JSONObject t) {
        String seq = t.optString("seq");
        return t.optInt("likeCnt") + Store.where("trip_likes", l -> seq.equals(l.optString("seq"))).size();
    }

    private static boolean liked(String user, int seq) {
        return user != null && !user.isEmpty()
                && !Store.where("trip_likes", l -> user.equals(l.optString("userId")) && String.valueOf(seq).equals(l.optString("seq"))).isEmpty();
    }
}
