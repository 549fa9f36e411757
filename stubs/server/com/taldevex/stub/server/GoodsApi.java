package com.taldevex.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.taldevex.stub.server.Store.number;
import static com.taldevex.stub.server.Store.obj;
import static com.taldevex.stub.server.Store.text;

/**
 * Goods: a seller's articles with their colour/size stock rows ("factors") and images, stock
 * changes, categories, the buyer's feeds, favourites and pushes of goods to customers.
 */
final class GoodsApi {
    /** First-level categories and their second-level classes (the app's own catalogue). */
    static final String[][] CATALOGUE = {
            {"男装上衣", "T恤", "衬衫", "夹克"}, {"男装裤子", "牛仔裤", "休闲裤"},
            {"女装上衣", "T恤", "衬衫", "毛衣"}, {"女装裙子", "连衣裙", "半身裙"}, {"女装裤子", "牛仔裤", "阔腿裤"}};

    private GoodsApi() {
    }

    static void register(BackendServer server) {
        Store store = server.store;
        if (store.table("classes").isEmpty()) {
            for (String[] sort : CATALOGUE) {
                for (int i = 1; i < sort.length; i++) {
                    store.insert("classes", obj("classname", sort[i], "sort", sort[0]));
                }
            }
        }
        server.on("goods/uploadToken.app", req -> {
            JsonObject names = new JsonObject();
            JsonObject tokens = new JsonObject();
            for (String local : req.all("imageList")) {
                names.addProperty(local, server.baseUrl() + "files/" + store.newId() + "_" + local);
                tokens.addProperty(local, "token-" + store.newId());
                // The upload host (UploadReceiver) takes the file under this name with this token.
                store.insert("uploads", obj("key", names.get(local), "token", tokens.get(local)));
            }
            return obj("filenameMap", names, "uploadTokenMap", tokens);
        });
        server.on("goods/inStorage.app", req -> {
            JsonObject seller = store.need("users", "regid", req.need("regid"), "登录账号不存在");
            JsonObject goods = obj("goodName", req.get("goodname"), "goodno", req.get("goodno"),
                    "userId", text(seller, "id"), "sellerId", text(seller, "id"),
                    "status", 1, "valid", "0".equals(req.get("isOn")) ? 0 : 1, "lastDate", new Date());
            store.insert("goods", goods);
            goods.addProperty("goodid", text(goods, "id"));
            fill(store, goods, req);
            return info(store, goods, null);
        });
        server.on("goods/updateGoodsInfo.app", req -> {
            JsonObject goods = store.need("goods", "id", req.need("id"), "商品不存在");
            fill(store, goods, req);
            return info(store, goods, null);
        });
        server.on("goods/viewGoodsInfoById.app", req -> {
            String goodsId = req.need("goodsId");
            for (JsonObject p : store.where("pushes", p -> goodsId.equals(text(p, "goodid"))
                    && String.valueOf(req.get("buyerId")).equals(text(p, "buyerId")))) {
                p.addProperty("read", 1); // the buyer has now read what was pushed
            }
            return info(store, store.need("goods", "id", goodsId, "商品不存在"), req.get("buyerId"));
        });
        server.on("goods/offlineGoodsInfo.app", req -> {
            for (JsonObject goods : owned(store, req.need("goodids"), req.need("userid"))) {
                goods.addProperty("valid", 0);
            }
            return null;
        });
        server.on("goods/deleteGoodsInfo.app", req -> {
            for (JsonObject goods : owned(store, req.need("goodids"), req.need("userid"))) {
                store.table("goods").remove(goods);
                store.table("factors").removeIf(f -> text(goods, "id").equals(text(f, "goodid")));
                store.table("images").removeIf(f -> text(goods, "id").equals(text(f, "goodid")));
            }
            return null;
        });
        server.on("goods/findGoodsByUserId.app", req -> {
            String buyerId = req.get("buyerId");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject goods : store.where("goods", g -> req.get("sellerId") != null
                    && req.get("sellerId").equals(text(g, "userId")) && number(g, "valid") == 1)) {
                rows.add(row(store, goods, buyerId));
            }
            rows.sort(newestFirst());
            return Store.page(rows, req.getInt("pageNum", 1), req.getInt("pageSize", 10));
        });
        server.on("goods/findGoodsByGoodNameForFollow.app", req -> {
            String name = req.get("goodname");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject goods : store.where("goods", g -> req.get("sellerId") != null
                    && req.get("sellerId").equals(text(g, "userId")) && number(g, "valid") == 1
                    && (name == null || name.isEmpty() || String.valueOf(text(g, "goodName")).contains(name))
                    && inClass(g, req.get("sort"), req.get("classnameId")))) {
                rows.add(row(store, goods, req.get("buyerId")));
            }
            sort(rows, req.get("sortType"));
            return Store.page(rows, req.getInt("pageNum", 1), req.getInt("pageSize", 10));
        });
        server.on("goods/toDetailSort.app", req -> {
            Map<String, JsonObject> used = new LinkedHashMap<>();
            for (JsonObject goods : store.where("goods", g -> String.valueOf(req.get("userid")).equals(text(g, "userId")))) {
                JsonObject cls = store.first("classes", "id", text(goods, "classnameId"));
                if (cls != null) {
                    used.put(text(cls, "id"), cls);
                }
            }
            return new ArrayList<>(used.values());
        });
        server.on("goods/findGoodClassName.app", req ->
                store.where("classes", c -> String.valueOf(req.get("sort")).equals(text(c, "sort"))));
        server.on("goods/findGoodsInfoByUserid.app", req -> {
            String buyerId = req.need("userid");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject goods : store.where("goods", g -> number(g, "valid") == 1
                    && SocialApi.follows(store, buyerId, text(g, "userId"))
                    && (!"1".equals(req.get("status")) || number(g, "status") == 1)
                    && inClass(g, req.get("sort"), req.get("classnameId")))) {
                rows.add(feedRow(store, goods, buyerId));
            }
            sort(rows, req.get("sortType"));
            return Store.page(rows, req.getInt("page", 1), req.getInt("limit", 10));
        });
        server.on("goods/findGoodsByUserIdForBill.app", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject goods : store.where("goods", g -> String.valueOf(req.get("userId")).equals(text(g, "userId")))) {
                rows.add(obj("id", text(goods, "id"), "goodname", text(goods, "goodName"),
                        "goodno", text(goods, "goodno"), "store", stock(store, text(goods, "id"))));
            }
            return rows;
        });
        server.on("goods/insertGoodTransDetail.app", req -> {
            JsonObject factor = store.need("factors", "id", req.need("factorid"), "库存记录不存在");
            int before = (int) number(factor, "store");
            int num = req.getInt("transNum", 0);
            int type = req.getInt("transType", 0);
            int after = type == 2 ? before + num : type == 3 ? before - num : type == 4 ? num : before;
            if (after < 0) {
                throw new BackendServer.Fail("1111", "库存不足");
            }
            factor.addProperty("store", after);
            JsonObject user = store.first("users", "regid", req.get("regid"));
            store.insert("trans", obj("factorid", text(factor, "id"), "transNum", num, "transType", type,
                    "addDate", new Date(), "userType", req.getInt("userType", 1), "regid", req.get("regid"),
                    "remark", req.get("remark"), "preNum", before, "resultNum", after,
                    "nickname", user == null ? null : text(user, "nickname")));
            return after;
        });
        server.on("goods/viewTransDetailByFactorId.app", req -> {
            JsonObject factor = store.need("factors", "id", req.need("factorid"), "库存记录不存在");
            JsonObject days = new JsonObject();
            java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA);
            java.text.SimpleDateFormat time = new java.text.SimpleDateFormat("HH:mm", java.util.Locale.CHINA);
            List<JsonObject> rows = store.where("trans", t -> text(factor, "id").equals(text(t, "factorid")));
            java.util.Collections.reverse(rows);
            for (JsonObject t : rows) {
                Date at = BillingApi.date(t);
                JsonObject row = t.deepCopy();
                row.addProperty("dayfmt", day.format(at));
                row.addProperty("timefmt", time.format(at));
                if (!days.has(day.format(at))) {
                    days.add(day.format(at), new JsonArray());
                }
                days.getAsJsonArray(day.format(at)).add(row);
            }
            return obj("factor", factor, "detailList", days);
        });
        server.on("goods/getGoodMessageByGoodid.app", req -> {
            JsonObject goods = store.need("goods", "id", req.need("goodid"), "商品不存在");
            return obj("message", text(goods, "message"), "messageDateFormat", text(goods, "messageDateFormat"));
        });
        server.on("goods/insertGoodMessage.app", req -> {
            JsonObject goods = store.need("goods", "id", req.need("goodid"), "商品不存在");
            if (!String.valueOf(req.get("userid")).equals(text(goods, "userId"))) {
                throw new BackendServer.Fail("1003", "无权限访问");
            }
            goods.addProperty("message", req.need("message"));
            PushApi.post(store, store.need("users", "id", text(goods, "userId"), "卖家不存在"), "【" + text(goods, "goodName") + "】" + req.get("message"));
            goods.addProperty("messageDateFormat", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.CHINA).format(new Date()));
            return null;
        });
        server.on("buyer/buyerfavOperation.app", req -> {
            String buyer = req.need("buyerid");
            String goodid = req.need("goodid");
            List<JsonObject> fav = store.where("favs", f -> buyer.equals(text(f, "buyerid")) && goodid.equals(text(f, "goodid")));
            switch (req.getInt("operateType", 1)) {
                case 2:
                    if (fav.isEmpty()) {
                        store.insert("favs", obj("buyerid", buyer, "goodid", goodid));
                    }
                    return 1;
                case 3:
                    store.table("favs").removeAll(fav);
                    return 0;
                default:
                    return fav.isEmpty() ? 0 : 1;
            }
        });
    }

    /** Takes the article's fields, images and colour/size rows from an add or edit request. */
    private static void fill(Store store, JsonObject goods, Req req) {
        String id = text(goods, "id");
        put(goods, "goodName", req.get("goodname"));
        put(goods, "goodno", req.get("goodno"));
        put(goods, "notes", req.get("notes"));
        if (req.get("classnameId") != null && !req.get("classnameId").isEmpty()) { // an edit sends it empty: kept
            goods.addProperty("classnameId", req.get("classnameId"));
        }
        put(goods, "vendorId", req.get("vendorId"));
        goods.addProperty("price", req.getDouble("price", number(goods, "price")));
        double vip = req.getDouble("vipPrice", req.getDouble("vipprice", number(goods, "vipPrice")));
        goods.addProperty("vipPrice", vip < 0 ? 0 : vip);
        goods.addProperty("costPrice", req.getDouble("costPrice", number(goods, "costPrice")));
        goods.add("lastDate", BackendServer.GSON.toJsonTree(new Date()));
        JsonObject cls = store.first("classes", "id", text(goods, "classnameId"));
        if (cls != null) {
            goods.addProperty("sort", text(cls, "sort"));
        }
        JsonObject vendor = store.first("vendors", "id", text(goods, "vendorId"));
        if (vendor != null) {
            goods.addProperty("vendorName", text(vendor, "verdorName"));
        }
        List<Map<String, String>> images = req.rows("imageList");
        if (!images.isEmpty()) {
            store.table("images").removeIf(i -> id.equals(text(i, "goodid")));
            for (Map<String, String> image : images) {
                store.insert("images", obj("goodid", id, "imagename", image.get("imagename"),
                        "url", image.get("imagename"), "isHead", "1".equals(image.get("ishead")) ? 1 : 0));
                if ("1".equals(image.get("ishead"))) {
                    goods.addProperty("imageName", image.get("imagename"));
                }
            }
        }
        List<Map<String, String>> factors = req.rows("factorList");
        if (!factors.isEmpty()) {
            List<JsonObject> old = store.where("factors", f -> id.equals(text(f, "goodid")));
            store.table("factors").removeIf(f -> id.equals(text(f, "goodid")));
            for (Map<String, String> f : factors) {
                // A row whose colour and size stay keeps its id (its stock history) and its stock.
                JsonObject kept = old.stream().filter(o -> String.valueOf(f.get("color")).equals(text(o, "color"))
                        && String.valueOf(f.get("measure")).equals(text(o, "measure"))).findFirst().orElse(null);
                store.insert("factors", obj("id", kept == null ? null : text(kept, "id"), "goodid", id, "goodno", text(goods, "goodno"), "color", f.get("color"),
                        "measure", f.get("measure"), "fabric", f.get("fabric"), "className", f.get("className"),
                        "store", kept != null ? (int) number(kept, "store") : f.get("store") == null || f.get("store").isEmpty() ? 0 : Integer.parseInt(f.get("store"))));
            }
        }
        goods.addProperty("totalStore", stock(store, id));
    }

    private static void put(JsonObject o, String field, String value) {
        if (value != null) {
            o.addProperty(field, value);
        }
    }

    static int stock(Store store, String goodid) {
        int total = 0;
        for (JsonObject f : store.where("factors", f -> goodid.equals(text(f, "goodid")))) {
            total += (int) number(f, "store");
        }
        return total;
    }

    /** The goods articles named in a comma list that belong to the user. */
    private static List<JsonObject> owned(Store store, String ids, String userid) {
        List<String> wanted = Arrays.asList(ids.split(","));
        return store.where("goods", g -> wanted.contains(text(g, "id")) && userid.equals(text(g, "userId")));
    }

    private static boolean inClass(JsonObject goods, String sort, String classnameId) {
        if (classnameId != null && !classnameId.isEmpty()) {
            return classnameId.equals(text(goods, "classnameId"));
        }
        return sort == null || sort.isEmpty() || sort.equals(text(goods, "sort"));
    }

    private static Comparator<JsonObject> newestFirst() {
        return (a, b) -> Long.compare(Long.parseLong(text(b, "id")), Long.parseLong(text(a, "id")));
    }

    /** sortType 1 newest, 2/3 most sold, 4 price high to low, 5 price low to high. */
    private static void sort(List<JsonObject> rows, String sortType) {
        if ("3".equals(sortType) || "2".equals(sortType)) {
            rows.sort(Comparator.comparingDouble((JsonObject r) -> -number(r, "buyCount")));
        } else if ("4".equals(sortType)) {
            rows.sort(Comparator.comparingDouble((JsonObject r) -> -number(r, "price")));
        } else if ("5".equals(sortType)) {
            rows.sort(Comparator.comparingDouble((JsonObject r) -> number(r, "price")));
        } else {
            rows.sort(newestFirst());
        }
    }

    /** The article with its seller's shop fields, images, colours, sizes and sold count, as list rows show it. */
    static JsonObject row(Store store, JsonObject goods, String buyerId) {
        JsonObject row = goods.deepCopy();
        String id = text(goods, "id");
        JsonObject seller = store.first("users", "id", text(goods, "userId"));
        if (seller != null) {
            row.addProperty("shopName", text(seller, "shopname"));
            row.addProperty("headPhoto", text(seller, "headphoto"));
            row.addProperty("regPhoneno", text(seller, "regPhoneno"));
            row.addProperty("shopInfo", text(seller, "market") + " " + text(seller, "shopno"));
        }
        JsonArray images = new JsonArray();
        for (JsonObject image : store.where("images", i -> id.equals(text(i, "goodid")))) {
            images.add(obj("imagename", text(image, "imagename")));
        }
        row.add("imageList", images);
        List<String> colors = new ArrayList<>();
        List<String> sizes = new ArrayList<>();
        for (JsonObject f : store.where("factors", f -> id.equals(text(f, "goodid")))) {
            if (!colors.contains(text(f, "color"))) {
                colors.add(text(f, "color"));
            }
            if (!sizes.contains(text(f, "measure"))) {
                sizes.add(text(f, "measure"));
            }
        }
        row.addProperty("color", String.join(",", colors));
        row.addProperty("howlong", String.join(",", sizes));
        row.addProperty("goodImage", text(goods, "imageName"));
        row.addProperty("totalStore", stock(store, id));
        row.addProperty("buyCount", OrderApi.soldCount(store, id));
        row.addProperty("friendType", buyerId == null ? 0 : SocialApi.friendType(store, buyerId, text(goods, "userId")));
        // What this buyer pays a piece: the member price for a 优质 customer (friendType 1), else the price.
        row.addProperty("priceToPay", row.get("friendType").getAsInt() == 1 && number(goods, "vipPrice") > 0
                ? number(goods, "vipPrice") : number(goods, "price"));
        return row;
    }

    /** A row of the buyer's feed (BuyerGoodsInfoByUserid): prices as text, seller fields, favourite flag. */
    static JsonObject feedRow(Store store, JsonObject goods, String buyerId) {
        JsonObject r = row(store, goods, buyerId);
        JsonObject seller = store.first("users", "id", text(goods, "userId"));
        JsonObject feed = obj("id", text(goods, "id"), "userid", text(goods, "userId"), "goodname", text(goods, "goodName"),
                "price", String.valueOf(number(goods, "price")), "vipPrice", number(goods, "vipPrice") > 0 ? String.valueOf(number(goods, "vipPrice")) : null,
                "notes", text(goods, "notes"), "imageName", text(goods, "imageName"), "status", (int) number(goods, "status"),
                "friendType", r.get("friendType"), "totalStore", r.get("totalStore"), "imageList", r.get("imageList"),
                "isBuyerFav", store.where("favs", f -> buyerId.equals(text(f, "buyerid")) && text(goods, "id").equals(text(f, "goodid"))).isEmpty() ? 0 : 1,
                "messageDateFormat", text(goods, "messageDateFormat"));
        if (seller != null) {
            feed.addProperty("shopName", text(seller, "shopname"));
            feed.addProperty("headPhoto", text(seller, "headphoto"));
            feed.addProperty("emUserId", text(seller, "regid"));
            feed.addProperty("mkShortName", text(seller, "mkShortName"));
            feed.addProperty("shopNo", text(seller, "shopno"));
            feed.addProperty("userName", text(seller, "regPhoneno"));
        }
        feed.add("color", r.get("color"));
        feed.add("measure", r.get("howlong"));
        return feed;
    }

    /** GoodsInfoById: the seller, the article, its colour/size rows, images and counts. */
    static JsonObject info(Store store, JsonObject goods, String buyerId) {
        String id = text(goods, "id");
        JsonObject seller = store.first("users", "id", text(goods, "userId"));
        JsonArray list = new JsonArray();
        list.add(row(store, goods, buyerId));
        JsonObject shop = seller == null ? null : SocialApi.shopView(store, seller);
        if (shop != null) {
            shop.addProperty("totalBuyNum", OrderApi.buyerCount(store, text(seller, "id")));
        }
        return obj("seller", shop, "goodsInfo", list,
                "factorList", store.where("factors", f -> id.equals(text(f, "goodid"))),
                "goodsImageList", store.where("images", i -> id.equals(text(i, "goodid"))),
                "goodsCount", obj("goodid", id, "buyCount", OrderApi.soldCount(store, id)),
                "emUserId", seller == null ? null : text(seller, "regid"));
    }
}
