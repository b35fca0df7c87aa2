// Stand-in for the maker's navigation SDK client (not served by any registry; its route server cannot
// be had): computes routes between the request's points on a worker thread and answers on the main
// thread, unless cancel was called. Each mode whose bit is in use (1 car, 2 train, 4 on foot; the app sends
// 7 or 1): a walk; a train ride between the stations of stubs/data/pois.json (asset sdk/pois.json) nearest
// to start and goal, with its walks to and from them even when 0 m; by car, ordinary roads, and the
// highway when asked, each leg in two steps around its turn. Distance from the coordinates, time from a speed per mode,
// fare from a per-km rate. The navi id carries the route's points, so requestNaviData can draw it again.
package com.bratetor.navisdk;

import android.content.Context;

import com.bratetor.navisdk.model.route.RouteData;
import com.bratetor.navisdk.model.route.RouteResponse;
import com.bratetor.navisdk.model.route.node.Node;
import com.bratetor.navisdk.route.request.callback.NaviCallback;
import com.bratetor.navisdk.route.request.callback.RouteCallback;
import com.bratetor.sdklibrary.manager.SearchCgiRequest;
import com.bratetor.sdklibrary.manager.SearchCgiRequest.Deliver;
import com.bratetor.sdklibrary.manager.SearchCgiRequest.Job;
import com.bratetor.sdklibrary.request.exception.Error;

import net.datacom.zenrin.nw.android2.app.navi.xml.Result;
import net.datacom.zenrin.nw.android2.util.MilliSecond;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class NaviCgiRequest {
    private static final int USE_CAR = 1, USE_TRAIN = 2, USE_WALK = 4;
    private static final double EARTH_RADIUS_M = 6371000;
    private static final double MS_PER_DEGREE = 3600000.0;
    private static final double WALK_FACTOR = 1.2, ROAD_FACTOR = 1.3, HIGHWAY_FACTOR = 1.2, RAIL_FACTOR = 1.2;
    private static final double WALK_M_PER_MIN = 80, CAR_M_PER_MIN = 500, HIGHWAY_M_PER_MIN = 1000, TRAIN_M_PER_MIN = 700;
    private static final int MAX_WALK_M = 20000;
    private static final int TRAIN_BASE_YEN = 140, TRAIN_YEN_PER_KM = 20, HIGHWAY_YEN_PER_KM = 25;

    private final Context mContext;
    private final AtomicBoolean mCancelled = new AtomicBoolean();

    public NaviCgiRequest(Context context) {
        mContext = context.getApplicationContext();
    }

    public void cancel() {
        mCancelled.set(true);
    }

    public void requestRouteData(final RouteRequest request, final RouteCallback callback) {
        SearchCgiRequest.answer(new Job<RouteResponse>() {
            @Override
            public RouteResponse run() throws Exception {
                return search(request);
            }
        }, new Deliver<RouteResponse>() {
            @Override
            public void ok(RouteResponse result) {
                callback.onSuccess(result);
            }

            @Override
            public void error(Error e) {
                callback.onError(e);
            }
        }, mCancelled);
    }

    /** The points and length of the route that the navi id names. */
    public void requestNaviData(final String naviId, final NaviCallback callback) {
        SearchCgiRequest.answer(new Job<Result>() {
            @Override
            public Result run() throws Exception {
                String[] parts = naviId == null ? new String[0] : naviId.split(":");
                if (parts.length != 3) {
                    throw new IllegalArgumentException("unknown navi id " + naviId);
                }
                List<MilliSecond> points = new ArrayList<>();
                for (String point : parts[2].split(";")) {
                    String[] xy = point.split(",");
                    points.add(new MilliSecond(Long.parseLong(xy[0]), Long.parseLong(xy[1])));
                }
                return new Result(points, Integer.parseInt(parts[1]));
            }
        }, new Deliver<Result>() {
            @Override
            public void ok(Result result) {
                callback.onSuccess(result);
            }

            @Override
            public void error(Error e) {
                callback.onError(e);
            }
        }, mCancelled);
    }

    private RouteResponse search(RouteRequest r) throws Exception {
        boolean jp = "jp".equals(r.language);
        if (r.sx <= 0 || r.sy <= 0 || r.gx <= 0 || r.gy <= 0) {
            return new RouteResponse(jp ? "出発地と目的地を指定してください" : "请指定起点和终点",
                    new ArrayList<RouteData>(), r.ticketType, r.start, r.goal);
        }
        MilliSecond start = new MilliSecond(r.sx, r.sy);
        MilliSecond goal = new MilliSecond(r.gx, r.gy);
        Calendar clock = departure(r);
        List<RouteData> routes = new ArrayList<>();
        if ((r.use & USE_CAR) != 0) {
            List<MilliSecond> points = new ArrayList<>();
            List<String> names = new ArrayList<>();
            points.add(start);
            names.add(r.start);
            long[][] vias = {{r.mx1, r.my1}, {r.mx2, r.my2}, {r.mx3, r.my3}};
            String[] viaNames = {r.mn1, r.mn2, r.mn3};
            for (int i = 0; i < vias.length; i++) {
                if (vias[i][0] > 0 && vias[i][1] > 0) {
                    points.add(new MilliSecond(vias[i][0], vias[i][1]));
                    names.add(viaNames[i]);
                }
            }
            points.add(goal);
            names.add(r.goal);
            if (r.onHighway == 1 || r.express == 1) {
                routes.add(drive(r, jp, "highway", points, names, HIGHWAY_FACTOR, HIGHWAY_M_PER_MIN, HIGHWAY_YEN_PER_KM, clock));
            }
            routes.add(drive(r, jp, "road", points, names, ROAD_FACTOR, CAR_M_PER_MIN, 0, clock));
        }
        if ((r.use & USE_WALK) != 0) {
            int walk = (int) Math.round(metres(start, goal) * WALK_FACTOR);
            if (walk <= MAX_WALK_M) {
                List<Node> nodes = new ArrayList<>();
                int minutes = minutes(walk, WALK_M_PER_MIN);
                nodes.add(new Node(3, r.start, r.goal, null, walk, minutes, stamp(clock, 0)));
                routes.add(new RouteData(jp ? "徒歩" : "步行", naviId("walk", walk, start, goal), "0", r.start, r.goal,
                        minutes, walk, 0, 0, r.ticketType, nodes));
            }
        }
        if ((r.use & USE_TRAIN) != 0) {
            RouteData train = train(r, jp, start, goal, clock);
            if (train != null) {
                routes.add(train);
            }
        }
        markBest(routes);
        return new RouteResponse(null, routes, r.ticketType, r.start, r.goal);
    }

    /** Each leg runs east-west, then turns north-south: two steps, the turn named after the nearest place that is neither end. */
    private RouteData drive(RouteRequest r, boolean jp, String kind, List<MilliSecond> points, List<String> names,
                            double factor, double metresPerMinute, int yenPerKm, Calendar clock) throws Exception {
        List<Node> nodes = new ArrayList<>();
        List<MilliSecond> path = new ArrayList<>();
        path.add(points.get(0));
        int distance = 0;
        int total = 0;
        for (int i = 1; i < points.size(); i++) {
            MilliSecond from = points.get(i - 1);
            MilliSecond to = points.get(i);
            MilliSecond turn = new MilliSecond(to.x, from.y);
            List<JSONObject> others = new ArrayList<>();
            for (JSONObject place : SearchCgiRequest.places(mContext)) {
                boolean end = metres(at(place), from) < 1 || metres(at(place), to) < 1;
                for (String name : new String[]{place.optString("text"), place.optString("text_jp")}) {
                    end |= name.equals(names.get(i - 1)) || name.equals(names.get(i));
                }
                if (!end) {
                    others.add(place);
                }
            }
            String turnName = nearest(others, turn).optString(jp ? "text_jp" : "text");
            int leg = (int) Math.round(metres(from, to) * factor);
            double toTurn = metres(from, turn);
            int first = (int) Math.round(leg * toTurn / (toTurn + metres(turn, to)));
            int[] parts = {first, leg - first};
            String[] ends = {names.get(i - 1), turnName, names.get(i)};
            for (int p = 0; p < parts.length; p++) {
                int minutes = minutes(parts[p], metresPerMinute);
                nodes.add(new Node(4, ends[p], ends[p + 1], null, parts[p], minutes, stamp(clock, total)));
                distance += parts[p];
                total += minutes;
            }
            path.add(turn);
            path.add(to);
        }
        return new RouteData(jp ? "車" : "汽车", naviId(kind, distance, path.toArray(new MilliSecond[0])), "0",
                r.start, r.goal, total, distance, Math.round(distance / 1000f * yenPerKm), 0, r.ticketType, nodes);
    }

    private static JSONObject nearest(List<JSONObject> places, MilliSecond point) {
        JSONObject nearest = null;
        for (JSONObject place : places) {
            if (nearest == null || metres(point, at(place)) < metres(point, at(nearest))) {
                nearest = place;
            }
        }
        return nearest;
    }

    /** Walk to the station nearest the start, ride to the one nearest the goal, walk on; null if they are one. */
    private RouteData train(RouteRequest r, boolean jp, MilliSecond start, MilliSecond goal, Calendar clock) throws Exception {
        List<JSONObject> stations = stations();
        JSONObject from = nearest(stations, start);
        JSONObject to = nearest(stations, goal);
        if (from == null || from == to) {
            return null;
        }
        String fromName = from.optString(jp ? "text_jp" : "text");
        String toName = to.optString(jp ? "text_jp" : "text");
        int walkIn = (int) Math.round(metres(start, at(from)) * WALK_FACTOR);
        int ride = (int) Math.round(metres(at(from), at(to)) * RAIL_FACTOR);
        int walkOut = (int) Math.round(metres(at(to), goal) * WALK_FACTOR);
        if (walkIn > MAX_WALK_M || walkOut > MAX_WALK_M) {
            return null;
        }
        List<Node> nodes = new ArrayList<>();
        int total = 0;
        nodes.add(new Node(3, r.start, fromName, null, walkIn, minutes(walkIn, WALK_M_PER_MIN), stamp(clock, total)));
        total += minutes(walkIn, WALK_M_PER_MIN);
        nodes.add(new Node(2, fromName, toName, jp ? "電車" : "电车", ride, minutes(ride, TRAIN_M_PER_MIN), stamp(clock, total)));
        total += minutes(ride, TRAIN_M_PER_MIN);
        nodes.add(new Node(3, toName, r.goal, null, walkOut, minutes(walkOut, WALK_M_PER_MIN), stamp(clock, total)));
        total += minutes(walkOut, WALK_M_PER_MIN);
        int icFare = TRAIN_BASE_YEN + Math.round(ride / 1000f * TRAIN_YEN_PER_KM);
        int cashFare = (icFare + 9) / 10 * 10;
        return new RouteData(jp ? "電車" : "电车", naviId("train", walkIn + ride + walkOut, start, at(from), at(to), goal), "0",
                r.start, r.goal, total, walkIn + ride + walkOut, cashFare, icFare, r.ticketType, nodes);
    }

    /** Route flag: 1 on the fastest routes, 2 on the cheapest, added. */
    private static void markBest(List<RouteData> routes) {
        int fastest = Integer.MAX_VALUE;
        int cheapest = Integer.MAX_VALUE;
        for (RouteData route : routes) {
            fastest = Math.min(fastest, Integer.parseInt(route.getTotalTime()));
            cheapest = Math.min(cheapest, route.getFare());
        }
        for (RouteData route : routes) {
            int flag = (Integer.parseInt(route.getTotalTime()) == fastest ? 1 : 0) + (route.getFare() == cheapest ? 2 : 0);
            route.setRouteFlg(String.valueOf(flag));
        }
    }

    private static String naviId(String kind, int distance, MilliSecond... points) {
        StringBuilder id = new StringBuilder(kind).append(':').append(distance).append(':');
        for (int i = 0; i < points.length; i++) {
            id.append(i == 0 ? "" : ";").append(points[i].x).append(',').append(points[i].y);
        }
        return id.toString();
    }

    private static int minutes(int metres, double metresPerMinute) {
        return (int) Math.ceil(metres / metresPerMinute);
    }

    private static Calendar departure(RouteRequest r) {
        Calendar clock = Calendar.getInstance();
        try {
            clock.setTime(new SimpleDateFormat("yyyyMMddHHmm", Locale.US).parse(r.date + r.time));
        } catch (Exception e) {
            clock.setTime(new Date());
        }
        return clock;
    }

    private static String stamp(Calendar departure, int afterMinutes) {
        Calendar at = (Calendar) departure.clone();
        at.add(Calendar.MINUTE, afterMinutes);
        return new SimpleDateFormat("yyyyMMddHHmm", Locale.US).format(at.getTime());
    }

    private static MilliSecond at(JSONObject place) {
        return new MilliSecond(place.optLong("lon"), place.optLong("lat"));
    }

    /** Great-circle distance in metres. */
    private static double metres(MilliSecond a, MilliSecond b) {
        double lat1 = Math.toRadians(a.y / MS_PER_DEGREE);
        double lat2 = Math.toRadians(b.y / MS_PER_DEGREE);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians((b.x - a.x) / MS_PER_DEGREE);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.sqrt(h));
    }

    private List<JSONObject> stations() throws Exception {
        List<JSONObject> stations = new ArrayList<>();
        for (JSONObject place : SearchCgiRequest.places(mContext)) {
            if ("eki".equals(place.optString("kind"))) {
                stations.add(place);
            }
        }
        return stations;
    }
}
