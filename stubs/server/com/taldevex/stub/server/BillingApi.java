/*
 * Registers the offline bill handlers. billing/billing.app builds a bill from the billingGoods and
 * billingPays rows and inserts it into the "bills" table of the Store. It then sets orderNo from
 * the current date and the bill's id, and lowers the count of each matching colour/size row in
 * "factors", logging each change in "trans". The other handlers read these bills: the detail view,
 * arrears totals per customer, and write-offs that move an amount from arrearsAmount to amountPay
 * and add a pay row. There are also statistics over the date range picked by inRange, grouped by
 * operator, customer or goods and paged with Store.page. Sums are doubles, rounded to two places
 * by round and shown as two-decimal strings by money.
 */
package com.taldevex.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.taldevex.stub.server.Store.number;
import static com.taldevex.stub.server.Store.obj;
import static com.taldevex.stub.server.Store.text;

/**
 * Offline bills (开单): a seller's sale to a customer with goods lines, payments by pay type (1 支付宝,
 * 2 微信, 3 刷卡, 4 转账, 5 现金) and the arrears left; arrears write-off, SMS notice and printing (a
 * print job pushed to the seller's phone), and the totals and statistics made from the bills.
 */
final class BillingApi {
    private BillingApi() {
    }

    static double arrears(Store store, String sellerId, String buyerId) {
        double sum = 0;
        for (JsonObject bill : bills(store, sellerId)) {
            if (buyerId != null && buyerId.equals(text(bill, "buyerId"))) {
                sum += number(bill, "arrearsAmount");
            }
        }
        return round(sum);
    }

    static List<JsonObject> bills(Store store, String sellerId) {
        return store.where("bills", b -> String.valueOf(sellerId).equals(text(b, "sellerId")));
    }

    static double round(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    /** 0 nothing paid, 1 part paid (arrears), 2 paid off. */
    static int payState(JsonObject bill) {
        return number(bill, "arrearsAmount") <= 0 ? 2 : number(bill, "amountPay") > 0 ? 1 : 0;
    }

    static Date date(JsonObject o) {
        JsonElement e = o.get("addDate");
        return e == null || e.isJsonNull() ? new Date(0) : BackendServer.GSON.fromJson(e, Date.class);
    }

    /** Bills of the seller dated from startDate to endDate (yyyy-MM-dd, both days included). */
    static List<JsonObject> inRange(Store store, Req req) throws BackendServer.Fail {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        long from;
        long to;
        try {
            from = req.get("startDate") == null || req.get("startDate").isEmpty() ? 0 : day.parse(req.get("startDate")).getTime();
            to = req.get("endDate") == null || req.get("endDate").isEmpty() ? Long.MAX_VALUE - 1
                    : day.parse(req.get("endDate")).getTime() + 24L * 3600 * 1000 - 1;
        } catch (ParseException e) {
            throw new BackendServer.Fail("2002", "日期格式有误");
        }
        final long end = to;
        return store.where("bills", b -> String.valueOf(req.get("sellerId")).equals(text(b, "sellerId"))
                && date(b).getTime() >= from && date(b).getTime() <= end);
    }

    static String customerName(Store store, JsonObject bill) {
        JsonObject c = store.first("customers", "id", text(bill, "buyerId"));
        return c == null ? "散户" : text(c, "customerName");
    }

    static void register(BackendServer server) {
        Store store = server.store;
        server.on("billing/billing.app", req -> {
            String sellerId = req.need("sellerId");
            List<Map<String, String>> lines = req.rows("billingGoods");
            if (lines.isEmpty()) {
                throw new BackendServer.Fail("2004", "请添加商品");
            }
            JsonArray goods = new JsonArray();
            int totalBuyNum = 0;
            List<String> kinds = new ArrayList<>();
            for (Map<String, String> line : lines) {
                int num = (int) Double.parseDouble(line.getOrDefault("buyNum", "0"));
                totalBuyNum += num;
                if (!kinds.contains(line.get("goodid"))) {
                    kinds.add(line.get("goodid"));
                }
                goods.add(obj("goodid", line.get("goodid"), "goodno", line.get("goodno"), "goodName", line.get("goodName"),
                        "price", Double.parseDouble(line.getOrDefault("price", "0")), "colorType", line.get("colorType"),
                        "measure", line.get("measure"), "buyNum", num));
            }
            JsonArray pays = new JsonArray();
            for (Map<String, String> pay : req.rows("billingPays")) {
                pays.add(obj("payType", Integer.parseInt(pay.get("payType")), "amount", Double.parseDouble(pay.get("amount")), "addDate", new Date()));
            }
            String buyerId = req.get("buyerId");
            JsonObject bill = obj("sellerId", sellerId, "buyerId", buyerId == null || buyerId.isEmpty() ? null : buyerId,
                    "operatorId", req.get("operatorId"), "userType", req.getInt("userType", 1),
                    "totalAmount", req.getDouble("totalAmount", 0), "amountPay", req.getDouble("amountPay", 0),
                    "amountPayAble", req.getDouble("amountPayAble", 0), "arrearsAmount", req.getDouble("arrearsAmount", 0),
                    "notes", req.get("notes"), "addDate", new Date(), "goods", goods, "pays", pays,
                    "totalBuyNum", totalBuyNum, "totalKindNum", kinds.size());
            store.insert("bills", bill);
            bill.addProperty("orderNo", new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + text(bill, "id"));
            takeStock(store, bill, lines);
            JsonObject out = new JsonObject();
            out.addProperty("orderId", text(bill, "id"));
            return out;
        });
        server.on("billing/detailBilling.app", req -> {
            JsonObject bill = store.need("bills", "id", req.need("orderId"), "订单不存在");
            JsonObject customer = store.first("customers", "id", text(bill, "buyerId"));
            Map<String, JsonObject> byGoods = new LinkedHashMap<>();
            for (JsonElement e : bill.getAsJsonArray("goods")) {
                JsonObject line = e.getAsJsonObject();
                JsonObject goods = store.first("goods", "id", text(line, "goodid"));
                JsonObject vo = byGoods.computeIfAbsent(text(line, "goodid"), k -> obj("goodName", text(line, "goodName"),
                        "price", number(line, "price"), "sumBuyNum", 0, "sumAmount", 0,
                        "imageName", goods == null ? null : text(goods, "imageName"), "billingGoods", new JsonArray()));
                vo.addProperty("sumBuyNum", (int) number(vo, "sumBuyNum") + (int) number(line, "buyNum"));
                vo.addProperty("sumAmount", round(number(vo, "sumAmount") + number(line, "price") * number(line, "buyNum")));
                vo.getAsJsonArray("billingGoods").add(obj("colorType", text(line, "colorType"), "measure", text(line, "measure"),
                        "buyNum", (int) number(line, "buyNum")));
            }
            JsonArray pays = new JsonArray();
            for (JsonElement p : bill.getAsJsonArray("pays")) {
                pays.add(obj("payType", p.getAsJsonObject().get("payType").getAsInt()));
            }
            return obj("status", payState(bill),
                    "appBillingCustom", obj("id", text(bill, "id"), "orderNo", text(bill, "orderNo"),
                            "addDate", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date(bill)),
                            "notes", text(bill, "notes"), "buyerId", text(bill, "buyerId"),
                            "totalBuyNum", (int) number(bill, "totalBuyNum"), "totalKindNum", (int) number(bill, "totalKindNum"),
                            "amountPay", number(bill, "amountPay"), "arrearsAmount", number(bill, "arrearsAmount"),
                            "amountPayAble", number(bill, "amountPayAble")),
                    "appCustomer", customer == null ? obj("customerName", "散户") : obj("id", text(customer, "id"),
                            "customerName", text(customer, "customerName"), "customerPhoneno", text(customer, "customerPhoneno")),
                    "billingPays", pays, "billingGoodQueryVos", new ArrayList<>(byGoods.values()));
        });
        server.on("billing/findArrearsBySellerId.app", req -> {
            String sellerId = req.need("sellerId");
            Map<String, Double> byBuyer = new LinkedHashMap<>();
            double total = 0;
            for (JsonObject bill : bills(store, sellerId)) {
                if (number(bill, "arrearsAmount") > 0) {
                    byBuyer.merge(String.valueOf(text(bill, "buyerId")), number(bill, "arrearsAmount"), Double::sum);
                    total += number(bill, "arrearsAmount");
                }
            }
            JsonArray list = new JsonArray();
            for (Map.Entry<String, Double> e : byBuyer.entrySet()) {
                JsonObject c = store.first("customers", "id", e.getKey());
                list.add(obj("buyerId", c == null ? null : e.getKey(), "customerName", c == null ? "散户" : text(c, "customerName"),
                        "arrearsAmount", money(e.getValue())));
            }
            return obj("totalArrearsAmount", money(total), "arrearList", list);
        });
        server.on("seller/inComeRecordByPayType.app", req -> {
            String sellerId = req.need("userId");
            int payType = req.getInt("payType", 0);
            double total = 0;
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject bill : OrderApi.newestFirst(bills(store, sellerId))) {
                for (JsonElement e : bill.getAsJsonArray("pays")) {
                    JsonObject p = e.getAsJsonObject();
                    if (p.get("payType").getAsInt() != payType) {
                        continue;
                    }
                    total += number(p, "amount");
                    JsonObject operator = store.first("users", "regid", p.has("operatorId") ? text(p, "operatorId") : text(bill, "operatorId"));
                    rows.add(obj("amount", money(number(p, "amount")), "orderNo", text(bill, "orderNo"), "orderid", text(bill, "id"),
                            "addDate", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date(p)),
                            "operatorName", operator == null ? null : text(operator, "nickname")));
                }
            }
            return obj("totalInComeAmount", money(total), "billingPays", rows);
        });
        server.on("billing/findSumArrearsAmount.app", req -> arrears(store, req.need("sellerId"), req.get("buyerId")));
        server.on("billing/findArrearsForSeller.app", req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject bill : bills(store, req.need("sellerId"))) {
                if (String.valueOf(req.get("buyerId")).equals(text(bill, "buyerId")) && number(bill, "arrearsAmount") > 0) {
                    JsonObject operator = store.first("users", "regid", text(bill, "operatorId"));
                    String role = operator == null ? null : text(operator, "sellerRoleType"); // a staff member's; none: the owner
                    out.add(obj("id", text(bill, "id"), "buyerId", text(bill, "buyerId"), "orderNo", text(bill, "orderNo"),
                            "arrearsAmount", number(bill, "arrearsAmount"), "amountPayAble", number(bill, "amountPayAble"),
                            "amountPay", number(bill, "amountPay"), "addDate", bill.get("addDate"),
                            "totalKindNum", (int) number(bill, "totalKindNum"), "totalBuyNum", (int) number(bill, "totalBuyNum"),
                            "operatorName", operator == null ? null : text(operator, "nickname"),
                            "userType", role == null ? (int) number(bill, "userType") : Integer.parseInt(role)));
                }
            }
            return out;
        });
        server.on("billing/arrearsCancel.app", req -> {
            int payType = req.getInt("payType", 5);
            List<Map<String, String>> rows = req.rows("arrearsList");
            if (rows.isEmpty()) {
                throw new BackendServer.Fail("2004", "请选择要核销的欠款");
            }
            for (Map<String, String> row : rows) {
                JsonObject bill = store.need("bills", "id", row.get("orderid"), "订单不存在");
                double amount = Math.min(Double.parseDouble(row.getOrDefault("amount", "0")), number(bill, "arrearsAmount"));
                bill.addProperty("arrearsAmount", round(number(bill, "arrearsAmount") - amount));
                bill.addProperty("amountPay", round(number(bill, "amountPay") + amount));
                bill.getAsJsonArray("pays").add(obj("payType", payType, "amount", amount, "addDate", new Date(),
                        "operatorId", req.get("operatorId")));
            }
            return "核销成功";
        });
        server.on("billing/smsOrder.app", req -> {
            JsonObject bill = store.need("bills", "id", req.need("orderId"), "订单不存在");
            String phone = req.need("phoneno");
            BackendServer.log("SMS to " + phone + ": 您的订单" + text(bill, "orderNo") + "共" + money(number(bill, "amountPayAble"))
                    + "元, 已付" + money(number(bill, "amountPay")) + "元, 欠款" + money(number(bill, "arrearsAmount")) + "元");
            return "短信发送成功";
        });
        server.on("printer/pushPrint.app", req -> {
            store.need("bills", "id", req.need("orderId"), "订单不存在");
            store.insert("prints", obj("orderId", req.get("orderId"), "sellerId", req.get("sellerId"), "addDate", new Date()));
            PushApi.toPhone(store, req.get("sellerId"), obj("type", 13, "params", obj("orderId", req.get("orderId"))));
            return store.where("prints", p -> String.valueOf(req.get("sellerId")).equals(text(p, "sellerId"))).size();
        });
        server.on("seller/assetManagement.app", req -> {
            String sellerId = req.need("userId");
            double[] byType = new double[6];
            double payable = 0;
            double debt = 0;
            for (JsonObject bill : bills(store, sellerId)) {
                payable += number(bill, "amountPayAble");
                debt += number(bill, "arrearsAmount");
                for (JsonElement p : bill.getAsJsonArray("pays")) {
                    int type = p.getAsJsonObject().get("payType").getAsInt();
                    if (type >= 1 && type <= 5) {
                        byType[type] += number(p.getAsJsonObject(), "amount");
                    }
                }
            }
            JsonObject account = WalletApi.account(store, sellerId);
            return obj("sellerId", sellerId, "regId", sellerId, "totalAmountPayAble", money(payable),
                    "alipayAmount", round(byType[1]), "weixinAmount", round(byType[2]), "payByCardAmount", round(byType[3]),
                    "paypalAmount", round(byType[4]), "cashAmount", round(byType[5]), "arrearsAmount", round(debt),
                    "hbAmount", money(number(account, "hbBalance")), "balanceAmount", money(number(account, "balance")),
                    "collectedBalanceAmount", money(number(account, "collectedBalance")));
        });
        server.on("order/getSaleStaticsTotal.app", req -> {
            double total = 0;
            double debt = 0;
            for (JsonObject bill : inRange(store, req)) {
                total += number(bill, "amountPayAble");
                debt += number(bill, "arrearsAmount");
            }
            return obj("totalAmount", money(total), "debt", money(debt));
        });
        server.on("order/checkSaleStaticsTotal.app", req -> {
            double total = 0;
            double paid = 0;
            double debt = 0;
            for (JsonObject bill : inRange(store, req)) {
                total += number(bill, "amountPayAble");
                paid += number(bill, "amountPay");
                debt += number(bill, "arrearsAmount");
            }
            return obj("amountTotal", money(total), "amountPay", money(paid), "amountDebt", money(debt));
        });
        server.on("order/checkSaleStaticsByPayType.app", req -> {
            int payType = req.getInt("payType", 0);
            String incomeType = req.get("incomeType");
            double total = 0;
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject bill : inRange(store, req)) {
                if ("2".equals(incomeType) && number(bill, "arrearsAmount") <= 0) {
                    continue;
                }
                double amount = 0;
                for (JsonElement p : bill.getAsJsonArray("pays")) {
                    if (p.getAsJsonObject().get("payType").getAsInt() == payType) {
                        amount += number(p.getAsJsonObject(), "amount");
                    }
                }
                if (amount <= 0) {
                    continue;
                }
                total += amount;
                rows.add(obj("regid", text(bill, "operatorId"), "orderId", text(bill, "id"), "isPayOff", payState(bill) == 2 ? 1 : 0,
                        "amount", money(amount), "dateFmt", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date(bill)),
                        "orderNo", text(bill, "orderNo"), "name", customerName(store, bill)));
            }
            return obj("totalAmount", money(total),
                    "orderList", Store.page(rows, req.getInt("pageNum", 1), req.getInt("pageSize", 10)));
        });
        server.on("order/getSaleStatics.app", req -> {
            int type = req.getInt("type", 1);
            Map<String, JsonObject> groups = new LinkedHashMap<>();
            for (JsonObject bill : inRange(store, req)) {
                if (type == 2) {
                    for (JsonElement e : bill.getAsJsonArray("goods")) {
                        JsonObject line = e.getAsJsonObject();
                        JsonObject g = group(groups, text(line, "goodid"), text(line, "goodName"));
                        g.addProperty("goodId", text(line, "goodid"));
                        g.addProperty("goodName", text(line, "goodName"));
                        g.addProperty("goodNo", text(line, "goodno"));
                        double amount = number(line, "price") * number(line, "buyNum");
                        JsonObject goods = store.first("goods", "id", text(line, "goodid"));
                        double cost = goods == null ? 0 : number(goods, "costPrice") * number(line, "buyNum");
                        add(g, bill, amount, 0, amount - cost, (int) number(line, "buyNum"));
                    }
                } else {
                    String key = type == 1 ? text(bill, "operatorId") : String.valueOf(text(bill, "buyerId"));
                    JsonObject operator = store.first("users", "regid", text(bill, "operatorId"));
                    JsonObject g = group(groups, key, type == 1 ? (operator == null ? key : text(operator, "nickname")) : customerName(store, bill));
                    if (type == 1) {
                        g.addProperty("userId", key);
                        g.addProperty("userType", (int) number(bill, "userType"));
                    } else {
                        g.addProperty("buyerId", text(bill, "buyerId"));
                    }
                    add(g, bill, number(bill, "amountPayAble"), number(bill, "arrearsAmount"), profit(store, bill), (int) number(bill, "totalBuyNum"));
                }
            }
            List<JsonObject> list = new ArrayList<>(groups.values());
            for (JsonObject g : list) {
                g.addProperty("amount", money(number(g, "amount")));
                g.addProperty("debt", money(number(g, "debt")));
                g.addProperty("profit", money(number(g, "profit")));
            }
            return obj("list", Store.page(list, req.getInt("pageNum", 1), req.getInt("pageSize", 10)));
        });
    }

    private static JsonObject group(Map<String, JsonObject> groups, String key, String name) {
        return groups.computeIfAbsent(key, k -> obj("name", name, "amount", 0, "debt", 0, "profit", 0,
                "saleNum", 0, "orderNum", 0, "orderList", new JsonArray()));
    }

    private static void add(JsonObject g, JsonObject bill, double amount, double debt, double profit, int num) {
        g.addProperty("amount", number(g, "amount") + amount);
        g.addProperty("debt", number(g, "debt") + debt);
        g.addProperty("profit", number(g, "profit") + profit);
        g.addProperty("saleNum", (int) number(g, "saleNum") + num);
        JsonArray orders = g.getAsJsonArray("orderList");
        for (JsonElement e : orders) {
            if (text(bill, "id").equals(text(e.getAsJsonObject(), "orderId"))) {
                return;
            }
        }
        orders.add(obj("orderNo", text(bill, "orderNo"), "orderId", text(bill, "id"), "orderType", "1",
                "addDate", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date(bill))));
        g.addProperty("orderNum", orders.size());
    }

    private static double profit(Store store, JsonObject bill) {
        double cost = 0;
        for (JsonElement e : bill.getAsJsonArray("goods")) {
            JsonObject goods = store.first("goods", "id", text(e.getAsJsonObject(), "goodid"));
            if (goods != null) {
                cost += number(goods, "costPrice") * number(e.getAsJsonObject(), "buyNum");
            }
        }
        return number(bill, "amountPayAble") - cost;
    }

    /** Each sold line takes its count off the matching colour/size row and is kept as a stock change. */
    private static void takeStock(Store store, JsonObject bill, List<Map<String, String>> lines) {
        for (Map<String, String> line : lines) {
            for (JsonObject f : store.where("factors", f -> String.valueOf(line.get("goodid")).equals(text(f, "goodid"))
                    && String.valueOf(line.get("colorType")).equals(text(f, "color"))
                    && String.valueOf(line.get("measure")).equals(text(f, "measure")))) {
                int before = (int) number(f, "store");
                int num = (int) Double.parseDouble(line.getOrDefault("buyNum", "0"));
                f.addProperty("store", before - num);
                store.insert("trans", obj("factorid", text(f, "id"), "transNum", num, "transType", 3, "addDate", new Date(),
                        "regid", text(bill, "operatorId"), "orderid", text(bill, "id"), "preNum", before,
                        "resultNum", before - num, "remark", "开单 " + text(bill, "orderNo")));
            }
        }
    }
}
