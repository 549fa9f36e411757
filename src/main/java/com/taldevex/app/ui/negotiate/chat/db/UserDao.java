/*
 * Saves the contact list as one Gson JSON string under "contacts" in the private "hx_contacts"
 * preferences. Each save replaces the stored list, and apply() writes it asynchronously.
 */
package com.taldevex.app.ui.negotiate.chat.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.taldevex.app.ui.negotiate.chat.domain.User;

import java.util.List;

/** Keeps the chat contact list on the device. */
public class UserDao {
    private final SharedPreferences prefs;

    public UserDao(Context context) {
        prefs = context.getSharedPreferences("hx_contacts", Context.MODE_PRIVATE);
    }

    public void saveContactList(List<User> contactList) {
        prefs.edit().putString("contacts", new Gson().toJson(contactList)).apply();
    }
}
