package com.taldevex.app.ui.negotiate.chat;

import com.taldevex.app.ui.negotiate.chat.domain.User;
import com.taldevex.app.ui.negotiate.chat.lib.controller.HXSDKHelper;

import java.util.Map;

/** The app's chat helper: also holds the chat contact list in memory. */
public class DemoHXSDKHelper extends HXSDKHelper {
    private Map<String, User> contactList;

    public void setContactList(Map<String, User> contactList) {
        this.contactList = contactList;
    }
}
