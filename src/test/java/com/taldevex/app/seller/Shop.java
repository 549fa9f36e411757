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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taldevex.app.Forms;
import com.taldevex.app.R;
import com.taldevex.app.Screens;
import com.taldevex.app.purchase_sell_stock.seller.SellerOperateActivity;
import com.taldevex.app.ui.worktable.printerManager.BluetoothPrintService;
import com.taldevex.stub.printer.BluetoothPrinter;
import com.taldevex.stub.server.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** What a seller's shop has before the tests (goods and staff made through its screens, phone contacts); screen helpers. */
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

    /** 衬衫 A01 (100, VIP 90, cost 60) through the new-goods form: 红 M and 白 L 10 each (the editor adds 红 L, 白 M at 0). */
    static JsonObject shirt(BackendServer server, JsonObject seller) {
        return Forms.goods(server, seller, "A01", "衬衫", 100, 90, 60, "女装上衣/衬衫", "红/M/10", "白/L/10");
    }

    /** 长裤 B02 (50, VIP 45, cost 30) through the new-goods form: 黑 均码 20. */
    static JsonObject trousers(BackendServer server, JsonObject seller) {
        return Forms.goods(server, seller, "B02", "长裤", 50, 45, 30, "男装裤子/休闲裤", "黑/均码/20");
    }

    /**
     * Adds a staff member (password 111111) through the add-staff form as the signed-in owner; role is
     * the form's choice: 1 总经理, 2 店长, 3 销售员. Returns the stand-in's user.
     */
    static JsonObject staff(BackendServer server, String name, String phone, String number, int role) {
        SellerOperateActivity add = Robolectric.buildActivity(SellerOperateActivity.class, new Intent()
                .putExtra("operateStatus", SellerOperateActivity.New)).setup().visible().get();
        ((EditText) add.findViewById(R.id.seller_name_edit)).setText(name);
        ((EditText) add.findViewById(R.id.seller_phone_editor)).setText(phone);
        ((EditText) add.findViewById(R.id.seller_number_editor)).setText(number);
        ((EditText) add.findViewById(R.id.seller_password_editor)).setText("111111");
        add.findViewById(R.id.seller_chose_type_layout).performClick();
        View roles = popup();
        roles.findViewById(new int[]{R.id.choose_layout1, R.id.choose_layout2, R.id.choose_layout3}[role - 1]).performClick();
        roles.findViewById(R.id.sure).performClick();
        add.findViewById(R.id.seller_post).performClick();
        Screens.idleUntil(() -> popup() != roles, 10000); // 店员添加成功
        popup().findViewById(R.id.sure).performClick();
        synchronized (server.store) {
            return server.store.first("users", "regPhoneno", phone);
        }
    }

    /** The content of the latest popup window shown. */
    static View popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup == null ? null : popup.getContentView();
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

    /** Starts the print service as the n-th print job pushed to the phone asks, and waits for its receipt. */
    static void printPushed(int n) {
        Intent[] job = new Intent[1];
        Screens.idleUntil(() -> (job[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null, 10000);
        Robolectric.buildService(BluetoothPrintService.class, job[0]).create().startCommand(0, n);
        Screens.idleUntil(() -> BluetoothPrinter.getDefault().getPrintedText().split("欠款").length > n, 10000);
    }
}
