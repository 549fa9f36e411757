/*
 * Registers the account handlers on the server. Each handler reads request fields through Req,
 * looks up or changes user objects in the "users" table of the shared Store, and either returns
 * data or throws Fail with a code and message. Most user replies go through publicView, so the
 * password and clientid are left out. Registration needs the phone to have passed an SMS code
 * check in the Store beforehand (isVerified). The validate, reset and bind handlers instead check
 * the code sent with the same request through checkCode.
 */
package com.taldevex.stub.server;

import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Date;

import static com.taldevex.stub.server.Store.text;

/** Accounts: registration with an SMS code, login by phone or WeChat, passwords, logout. */
final class AccountApi {
    /** The head image kept for a WeChat user (WeChat's own can't be fetched): a plain grey 1x1 PNG. */
    static final byte[] WX_HEAD = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGM4c+YMAATMAmU5mmUsAAAAAElFTkSuQmCC");

    private AccountApi() {
    }

    static void register(BackendServer server) {
        Store store = server.store;
        server.on("sms.app", req -> {
            String phone = req.need("phoneno");
            if ("2".equals(req.get("type")) && store.first("users", "regPhoneno", phone) == null) {
                throw new BackendServer.Fail("1001", "登录账号不存在");
            }
            store.sendSmsCode(phone);
            return null;
        });
        server.on("checkRegist.app", req -> {
            String phone = req.need("userName");
            if (store.first("users", "regPhoneno", phone) != null) {
                return null; // "0000": the phone is registered
            }
            String code = req.get("securityCode");
            if (code != null && !code.isEmpty() && !store.checkSmsCode(phone, code)) {
                throw new BackendServer.Fail("2002", "验证码错误");
            }
            throw new BackendServer.Fail("1111", "用户不存在");
        });
        server.on("regist.app", req -> {
            String phone = req.need("userName");
            if (store.first("users", "regPhoneno", phone) != null) {
                throw new BackendServer.Fail("1111", "该手机号已注册");
            }
            if (!store.isVerified(phone)) {
                throw new BackendServer.Fail("2002", "验证码错误");
            }
            JsonObject user = new JsonObject();
            user.addProperty("id", store.newId());
            user.addProperty("regid", text(user, "id"));
            user.addProperty("regPhoneno", phone);
            user.addProperty("phoneno", phone);
            user.addProperty("password", req.need("password"));
            user.addProperty("usertype", req.get("userType") == null ? "0" : req.get("userType"));
            user.addProperty("nickname", phone);
            user.addProperty("orangeKey", req.get("orangeKey"));
            user.add("createDate", BackendServer.GSON.toJsonTree(new Date()));
            store.insert("users", user);
            return publicView(user);
        });
        server.on("login.app", req -> {
            JsonObject user = store.first("users", "regPhoneno", req.need("userName"));
            if (user == null) {
                throw new BackendServer.Fail("1001", "登录账号不存在");
            }
            if (!req.need("password").equals(text(user, "password"))) {
                throw new BackendServer.Fail("1002", "密码错误");
            }
            user.addProperty("clientid", req.get("clientid"));
            return publicView(user);
        });
        server.on("weixinLogin.app", req -> {
            String openId = req.need("openId");
            JsonObject user = store.first("users", "openId", openId);
            if (user != null) {
                return new BackendServer.Reply(publicView(user), "微信登录成功!");
            }
            user = new JsonObject();
            user.addProperty("id", store.newId());
            user.addProperty("regid", text(user, "id"));
            user.addProperty("openId", openId);
            user.addProperty("usertype", "0");
            user.addProperty("nickname", "微信用户" + text(user, "id"));
            user.add("createDate", BackendServer.GSON.toJsonTree(new Date()));
            store.insert("users", user);
            return new BackendServer.Reply(publicView(user), "微信登录注册成功!");
        });
        server.on("validateCode.app", req -> {
            String phone = req.need("userName");
            checkCode(store, phone, req.get("securityCode"));
            return publicView(store.need("users", "regPhoneno", phone, "登录账号不存在"));
        });
        server.on("resetPwd.app", req -> {
            String phone = req.need("userName");
            checkCode(store, phone, req.get("securityCode"));
            JsonObject user = store.need("users", "regPhoneno", phone, "登录账号不存在");
            user.addProperty("password", req.need("password"));
            return publicView(user);
        });
        server.on("modifyPassword.app", req -> {
            JsonObject user = store.need("users", "regPhoneno", req.need("userName"), "登录账号不存在");
            if (!req.need("password").equals(text(user, "password"))) {
                throw new BackendServer.Fail("1002", "原密码错误");
            }
            String newPwd = req.need("newPwd1");
            if (!newPwd.equals(req.get("newPwd2"))) {
                throw new BackendServer.Fail("2002", "两次输入的密码不一致");
            }
            user.addProperty("password", newPwd);
            return null;
        });
        server.on("bindPhone.app", req -> {
            String phone = req.need("userName");
            checkCode(store, phone, req.get("securityCode"));
            JsonObject user = store.need("users", "openId", req.need("openId"), "微信用户不存在");
            JsonObject owner = store.first("users", "regPhoneno", phone);
            if (owner != null && owner != user) {
                throw new BackendServer.Fail("1111", "该手机号已被绑定");
            }
            user.addProperty("regPhoneno", phone);
            user.addProperty("phoneno", phone);
            user.addProperty("password", req.need("password"));
            return null;
        });
        server.on("seller/getWeiXinHeadImage.app", req -> {
            JsonObject user = store.need("users", "openId", req.need("openId"), "微信用户不存在");
            if (text(user, "headphoto") == null) {
                user.addProperty("headphotoname", "wx_" + text(user, "id") + ".png");
                user.addProperty("headphoto", server.baseUrl() + "files/" + text(user, "headphotoname"));
                server.files.put(text(user, "headphoto"), WX_HEAD);
            }
            JsonObject out = new JsonObject();
            out.addProperty("photoUrl", text(user, "headphoto"));
            out.addProperty("photoName", text(user, "headphotoname"));
            return out;
        });
        server.on("buyer/buyerInfoOperation.app", req -> {
            JsonObject user = store.need("users", "regid", req.need("regid"), "登录账号不存在");
            if ("1".equals(req.get("operateType"))) {
                return user; // the asker's own record: the app goes on signed in with it (IdentiyActivity)
            }
            for (String f : new String[]{"regPhoneno", "phoneno", "openId"}) {
                if (req.get(f) != null && !req.get(f).isEmpty()) {
                    user.addProperty(f, req.get(f));
                }
            }
            user.addProperty("usertype", "2");
            JsonObject out = new JsonObject();
            out.addProperty("photoUrl", text(user, "headphoto"));
            return out;
        });
        server.on("seller/sellerInfoOperation.app", req -> {
            JsonObject user = store.need("users", "regid", req.need("regid"), "登录账号不存在");
            req.need("shopname");
            req.need("marketId");
            for (String f : new String[]{"regPhoneno", "phoneno", "shopname", "shopno", "market", "marketId", "province",
                    "city", "headphoto", "openId"}) {
                if (req.get(f) != null && !req.get(f).isEmpty()) {
                    user.addProperty(f, req.get(f));
                }
            }
            user.addProperty("mkShortName", text(user, "market"));
            user.addProperty("marketShortName", text(user, "market"));
            user.addProperty("usertype", "1");
            return publicView(user);
        });
        server.on("logout.app", req -> {
            store.need("users", "id", req.need("userid"), "登录账号不存在");
            for (JsonObject u : store.where("users", u -> String.valueOf(req.get("clientid")).equals(text(u, "clientid")))) {
                u.remove("clientid"); // the phone signed out gets no more pushes
            }
            return null;
        });
    }

    static void checkCode(Store store, String phone, String code) throws BackendServer.Fail {
        if (!store.checkSmsCode(phone, code)) {
            throw new BackendServer.Fail("2002", "验证码错误");
        }
    }

    /** The user as other parties see it: without the password and the phone's push client id. */
    static JsonObject publicView(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        copy.remove("clientid");
        return copy;
    }
}
