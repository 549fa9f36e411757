package com.taldevex.app.stock;

import android.content.ContentValues;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taldevex.app.Forms;
import com.taldevex.app.selectimg.util.Bimp;
import com.taldevex.app.ui.negotiate.DemoApplication;

import com.taldevex.stub.server.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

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

    /**
     * Enters goods through the stand-in's goods/inStorage.app as the new-goods screen sends them; rows are
     * "colour/size/stock", photos are file bytes kept as uploaded. Returns the goods' id.
     */
    static String newGoods(BackendServer server, JsonObject seller, String goodno, String name, double price,
                           List<byte[]> photos, String... rows) throws IOException {
        StringBuilder form = new StringBuilder("regid=" + seller.get("regid").getAsString() + "&goodno=" + goodno
                + "&goodname=" + URLEncoder.encode(name, "UTF-8") + "&price=" + price + "&isOn=1&classnameId=1002");
        for (int i = 0; i < rows.length; i++) {
            String[] row = rows[i].split("/");
            form.append("&factorList[").append(i).append("].color=").append(URLEncoder.encode(row[0], "UTF-8"))
                    .append("&factorList[").append(i).append("].measure=").append(row[1])
                    .append("&factorList[").append(i).append("].store=").append(row[2]);
        }
        for (int i = 0; i < photos.size(); i++) {
            String url = server.baseUrl() + "files/" + goodno + "_" + i + ".jpg";
            server.files.put(url, photos.get(i));
            form.append("&imageList[").append(i).append("].imagename=").append(URLEncoder.encode(url, "UTF-8"))
                    .append("&imageList[").append(i).append("].ishead=").append(i == 0 ? 1 : 0);
        }
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + "goods/inStorage.app").openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        http.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        String reply = new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("result")
                .getAsJsonArray("goodsInfo").get(0).getAsJsonObject().get("id").getAsString();
    }

    static void click(View root, String text) {
        TextView view = withText(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on screen");
        }
        view.performClick();
    }
}
