/* Stand-in server (see StubServer): place search — the hot words, and places whose name, address or genre hold the text. */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

final class SearchHandlers {
    private SearchHandlers() {
    }

    static void register() {
        StubServer.command("getHotWords", req -> {
            // The search screen compares code with the string "200".
            return new JSONObject().put("code", "200").put("datas", new JSONArray(Store.table("hot_words")));
        });
        StubServer.path("/api/ggapp/discovery/getSelfquery", req -> {
            String text = req.param("poiname", req.param("poiName", "")).trim();
            List<JSONObject> rows = Store.where("pois", p -> !text.isEmpty() && (p.optString("text").contains(text)
                    || p.optString("addressText").contains(text) || p.optString("genre").contains(text)));
            int start = req.intParam("start", 0);
            return Out.ok(CategoryHandlers.pois(rows.subList(Math.min(start, rows.size()), Math.min(start + 10, rows.size())), req.param("userid", "")));
        });
    }
}
