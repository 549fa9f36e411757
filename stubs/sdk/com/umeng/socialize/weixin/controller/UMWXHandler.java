// Stand-in for the UMeng social SDK's WeChat handler UMWXHandler: keeps the app id and settings;
// reports the WeChat client as installed only when the package com.tencent.mm is on the device
// (never, under Robolectric, unless a test installs it).
package com.umeng.socialize.weixin.controller;

import android.content.Context;
import android.content.pm.PackageManager;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    private final Context context;
    private final String appId;
    private final String appSecret;
    private boolean toCircle;
    private boolean refreshTokenAvailable = true;

    public UMWXHandler(Context context, String appId) {
        this(context, appId, null);
    }

    public UMWXHandler(Context context, String appId, String appSecret) {
        this.context = context;
        this.appId = appId;
        this.appSecret = appSecret;
    }

    public void setToCircle(boolean toCircle) {
        this.toCircle = toCircle;
    }

    public void setRefreshTokenAvailable(boolean available) {
        refreshTokenAvailable = available;
    }

    public boolean isClientInstalled() {
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
