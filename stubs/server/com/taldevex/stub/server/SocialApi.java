package com.taldevex.stub.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static com.taldevex.stub.server.Store.number;
import static com.taldevex.stub.server.Store.obj;
import static com.taldevex.stub.server.Store.text;

/**
 * Relations between sellers and buyers (follows, friend requests, customer classes 1 优质 / 2 交易 /
 * 3 潜在), a seller's shop page and customer list, phone contacts matched against users.
 */
final class SocialApi {
    private SocialApi() {
    }

    static JsonObject relation(Store store, String buyerId, String sellerId) {
        for (JsonObject r : store.table("friends")) {
            if (String.valueOf(buyerId).equals(text(r, "buyerId")) && String.valueOf(sellerId).equals(text(r, "sellerId"))) {
                return r;
            }
        }
        return null;
    }

    /** Whether the buyer sees the seller's goods: the buyer follows the shop or they are friends. */
    static boolean follows(Store store, String buyerId, String sellerId) {
        JsonObject r = relation(store, buyerId, sellerId);
        return r != null && (number(r, "follow") == 1 || "friend".equals(text(r, "state")));
    }

    /** The buyer's customer class at the seller (1 优质 gets the VIP price), 0 without a relation. */
    static int friendType(Store store, String buyerId, String sellerId) {
        JsonObject r = relation(store, buyerId, sellerId);
        return r == null ? 0 : (int) number(r, "friendType");
    }

    static JsonObject relate(Store store, String buyerId, String sellerId) {
        JsonObject r = relation(store, buyerId, sellerId);
        if (r == null) {
            r = store.insert("friends", obj("buyerId", buyerId, "sellerId", sellerId, "friendType", 3,
                    "follow", 0, "state", "none", "addDate", new Date()));
        }
        return r;
    }

    /** A shop's floor: the first digit of its stall number ("2015" is on floor 2), else floor 1. */
    static String floorOf(JsonObject shop) {
        String no = text(shop, "shopno");
        return no != null && !no.isEmpty() && Character.isDigit(no.charAt(0)) ? no.substring(0, 1) : "1";
    }

    /** A shop as buyers see it: its goods on sale, those new this month and their average price. */
    static JsonObject shopView(Store store, JsonObject seller) {
        JsonObject u = AccountApi.publicView(seller);
        goodsFigures(store, u, shop -> text(seller, "id").equals(shop));
        return u;
    }

    /** Puts into u the goods on sale of the shops (by id) that pass, those new this month and their average price. */
    static void goodsFigures(Store store, JsonObject u, java.util.function.Predicate<String> shops) {
        long monthAgo = System.currentTimeMillis() - 30L * 24 * 3600 * 1000;
        List<JsonObject> goods = store.where("goods", g -> shops.test(text(g, "userId")) && number(g, "valid") == 1);
        int newInMonth = 0;
        double prices = 0;
        for (JsonObject g : goods) {
            Date last = BackendServer.GSON.fromJson(g.get("lastDate"), Date.class);
            if (last != null && last.getTime() >= monthAgo) {
                newInMonth++;
            }
            prices += number(g, "price");
        }
        u.addProperty("totalGoodsNum", goods.size());
        u.addProperty("totalNewGoodsNumMonth", newInMonth);
        u.addProperty("averagePrice", goods.isEmpty() ? 0 : BillingApi.round(prices / goods.size()));
    }

    static void register(BackendServer server) {
        Store store = server.store;
        server.on("buyer/addFollow.app", req -> {
            store.need("users", "id", req.need("sellerId"), "档口不存在");
            relate(store, req.need("buyerId"), req.need("sellerId")).addProperty("follow", 1);
            return null;
        });
        server.on("buyer/delFriend.app", req -> {
            JsonObject r = relation(store, req.need("buyerId"), req.need("sellerId"));
            if (r == null) {
                throw new BackendServer.Fail("1999", "未关注该档口");
            }
            store.table("friends").remove(r);
            return null;
        });
        BackendServer.Handler addFriend = req -> {
            String me = req.path.startsWith("seller/") ? req.need("sellerId") : req.need("buyerId");
            JsonObject r = relate(store, req.need("buyerId"), req.need("sellerId"));
            if ("friend".equals(text(r, "state"))) {
                throw new BackendServer.Fail("1111", "已经是好友");
            }
            r.addProperty("state", "pending");
            r.addProperty("requester", me);
            r.addProperty("friendType", req.getInt("friendType", 3));
            return "15";
        };
        server.on("seller/addFriend.app", addFriend);
        server.on("buyer/addFriend.app", addFriend);
        BackendServer.Handler acceptFriend = req -> {
            JsonObject r = relation(store, req.need("buyerId"), req.need("sellerId"));
            if (r == null || !"pending".equals(text(r, "state"))) {
                throw new BackendServer.Fail("1999", "没有好友申请");
            }
            r.addProperty("state", "friend");
            return "2";
        };
        server.on("seller/acceptFriend.app", acceptFriend);
        server.on("buyer/acceptFriend.app", acceptFriend);
        server.on("seller/getFriendList.app", req -> {
            String me = req.get("sellerId") != null ? req.get("sellerId") : req.need("buyerId");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject r : store.table("friends")) {
                boolean asSeller = me.equals(text(r, "sellerId"));
                // A request I sent is not in my list until it is accepted.
                if (!asSeller && !me.equals(text(r, "buyerId")) || "pending".equals(text(r, "state")) && me.equals(text(r, "requester"))) {
                    continue;
                }
                JsonObject other = store.first("users", "id", text(r, asSeller ? "buyerId" : "sellerId"));
                if (other == null) {
                    continue;
                }
                JsonObject u = AccountApi.publicView(other);
                u.addProperty("userId", text(other, "id"));
                u.addProperty("name", text(other, asSeller ? "nickname" : "shopname"));
                u.addProperty("friendType", (int) number(r, "friendType"));
                u.addProperty("friend", "friend".equals(text(r, "state")));
                u.addProperty("isAttention", (int) number(r, "follow"));
                out.add(u);
            }
            return out;
        });
        server.on("seller/viewInfoNew.app", req -> {
            JsonObject seller = store.need("users", "id", req.need("sellerId"), "卖家不存在");
            JsonObject u = shopView(store, seller);
            String sellerId = text(seller, "id");
            JsonObject r = relation(store, req.get("buyerId"), sellerId);
            u.addProperty("isAttention", r != null && number(r, "follow") == 1 ? 1 : 0);
            u.addProperty("friendType", r == null ? 0 : (int) number(r, "friendType"));
            u.addProperty("totalBuyNum", OrderApi.buyerCount(store, sellerId));
            return u;
        });
        server.on("queryMobileList.app", req -> {
            String me = req.need("userid");
            String mobiles = req.need("mobiles").replace("[", "").replace("]", "");
            List<JsonObject> out = new ArrayList<>();
            for (String phone : mobiles.split(",")) {
                phone = phone.trim();
                if (phone.isEmpty()) {
                    continue;
                }
                JsonObject user = store.first("users", "regPhoneno", phone);
                String status;
                if (user == null) {
                    status = "0";
                } else if (me.equals(text(user, "id"))) {
                    status = "3";
                } else {
                    JsonObject r = relation(store, me, text(user, "id"));
                    if (r == null) {
                        r = relation(store, text(user, "id"), me);
                    }
                    String state = r == null ? "none" : text(r, "state");
                    status = "friend".equals(state) ? "2" : "pending".equals(state)
                            ? (me.equals(text(r, "requester")) ? "15" : "4") : "1";
                }
                out.add(obj("userid", user == null ? null : text(user, "id"), "phone", phone, "inviteStatus", status));
            }
            return out;
        });
        server.on("seller/shop/findFloorsByMarketId.app", req -> {
            String marketId = req.need("marketId");
            java.util.TreeSet<String> floors = new java.util.TreeSet<>();
            for (JsonObject shop : store.where("users", u -> marketId.equals(text(u, "marketId")) && text(u, "sellerRoleType") == null)) {
                floors.add(floorOf(shop));
            }
            for (JsonObject stall : store.where("stalls", st -> marketId.equals(text(st, "marketId")))) {
                floors.add(floorOf(stall));
            }
            if (floors.isEmpty()) {
                floors.add("1");
            }
            List<JsonObject> out = new ArrayList<>();
            for (String floor : floors) {
                out.add(obj("floorId", marketId + "-" + floor, "floorName", floor + "楼"));
            }
            return out;
        });
        server.on("seller/shop/findShopsByFloorId.app", req -> {
            String floorId = req.need("floorId");
            String buyerId = req.get("buyerId");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject shop : store.where("users", u -> "1".equals(text(u, "usertype")) && text(u, "sellerRoleType") == null
                    && floorId.equals(text(u, "marketId") + "-" + floorOf(u)))) {
                JsonObject u = shopView(store, shop);
                JsonObject r = relation(store, buyerId, text(shop, "id"));
                u.addProperty("isReg", 1);
                u.addProperty("isAttention", r != null && number(r, "follow") == 1 ? 1 : 0);
                out.add(u);
            }
            // Stalls of the market not yet on the platform (kept by the platform, not made by the app): buyers invite them.
            for (JsonObject stall : store.where("stalls", st -> floorId.equals(text(st, "marketId") + "-" + floorOf(st)))) {
                out.add(obj("shopId", text(stall, "id"), "shopname", text(stall, "shopname"), "shopno", text(stall, "shopno"),
                        "isReg", 0, "isAttention", 0, "totalGoodsNum", 0, "totalNewGoodsNumMonth", 0, "averagePrice", 0));
            }
            return Store.page(out, req.getInt("pageNum", 1), req.getInt("pageSize", 10));
        });
        // The market list's figures: per market, its shops' goods new this month and their average price.
        server.on("seller/shop/findMarkets.app", req -> {
            java.util.Map<String, java.util.Set<String>> shops = new java.util.TreeMap<>();
            for (JsonObject shop : store.where("users", u -> "1".equals(text(u, "usertype")) && text(u, "marketId") != null)) {
                shops.computeIfAbsent(text(shop, "marketId"), k -> new java.util.HashSet<>()).add(text(shop, "id"));
            }
            List<JsonObject> out = new ArrayList<>();
            for (java.util.Map.Entry<String, java.util.Set<String>> market : shops.entrySet()) {
                JsonObject m = obj("id", market.getKey());
                goodsFigures(store, m, market.getValue()::contains);
                m.add("avgPrice", m.remove("averagePrice"));
                out.add(m);
            }
            return out;
        });
        server.on("seller/shop/InviteShop.app", req -> {
            JsonObject shop = store.first("stalls", "id", req.need("shopId"));
            shop = shop != null ? shop : store.need("users", "id", req.need("shopId"), "档口不存在");
            store.insert("invites", obj("shopId", text(shop, "id"), "buyerId", req.need("buyerId"), "addDate", new Date()));
            return null;
        });
        server.on("seller/addCustomer.app", req -> {
            String sellerId = req.need("sellerId");
            String phone = req.need("customerPhoneno");
            for (JsonObject c : store.where("customers", c -> sellerId.equals(text(c, "sellerId")))) {
                if (phone.equals(text(c, "customerPhoneno"))) {
                    throw new BackendServer.Fail("1111", "客户已存在");
                }
            }
            JsonObject c = store.insert("customers", obj("sellerId", sellerId, "customerName", req.need("customerName"),
                    "customerPhoneno", phone));
            JsonObject map = new JsonObject();
            map.addProperty("customerId", text(c, "id"));
            return map;
        });
        server.on("seller/findCustomerList.app", req -> {
            String sellerId = req.need("sellerId");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : store.where("customers", c -> sellerId.equals(text(c, "sellerId")))) {
                double arrears = BillingApi.arrears(store, sellerId, text(c, "id"));
                out.add(obj("id", text(c, "id"), "customerName", text(c, "customerName"),
                        "customerPhoneno", text(c, "customerPhoneno"), "arrearsAmount", arrears,
                        "isPayOff", arrears > 0 ? 0 : 1));
            }
            return out;
        });
    }
}
