package com.taldevex.app.goods;

import com.google.gson.JsonObject;
import com.taldevex.stub.server.BackendServer;
import com.taldevex.stub.server.Store;

import java.util.Date;

/** Seeds the stand-in with what no screen here makes: users as registration and shop setup leave them, and follows. */
final class Shop {
    private Shop() {
    }

    /** A user as registration (and, for a seller, shop setup) leaves it. */
    static JsonObject user(BackendServer server, String phone, String usertype) {
        JsonObject u = com.taldevex.app.Screens.seedUser(server, phone, "123456", usertype);
        synchronized (server.store) {
            u.addProperty("province", "浙江");
            u.addProperty("city", "杭州");
            u.addProperty("mkShortName", "四季青");
            u.addProperty("marketShortName", "四季青");
        }
        return u;
    }

    /** Seeds a follow: the buyer follows the shop as a customer of the given class (1 gets the VIP price). */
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
