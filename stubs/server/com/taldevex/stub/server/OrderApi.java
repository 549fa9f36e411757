package com.taldevex.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static com.taldevex.stub.server.Store.number;
import static com.taldevex.stub.server.Store.obj;
import static com.taldevex.stub.server.Store.text;

/**
 * Online orders: one order per seller, grouped in a merged order (mergeNo) per checkout. Status: 0
 * unpaid, 1 paid (to ship), 8 shipping requested, 2 shipped, 3 done, 4 refund asked, 5 refunded,
 * 6 refund refused, 7 closed. Each change leaves an order notice for the other party, pushed to their
 * phone.
 */
final class OrderApi {
    private OrderApi() {
    }

    static int soldCount(Store store, String goodid) {
        int n = 0;
        for (JsonObject order : store.table("orders")) {
            if (number(order, "status") == 0 || number(order, "status") == 7) {
                continue;
            }
            for (JsonElement e : order.getAsJsonArray("orderGoods")) {
                if (goodid.equals(text(e.getAsJsonObject(), "goodid"))) {
                    n += (int) number(e.getAsJsonObject(), "buyNum");
                }
            }
        }
        return n;
    }

    static int buyerCount(Store store, String sellerId) {
        List<String> buyers = new ArrayList<>();
        for (JsonObject order : store.where("orders", o -> sellerId.equals(text(o, "sellerId")) && number(o, "status") != 0)) {
            if (!buyers.contains(text(order, "buyerId"))) {
                buyers.add(text(order, "buyerId"));
            }
        }
        return buyers.size();
    }

    /** Sets the order's status and leaves a notice of the given type for the user. */
    static void change(Store store, JsonObject order, int status, int noticeType, String forUser, String note) {
        order.addProperty("status", status);
        JsonArray goods = order.getAsJsonArray("orderGoods");
        notice(store, obj("regId", forUser, "noticeType", noticeType, "orderid", text(order, "id"),
                "mergeNo", order.get("mergeNo"), "addDate", new Date(), "notes", note,
                "goodImage", goods.size() > 0 ? text(goods.get(0).getAsJsonObject(), "goodImage") : null));
    }

    /** Keeps the order notice and pushes it to its user's phone: type 201 (rings) for a new order, else 2. */
    static void notice(Store store, JsonObject notice) {
        store.insert("notices", notice);
        PushApi.toPhone(store, text(notice, "regId"), obj("type", number(notice, "noticeType") == 13 ? 201 : 2, "title", "通知",
                "msg", text(notice, "notes"), "params", obj("orderId", text(notice, "orderid"))));
    }

    static List<JsonObject> withStatus(List<JsonObject> rows, String statusArr) {
        if (statusArr == null || statusArr.isEmpty()) {
            return rows;
        }
        List<String> wanted = Arrays.asList(statusArr.split(","));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows) {
            if (wanted.contains(String.valueOf((int) number(o, "status")))) {
                out.add(o);
            }
        }
        return out;
    }

    static List<JsonObject> newestFirst(List<JsonObject> rows) {
        rows.sort((a, b) -> Long.compare(Long.parseLong(text(b, "id")), Long.parseLong(text(a, "id"))));
        return rows;
    }

    /** The merged order with its orders, status and totals as the buyer's lists show it. */
    static JsonObject merge(Store store, JsonObject merge) {
        JsonObject m = merge.deepCopy();
        List<JsonObject> orders = store.where("orders", o -> text(merge, "mergeNo").equals(text(o, "mergeNo")));
        JsonArray list = new JsonArray();
        int num = 0;
        for (JsonObject o : orders) {
            list.add(o);
            num += (int) number(o, "totalBuyNum");
        }
        m.add("appShoppingOrderCustoms", list);
        m.addProperty("totalBuyNum", num);
        if (!orders.isEmpty()) {
            m.addProperty("status", (int) number(orders.get(0), "status"));
            m.addProperty("sfWayId", text(orders.get(0), "sfWayId"));
        }
        return m;
    }

    static JsonObject address(Store store, JsonObject order) {
        JsonObject addr = store.first("addresses", "id", text(order, "shoppingAddrId"));
        return addr == null ? new JsonObject() : addr;
    }

    static void register(BackendServer server) {
        Store store = server.store;
        server.on("order/submitOrder.app", req -> submit(store, req));
        server.on("order/payMergeOrder.app", req -> {
            String buyerId = req.need("buyerId");
            List<JsonObject> orders = req.get("mergeNo") != null && !req.get("mergeNo").isEmpty()
                    ? store.where("orders", o -> new BigDecimal(req.get("mergeNo")).toPlainString().equals(text(o, "mergeNo")))
                    : store.where("orders", o -> String.valueOf(req.get("orderId")).equals(text(o, "id")));
            if (orders.isEmpty()) {
                throw new BackendServer.Fail("1999", "订单不存在");
            }
            for (JsonObject order : orders) {
                if (!buyerId.equals(text(order, "buyerId"))) {
                    throw new BackendServer.Fail("1003", "无权限访问");
                }
                if (number(order, "status") != 0) {
                    throw new BackendServer.Fail("1111", "订单已付款");
                }
            }
            for (JsonObject order : orders) {
                change(store, order, 1, 13, text(order, "sellerId"), "买家已付款");
                WalletApi.income(store, text(order, "sellerId"), number(order, "amountPay"), "订单收入 " + text(order, "orderNo"));
            }
            return null;
        });
        server.on("order/findOrdersBySellerIdAndStatus.app", req -> {
            String sellerId = req.need("sellerId");
            return Store.page(newestFirst(withStatus(store.where("orders", o -> sellerId.equals(text(o, "sellerId"))
                    && number(o, "status") != 0), req.get("statusArr"))), req.getInt("pageNum", 1), req.getInt("pageSize", 10));
        });
        server.on("order/findOrdersByBuyerIdAndStatus.app", req -> {
            String buyerId = req.need("buyerId");
            return Store.page(newestFirst(withStatus(store.where("orders", o -> buyerId.equals(text(o, "buyerId"))),
                    req.get("statusArr"))), req.getInt("pageNum", 1), req.getInt("pageSize", 10));
        });
        server.on("order/findMergeOrdersByBuyerIdAndStatus.app", req -> {
            String buyerId = req.need("buyerid");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : store.where("merges", m -> buyerId.equals(text(m, "buyerid")))) {
                rows.add(merge(store, m));
            }
            return Store.page(newestFirst(withStatus(rows, req.get("statusArr"))), req.getInt("pageNum", 1), req.getInt("pageSize", 10));
        });
        server.on("order/shoppingOrderDetail.app", req -> {
            JsonObject order = store.need("orders", "id", req.need("orderId"), "订单不存在");
            JsonObject o = order.deepCopy();
            o.add("appOrderDetailCustom", obj("status", (int) number(order, "status")));
            JsonObject addr = address(store, order);
            JsonObject buyer = store.first("users", "id", text(order, "buyerId"));
            return obj("appShoppingOrderCustom", o, "buyerName", text(addr, "username"), "buyerPhone", text(addr, "phone"),
                    "buyerAddr", addrText(addr), "buyerRegPhoneNo", buyer == null ? null : text(buyer, "regPhoneno"),
                    "emUserId", buyer == null ? null : text(buyer, "regid"), "nickName", buyer == null ? null : text(buyer, "nickname"),
                    "sfWayId", text(order, "sfWayId"), "totalBuyNum", (int) number(order, "totalBuyNum"),
                    "tuikuanAmount", order.get("tuikuanAmount"), "tuikuanTime", order.get("tuikuanTime"));
        });
        server.on("order/detailMergeOrder.app", req -> {
            JsonObject merge = store.need("merges", "mergeNo", new BigDecimal(req.need("mergeNo")).toPlainString(), "订单不存在");
            JsonObject m = merge(store, merge);
            JsonObject addr = store.first("addresses", "id", text(merge, "shoppingAddrId"));
            JsonObject first = m.getAsJsonArray("appShoppingOrderCustoms").size() > 0
                    ? m.getAsJsonArray("appShoppingOrderCustoms").get(0).getAsJsonObject() : new JsonObject();
            return obj("appOrderMergeCenterCustom", m, "buyerName", addr == null ? null : text(addr, "username"),
                    "buyerPhone", addr == null ? null : text(addr, "phone"), "buyerAddr", addr == null ? null : addrText(addr),
                    "sfWayId", text(m, "sfWayId"), "tuikuanAmount", first.get("tuikuanAmount"), "tuikuanTime", first.get("tuikuanTime"));
        });
        server.on("order/orderTuiKuanEntry.app", req -> {
            JsonObject order = store.need("orders", "id", req.need("orderId"), "订单不存在");
            int status = (int) number(order, "status");
            if (status != 1 && status != 8 && status != 2) {
                throw new BackendServer.Fail("1111", "该订单不能申请退款");
            }
            order.addProperty("tuikuanAmount", number(order, "amountPay"));
            order.add("tuikuanTime", BackendServer.GSON.toJsonTree(new Date()));
            change(store, order, 4, 14, text(order, "sellerId"), "买家申请退款");
            return "申请退款成功";
        });
        server.on("order/orderTuikuan.app", req -> {
            JsonObject order = store.need("orders", "id", req.need("orderId"), "订单不存在");
            if (number(order, "status") != 4) {
                throw new BackendServer.Fail("1111", "该订单没有退款申请");
            }
            boolean agree = req.getInt("status", 1) == 1;
            order.add("tuikuanTime", BackendServer.GSON.toJsonTree(new Date()));
            change(store, order, agree ? 5 : 6, 16, text(order, "buyerId"), agree ? "卖家同意退款" : "卖家拒绝退款");
            if (agree) {
                WalletApi.income(store, text(order, "sellerId"), -number(order, "amountPay"), "订单退款 " + text(order, "orderNo"));
            }
            return agree ? "退款成功" : "已拒绝退款";
        });
        server.on("order/submitSendOrder.app", req -> {
            JsonObject order = store.need("orders", "id", req.need("orderId"), "订单不存在");
            // 4: the seller refuses the refund asked for and ships ("拒绝退款，去发货").
            if (number(order, "status") != 1 && number(order, "status") != 4) {
                throw new BackendServer.Fail("1111", "该订单不是待发货状态");
            }
            store.need("addresses", "id", req.need("sendAddrId"), "请先设置发货地址");
            if ((int) number(order, "payMethod") == 1) {
                JsonObject account = WalletApi.account(store, text(order, "sellerId"));
                if (number(account, "balance") < number(order, "freight")) {
                    throw new BackendServer.Fail("1003", "余额不足以支付运费" + BillingApi.money(number(order, "freight")) + "元, 请先充值");
                }
                WalletApi.income(store, text(order, "sellerId"), -number(order, "freight"), "运费 " + text(order, "orderNo"));
            }
            order.addProperty("sfWayId", "SF" + store.newId());
            order.addProperty("sendAddrId", req.get("sendAddrId"));
            change(store, order, 8, 11, text(order, "buyerId"), "卖家已发货");
            JsonObject out = new JsonObject();
            out.addProperty("sfWayId", text(order, "sfWayId"));
            return out;
        });
        server.on("order/remindSendOrder.app", req -> {
            JsonObject order = store.need("orders", "id", req.need("orderId"), "订单不存在");
            if (number(order, "status") != 1) {
                throw new BackendServer.Fail("1111", "该订单不是待发货状态");
            }
            notice(store, obj("regId", text(order, "sellerId"), "noticeType", 12, "orderid", text(order, "id"),
                    "mergeNo", order.get("mergeNo"), "addDate", new Date(), "notes", "买家提醒发货"));
            return null;
        });
        server.on("order/getOrderNotices.app", req -> {
            String regId = req.need("regId");
            return Store.page(newestFirst(store.where("notices", n -> regId.equals(text(n, "regId")))),
                    req.getInt("pageNum", 1), req.getInt("pageSize", 10));
        });
        server.on("order/findHistoryDeals.app", req -> {
            List<JsonObject> rows = newestFirst(store.where("orders", o -> req.get("buyerId") != null
                    && req.get("buyerId").equals(text(o, "buyerId")) && String.valueOf(req.get("sellerId")).equals(text(o, "sellerId"))
                    && number(o, "status") != 0 && number(o, "status") != 7));
            double total = 0;
            for (JsonObject o : rows) {
                if (number(o, "status") != 5) {
                    total += number(o, "amountPay");
                }
            }
            return obj("totalAmount", BillingApi.round(total),
                    "appOrderForUserOrders", Store.page(rows, req.getInt("pageNum", 1), req.getInt("pageSize", 10)));
        });
    }

    /** The freight of one parcel by express type (1, 2, 6 or 13). */
    static double freight(int expressType) {
        switch (expressType) {
            case 2:
                return 10;
            case 6:
                return 8;
            case 13:
                return 15;
            default:
                return 12;
        }
    }

    static String addrText(JsonObject addr) {
        StringBuilder s = new StringBuilder();
        for (String f : new String[]{"province", "city", "country", "addr"}) {
            if (text(addr, f) != null) {
                s.append(text(addr, f));
            }
        }
        return s.toString();
    }

    /**
     * A checkout: one unpaid order per shop from the chosen cart lines, grouped under a new mergeNo;
     * the lines leave the cart.
     */
    static JsonObject submit(Store store, Req req) throws BackendServer.Fail {
        String buyerId = req.need("buyerId");
        JsonObject buyer = store.need("users", "id", buyerId, "登录账号不存在");
        JsonObject addr = store.need("addresses", "id", req.need("shoppingAddrId"), "请选择收货地址");
        List<java.util.Map<String, String>> lines = req.rows("goodsList");
        if (lines.isEmpty()) {
            throw new BackendServer.Fail("2004", "请选择商品");
        }
        for (java.util.Map<String, String> line : lines) { // all lines are checked before any order is kept
            JsonObject goods = store.need("goods", "id", line.get("goodId"), "商品不存在");
            JsonObject factor = CartApi.factor(store, text(goods, "id"), line.get("color"), line.get("measure"));
            if (factor == null || number(factor, "store") < Double.parseDouble(line.getOrDefault("buyNum", "0"))) {
                throw new BackendServer.Fail("1111", "库存不足: " + text(goods, "goodName"));
            }
        }
        String mergeNo = new java.text.SimpleDateFormat("yyyyMMddHHmmss", java.util.Locale.CHINA).format(new Date()) + store.newId();
        java.util.Map<String, JsonObject> bySeller = new java.util.LinkedHashMap<>();
        double total = 0;
        int totalNum = 0;
        java.util.Map<String, Double> freightBySeller = new java.util.HashMap<>();
        for (java.util.Map<String, String> line : lines) {
            JsonObject goods = store.need("goods", "id", line.get("goodId"), "商品不存在");
            String sellerId = text(goods, "userId");
            int num = (int) Double.parseDouble(line.getOrDefault("buyNum", "0"));
            JsonObject factor = CartApi.factor(store, text(goods, "id"), line.get("color"), line.get("measure"));
            if (num <= 0 || factor == null || number(factor, "store") < num) {
                throw new BackendServer.Fail("1111", "库存不足: " + text(goods, "goodName"));
            }
            double price = SocialApi.friendType(store, buyerId, sellerId) == 1 && number(goods, "vipPrice") > 0
                    ? number(goods, "vipPrice") : number(goods, "price");
            JsonObject order = bySeller.get(sellerId);
            if (order == null) {
                JsonObject seller = store.first("users", "id", sellerId);
                order = obj("buyerId", buyerId, "sellerId", sellerId, "mergeNo", new BigDecimal(mergeNo), "status", 0,
                        "shopName", seller == null ? null : text(seller, "shopname"),
                        "shopImage", seller == null ? null : text(seller, "headphoto"),
                        "sellerPhoneNo", seller == null ? null : text(seller, "regPhoneno"),
                        "emUserId", seller == null ? null : text(seller, "regid"),
                        "nickName", text(buyer, "nickname"), "headPhoto", text(buyer, "headphoto"),
                        "addDate", new Date(), "shoppingAddrId", text(addr, "id"), "payType", req.getInt("payType", 1),
                        "expressType", req.getInt("expressType", 1), "payMethod", req.getInt("payMethod", 1),
                        "freight", freight(req.getInt("expressType", 1)), "orderGoods", new JsonArray(), "totalBuyNum", 0);
                order.addProperty("finalFrfight", req.getInt("payMethod", 1) == 2 ? number(order, "freight") : 0.0);
                order.addProperty("amountPay", number(order, "finalFrfight"));
                for (String note : req.all("notes")) {
                    if (note.startsWith(sellerId)) {
                        order.addProperty("notes", note.substring(sellerId.length()));
                    }
                }
                store.insert("orders", order);
                order.addProperty("orderId", text(order, "id"));
                order.addProperty("orderNo", mergeNo.substring(0, 8) + text(order, "id"));
                bySeller.put(sellerId, order);
            }
            order.getAsJsonArray("orderGoods").add(obj("goodid", text(goods, "id"), "id", text(goods, "id"),
                    "goodName", text(goods, "goodName"), "goodImage", text(goods, "imageName"), "price", price,
                    "vipPrice", number(goods, "vipPrice"), "buyNum", num, "colorType", line.get("color"),
                    "measure", line.get("measure")));
            order.addProperty("totalBuyNum", (int) number(order, "totalBuyNum") + num);
            order.addProperty("amountPay", BillingApi.round(number(order, "amountPay") + price * num));
            order.addProperty("totalAmount", BillingApi.round(number(order, "amountPay") - number(order, "finalFrfight")));
            total += price * num;
            freightBySeller.put(sellerId, number(order, "finalFrfight"));
            totalNum += num;
            if (line.get("cartId") != null) {
                store.table("cart").removeIf(c -> line.get("cartId").equals(text(c, "id")));
            }
            store.table("cart").removeIf(c -> buyerId.equals(text(c, "userid")) && text(goods, "id").equals(text(c, "goodid"))
                    && String.valueOf(line.get("color")).equals(text(c, "colorType")) && String.valueOf(line.get("measure")).equals(text(c, "measure")));
        }
        List<String> ids = new ArrayList<>();
        StringBuilder goodImages = new StringBuilder();
        for (JsonObject order : bySeller.values()) {
            ids.add(text(order, "id"));
            for (JsonElement e : order.getAsJsonArray("orderGoods")) {
                goodImages.append(goodImages.length() == 0 ? "" : ",").append(text(e.getAsJsonObject(), "goodImage"));
            }
            order.addProperty("goodImageArr", goodImages.toString());
            goodImages.setLength(0);
            notice(store, obj("regId", text(order, "sellerId"), "noticeType", 13, "orderid", text(order, "id"),
                    "mergeNo", order.get("mergeNo"), "addDate", new Date(), "notes", "新订单"));
        }
        double freight = 0;
        for (double f : freightBySeller.values()) {
            freight += f;
        }
        JsonObject merge = store.insert("merges", obj("buyerid", buyerId, "orderids", String.join(",", ids), "addDate", new Date(),
                "mergeNo", new BigDecimal(mergeNo), "totalAmount", BillingApi.round(total), "freight", freight, "finalFrfight", freight,
                "tradingFee", 0, "hbReplace", 0, "amountPay", BillingApi.round(total + freight), "payType", req.getInt("payType", 1),
                "shoppingAddrId", text(addr, "id"), "status", 0, "totalBuyNum", totalNum));
        return merge(store, merge);
    }
}
