package com.taldevex.app.seller;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taldevex.app.R;
import com.taldevex.app.Screens;
import com.taldevex.app.ui.login.LoginTopActivity;
import com.taldevex.app.ui.worktable.printerManager.BluetoothPrintService;
import com.taldevex.stub.printer.BluetoothPrinter;
import com.taldevex.stub.server.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** What a seller's shop has before the tests: goods, phone contacts; and small screen helpers. */
final class Shop {
    private Shop() {
    }

    /**
     * Lets the requests still under way get their answers, then stops the stand-in (a request left
     * to a stopped server keeps retrying and holds one of the app's few HTTP connections).
     */
    static void stop(BackendServer server) {
        Screens.idleUntil(() -> false, 500);
        server.stop();
    }

    /** A form POST to the stand-in, as the app's other screens send it; returns the reply. */
    static JsonObject call(BackendServer server, String path, String... keyValues) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(URLEncoder.encode(keyValues[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = http.getInputStream()) {
            in.transferTo(bytes);
        }
        return JsonParser.parseString(bytes.toString("UTF-8")).getAsJsonObject();
    }

    /** Stocks goods as the new-goods screen does; each row is "colour:size:count". Returns the goods id. */
    static String addGoods(BackendServer server, JsonObject seller, String name, String no, double price, double vip,
                           double cost, String... rows) throws Exception {
        List<String> kv = new ArrayList<>(List.of("regid", seller.get("regid").getAsString(), "goodname", name, "goodno", no,
                "price", "" + price, "vipPrice", "" + vip, "costPrice", "" + cost, "isOn", "1", "userType", "1"));
        for (int i = 0; i < rows.length; i++) {
            String[] r = rows[i].split(":");
            kv.addAll(List.of("factorList[" + i + "].color", r[0], "factorList[" + i + "].measure", r[1],
                    "factorList[" + i + "].store", r[2]));
        }
        JsonObject reply = call(server, "goods/inStorage.app", kv.toArray(new String[0]));
        return reply.getAsJsonObject("result").getAsJsonArray("goodsInfo").get(0).getAsJsonObject().get("id").getAsString();
    }

    /** The phone's address book: name, number pairs. */
    static void contacts(String... namePhone) {
        Contacts.rows.clear();
        for (int i = 0; i + 1 < namePhone.length; i += 2) {
            Contacts.rows.add(new Object[]{namePhone[i], namePhone[i + 1], 0, i});
        }
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    /** Clicks a list row as a tap does (header rows counted). */
    static void clickRow(ListView list, int row) {
        int position = row + list.getHeaderViewsCount();
        list.performItemClick(null, position, position);
    }

    /** The rows (header rows not counted). */
    static int count(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The texts of the adapter's rows, built as the list shows them. */
    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            collect(list.getAdapter().getView(i, null, list), out);
        }
        return out;
    }

    /** The views with the id inside the list's rows on screen, top to bottom. */
    static List<View> views(ViewGroup list, int id) {
        List<View> out = new ArrayList<>();
        find(list, id, out);
        return out;
    }

    @SuppressWarnings("unchecked")
    static <T extends View> List<T> inputs(ViewGroup list, int id) {
        return (List<T>) views(list, id);
    }

    private static void find(View view, int id, List<View> out) {
        if (view.getId() == id) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    /** The texts shown under the view, top to bottom. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Phone contacts the way the contacts provider answers PrintBill's query. */
    public static class Contacts extends ContentProvider {
        static final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Signs in through the login screen, which gives the stand-in this phone's push client id. */
    static void login(String phone, String password) {
        LoginTopActivity login = Robolectric.buildActivity(LoginTopActivity.class).setup().visible().get();
        ((EditText) login.findViewById(R.id.login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.login_pwd)).setText(password);
        login.findViewById(R.id.login_sub).performClick();
        Screens.idleUntil(() -> Screens.nextStarted() != null, 10000); // the home screen
    }

    /** Starts the print service as the n-th print job pushed to the phone asks, and waits for its receipt. */
    static void printPushed(int n) {
        Intent[] job = new Intent[1];
        Screens.idleUntil(() -> (job[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null, 10000);
        Robolectric.buildService(BluetoothPrintService.class, job[0]).create().startCommand(0, n);
        Screens.idleUntil(() -> BluetoothPrinter.getDefault().getPrintedText().split("欠款").length > n, 10000);
    }
}
