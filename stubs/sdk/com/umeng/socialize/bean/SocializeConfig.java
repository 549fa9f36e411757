// Stand-in for the UMeng social SDK's SocializeConfig: keeps the share platforms in the order set,
// minus the removed ones, and the settings the app makes; nothing is shown from them.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocializeConfig {
    private final List<SHARE_MEDIA> platforms = new ArrayList<>(Arrays.asList(SHARE_MEDIA.values()));
    private boolean simCheck = true;
    private UMSsoHandler ssoHandler;

    public void setPlatformOrder(SHARE_MEDIA... order) {
        List<SHARE_MEDIA> ordered = new ArrayList<>();
        for (SHARE_MEDIA media : order) {
            if (platforms.contains(media) && !ordered.contains(media)) ordered.add(media);
        }
        for (SHARE_MEDIA media : platforms) {
            if (!ordered.contains(media)) ordered.add(media);
        }
        platforms.clear();
        platforms.addAll(ordered);
    }

    public void removePlatform(SHARE_MEDIA... removed) {
        platforms.removeAll(Arrays.asList(removed));
    }

    public List<SHARE_MEDIA> getPlatforms() {
        return new ArrayList<>(platforms);
    }

    public void enableSIMCheck(boolean enable) {
        simCheck = enable;
    }

    public void setSsoHandler(UMSsoHandler handler) {
        ssoHandler = handler;
    }
}
