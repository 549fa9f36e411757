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
                    "province", "浙江", "city", "杭州", "addr", "文一路1号", "isdef", 1));
            server.store.insert("addresses", obj("userid", id(seller), "username", "李卖家", "phone", "13900000001",
                    "province", "浙江", "city", "杭州", "addr", "四季青2015", "isdef", 1));
        }
    }

    static String id(JsonObject o) {
        return o.get("id").getAsString();
    }

    /** The buyer checks out num pieces (red, L); returns the merged order. payMethod 1: the seller pays freight. */
    JsonObject checkout(int num, int payMethod) throws Exception {
        return post("order/submitOrder.app", "buyerId=" + id(buyer) + "&shoppingAddrId=" + id(address)
                + "&payType=1&expressType=1&payMethod=" + payMethod + "&goodsList[0].goodId=" + id(goods)
                + "&goodsList[0].buyNum=" + num + "&goodsList[0].color=" + enc("红") + "&goodsList[0].measure=L");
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
