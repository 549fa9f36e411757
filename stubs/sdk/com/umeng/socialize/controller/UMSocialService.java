// Stand-in for the UMeng social SDK's UMSocialService: sharing does nothing (no share panel, nothing
// posted); sign-in answers at once with an openid and access token made once per install and platform
// and kept in SharedPreferences "umeng_stub", so a repeated sign-in gives the same account.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

import java.util.UUID;

public class UMSocialService {
    private static final String PREFS = "umeng_stub";

    private final SocializeConfig config = new SocializeConfig();
    private String shareContent;
    private BaseShareContent shareMedia;

    UMSocialService() {
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareContent(String content) {
        shareContent = content;
    }

    public void setShareMedia(BaseShareContent media) {
        shareMedia = media;
    }

    /** No share panel: nothing is shown. */
    public void openShare(Activity activity, boolean forceShowPanel) {
    }

    /** Nothing is posted. */
    public void postShare(Activity activity, SHARE_MEDIA media, SocializeListeners.SnsPostListener listener) {
    }

    /** Calls onStart then onComplete on the main thread with "openid" and "access_token". */
    public void doOauthVerify(Activity activity, final SHARE_MEDIA media, final SocializeListeners.UMAuthListener listener) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        final String openid = keptValue(prefs, media.name() + ".openid");
        final String accessToken = keptValue(prefs, media.name() + ".access_token");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(media);
                Bundle value = new Bundle();
                value.putString("openid", openid);
                value.putString("access_token", accessToken);
                listener.onComplete(value, media);
            }
        });
    }

    private static String keptValue(SharedPreferences prefs, String key) {
        String value = prefs.getString(key, null);
        if (value == null) {
            value = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, value).commit();
        }
        return value;
    }
}
