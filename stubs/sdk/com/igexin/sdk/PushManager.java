// Stand-in for the getui (igexin) push SDK's PushManager and getui's push service behind it: hands out a
// client id that is made once per install and kept in SharedPreferences, and none before initialize();
// what an app's server sends to a client id (pushMessageToSingle) reaches that install as getui's
// pass-through broadcast ("com.igexin.sdk.action.<appid>", int "action" 10001, byte[] "payload").
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private static final String PREFS = "igexin_stub";
    private static final String KEY_CLIENT_ID = "clientid";
    /** The app's getui appid (its manifest's receiver listens for the action ending in it). */
    private static final String APP_ID = "YOUR_GETUI_APPID";
    /** The installs on this machine by client id. */
    private static final Map<String, WeakReference<Context>> INSTALLS = new ConcurrentHashMap<>();

    private volatile boolean initialized;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getString(KEY_CLIENT_ID, null) == null) {
            String id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_CLIENT_ID, id).commit();
        }
        INSTALLS.put(prefs.getString(KEY_CLIENT_ID, null), new WeakReference<>(context.getApplicationContext()));
        initialized = true;
    }

    public String getClientid(Context context) {
        if (!initialized) return null;
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_CLIENT_ID, null);
    }

    /** getui's service: the pass-through message for the client id, broadcast on its install's main thread. */
    public static void pushMessageToSingle(String clientId, byte[] payload) {
        WeakReference<Context> install = INSTALLS.get(clientId);
        Context app = install == null ? null : install.get();
        if (app == null) return;
        Intent intent = new Intent("com.igexin.sdk.action." + APP_ID).setPackage(app.getPackageName())
                .putExtra("action", 10001).putExtra("payload", payload);
        new Handler(app.getMainLooper()).post(() -> app.sendBroadcast(intent));
    }
}
