/*
 * Stand-in server (see StubServer): goods (tickets, guides, transport) by area and category, a good's
 * details with its SKUs, orders (created unpaid, listed by state, one order with its details and,
 * once paid, its certificates, refund applications), the order count and the pay sign. Nothing here pays an order:
 * a new order stays "0" (待付款).
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

final class TicketHandlers {
    private TicketHandlers() {
    }

    static void register() {
        StubServer.path("/api/ggapp/goods/getGoods", req -> Out.ok(groups(req, null)));
        StubServer.path("/api/ggapp/goods/getMoreGoods", req -> Out.ok(groups(req, req.param("categoryseq"))));
        StubServer.path("/api/ggapp/goods/getGoodsByPopularCity", req -> {
            String area = req.param("areacode", "");
            JSONArray out = new JSONArray();
            for (int cat = 1; cat <= 3; cat++) {
                final int c = cat;
                List<JSONObject> rows = goods(g -> Store.inArea(area, g.optString("areacode")) && g.optInt("categoryId") == c);
                if (!rows.isEmpty()) {
                    out.put(group(rows, 0, rows.size()));
                }
            }
            return Out.ok(out);
        });
        StubServer.path("/api/ggapp/goods/getGoodsDetail", req -> {
            JSONObject g = Store.find("goods", "seq", req.param("goodsid", ""));
            if (g == null || g.optInt("status") != 1) {
                return Out.api(400, null, "S30002");
            }
            JSONObject info = new JSONObject(g.toString());
            info.remove("skus");
            return Out.ok(new JSONObject().put("goodsInfo", info).put("goodsSkuInfo", g.getJSONArray("skus")).put("goodsMinPrice", minPrice(g)));
        });
        StubServer.path("/api/ggapp/order/me/create", TicketHandlers::create);
        StubServer.path("/api/ggapp/order/me/queryAll", req -> list(req, o -> true));
        StubServer.path("/api/ggapp/order/me/queryReservation", req -> list(req, o -> !"10".equals(o.optString("status"))
                && !"1".equals(o.optString("status")) && !"5".equals(o.optString("status")) && !"9".equals(o.optString("status"))));
        StubServer.path("/api/ggapp/order/me/queryComplete", req -> list(req, o -> "10".equals(o.optString("status"))));
        StubServer.path("/api/ggapp/order/me/queryCount", req -> {
            String user = req.param("userId", "");
            return Out.ok(new JSONObject().put("orderCount", Store.where("orders", o -> user.equals(o.optString("epaytripUserLoginId"))).size()));
        });
        StubServer.path("/api/ggapp/order/me/queryOne", req -> {
            JSONObject o = Store.find("orders", "seq", req.param("seq", ""));
            if (o == null) {
                return Out.api(404, null, "订单不存在");
            }
            JSONObject order = new JSONObject(o.toString());
            order.remove("details");
            order.remove("certificates");
            JSONArray details = new JSONArray();
            JSONArray rows = o.getJSONArray("details");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject d = rows.getJSONObject(i);
                JSONObject g = Store.find("goods", "seq", d.get("goodsSeq"));
                JSONObject sku = sku(g, d.optLong("skuSeq"));
                JSONObject skuOut = new JSONObject(sku.toString());
                skuOut.put("additionalInformation", String.valueOf(sku.opt("additionalInformation")))
                        .put("repeatAdditionalInformation", String.valueOf(sku.opt("repeatAdditionalInformation")));
                details.put(new JSONObject().put("orderDetail", new JSONObject().put("seq", d.get("orderDetailSeq")).put("quantity", String.valueOf(d.get("quantity")))
                        .put("amount", d.get("amount")).put("status", o.get("status")).put("additionalInformation", d.optString("additionalInformation"))
                        .put("repeatAdditionalInformation", d.optString("repeatAdditionalInformation")))
                        .put("goods", new JSONObject().put("goodsName", g.getString("goodsName")).put("seq", g.get("seq"))).put("sku", skuOut));
            }
            // certificates come with a paid order only: not while unpaid (0) or cancelled (1, 5, 9)
            JSONArray certificates = o.getString("status").matches("0|1|5|9") ? new JSONArray() : o.optJSONArray("certificates");
            return Out.ok(new JSONObject().put("order", order).put("orderDetails", details).put("certificates", certificates));
        });
        StubServer.path("/api/ggapp/payment/alipay/sign", req -> {
            JSONObject o = Store.find("orders", "seq", req.param("order_seq", ""));
            if (o == null) {
                return Out.api(404, null, "订单不存在");
            }
            return Out.ok("out_trade_no=" + o.getString("orderNumber") + "&total_amount=" + o.get("amount") + "&subject=order" + o.get("seq"));
        });
        StubServer.path("/api/ggapp/order/me/applyRefund", req -> {
            JSONObject o = Store.find("orders", "seq", req.param("orderSeq", ""));
            if (o == null || !o.optString("epaytripUserLoginId").equals(req.param("userId", ""))) {
                return Out.api(404, null, "订单不存在");
            }
            if (!"2".equals(o.optString("status"))) {
                return Out.api(400, null, "该订单不能申请退款");
            }
            o.put("status", "3");
            return Out.ok(null);
        });
    }

    private static List<JSONObject> goods(Predicate<JSONObject> test) {
        List<JSONObject> rows = Store.where("goods", g -> g.optInt("status") == 1 && test.test(g));
        rows.sort(Comparator.comparingInt(g -> g.optInt("hotSort")));
        return rows;
    }

    /** getGoods / getMoreGoods: one group of records from start, of the area (a city code covers its districts; all when empty) and the category (all when absent). */
    private static JSONArray groups(Req req, String category) throws Exception {
        String area = req.param("areacode", "");
        List<JSONObject> rows = goods(g -> Store.inArea(area, g.optString("areacode"))
                && (category == null || category.equals(g.optString("categoryId"))));
        return new JSONArray().put(group(rows, req.intParam("start", 0), 10));
    }

    private static JSONObject group(List<JSONObject> rows, int start, int size) throws Exception {
        JSONArray records = new JSONArray();
        for (JSONObject g : rows.subList(Math.min(start, rows.size()), Math.min(start + size, rows.size()))) {
            records.put(new JSONObject().put("goodsId", g.getLong("seq")).put("goodsName", g.getString("goodsName"))
                    .put("goodsIntroduction", g.getString("goodsIntroduction")).put("abbreviationUrl", g.getString("abbreviationUrl"))
                    .put("goodsPrice", g.getDouble("price")).put("goodsCurrency", g.getString("denominationCurrency"))
                    .put("goodsMinPrice", minPrice(g)).put("goodsMinCurrency", g.getString("denominationCurrency")));
        }
        JSONObject first = rows.isEmpty() ? new JSONObject() : rows.get(0);
        return new JSONObject().put("ticketCategoryId", first.optInt("categoryId", -1)).put("ticketTitle", first.optString("categoryName"))
                .put("ticketRecord", records);
    }

    private static double minPrice(JSONObject g) throws Exception {
        double min = Double.MAX_VALUE;
        JSONArray skus = g.getJSONArray("skus");
        for (int i = 0; i < skus.length(); i++) {
            min = Math.min(min, skus.getJSONObject(i).getDouble("price"));
        }
        return min;
    }

    private static JSONObject sku(JSONObject g, long seq) throws Exception {
        JSONArray skus = g == null ? new JSONArray() : g.getJSONArray("skus");
        for (int i = 0; i < skus.length(); i++) {
            if (skus.getJSONObject(i).getLong("seq") == seq) {
                return skus.getJSONObject(i);
            }
        }
        return null;
    }

    private static Object create(Req req) throws Exception {
        String user = req.param("epaytripUserLoginId", "");
        JSONArray lines = req.json.optJSONArray("orderDetails");
        if (user.isEmpty() || Store.find("users", "user_id", user) == null || lines == null || lines.length() == 0) {
            return Out.api(400, null, "S40001");
        }
        JSONArray details = new JSONArray();
        double amount = 0;
        String goodsName = "", image = "";
        long goodsSeq = 0;
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            JSONObject g = Store.find("goods", "seq", line.opt("goodsSeq"));
            JSONObject sku = sku(g, line.optLong("skuSeq"));
            int quantity = line.optInt("quantity");
            if (g == null || g.optInt("status") != 1 || sku == null || quantity <= 0) {
                return Out.api(400, null, "S40002");
            }
            double lineAmount = sku.getDouble("price") * quantity;
            amount += lineAmount;
            goodsName = g.getString("goodsName");
            image = g.getString("abbreviationUrl");
            goodsSeq = g.getLong("seq");
            details.put(new JSONObject().put("orderDetailSeq", i + 1).put("goodsSeq", goodsSeq).put("skuSeq", sku.getLong("seq"))
                    .put("skuName", sku.getString("skuName")).put("quantity", quantity).put("amount", lineAmount)
                    .put("additionalInformation", line.optString("additionalInformation"))
                    .put("repeatAdditionalInformation", line.optString("repeatAdditionalInformation")));
        }
        long seq = Store.nextId("orders", "seq");
        JSONObject order = new JSONObject().put("seq", seq).put("orderNumber", new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", seq))
                .put("orderDate", Clock.format("yyyyMMddHHmmss", new Date())).put("status", "0")
                .put("epaytripUserLoginId", user).put("amount", (int) Math.round(amount)).put("goodsSeq", goodsSeq).put("goodsName", goodsName)
                .put("abbreviationUrl", image).put("details", details)
                .put("certificates", new JSONArray().put(new JSONObject().put("goodsFileType", 1).put("goodsFileUrl", "/upload/certificate/" + seq + ".pdf")
                        .put("seq", seq).put("supplierOrderHistoryId", seq)));
        for (String f : new String[] {"reserveDate", "reserveTime", "chineseName", "passportSurname", "passportName", "passportNumber", "sex",
            "passportCountry", "note", "phoneNumber", "email", "rate"}) {
            if (req.param(f) != null) {
                order.put(f, req.param(f));
            }
        }
        Store.insert("orders", order);
        return Out.ok(new JSONObject().put("order", new JSONObject().put("seq", seq))
                .put("appPaymentParams", "out_trade_no=" + order.getString("orderNumber") + "&total_amount=" + order.get("amount")));
    }

    /** queryAll / queryReservation / queryComplete: the user's orders of that kind, newest first, paged by start/length. */
    private static Object list(Req req, Predicate<JSONObject> kind) throws Exception {
        String user = req.param("userId", "");
        List<JSONObject> rows = Store.where("orders", o -> user.equals(o.optString("epaytripUserLoginId")) && kind.test(o));
        rows.sort(Comparator.comparingLong((JSONObject o) -> o.optLong("seq")).reversed());
        int start = req.intParam("start", 0), length = req.intParam("length", 10);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : rows.subList(Math.min(start, rows.size()), Math.min(start + length, rows.size()))) {
            JSONArray details = new JSONArray();
            JSONArray d = o.getJSONArray("details");
            for (int i = 0; i < d.length(); i++) {
                details.put(Out.pick(d.getJSONObject(i), "orderDetailSeq", "quantity", "skuSeq", "skuName"));
            }
            out.add(new JSONObject().put("orderSeq", o.getLong("seq")).put("goodsSeq", o.optLong("goodsSeq")).put("orderNumber", o.getString("orderNumber"))
                    .put("status", o.getString("status")).put("orderDate", o.getString("orderDate")).put("goodsName", o.optString("goodsName"))
                    .put("abbreviationUrl", o.optString("abbreviationUrl")).put("amount", o.getDouble("amount")).put("details", details));
        }
        return Out.ok(out);
    }
}
