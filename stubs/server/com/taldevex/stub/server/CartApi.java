package com.taldevex.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.taldevex.stub.server.Store.number;
import static com.taldevex.stub.server.Store.obj;
import static com.taldevex.stub.server.Store.text;

/**
 * A buyer's cart (one line per goods, colour and size, grouped by shop) and shipping addresses
 * (operateType 1 add, 2 edit, 3 delete, 4 make default, 5 list).
 */
final class CartApi {
    private CartApi() {
    }

    static List<JsonObject> lines(Store store, String buyerId) {
        return store.where("cart", c -> buyerId.equals(text(c, "userid")));
    }

    /** The cart grouped by shop, as ShopCar rows; a line whose colour/size is sold out has status 2. */
    static List<JsonObject> cart(Store store, String buyerId) {
        Map<String, JsonObject> shops = new LinkedHashMap<>();
        for (JsonObject line : lines(store, buyerId)) {
            JsonObject goods = store.first("goods", "id", text(line, "goodid"));
            if (goods == null) {
                continue;
            }
            String sellerId = text(goods, "userId");
            JsonObject shop = shops.get(sellerId);
            if (shop == null) {
                JsonObject seller = store.first("users", "id", sellerId);
                shop = obj("id", sellerId, "userid", buyerId, "sellerid", sellerId,
                        "shopname", seller == null ? null : text(seller, "shopname"),
                        "shopno", seller == null ? null : text(seller, "shopno"),
                        "headPhoto", seller == null ? null : text(seller, "headphoto"),
                        "sellerPhoneNo", seller == null ? null : text(seller, "regPhoneno"),
                        "sellerName", seller == null ? null : text(seller, "nickname"),
                        "emUserId", seller == null ? null : text(seller, "regid"), "shoppingGoods", new JsonArray());
                shops.put(sellerId, shop);
            }
            JsonObject row = GoodsApi.row(store, goods, buyerId);
            JsonObject factor = factor(store, text(line, "goodid"), text(line, "colorType"), text(line, "measure"));
            row.addProperty("id", text(line, "id"));
            row.addProperty("goodid", text(line, "goodid"));
            row.addProperty("sellerId", sellerId);
            row.addProperty("colorType", text(line, "colorType"));
            row.addProperty("measure", text(line, "measure"));
            row.addProperty("buyNum", (int) number(line, "buyNum"));
            row.addProperty("status", factor == null || number(factor, "store") < number(line, "buyNum") ? 2 : 1);
            shop.getAsJsonArray("shoppingGoods").add(row);
        }
        return new ArrayList<>(shops.values());
    }

    static JsonObject factor(Store store, String goodid, String color, String measure) {
        for (JsonObject f : store.where("factors", f -> String.valueOf(goodid).equals(text(f, "goodid")))) {
            if (String.valueOf(color).equals(text(f, "color")) && String.valueOf(measure).equals(text(f, "measure"))) {
                return f;
            }
        }
        return null;
    }

    static void register(BackendServer server) {
        Store store = server.store;
        server.on("buyer/addShoppingCart.app", req -> {
            String buyerId = req.need("userId");
            String goodId = req.need("goodId");
            store.need("goods", "id", goodId, "商品不存在");
            store.table("cart").removeIf(c -> buyerId.equals(text(c, "userid")) && goodId.equals(text(c, "goodid")));
            int added = 0;
            for (Map<String, String> f : req.rows("appCartsFactors")) {
                int num = (int) Double.parseDouble(f.getOrDefault("buyNum", "0"));
                if (num > 0) {
                    store.insert("cart", obj("userid", buyerId, "goodid", goodId, "colorType", f.get("color"),
                            "measure", f.get("measure"), "fabric", f.get("fabric"), "buyNum", num));
                    added += num;
                }
            }
            return added > 0 ? "加入购物车成功" : "已从购物车移除";
        });
        server.on("buyer/shoppingCartOperation.app", req -> {
            String buyerId = req.need("userid");
            if (req.getInt("operateType", 3) == 4) {
                String goodid = req.need("goodid");
                store.table("cart").removeIf(c -> buyerId.equals(text(c, "userid")) && goodid.equals(text(c, "goodid")));
                return "删除成功";
            }
            return cart(store, buyerId);
        });
        server.on("goods/viewShoppingCartGoods.app", req -> {
            JsonObject info = GoodsApi.info(store, store.need("goods", "id", req.need("goodsId"), "商品不存在"), req.get("buyerId"));
            for (com.google.gson.JsonElement e : info.getAsJsonArray("factorList")) {
                JsonObject f = e.getAsJsonObject();
                int num = 0;
                for (JsonObject line : lines(store, String.valueOf(req.get("buyerId")))) {
                    if (text(f, "goodid").equals(text(line, "goodid")) && String.valueOf(text(f, "color")).equals(text(line, "colorType"))
                            && String.valueOf(text(f, "measure")).equals(text(line, "measure"))) {
                        num += (int) number(line, "buyNum");
                    }
                }
                f.addProperty("cartNum", num);
            }
            return info;
        });
        server.on("buyer/shoppingAddrOperation.app", req -> {
            String userid = req.need("userid");
            switch (req.getInt("operateType", 5)) {
                case 1: {
                    JsonObject addr = store.insert("addresses", obj("userid", userid));
                    fill(addr, req);
                    if (store.where("addresses", a -> userid.equals(text(a, "userid"))).size() == 1 || "1".equals(req.get("isdef"))) {
                        makeDefault(store, userid, text(addr, "id"));
                    }
                    return null;
                }
                case 2: {
                    JsonObject addr = mine(store, userid, req.need("id"));
                    fill(addr, req);
                    return null;
                }
                case 3: {
                    JsonObject addr = mine(store, userid, req.need("id"));
                    store.table("addresses").remove(addr);
                    if (number(addr, "isDef") == 1) {
                        List<JsonObject> rest = store.where("addresses", a -> userid.equals(text(a, "userid")));
                        if (!rest.isEmpty()) {
                            makeDefault(store, userid, text(rest.get(0), "id"));
                        }
                    }
                    return null;
                }
                case 4:
                    makeDefault(store, userid, mine(store, userid, req.need("id")).get("id").getAsString());
                    return null;
                default: {
                    boolean onlyDefault = "1".equals(req.get("isdef"));
                    return store.where("addresses", a -> userid.equals(text(a, "userid")) && (!onlyDefault || number(a, "isDef") == 1));
                }
            }
        });
    }

    private static JsonObject mine(Store store, String userid, String id) throws BackendServer.Fail {
        JsonObject addr = store.first("addresses", "id", id);
        if (addr == null || !userid.equals(text(addr, "userid"))) {
            throw new BackendServer.Fail("1999", "地址不存在");
        }
        return addr;
    }

    private static void makeDefault(Store store, String userid, String id) {
        for (JsonObject a : store.where("addresses", a -> userid.equals(text(a, "userid")))) {
            a.addProperty("isDef", id.equals(text(a, "id")) ? 1 : 0);
        }
    }

    private static void fill(JsonObject addr, Req req) {
        for (String f : new String[]{"username", "phone", "province", "city", "country", "addr"}) {
            if (req.get(f) != null) {
                addr.addProperty(f, req.get(f));
            }
        }
    }
}
