// Stand-in for the UMeng update SDK's UmengUpdateAgent: there is no update server, so a check always
// finds no newer version and shows nothing.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    private static boolean updateOnlyWifi = true;
    private static boolean updateAutoPopup = true;

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        updateOnlyWifi = onlyWifi;
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
        updateAutoPopup = autoPopup;
    }

    /** Finds no update; the popup that would announce one is never shown. */
    public static void forceUpdate(Context context) {
    }
}
