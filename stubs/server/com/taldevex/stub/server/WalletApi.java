package com.taldevex.stub.server;

import com.google.gson.JsonObject;

import java.util.Date;
import java.util.List;

import static com.taldevex.stub.server.Store.number;
import static com.taldevex.stub.server.Store.obj;
import static com.taldevex.stub.server.Store.text;

/**
 * A user's account: balance, red-packet balance (hbBalance) and money received (collectedBalance),
 * its history, and withdrawals to an Alipay account (nothing is really paid out).
 */
final class WalletApi {
    private WalletApi() {
    }

    static JsonObject account(Store store, String regid) {
        JsonObject account = store.first("accounts", "regid", regid);
        if (account == null) {
            JsonObject user = store.first("users", "regid", regid);
            account = store.insert("accounts", obj("regid", regid, "alipayAcc", user == null ? null : text(user, "alipayAcc"),
                    "balance", 0, "hbBalance", 0, "collectedBalance", 0, "status", 1, "lastDate", new Date()));
        }
        return account;
    }

    /** Money received (or, when negative, taken back) on the user's account, with a history row. */
    static void income(Store store, String regid, double amount, String notes) {
        JsonObject account = account(store, regid);
        account.addProperty("balance", BillingApi.round(number(account, "balance") + amount));
        account.addProperty("collectedBalance", BillingApi.round(number(account, "collectedBalance") + amount));
        store.insert("history", obj("regid", regid, "amountType", "2", "billType", amount >= 0 ? 1 : 2,
                "amount", Math.abs(amount), "notes", notes, "addDate", new Date()));
    }

    static void register(BackendServer server) {
        Store store = server.store;
        server.on("queryAccount.app", req -> account(store, req.need("regid")));
        server.on("queryBalOrIntoAccHistory.app", req -> {
            String type = req.get("amountType") == null ? "2" : req.get("amountType");
            List<JsonObject> rows = store.where("history", h -> req.get("regid").equals(text(h, "regid")) && type.equals(text(h, "amountType")));
            return OrderApi.newestFirst(rows);
        });
        server.on("rechargeBalance.app", req -> {
            double amount = req.getDouble("amount", 0);
            if (amount <= 0) {
                throw new BackendServer.Fail("2002", "请输入充值金额");
            }
            JsonObject account = account(store, req.need("regid"));
            account.addProperty("balance", BillingApi.round(number(account, "balance") + amount));
            store.insert("history", obj("regid", req.get("regid"), "amountType", "2", "billType", 3, "amount", amount,
                    "notes", "充值", "addDate", new Date()));
            return null;
        });
        BackendServer.Handler withdraw = req -> {
            JsonObject account = account(store, req.need("regid"));
            String field = req.path.equals("withDrawHB.app") ? "hbBalance" : "balance";
            double amount = req.getDouble("amount", 0);
            if (amount <= 0) {
                throw new BackendServer.Fail("2002", "请输入提现金额");
            }
            if (amount > number(account, field)) {
                throw new BackendServer.Fail("1111", "余额不足");
            }
            req.need("alipayAcc");
            account.addProperty(field, BillingApi.round(number(account, field) - amount));
            account.addProperty("alipayAcc", req.get("alipayAcc"));
            store.insert("history", obj("regid", req.get("regid"), "amountType", field.equals("hbBalance") ? "1" : "2",
                    "billType", 2, "amount", amount, "notes", "提现到支付宝 " + req.get("alipayAcc"), "addDate", new Date()));
            return new BackendServer.Reply(null, "提现申请已提交");
        };
        server.on("withDrawHB.app", withdraw);
        server.on("withDrawBalance.app", withdraw);
    }
}
