package com.taldevex.app.goods;

import com.google.gson.JsonObject;
import com.taldevex.stub.server.BackendServer;
import com.taldevex.stub.server.Store;

import java.util.Date;

/** Seeds the stand-in's store with a seller's goods and a buyer's relation to the shop, as stocking and following leave them. */
final class Shop {
    private Shop() {
    }

    /** A user as registration (and, for a seller, shop setup) leaves it. */
    static JsonObject user(BackendServer server, String phone, String usertype) {
        JsonObject u = com.taldevex.app.Screens.seedUser(server, phone, "123456", usertype);
        synchronized (server.store) {
            u.add("createDate", new com.google.gson.GsonBuilder().setDateFormat("yyyyMMddHHmmss").create().toJsonTree(new Date()));
            u.addProperty("province", "浙江");
            u.addProperty("city", "杭州");
            u.addProperty("mkShortName", "四季青");
            u.addProperty("marketShortName", "四季青");
        }
        return u;
    }

    /** An article on shelf with colour/size rows given as "colour/size/stock". */
    static JsonObject goods(BackendServer server, JsonObject seller, String name, double price, double vipPrice, String... factors) {
        synchronized (server.store) {
            JsonObject g = server.store.insert("goods", Store.obj("goodName", name, "userId", seller.get("id").getAsString(),
                    "sellerId", seller.get("id").getAsString(), "price", price, "vipPrice", vipPrice, "status", 1, "valid", 1,
                    "sort", "女装上衣", "lastDate", new Date()));
            g.addProperty("goodid", g.get("id").getAsString());
            int total = 0;
            for (String f : factors) {
                String[] p = f.split("/");
                server.store.insert("factors", Store.obj("goodid", g.get("id").getAsString(), "color", p[0], "measure", p[1],
                        "fabric", "棉", "store", Integer.parseInt(p[2])));
                total += Integer.parseInt(p[2]);
            }
            g.addProperty("totalStore", total);
            g.addProperty("imageName", "http://127.0.0.1:1/" + name + ".png");
            server.store.insert("images", Store.obj("goodid", g.get("id").getAsString(), "imagename", g.get("imageName").getAsString(),
                    "url", g.get("imageName").getAsString(), "isHead", 1));
            return g;
        }
    }

    /** Puts the article in the catalogue's class (first-level sort, second-level class name). */
    static JsonObject classify(BackendServer server, JsonObject goods, String sort, String classname) {
        synchronized (server.store) {
            JsonObject cls = server.store.where("classes", c -> sort.equals(Store.text(c, "sort"))
                    && classname.equals(Store.text(c, "classname"))).get(0);
            goods.addProperty("sort", sort);
            goods.addProperty("classnameId", cls.get("id").getAsString());
            return goods;
        }
    }

    /** The buyer follows the shop, as a customer of the given class (1 gets the VIP price). */
    static void follow(BackendServer server, JsonObject buyer, JsonObject seller, int friendType) {
        synchronized (server.store) {
            server.store.insert("friends", Store.obj("buyerId", buyer.get("id").getAsString(), "sellerId",
                    seller.get("id").getAsString(), "friendType", friendType, "follow", 1, "state", "none", "addDate", new Date()));
        }
    }

    /** The texts of the visible TextViews under the view, top to bottom. */
    static java.util.List<String> texts(android.view.View view) {
        java.util.List<String> out = new java.util.ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(android.view.View v, java.util.List<String> out) {
        if (v.getVisibility() != android.view.View.VISIBLE) {
            return;
        }
        if (v instanceof android.widget.TextView) {
            out.add(((android.widget.TextView) v).getText().toString());
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
