// Stand-in for the Easemob chat SDK's EMGroupManager: the app has no group chats, so there is
// nothing to load; no server.
package com.easemob.chat;

public class EMGroupManager {
    private static final EMGroupManager INSTANCE = new EMGroupManager();

    public static EMGroupManager getInstance() {
        return INSTANCE;
    }

    /** Groups would be read from the local store; this stand-in keeps none. */
    public void loadAllGroups() {
    }
}
