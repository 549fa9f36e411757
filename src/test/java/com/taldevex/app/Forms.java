package com.taldevex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.taldevex.app.entity.GoodsFactor;
import com.taldevex.app.purchase_sell_stock.stock.FastInstockActivity;
import com.taldevex.app.ui.MainActivity;
import com.taldevex.app.ui.customer.User;
import com.taldevex.app.ui.goods.buyer.AddAddrActivity;
import com.taldevex.app.ui.goods.buyer.GoodsInfo;
import com.taldevex.app.ui.goods.buyer.OrderSubActivity;
import com.taldevex.app.ui.goods.buyer.PaySuccessActivity;
import com.taldevex.app.ui.goods.buyer.ShopCarActivity;
import com.taldevex.app.ui.goods.buyer.ShopCarSelectActivity;
import com.taldevex.app.ui.login.LoginTopActivity;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.ui.orders.OrderInformationActivityInPerson;
import com.taldevex.app.ui.orders.buyer.ChoosePayMethodAndLogistics;
import com.taldevex.app.ui.worktable.bill.PrintBill;
import com.taldevex.app.ui.worktable.bill.PrintBillPay;
import com.taldevex.app.ui.worktable.bill.PrintBillPaySuccess;
import com.taldevex.stub.server.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Makes what the tests need through the app's own screens, as its users do: goods through the
 * new-goods form, addresses, the cart, checkout and payment through the buyer's screens, bills
 * through quick billing. A step taken as another user puts the signed-in user back after it.
 */
public final class Forms {
    private Forms() {
    }

    /** Signs in through the login screen, which gives the stand-in this phone's push client id, and waits for the home screen. */
    public static void login(String phone, String password) {
        LoginTopActivity login = Robolectric.buildActivity(LoginTopActivity.class).setup().visible().get();
        type(login, R.id.login_phone, phone);
        type(login, R.id.login_pwd, password);
        login.findViewById(R.id.login_sub).performClick();
        Intent[] home = new Intent[1];
        Screens.idleUntil(() -> (home[0] = Screens.nextStarted()) != null, 10000);
        if (home[0] == null || !MainActivity.class.getName().equals(home[0].getComponent().getClassName())) {
            throw new IllegalStateException("not signed in: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Stocks goods through the new-goods form as the seller: cls is the class picker's "sort/class",
     * rows are "colour/size/stock" (the colour/size editor makes every colour × size given; one not
     * among the rows gets 0). Returns the stand-in's record of the goods.
     */
    public static JsonObject goods(BackendServer server, JsonObject seller, String goodno, String name, double price,
                                   double vip, String cls, String... rows) {
        return goods(server, seller, goodno, name, price, vip, 0, cls, rows);
    }

    /** As goods(), with a cost price. */
    public static JsonObject goods(BackendServer server, JsonObject seller, String goodno, String name, double price,
                                   double vip, double cost, String cls, String... rows) {
        settle();
        User before = DemoApplication.sUser;
        Screens.signIn(seller);
        ActivityController<FastInstockActivity> controller = Robolectric.buildActivity(FastInstockActivity.class).setup().visible();
        FastInstockActivity form = controller.get();
        try {
            photo(form, goodno);
            type(form, R.id.goods_number, goodno);
            type(form, R.id.goods_name, name);
            type(form, R.id.goods_normal_price, amount(price));
            type(form, R.id.VIP_price, vip > 0 ? amount(vip) : "");
            type(form, R.id.cost_price, cost > 0 ? amount(cost) : "");
            chooseClass(form, cls);
            if (rows.length > 0) {
                chooseFactors(form, rows);
            }
            form.findViewById(R.id.instock_post).performClick();
            Screens.idleUntil(form::isFinishing, 10000);
            if (!form.isFinishing()) {
                throw new IllegalStateException("goods not saved: " + ShadowToast.getTextOfLatestToast());
            }
        } finally {
            controller.pause().stop().destroy();
            DemoApplication.sUser = before;
        }
        synchronized (server.store) {
            List<JsonObject> all = server.store.table("goods");
            return all.get(all.size() - 1);
        }
    }

    /** Takes a photo and picks it from the album for the form, as goods are entered with one. */
    private static void photo(FastInstockActivity form, String goodno) {
        Robolectric.setupContentProvider(HostProvider.class, MediaStore.AUTHORITY);
        try {
            takePhoto(goodno + ".jpg", 48);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        GridView grid = form.findViewById(R.id.goods_gridview);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Activity album = Screens.follow(5000);
        ((GridView) album.findViewById(R.id.album_grid)).performItemClick(null, 0, 0);
        album.findViewById(R.id.album_ok).performClick();
    }

    public static void chooseClass(FastInstockActivity form, String cls) {
        String[] sortClass = cls.split("/");
        form.findViewById(R.id.goods_chose_type).performClick();
        Intent asked = shadowOf(form).peekNextStartedActivityForResult().intent;
        Activity picker = Screens.follow(5000);
        ListView sorts = picker.findViewById(R.id.sort_list);
        ListView classes = picker.findViewById(R.id.classify_list);
        for (int i = 0; i < sorts.getAdapter().getCount(); i++) {
            if (sortClass[0].equals(sorts.getAdapter().getItem(i))) {
                sorts.performItemClick(null, i, i);
            }
        }
        int[] at = {-1};
        Screens.idleUntil(() -> {
            for (int i = 0; classes.getAdapter() != null && i < classes.getAdapter().getCount(); i++) {
                if (sortClass[1].equals(classes.getAdapter().getItem(i))) {
                    at[0] = i;
                }
            }
            return at[0] >= 0;
        }, 10000);
        classes.performItemClick(null, at[0], at[0]);
        shadowOf(form).receiveResult(asked, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    /** The colour/size editor: each colour and size entered (or ticked where offered), then each row's stock. */
    public static void chooseFactors(FastInstockActivity form, String... rows) {
        Set<String> colours = new LinkedHashSet<>();
        Set<String> sizes = new LinkedHashSet<>();
        Map<String, String> stock = new LinkedHashMap<>();
        for (String row : rows) {
            String[] p = row.split("/");
            colours.add(p[0]);
            sizes.add(p[1]);
            stock.put(p[0] + "/" + p[1], p[2]);
        }
        form.findViewById(R.id.goods_chose_factor).performClick();
        Activity editor = Screens.follow(5000);
        for (String colour : colours) {
            type(editor, R.id.color_input, colour);
            editor.findViewById(R.id.color_add).performClick();
        }
        for (String size : sizes) {
            type(editor, R.id.size_input, size);
            editor.findViewById(R.id.size_add).performClick();
        }
        ListView list = editor.findViewById(R.id.factor_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) { // the first row's stock goes to all rows still at 0
            GoodsFactor f = (GoodsFactor) list.getAdapter().getItem(i);
            View row = list.getAdapter().getView(i, null, list);
            row.findViewById(R.id.goods_total).performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            ((EditText) popup.getContentView().findViewById(R.id.content)).setText(stock.getOrDefault(f.getColor() + "/" + f.getMeasure(), "0"));
            popup.getContentView().findViewById(R.id.sure).performClick();
        }
        editor.findViewById(R.id.factor_finish).performClick();
    }

    /** Adds an address through the add-address screen, as the user (the first one is the default). */
    public static void address(BackendServer server, JsonObject user, String name, String phone, String province,
                               String city, String addr) {
        settle();
        User before = DemoApplication.sUser;
        Screens.signIn(user);
        int had;
        synchronized (server.store) {
            had = server.store.where("addresses", a -> user.get("id").getAsString().equals(a.get("userid").getAsString())).size();
        }
        AddAddrActivity add = Robolectric.buildActivity(AddAddrActivity.class, new Intent().putExtra("size", had)).setup().visible().get();
        type(add, R.id.addr_username, name);
        type(add, R.id.addr_phone, phone);
        type(add, R.id.addr_province, province);
        type(add, R.id.addr_city, city);
        type(add, R.id.addr_detail, addr);
        add.findViewById(R.id.addr_save).performClick();
        Screens.idleUntil(add::isFinishing, 10000);
        DemoApplication.sUser = before;
        if (!add.isFinishing()) {
            throw new IllegalStateException("address not saved: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * The signed-in buyer puts pieces of the goods into the cart from its detail (加入购物车): a count
     * for each colour/size row in the order the size chooser lists them.
     */
    public static void cart(JsonObject goods, int... counts) {
        settle();
        GoodsInfo info = Robolectric.buildActivity(GoodsInfo.class, new Intent()
                .putExtra("buyerId", goods.get("userId").getAsString()).putExtra("goodsId", goods.get("id").getAsString())
                .putExtra("shopName", "").putExtra("shopPhoto", "")).setup().visible().get();
        info.findViewById(R.id.to_shopcar).performClick();
        ShopCarSelectActivity select = Screens.follow(5000);
        ListView sizes = select.findViewById(R.id.listView);
        Screens.idleUntil(() -> sizes.getChildCount() == counts.length, 10000);
        for (int i = 0; i < counts.length; i++) {
            for (int n = 0; n < counts[i]; n++) {
                sizes.getChildAt(i).findViewById(R.id.car_jia_itemgood).performClick();
            }
        }
        Dialog before = ShadowDialog.getLatestDialog();
        Object kept = DemoApplication.getInstance().getShopCars();
        select.findViewById(R.id.jiesuan).performClick();
        // added, then the cart the app keeps is refreshed (the cart screen lists it first)
        Screens.idleUntil(() -> ShadowDialog.getLatestDialog() != before && DemoApplication.getInstance().getShopCars() != kept, 10000);
        Screens.nextStarted(); // the detail's own screens are not followed
    }

    /**
     * The signed-in buyer settles the whole cart: 全选, 结算, the default address, 提交, the pay method
     * (1 the seller pays the freight, 2 the buyer) and 确认. Returns the pay-success screen.
     */
    public static PaySuccessActivity checkout(int payMethod) {
        settle();
        ShopCarActivity cart = Robolectric.buildActivity(ShopCarActivity.class).setup().visible().get();
        ListView lines = cart.findViewById(R.id.shopcar_list);
        Screens.idleUntilAnswered(10000); // the kept cart is listed at once; the screen's reload replaces the list
        Screens.idleUntil(() -> lines.getAdapter() != null && lines.getAdapter().getCount() > 0, 10000);
        cart.findViewById(R.id.select_all).performClick();
        cart.findViewById(R.id.jiesuan).performClick();
        OrderSubActivity settle = Screens.follow(5000);
        android.widget.TextView address = settle.findViewById(R.id.od_address);
        Screens.idleUntil(() -> address.getText().length() > 0, 10000); // the default address came
        settle.findViewById(R.id.od_sub).performClick();
        ChoosePayMethodAndLogistics pay = Screens.follow(5000);
        pay.findViewById(payMethod == 1 ? R.id.cp_pay_seller : R.id.cp_pay_buyer).performClick();
        pay.findViewById(R.id.cp_submit).performClick();
        PaySuccessActivity done = Screens.follow(10000);
        if (done == null) {
            throw new IllegalStateException("checkout failed: " + ShadowToast.getTextOfLatestToast());
        }
        return done;
    }

    /** The signed-in buyer pays the checkout from its order screen (付款). */
    public static void pay(String mergeNo) {
        settle();
        OrderInformationActivityInPerson order = Robolectric.buildActivity(OrderInformationActivityInPerson.class,
                new Intent().putExtra("mergeNo", mergeNo)).setup().visible().get();
        Screens.idleUntil(() -> order.findViewById(R.id.btn_pay).isEnabled(), 10000);
        order.findViewById(R.id.btn_pay).performClick();
        Screens.idleUntil(order::isFinishing, 10000);
        if (!order.isFinishing()) {
            throw new IllegalStateException("not paid: " + ShadowToast.getTextOfLatestToast());
        }
        Screens.nextStarted(); // the pay-success screen
    }

    /**
     * Makes a bill through quick billing and payment, as the signed-in seller: the customer found by
     * the search text (none: walk-in), the goods by number, a count for each colour/size row in
     * order, then pay field id, amount pairs. Returns the bill-done screen.
     */
    public static PrintBillPaySuccess bill(String customer, String[] goodsNos, int[] counts, Object... pays) {
        PrintBillPay pay = toPay(customer, goodsNos, counts);
        for (int i = 0; i + 1 < pays.length; i += 2) {
            ((EditText) pay.findViewById((Integer) pays[i])).setText(String.valueOf(pays[i + 1]));
        }
        pay.findViewById(R.id.onlyupdatebill).performClick();
        return Screens.follow(10000);
    }

    /** Quick billing up to the payment screen. */
    public static PrintBillPay toPay(String customer, String[] goodsNos, int[] counts) {
        settle();
        PrintBill bill = Robolectric.buildActivity(PrintBill.class).setup().visible().get();
        Screens.idleUntilAnswered(10000); // the saved customers and the goods
        ListView found = bill.findViewById(R.id.listview_goods);
        ListView lines = bill.findViewById(R.id.listview_goods_detail);
        if (customer != null) {
            ListView customers = bill.findViewById(R.id.listview_customer_added);
            EditText search = bill.findViewById(R.id.input_customer_name);
            Screens.idleUntil(() -> { search.setText(customer); return customers.getAdapter().getCount() > 0; }, 10000);
            clickRow(customers, 0);
            Screens.idleUntilAnswered(10000); // a phone contact is saved as a customer first
        }
        EditText search = bill.findViewById(R.id.input_goods_name);
        for (int i = 0; i < goodsNos.length; i++) {
            String no = goodsNos[i];
            int n = i + 1;
            Screens.idleUntil(() -> { search.setText(no); return found.getAdapter().getCount() == 1; }, 10000);
            clickRow(found, 0);
            Screens.idleUntil(() -> lines.getAdapter().getCount() == n, 10000);
        }
        Screens.idleUntil(() -> false, 0);
        List<EditText> inputs = new ArrayList<>();
        inputs(lines, R.id.input_store, inputs);
        for (int i = 0; i < counts.length; i++) {
            inputs.get(i).setText(String.valueOf(counts[i]));
        }
        bill.findViewById(R.id.next).performClick();
        return Screens.follow(10000);
    }

    /** Lets the earlier steps' answers in and drops the screens they started, so each step follows only its own. */
    private static void settle() {
        Screens.idleUntilAnswered(10000);
        while (Screens.nextStarted() != null) {
        }
    }

    private static void clickRow(ListView list, int row) {
        int position = row + list.getHeaderViewsCount();
        list.performItemClick(null, position, position);
    }

    private static void inputs(View view, int id, List<EditText> out) {
        if (view.getId() == id) {
            out.add((EditText) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                inputs(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    /** A host content provider (media store, contacts): the rows put in, newest first, any columns asked for. */
    public static class HostProvider extends ContentProvider {
        final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = rows.size() - 1; i >= 0; i--) {
                MatrixCursor.RowBuilder row = cursor.newRow();
                for (String column : projection) {
                    row.add("_id".equals(column) ? i + 1 : rows.get(i).get(column));
                }
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }

        @Override
        public String getType(Uri uri) {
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

    /** Takes a photo (width × 48): a JPEG under the pictures folder, entered in the media store. Returns its bytes. */
    public static byte[] takePhoto(String name, int width) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(width, 48, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return java.nio.file.Files.readAllBytes(file.toPath());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String amount(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }
}
