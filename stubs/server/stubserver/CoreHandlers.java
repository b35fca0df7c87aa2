/*
 * Stand-in server (see StubServer): what the start and the home ask for — image prefix, app version, exchange rates, customer service;
 * the plain pages kept as files in the data folder (我的: 使用规则, 信息保护, 常见问题, and the register screen's agreement link).
 */
package stubserver;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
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
            LatLng bd = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS)
                    .coord(Math.abs(a) <= 90 && Math.abs(b) > 90 ? new LatLng(a, b) : new LatLng(b, a)).convert();
            result.put(new JSONObject().put("x", bd.longitude).put("y", bd.latitude));
        }
        return new JSONObject().put("status", result.length() > 0 ? 0 : 1).put("result", result);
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
