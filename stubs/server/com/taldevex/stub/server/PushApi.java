package com.taldevex.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static com.taldevex.stub.server.Store.number;
import static com.taldevex.stub.server.Store.obj;
import static com.taldevex.stub.server.Store.text;

/**
 * Goods pushed by a seller to customers of chosen classes, what a buyer was pushed and has bought,
 * and the sellers' message boards (the goods tips they post); and the messages the server pushes to a
 * user's phone through getui (the push stand-in), to the client id its last login sent.
 */
final class PushApi {
    private PushApi() {
    }

    /** Hands the payload (as PushReceiver reads it) to the phone the user signed in on, if any. */
    static void toPhone(Store store, String regid, JsonObject payload) {
        JsonObject user = store.first("users", "regid", regid);
        if (user != null && text(user, "clientid") != null) {
            PushManager.pushMessageToSingle(text(user, "clientid"), payload.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    static void push(Store store, String sellerId, String goodid, List<String> buyerIds, String pushDate) throws BackendServer.Fail {
        JsonObject goods = store.need("goods", "id", goodid, "商品不存在");
        if (!sellerId.equals(text(goods, "userId"))) {
            throw new BackendServer.Fail("1003", "无权限访问");
        }
        for (String buyerId : buyerIds) {
            store.insert("pushes", obj("goodid", goodid, "sellerId", sellerId, "buyerId", buyerId, "pushDate", pushDate, "read", 0));
        }
    }

    static List<String> customers(Store store, String sellerId, String customTypes) throws BackendServer.Fail {
        if (customTypes == null || customTypes.isEmpty()) {
            throw new BackendServer.Fail("2004", "请选择推送的客户类型");
        }
        List<String> types = Arrays.asList(customTypes.split(","));
        List<String> out = new ArrayList<>();
        for (JsonObject r : store.table("friends")) {
            if (sellerId.equals(text(r, "sellerId")) && types.contains(String.valueOf((int) number(r, "friendType")))) {
                out.add(text(r, "buyerId"));
            }
        }
        return out;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    static boolean bought(Store store, String buyerId, String goodid) {
        for (JsonObject order : store.where("orders", o -> buyerId.equals(text(o, "buyerId")) && number(o, "status") != 0)) {
            for (JsonElement e : order.getAsJsonArray("orderGoods")) {
                if (goodid.equals(text(e.getAsJsonObject(), "goodid"))) {
                    return true;
                }
            }
        }
        return false;
    }

    static JsonObject goodsRow(Store store, String goodid, String sellerId) {
        JsonObject goods = store.first("goods", "id", goodid);
        JsonObject seller = store.first("users", "id", sellerId);
        return obj("goodid", goodid, "sellerId", sellerId, "goodName", goods == null ? null : text(goods, "goodName"),
                "goodImage", goods == null ? null : text(goods, "imageName"), "price", goods == null ? 0 : number(goods, "price"),
                "shopName", seller == null ? null : text(seller, "shopname"), "headPhoto", seller == null ? null : text(seller, "headphoto"));
    }

    static void register(BackendServer server) {
        Store store = server.store;
        server.on("goods/pushGoodsInfo.app", req -> {
            String sellerId = req.need("sellerId");
            push(store, sellerId, req.need("goodid"), customers(store, sellerId, req.get("customTypes")), now());
            return null;
        });
        server.on("goods/pushGoodsByCustomTypes.app", req -> {
            String sellerId = req.need("sellerId");
            List<String> buyers = customers(store, sellerId, req.get("customTypes"));
            String date = now();
            for (String goodid : req.need("goodIds").split(",")) {
                push(store, sellerId, goodid.trim(), buyers, date);
            }
            return null;
        });
        server.on("goods/pushGoodsToBuyers.app", req -> {
            List<String> buyers = req.all("buyerIds");
            if (buyers.isEmpty()) {
                throw new BackendServer.Fail("2004", "请选择推送的客户");
            }
            push(store, req.need("sellerId"), req.need("goodId"), buyers, now());
            return null;
        });
        server.on("buyer/viewPushBuyerList.app", req -> {
            String goodId = req.need("goodId");
            String sellerId = req.need("sellerId");
            String date = req.get("pushDate");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : store.where("pushes", p -> goodId.equals(text(p, "goodid")) && sellerId.equals(text(p, "sellerId"))
                    && (date == null || date.isEmpty() || date.equals(text(p, "pushDate"))))) {
                JsonObject buyer = store.first("users", "id", text(p, "buyerId"));
                if (buyer != null) {
                    out.add(obj("id", text(buyer, "id"), "headphoto", text(buyer, "headphoto"), "nickname", text(buyer, "nickname"),
                            "friendType", SocialApi.friendType(store, text(buyer, "id"), sellerId)));
                }
            }
            return out;
        });
        server.on("buyer/getPushList.app", req -> {
            String buyerId = req.need("userid");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : OrderApi.newestFirst(store.where("pushes", p -> buyerId.equals(text(p, "buyerId"))))) {
                if (number(p, "read") == 0 && !bought(store, buyerId, text(p, "goodid")) && store.first("goods", "id", text(p, "goodid")) != null) {
                    JsonObject row = goodsRow(store, text(p, "goodid"), text(p, "sellerId"));
                    row.addProperty("pushDate", text(p, "pushDate"));
                    out.add(row);
                }
            }
            return Store.page(out, req.getInt("pageNum", 1), req.getInt("pageSize", 10));
        });
        server.on("buyer/findHaveBuyedList.app", req -> {
            String buyerId = req.need("buyerId");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject order : OrderApi.newestFirst(store.where("orders", o -> buyerId.equals(text(o, "buyerId")) && number(o, "status") != 0))) {
                for (JsonElement e : order.getAsJsonArray("orderGoods")) {
                    JsonObject line = e.getAsJsonObject();
                    JsonObject row = goodsRow(store, text(line, "goodid"), text(order, "sellerId"));
                    row.addProperty("buyNum", (int) number(line, "buyNum"));
                    row.addProperty("price", number(line, "price"));
                    row.addProperty("buyDate", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(BillingApi.date(order)));
                    out.add(row);
                }
            }
            return Store.page(out, req.getInt("pageNum", 1), req.getInt("pageSize", 10));
        });
        server.on("seller/showMessageBoardOperation.app", req -> {
            String userid = req.need("userid");
            boolean asSeller = "seller".equals(req.get("usertype"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : OrderApi.newestFirst(store.table("board"))) {
                if (asSeller ? userid.equals(text(m, "sellerid")) : SocialApi.follows(store, userid, text(m, "sellerid"))) {
                    rows.add(m);
                }
            }
            JsonObject seen = store.first("boardSeen", "userid", userid);
            long last = seen == null ? 0 : (long) number(seen, "at");
            int fresh = 0;
            for (JsonObject m : rows) {
                if (BillingApi.date(m).getTime() > last) {
                    fresh++;
                }
            }
            if (seen == null) {
                seen = store.insert("boardSeen", obj("userid", userid));
            }
            seen.addProperty("at", System.currentTimeMillis());
            return obj("hasNewMessage", fresh > 0 ? 1 : 0,
                    "MessageBoards", Store.page(rows, req.getInt("pageNum", 1), req.getInt("pageSize", 10)));
        });
    }

    /** A seller's new notice on their message board. */
    static void post(Store store, JsonObject seller, String message) {
        store.insert("board", obj("operatetype", "1", "sellerid", text(seller, "id"), "userid", text(seller, "id"),
                "shopname", text(seller, "shopname"), "headphoto", text(seller, "headphoto"), "message", message,
                "addDate", new Date(), "adate", now(), "ishead", 1, "buyeradate", now().substring(0, 16),
                "sellerinfo", String.join(" ", java.util.stream.Stream.of(text(seller, "market"), text(seller, "shopno"),
                        text(seller, "shopname")).filter(java.util.Objects::nonNull).toArray(String[]::new))));
        seller.addProperty("messageIsHead", message);
    }
}
