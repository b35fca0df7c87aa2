/*
 * Stand-in server (see StubServer): what the start and the home ask for — image prefix, app version, exchange rates, customer service;
 * the plain pages kept as files in the data folder (我的: 使用规则, 信息保护, 常见问题, and the register screen's agreement link).
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

final class CoreHandlers {
    private CoreHandlers() {
    }

    static void register() {
        StubServer.path("/api/ggapp/comm/getImageurl", req ->
                Out.ok(new JSONObject().put("imageUrl", Store.find("settings", "key", "imageUrl").getString("value"))));
        StubServer.path("/api/ggapp/comm/getAppUpdateMsg", req -> {
            JSONObject latest = Store.find("settings", "key", "appVersion");
            boolean newer = compareVersions(latest.getString("value"), req.param("version", "0")) > 0;
            return Out.ok(new JSONObject().put("appDisplayMsgFlag", newer ? "1" : "0")
                    .put("downloadUrl", latest.getString("downloadUrl")).put("comment", latest.getString("comment")));
        });
        StubServer.command("getVersionsAndUrl", req -> {
            JSONObject latest = Store.find("settings", "key", "appVersion");
            boolean newer = compareVersions(latest.getString("value"), req.param("version", "0")) > 0;
            return Out.php(200, new JSONObject().put("update_flg", newer ? "1" : "0")
                    .put("android_url", latest.getString("downloadUrl")).put("android_comment", latest.getString("comment")));
        });
        StubServer.path("/api/ggapp/comm/getExchange", req -> Out.ok(Store.table("exchange")));
        StubServer.command("getCurrency", req -> Out.php(200, Store.table("exchange")));
        StubServer.path("/api/ggapp/comm/kvContents", req -> Out.ok(Store.table("kefu")));
        StubServer.path("/download/EYShangHai-1.1.apk", req -> ("APK " + req.path).getBytes("UTF-8"));
        StubServer.path("/geoconv/v1/", CoreHandlers::geoconv);
        for (String page : new String[] {"instruction", "personalInformation", "commonProblem", "cgi/personalInformation"}) {
            // the register screen writes the agreement's path as /cgi/cgi/personalInformation.php: the same page
            File file = new File(Store.dir(), page.replace("cgi/", "") + ".html");
            StubServer.path("/cgi/" + page + ".php", req -> new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
    }

    /** Baidu's coordinate conversion (from=1 WGS-84 to=5 BD-09), the one outside call a job needs. */
    private static Object geoconv(Req req) throws Exception {
        JSONArray result = new JSONArray();
        for (String pair : req.param("coords", "").split(";")) {
            String[] p = pair.split(",");
            if (p.length != 2) {
                continue;
            }
            double a = Double.parseDouble(p[0].trim()), b = Double.parseDouble(p[1].trim());
            // Baidu's order is "lng,lat"; the callers that send "lat,lng" get the same shift applied.
            double[] gcj = wgsToGcj(Math.abs(a) <= 90 && Math.abs(b) > 90 ? a : b, Math.abs(a) <= 90 && Math.abs(b) > 90 ? b : a);
            double[] bd = gcjToBd(gcj[0], gcj[1]);
            result.put(new JSONObject().put("x", bd[1]).put("y", bd[0]));
        }
        return new JSONObject().put("status", result.length() > 0 ? 0 : 1).put("result", result);
    }

    private static double[] wgsToGcj(double lat, double lng) {
        double a = 6378245.0, ee = 0.00669342162296594323;
        double x = lng - 105.0, y = lat - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double radLat = lat / 180.0 * Math.PI, magic = 1 - ee * Math.sin(radLat) * Math.sin(radLat), sq = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sq) * Math.PI);
        dLng = (dLng * 180.0) / (a / sq * Math.cos(radLat) * Math.PI);
        return new double[] {lat + dLat, lng + dLng};
    }

    private static double[] gcjToBd(double lat, double lng) {
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * Math.PI * 3000.0 / 180.0);
        double t = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * Math.PI * 3000.0 / 180.0);
        return new double[] {z * Math.sin(t) + 0.006, z * Math.cos(t) + 0.0065};
    }

    /** Compares dotted version names numerically: "1.10" > "1.9". */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
