package com.taldevex.app.ui.negotiate.chat.lib.controller;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

/**
 * The chat (Easemob) helper: one instance, made by the app; it keeps the chat account's name and
 * password for the next start.
 */
public class HXSDKHelper {
    private static HXSDKHelper me;
    protected Context appContext;
    private SharedPreferences prefs;
    private String hxId;
    private String password;

    public HXSDKHelper() {
        me = this;
    }

    public static HXSDKHelper getInstance() {
        return me;
    }

    public synchronized boolean onInit(Context context) {
        appContext = context;
        prefs = context.getSharedPreferences("hx_account", Context.MODE_PRIVATE);
        hxId = prefs.getString("username", null);
        password = prefs.getString("pwd", null);
        return true;
    }

    public String getHXId() {
        return hxId;
    }

    public String getPassword() {
        return password;
    }

    public void setHXId(String hxId) {
        this.hxId = hxId;
        if (prefs != null) {
            prefs.edit().putString("username", hxId).apply();
        }
    }

    public void setPassword(String password) {
        this.password = password;
        if (prefs != null) {
            prefs.edit().putString("pwd", password).apply();
        }
    }

    /** Signs the chat account out and forgets its password. */
    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        setPassword(null);
        EMChatManager.getInstance().logout(callback);
    }
}
