package com.taldevex.app.stock;

import android.content.ContentValues;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldevex.app.Forms;
import com.taldevex.app.selectimg.util.Bimp;
import com.taldevex.app.ui.negotiate.DemoApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import de.greenrobot.event.EventBus;

/** Helpers for the stock tests: the host's photo store, the app's shared statics, finding views by text. */
final class Stock {
    private Stock() {
    }

    /** Clears what the app keeps in statics between screens (picked photos, vendors, event subscribers). */
    static void resetStatics() throws Exception {
        Bimp.tempSelectBitmap.clear();
        Bimp.max = 0;
        DemoApplication.vendorList.clear();
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        Robolectric.setupContentProvider(Forms.HostProvider.class, MediaStore.AUTHORITY);
        Robolectric.setupContentProvider(Forms.HostProvider.class, ContactsContract.AUTHORITY);
    }

    /** Puts a contact in the phone's address book. */
    static void addContact(String name, String number) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, name);
        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        values.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, number.hashCode());
        RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, values);
    }

    /** The first shown TextView under root whose text is exactly text, or null. */
    static TextView withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void click(View root, String text) {
        TextView view = withText(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on screen");
        }
        view.performClick();
    }
}
