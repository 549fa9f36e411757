package com.taldevex.app.orders;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taldevex.app.Screens;
import com.taldevex.stub.server.BackendServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import static com.taldevex.stub.server.Store.obj;

/** A seller with one article (one colour/size row), a buyer with an address, and checkouts through the stand-in. */
final class Trades {
    final BackendServer server;
    final JsonObject seller;
    final JsonObject buyer;
    final JsonObject goods;
    final JsonObject address;

    Trades(BackendServer server, double price) {
        this.server = server;
        seller = Screens.seedUser(server, "13900000001", "pw", "1");
        buyer = Screens.seedUser(server, "13900000002", "pw", "2");
        synchronized (server.store) {
            goods = server.store.insert("goods", obj("goodName", "条纹衬衫", "goodno", "A01", "price", price, "vipPrice", 0,
                    "userId", id(seller), "sellerId", id(seller), "valid", 1, "status", 1, "imageName", "a.jpg", "lastDate", new Date()));
            server.store.insert("factors", obj("goodid", id(goods), "color", "红", "measure", "L", "store", 50));
            address = server.store.insert("addresses", obj("userid", id(buyer), "username", "王买家", "phone", "13900000002",
                    "province", "浙江", "city", "杭州", "addr", "文一路1号", "isDef", 1));
            server.store.insert("addresses", obj("userid", id(seller), "username", "李卖家", "phone", "13900000001",
                    "province", "浙江", "city", "杭州", "addr", "四季青2015", "isDef", 1));
        }
    }

    static String id(JsonObject o) {
        return o.get("id").getAsString();
    }

    /** Another seller with one article like the first one's, at the given price. */
    JsonObject otherShopGoods(String phone, double price) {
        JsonObject other = Screens.seedUser(server, phone, "pw", "1");
        synchronized (server.store) {
            JsonObject g = goods.deepCopy();
            g.remove("id");
            g.addProperty("userId", id(other));
            g.addProperty("sellerId", id(other));
            g.addProperty("price", price);
            server.store.insert("goods", g);
            server.store.insert("factors", obj("goodid", id(g), "color", "红", "measure", "L", "store", 50));
            return g;
        }
    }

    /**
     * The buyer checks out num pieces (red, L) of each article (the first seller's by default);
     * returns the merged order. payMethod 1: the seller pays freight, 2: the buyer.
     */
    JsonObject checkout(int num, int payMethod, JsonObject... articles) throws Exception {
        StringBuilder form = new StringBuilder("buyerId=" + id(buyer) + "&shoppingAddrId=" + id(address)
                + "&payType=1&expressType=1&payMethod=" + payMethod);
        JsonObject[] lines = articles.length == 0 ? new JsonObject[]{goods} : articles;
        for (int i = 0; i < lines.length; i++) {
            form.append("&goodsList[").append(i).append("].goodId=").append(id(lines[i])).append("&goodsList[").append(i)
                    .append("].buyNum=").append(num).append("&goodsList[").append(i).append("].color=").append(enc("红"))
                    .append("&goodsList[").append(i).append("].measure=L");
        }
        return post("order/submitOrder.app", form.toString());
    }

    /** Puts the checkout's orders (and so the merge as the lists show it) in the given status. */
    void setStatus(JsonObject merge, int status) {
        synchronized (server.store) {
            for (JsonObject o : server.store.where("orders", o -> merge.get("mergeNo").getAsString().equals(o.get("mergeNo").getAsString()))) {
                o.addProperty("status", status);
            }
        }
    }

    JsonObject post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            JsonObject reply = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            if (!"0000".equals(reply.get("resultCode").getAsString())) {
                throw new IllegalStateException(reply.toString());
            }
            return reply.has("result") && reply.get("result").isJsonObject() ? reply.getAsJsonObject("result") : reply;
        }
    }

    static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    /** The stand-in's order of this checkout. */
    JsonObject order(JsonObject merge) {
        return merge.getAsJsonArray("appShoppingOrderCustoms").get(0).getAsJsonObject();
    }

    int status(JsonObject merge) {
        synchronized (server.store) {
            return (int) server.store.first("orders", "id", id(order(merge))).get("status").getAsDouble();
        }
    }
}
