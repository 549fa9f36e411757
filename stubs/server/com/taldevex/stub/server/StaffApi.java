package com.taldevex.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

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
 * A shop's staff (roles: 3 店长, 4 销售员, 6 总经理) and vendors. A staff member is a user who signs
 * in with their phone and acts for the shop: "id" is the shop's, "regid" their own.
 */
final class StaffApi {
    private StaffApi() {
    }

    static JsonObject asSeller(JsonObject staff) {
        return obj("id", text(staff, "regid"), "userName", text(staff, "regPhoneno"), "password", text(staff, "password"),
                "roleNo", text(staff, "roleNo"), "rolename", text(staff, "nickname"), "userType", text(staff, "sellerRoleType"));
    }

    static void register(BackendServer server) {
        Store store = server.store;
        server.on("findRoleList.app", req -> {
            String shop = req.need("sellerId");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject u : store.where("users", u -> shop.equals(text(u, "id")) && text(u, "sellerRoleType") != null)) {
                out.add(asSeller(u));
            }
            return out;
        });
        server.on("addRole.app", req -> {
            String shop = req.need("sellerId");
            String phone = req.need("phoneNo");
            JsonObject owner = store.need("users", "id", shop, "店铺不存在");
            if (store.first("users", "regPhoneno", phone) != null) {
                throw new BackendServer.Fail("1111", "该手机号已注册");
            }
            JsonObject staff = AccountApi.publicView(owner);
            staff.addProperty("regid", store.newId());
            staff.addProperty("regPhoneno", phone);
            staff.addProperty("phoneno", phone);
            staff.addProperty("password", req.need("password"));
            staff.addProperty("roleNo", req.get("roleNo"));
            staff.addProperty("nickname", req.need("rolename"));
            staff.addProperty("sellerRoleType", req.need("userType"));
            staff.addProperty("usertype", "1");
            staff.remove("openId");
            store.table("users").add(staff);
            return null;
        });
        server.on("updateRole.app", req -> {
            JsonObject staff = store.need("users", "regid", req.need("id"), "店员不存在");
            String phone = req.need("phoneNo");
            JsonObject owner = store.first("users", "regPhoneno", phone);
            if (owner != null && owner != staff) {
                throw new BackendServer.Fail("1111", "该手机号已注册");
            }
            staff.addProperty("regPhoneno", phone);
            staff.addProperty("phoneno", phone);
            staff.addProperty("sellerRoleType", req.need("userType"));
            staff.addProperty("nickname", req.need("rolename"));
            if (req.get("roleNo") != null) {
                staff.addProperty("roleNo", req.get("roleNo"));
            }
            if (req.get("password") != null && !req.get("password").isEmpty()) {
                staff.addProperty("password", req.get("password"));
            }
            return "修改成功";
        });
        server.on("delRole.app", req -> {
            String phone = req.need("phoneNo");
            JsonObject staff = store.first("users", "regPhoneno", phone);
            if (staff == null || text(staff, "sellerRoleType") == null) {
                throw new BackendServer.Fail("1999", "店员不存在");
            }
            store.table("users").remove(staff);
            return null;
        });
        server.on("detailSellerRole.app", req -> detail(store, req.need("regId")));
        BackendServer.Handler saveVendor = req -> {
            String regId = req.need("regId");
            JsonObject user = store.first("users", "regid", regId);
            String shop = user == null ? regId : text(user, "id");
            JsonObject vendor;
            if (req.path.equals("vendor/updateVendor.app")) {
                vendor = store.need("vendors", "id", req.need("id"), "厂商不存在");
                if (!shop.equals(text(vendor, "sellerId"))) {
                    throw new BackendServer.Fail("1003", "无权限访问");
                }
            } else {
                vendor = store.insert("vendors", obj("sellerId", shop));
            }
            vendor.addProperty("verdorName", req.need("verdorName"));
            vendor.addProperty("vendorPhoneno", req.get("vendorPhoneno"));
            return vendor;
        };
        server.on("vendor/addVendor.app", saveVendor);
        server.on("vendor/updateVendor.app", saveVendor);
        server.on("vendor/getVenderList.app", req -> {
            String regId = req.need("regId");
            JsonObject user = store.first("users", "regid", regId);
            String shop = user == null ? regId : text(user, "id");
            return store.where("vendors", v -> shop.equals(text(v, "sellerId")));
        });
    }

    /** A staff member's (or the owner's) bills: totals, paid against arrears, and year / month / bill. */
    static JsonObject detail(Store store, String regId) {
        List<JsonObject> bills = store.where("bills", b -> regId.equals(text(b, "operatorId")));
        double total = 0;
        double debt = 0;
        long first = System.currentTimeMillis();
        Map<String, Map<String, List<JsonObject>>> years = new LinkedHashMap<>();
        SimpleDateFormat y = new SimpleDateFormat("yyyy", Locale.CHINA);
        SimpleDateFormat m = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
        for (JsonObject bill : OrderApi.newestFirst(bills)) {
            Date date = BillingApi.date(bill);
            first = Math.min(first, date.getTime());
            total += number(bill, "amountPayAble");
            debt += number(bill, "arrearsAmount");
            years.computeIfAbsent(y.format(date), k -> new LinkedHashMap<>()).computeIfAbsent(m.format(date), k -> new ArrayList<>()).add(bill);
        }
        double paid = total - debt;
        long days = Math.max(1, (System.currentTimeMillis() - first) / (24L * 3600 * 1000) + 1);
        JsonArray yearRows = new JsonArray();
        for (Map.Entry<String, Map<String, List<JsonObject>>> year : years.entrySet()) {
            JsonArray monthRows = new JsonArray();
            double yearSum = 0;
            for (Map.Entry<String, List<JsonObject>> month : year.getValue().entrySet()) {
                JsonArray billRows = new JsonArray();
                double monthSum = 0;
                for (JsonObject bill : month.getValue()) {
                    monthSum += number(bill, "amountPayAble");
                    billRows.add(obj("id", text(bill, "id"), "orderNo", text(bill, "orderNo"),
                            "amountPayAble", BillingApi.money(number(bill, "amountPayAble")),
                            "isPayOff", number(bill, "arrearsAmount") > 0 ? 0 : 1, "sellerId", text(bill, "sellerId"),
                            "buyerId", text(bill, "buyerId"),
                            "addDateFmt", new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(BillingApi.date(bill))));
                }
                yearSum += monthSum;
                monthRows.add(obj("saleMonthAmount", BillingApi.money(monthSum), "saleMonthDate", month.getKey(),
                        "saleMonthDateFmt", String.valueOf(Integer.parseInt(month.getKey().substring(5))), "billings", billRows));
            }
            yearRows.add(obj("saleYearDate", year.getKey(), "saleYearAmount", BillingApi.money(yearSum),
                    "saleYearDateFmt", year.getKey(), "saleMonthRecords", monthRows));
        }
        return obj("totalSaleAmount", BillingApi.money(total), "payAmount", (float) BillingApi.round(paid),
                "arrearsAmount", (float) BillingApi.round(debt),
                "payAmountProportion", total == 0 ? "0%" : Math.round(paid * 100 / total) + "%",
                "arrearsAmountProportion", total == 0 ? "0%" : Math.round(debt * 100 / total) + "%",
                "countBilling", String.valueOf(bills.size()), "perDayBilling", BillingApi.money(bills.size() / (double) days),
                "perDayAmount", BillingApi.money(total / days), "saleYearRecords", yearRows);
    }
}
