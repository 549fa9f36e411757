// Stand-in for the Easemob chat SDK's EMChat: only keeps the debug and auto-login flags; no server.
package com.easemob.chat;

public class EMChat {
    private static final EMChat INSTANCE = new EMChat();

    private boolean debugMode;
    private boolean autoLogin;

    public static EMChat getInstance() {
        return INSTANCE;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }
}
