/*
 * Robolectric tests drive the new-goods form, the goods detail, the vendor picker and the vendor
 * screens against a backend server started for each test, then check both what the screens show
 * and the rows and files the server stored. Every test starts from setUp, which clears shared
 * statics, starts the server, seeds a seller and signs it in; tearDown stops the server. Tests
 * move between screens with Screens.follow or Screens.nextStarted, and wait for asynchronous
 * answers with Screens.idleUntil and a timeout. The helpers rows and setRowStock read the picker's
 * rows and fill one stock row.
 */
package com.taldevex.app.stock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taldevex.app.Forms;
import com.taldevex.app.R;
import com.taldevex.app.Screens;
import com.taldevex.app.purchase_sell_stock.GoodInformationActivity;
import com.taldevex.app.purchase_sell_stock.stock.FastInstockActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taldevex.app.purchase_sell_stock.vendor.Vendor;
import com.taldevex.app.purchase_sell_stock.vendor.VendorDetailActivity;
import com.taldevex.app.purchase_sell_stock.vendor.VendorListActivity;
import com.taldevex.app.selectimg.util.Bimp;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.stub.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The fixed qualifiers give every test the same 360x640 dp mdpi screen, so layouts are measured at
 * one size on each run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class NewGoodsTest {
    /**
     * Started anew in setUp; tests read server.store tables and server.files to see what the app
     * sent.
     */
    private BackendServer server;
    /**
     * The seeded user's JSON, signed in before each test and handed to Forms.goods when a test
     * needs goods to exist already.
     */
    private JsonObject seller;

    @Before
    public void setUp() throws Exception {
        // Statics outlive a test in the same process, so they are cleared before this test's
        // server and user are set up.
        Stock.resetStatics();
        server = Screens.startBackend();
        // The seller exists on the server before sign-in, so requests made with its account
        // succeed until a test removes it.
        seller = Screens.seedUser(server, "13800000001", "pwd123", "1");
        Screens.signIn(seller);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void goodsEnteredWithTwoColoursAndTwoSizesShowInTheDetailWithTheirStock() throws Exception {
        // Only the first photo's bytes are kept: they are compared with the uploaded file at the
        // end, after the second photo has been deleted in the gallery.
        byte[] photo = Forms.takePhoto("shirt.jpg", 64);
        Forms.takePhoto("blurred.jpg", 80);
        FastInstockActivity form = Robolectric.buildActivity(FastInstockActivity.class).setup().visible().get();
        GridView grid = form.findViewById(R.id.goods_gridview);
        // With no photos yet, cell 0 is the add cell, so this tap opens the album.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Activity album = Screens.follow(5000);
        Screens.show(album, "stock-album");
        GridView albumGrid = album.findViewById(R.id.album_grid);
        // Picking positions 0 and 1 selects both photos, so the album's button counts 2 of its
        // limit of 7.
        albumGrid.performItemClick(null, 0, 0);
        albumGrid.performItemClick(null, 1, 1);
        assertEquals("完成(2/7)", ((TextView) album.findViewById(R.id.album_ok)).getText().toString());
        album.findViewById(R.id.album_ok).performClick();
        grid.performItemClick(null, 0, 0); // the newest photo, shown in the gallery, is dropped again
        Activity gallery = Screens.follow(5000);
        // The gallery title "1/2" shows the first of the two chosen photos.
        assertEquals("1/2", ((TextView) gallery.findViewById(R.id.titleBar)).getText().toString());
        // Deleting it leaves one photo, and the upload check below shows that the remaining one is
        // shirt.jpg.
        gallery.findViewById(R.id.gallery_del).performClick();
        gallery.findViewById(R.id.gallery_finish).performClick();

        ((EditText) form.findViewById(R.id.goods_number)).setText("A100");
        ((EditText) form.findViewById(R.id.goods_name)).setText("条纹衬衫");
        ((EditText) form.findViewById(R.id.goods_normal_price)).setText("88");

        // The chosen class must be set first: without one, the factor button only toasts, as the
        // validation test shows.
        form.findViewById(R.id.goods_chose_type).performClick();
        // The request intent is only peeked, so it can later be paired with the classify screen's
        // result in receiveResult.
        Intent classifyIntent = shadowOf(form).peekNextStartedActivityForResult().intent;
        Activity classify = Screens.follow(5000);
        ListView classes = classify.findViewById(R.id.classify_list);
        // The class list loads asynchronously, so the test waits for rows before it taps row 1.
        Screens.idleUntil(() -> classes.getAdapter().getCount() > 0, 5000);
        Screens.show(classify, "stock-classify");
        classes.performItemClick(null, 1, 1);
        // The result is passed back to the form by hand: the classify screen's result intent is
        // matched with the request peeked above.
        shadowOf(form).receiveResult(classifyIntent, Activity.RESULT_OK, shadowOf(classify).getResultIntent());
        assertEquals("衬衫", ((TextView) form.findViewById(R.id.goods_chose_type)).getText().toString());

        form.findViewById(R.id.goods_chose_factor).performClick();
        Activity factors = Screens.follow(5000);
        // Two colours and two sizes give 2 x 2 = 4 stock rows, ordered by colour and then by size.
        for (String chip : new String[]{"黑色", "白色", "M", "L"}) {
            Stock.click(factors.getWindow().getDecorView(), chip);
        }
        ListView rows = factors.findViewById(R.id.factor_list);
        // Only rows 0 and 3 are set: 3 in row 0 also fills the three other rows while they are 0,
        // then row 3 becomes 5, so the total is 3 + 3 + 3 + 5 = 14.
        setRowStock(rows, 0, "3");
        setRowStock(rows, 3, "5");
        Screens.show(factors, "stock-factors");
        factors.findViewById(R.id.factor_finish).performClick();
        // After the factors screen is finished, the button's text shows that factors were edited.
        assertEquals("已编辑", ((TextView) form.findViewById(R.id.goods_chose_factor)).getText().toString());

        Screens.show(form, "stock-new-goods");
        form.findViewById(R.id.instock_post).performClick();
        // The form finishes only after the server answers, so its finishing marks the end of the
        // save.
        Screens.idleUntil(form::isFinishing, 10000);
        assertEquals("商品入库成功", ShadowToast.getTextOfLatestToast());
        // The first goods row is this test's goods, because setUp starts with an empty store.
        JsonObject goods = server.store.table("goods").get(0);
        // The image row is found by the goods id, and its url is the key of the uploaded bytes in
        // server.files.
        String url = server.store.first("images", "goodid", goods.get("id").getAsString()).get("url").getAsString();
        assertArrayEquals(photo, server.files.get(url));

        // The detail is opened directly with the new goods id, as the app would pass it.
        GoodInformationActivity detail = Robolectric.buildActivity(GoodInformationActivity.class,
                new Intent().putExtra("goodsId", goods.get("id").getAsString())).setup().visible().get();
        TextView total = detail.findViewById(R.id.total_kc);
        // The total text gains "件" only once the stock answer has arrived.
        Screens.idleUntil(() -> total.getText().toString().contains("件"), 10000);
        Screens.show(detail, "stock-detail");
        // Texts are joined with commas and whitespace is removed, so a whole run of table cells
        // can be matched as one substring.
        String shown = String.join(",", Screens.texts(detail)).replaceAll("\\s", "");
        // The stock typed in the first row goes to every row while all are still 0.
        assertTrue(shown, shown.contains("A100,黑色,M,3,A100,黑色,L,3,A100,白色,M,3,A100,白色,L,5,共14件"));
        // The name and its class appear next to each other in the detail.
        assertTrue(shown, shown.contains("条纹衬衫,分类,衬衫"));
    }

    @Test
    public void theNextNewGoodsFormStartsWithoutTheSavedGoodsPhotos() throws Exception {
        // A single photo is taken, so the album's position 0 is that photo.
        Forms.takePhoto("cap.jpg", 64);
        FastInstockActivity form = Robolectric.buildActivity(FastInstockActivity.class).setup().visible().get();
        GridView grid = form.findViewById(R.id.goods_gridview);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Activity album = Screens.follow(5000);
        ((GridView) album.findViewById(R.id.album_grid)).performItemClick(null, 0, 0);
        album.findViewById(R.id.album_ok).performClick();
        ((EditText) form.findViewById(R.id.goods_number)).setText("E1");
        ((EditText) form.findViewById(R.id.goods_name)).setText("棒球帽");
        ((EditText) form.findViewById(R.id.goods_normal_price)).setText("20");
        form.findViewById(R.id.instock_post).performClick();
        Screens.idleUntil(form::isFinishing, 10000);
        // The save stored exactly one image row for the single photo.
        assertEquals(1, server.store.table("images").size());
        FastInstockActivity next = Robolectric.buildActivity(FastInstockActivity.class).setup().visible().get();
        // A count of 1 means the saved goods' photo did not carry over into the next form.
        assertEquals(1, ((GridView) next.findViewById(R.id.goods_gridview)).getAdapter().getCount()); // the add cell only
    }

    @Test
    public void resetClearsTheCategoryAndTheDescriptionCount() {
        FastInstockActivity form = Robolectric.buildActivity(FastInstockActivity.class).setup().visible().get();
        ((EditText) form.findViewById(R.id.goods_description)).setText("雪纺");
        // A class is chosen first, so reset has something to clear.
        Forms.chooseClass(form, "女装裙子/连衣裙");
        // Reset is a menu item, so it is clicked through the shadow rather than as a view.
        shadowOf(form).clickMenuItem(R.id.reset);
        assertEquals("选择分类", ((TextView) form.findViewById(R.id.goods_chose_type)).getText().toString());
        assertEquals("0/200", ((TextView) form.findViewById(R.id.description_nums)).getText().toString());
        ((EditText) form.findViewById(R.id.goods_number)).setText("NEW-2");
        ((EditText) form.findViewById(R.id.goods_name)).setText("棉麻长裤");
        ((EditText) form.findViewById(R.id.goods_normal_price)).setText("88");
        form.findViewById(R.id.instock_post).performClick();
        Screens.idleUntil(form::isFinishing, 10000);
        // The goods saved after reset have no class id, and their factors row has an empty class
        // name, so reset cleared the stored class as well as the label.
        assertFalse(server.store.table("goods").get(0).has("classnameId"));
        assertEquals("", server.store.table("factors").get(0).get("className").getAsString());
    }

    @Test
    public void missingFieldsAreAskedForOneByOneAndAFailedSaveKeepsTheForm() {
        FastInstockActivity form = Robolectric.buildActivity(FastInstockActivity.class).setup().visible().get();
        // Factors need a class first, so this tap only toasts and opens nothing.
        form.findViewById(R.id.goods_chose_factor).performClick();
        assertEquals("请先选择商品分类", ShadowToast.getTextOfLatestToast());
        View post = form.findViewById(R.id.instock_post);
        // With every field empty, only the number hint appears and the name hint stays GONE:
        // missing fields are reported one at a time, in field order.
        post.performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.goods_number_titles).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.goods_name_titles).getVisibility());
        ((EditText) form.findViewById(R.id.goods_number)).setText("D1");
        post.performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.goods_name_titles).getVisibility());
        ((EditText) form.findViewById(R.id.goods_name)).setText("卫衣");
        post.performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.goods_price_titles).getVisibility());
        // None of the failed posts started another screen.
        assertNull(shadowOf(form).getNextStartedActivity());

        EditText description = form.findViewById(R.id.goods_description);
        // 205 characters are typed, but the field keeps 200 and the counter shows 200/200.
        description.setText(new String(new char[205]).replace('\0', '好'));
        assertEquals(200, description.length());
        assertEquals("200/200", ((TextView) form.findViewById(R.id.description_nums)).getText().toString());

        ((EditText) form.findViewById(R.id.goods_normal_price)).setText("30");
        // Emptying the users table means the server no longer knows the signed-in seller, so the
        // save is answered with a failure.
        server.store.table("users").clear();
        post.performClick();
        Screens.idleUntil(() -> "修改商品信息失败".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("修改商品信息失败", ShadowToast.getTextOfLatestToast());
        // A failed save keeps the form open and stores no goods.
        assertFalse(form.isFinishing());
        assertTrue(server.store.table("goods").isEmpty());
    }

    @Test
    public void editedGoodsShowTheirNewPriceInTheDetail() throws Exception {
        // The goods are made with price 120 and a class path, so the edit form below starts filled
        // in and the class id can be compared after the edit.
        JsonObject made = Forms.goods(server, seller, "B300", "直筒裤", 120, 0, "男装裤子/休闲裤", "蓝色/30/2");
        String id = made.get("id").getAsString();
        String cls = made.get("classnameId").getAsString();
        GoodInformationActivity detail = Robolectric.buildActivity(GoodInformationActivity.class,
                new Intent().putExtra("goodsId", id)).setup().visible().get();
        Screens.idleUntilAnswered(10000); // the form's photo is still in Bimp; the detail's answer clears it
        // The test waits until Bimp holds exactly one picture, the one the edit form will start
        // with.
        Screens.idleUntil(() -> Bimp.tempSelectBitmap.size() == 1, 10000);
        // Tapping this layout opens the form in edit mode, as its title shows.
        detail.findViewById(R.id.relativeLayout1).performClick();
        FastInstockActivity form = Screens.follow(5000);
        assertEquals("编辑商品", ((TextView) form.findViewById(R.id.titleBar)).getText().toString());
        EditText price = form.findViewById(R.id.goods_normal_price);
        // The stored price 120 is shown with two decimals.
        assertEquals("120.00", price.getText().toString());
        price.setText("99");
        form.findViewById(R.id.instock_post).performClick();
        Screens.idleUntil(form::isFinishing, 10000);
        assertEquals("修改商品信息成功", ShadowToast.getTextOfLatestToast());
        TextView shownPrice = detail.findViewById(R.id.good_normal_price);
        // The detail shows the new price only after its data has been reloaded, so the test waits
        // for "99.00".
        Screens.idleUntil(() -> "99.00".equals(shownPrice.getText().toString()), 10000);
        assertEquals("99.00", shownPrice.getText().toString());
        JsonObject goods = server.store.first("goods", "id", id);
        assertEquals(cls, goods.get("classnameId").getAsString()); // the edit keeps the class
        List<JsonObject> images = server.store.where("images", i -> id.equals(i.get("goodid").getAsString()));
        // One image row remains after the edit, so saving did not upload the photo a second time.
        assertEquals(1, images.size());
        assertNotNull(server.files.get(images.get(0).get("url").getAsString()));
    }

    @Test
    public void goodsWithoutPhotosAreEditedWithoutTheLastOpenedGoodsPhotos() throws Exception {
        // The first goods are saved with no photos.
        FastInstockActivity plain = Robolectric.buildActivity(FastInstockActivity.class).setup().visible().get();
        ((EditText) plain.findViewById(R.id.goods_number)).setText("B1");
        ((EditText) plain.findViewById(R.id.goods_name)).setText("背心");
        ((EditText) plain.findViewById(R.id.goods_normal_price)).setText("15");
        plain.findViewById(R.id.instock_post).performClick();
        Screens.idleUntil(plain::isFinishing, 10000);
        String plainId = server.store.table("goods").get(0).get("id").getAsString();
        // The second goods have a photo, and opening their detail fills Bimp with it: these are
        // the last opened goods' photos.
        String withPhotoId = Forms.goods(server, seller, "A1", "衬衣", 60, 0, "男装上衣/衬衫").get("id").getAsString();
        Robolectric.buildActivity(GoodInformationActivity.class, new Intent().putExtra("goodsId", withPhotoId)).setup().visible();
        Screens.idleUntilAnswered(10000); // the form's photo is still in Bimp; the detail's answer clears it
        Screens.idleUntil(() -> Bimp.tempSelectBitmap.size() == 1, 10000);
        // The photo-less goods are opened next, while Bimp still holds the other goods' photo.
        GoodInformationActivity detail = Robolectric.buildActivity(GoodInformationActivity.class,
                new Intent().putExtra("goodsId", plainId)).setup().visible().get();
        Screens.idleUntilAnswered(10000); // the layout already says 商品图片(共0张)
        detail.findViewById(R.id.relativeLayout1).performClick();
        FastInstockActivity form = Screens.follow(5000);
        // Only the add cell is shown: the edit form does not take the previous goods' photo.
        assertEquals(1, ((GridView) form.findViewById(R.id.goods_gridview)).getAdapter().getCount()); // the add cell only
        ((EditText) form.findViewById(R.id.goods_normal_price)).setText("16");
        form.findViewById(R.id.instock_post).performClick();
        Screens.idleUntil(form::isFinishing, 10000);
        // After the edit, the photo-less goods still have no image row.
        assertNull(server.store.first("images", "goodid", plainId));
    }

    @Test
    public void theVendorPickerFindsVendorsByInitialsAndTicksOnlyTheTappedContact() {
        // Three phone contacts are added, so the picker waits for exactly 3 rows before the search
        // starts.
        Stock.addContact("黄忠", "13700001111");
        Stock.addContact("杨威", "13700002222");
        Stock.addContact("张龙", "13700003333");
        FastInstockActivity form = Robolectric.buildActivity(FastInstockActivity.class).setup().visible().get();
        form.findViewById(R.id.vendor_editor).performClick();
        // The picker is a popup, so its views are reached through the application's latest popup
        // window.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView list = popup.findViewById(R.id.popu_list);
        EditText search = popup.findViewById(R.id.popu_edit);
        Screens.idleUntil(() -> list.getAdapter().getCount() == 3, 5000);
        // A vendor is added through the picker's new-vendor button, so the search below covers
        // vendors as well as contacts.
        popup.findViewById(R.id.new_vender).performClick();
        Activity add = Screens.follow(5000);
        ((EditText) add.findViewById(R.id.vendor_name_edit)).setText("杭州织造厂");
        ((EditText) add.findViewById(R.id.vendor_phone_edit)).setText("057188880000");
        add.findViewById(R.id.vendor_post).performClick();
        Screens.idleUntil(add::isFinishing, 10000);
        // "hz" matches by the first letters of each character's reading, so 杭州织造厂 and 黄忠 both
        // match; the vendor is listed first.
        search.setText("hz");
        assertEquals("[杭州织造厂, 黄忠]", rows(list, false).toString());
        list.performItemClick(null, 1, 1); // 黄忠, left without saving
        // The vendor screen started by the tap is taken from the queue and never opened, so 黄忠 is
        // not saved.
        assertNotNull(Screens.nextStarted());
        search.setText("zl");
        // "zl" matches only 张龙, at row 0.
        list.performItemClick(null, 0, 0);
        Activity vendorForm = Screens.follow(5000);
        // The vendor form opens with the contact's name filled in.
        assertEquals("张龙", ((EditText) vendorForm.findViewById(R.id.vendor_name_edit)).getText().toString());
        search.setText("");
        // With the search cleared, only 张龙 is ticked; the earlier tap on 黄忠 left no tick.
        assertEquals("[张龙]", rows(list, true).toString());
    }

    /** The picker's row names, or only the ticked rows' names. */
    private static List<String> rows(ListView list, boolean tickedOnly) {
        // Each row is built with getView and no recycled view, so the names and ticks come
        // straight from the adapter's data; an empty adapter gives an empty list.
        List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // A row counts as ticked when its select_check view is VISIBLE.
            if (!tickedOnly || row.findViewById(R.id.select_check).getVisibility() == View.VISIBLE) {
                names.add(((TextView) row.findViewById(R.id.select_name)).getText().toString());
            }
        }
        return names;
    }

    @Test
    public void aPhoneContactPickedAsVendorBecomesTheGoodsVendor() throws Exception {
        Vendor known = new Vendor();
        known.setId("v1");
        known.setVerdorName("老厂");
        known.setVendorPhoneno("02088886666");
        // A known vendor is put straight into the app's vendor list, so the picker starts with it
        // and the two contacts: 3 rows.
        DemoApplication.vendorList.add(known);
        Stock.addContact("张三", "139-1234-5678");
        Stock.addContact("李四", "13700001111");
        FastInstockActivity form = Robolectric.buildActivity(FastInstockActivity.class).setup().visible().get();
        form.findViewById(R.id.vendor_editor).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.popu_list);
        Screens.idleUntil(() -> list.getAdapter().getCount() == 3, 5000);
        ((EditText) popup.getContentView().findViewById(R.id.popu_edit)).setText("1370");
        assertEquals(1, list.getAdapter().getCount());
        ((EditText) popup.getContentView().findViewById(R.id.popu_edit)).setText("zs");
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Activity vendorForm = Screens.follow(5000);
        assertEquals("张三", ((EditText) vendorForm.findViewById(R.id.vendor_name_edit)).getText().toString());
        // The contact's dashes are removed, so "139-1234-5678" becomes "13912345678".
        assertEquals("13912345678", ((EditText) vendorForm.findViewById(R.id.vendor_phone_edit)).getText().toString());
        // Saving the form makes the contact a vendor.
        vendorForm.findViewById(R.id.vendor_post).performClick();
        Screens.idleUntil(vendorForm::isFinishing, 10000);
        ((EditText) popup.getContentView().findViewById(R.id.popu_edit)).setText("");
        // With the search cleared, tapping row 0 now sets the form's vendor to 张三.
        list.performItemClick(null, 0, 0);
        assertEquals("张三", ((TextView) form.findViewById(R.id.vendor_editor)).getText().toString());

        ((EditText) form.findViewById(R.id.goods_number)).setText("C1");
        ((EditText) form.findViewById(R.id.goods_name)).setText("风衣");
        ((EditText) form.findViewById(R.id.goods_normal_price)).setText("8");
        form.findViewById(R.id.instock_post).performClick();
        Screens.idleUntil(form::isFinishing, 10000);
        JsonObject goods = server.store.table("goods").get(0);
        assertEquals("张三", goods.get("vendorName").getAsString());
        // The typed price "8" is stored as the number 8.0.
        assertEquals(8.0, goods.get("price").getAsDouble(), 0);
    }

    @Test
    public void vendorsAddedAndEditedShowInTheListAndTheDetail() {
        ActivityController<VendorListActivity> screen = Robolectric.buildActivity(VendorListActivity.class).setup().visible();
        VendorListActivity list = screen.get();
        // With no vendors, the list shows its empty view once loading has finished.
        Screens.idleUntil(() -> list.findViewById(R.id.emptyShow).getVisibility() == View.VISIBLE, 10000);
        shadowOf(list).clickMenuItem(R.id.menu_add_customer);
        Activity add = Screens.follow(5000);
        assertEquals("新增厂商", ((TextView) add.findViewById(R.id.titleBar)).getText().toString());
        // Saving with empty fields asks for the name first, and then for the phone number.
        add.findViewById(R.id.vendor_post).performClick();
        assertEquals("请输入厂商名称", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.vendor_name_edit)).setText("广州制衣厂");
        add.findViewById(R.id.vendor_post).performClick();
        assertEquals("请输入联系电话", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.vendor_phone_edit)).setText("02011112222");
        add.findViewById(R.id.vendor_post).performClick();
        Screens.idleUntil(add::isFinishing, 10000);
        assertEquals("保存厂商成功", ShadowToast.getTextOfLatestToast());

        // The list is cycled through restart so that it loads again and shows the saved vendor.
        screen.pause().stop().restart().start().resume();
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.manufacturer_list)).getRefreshableView();
        // The inner ListView's adapter counts header and footer views, so data rows exist only
        // when the count is larger than both together.
        Screens.idleUntil(() -> rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount(), 10000);
        Screens.show(list, "stock-vendors");
        assertTrue(Screens.texts(list).contains("广州制衣厂"));
        // The position is offset by the header count, so the first data row is tapped.
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        // The detail is built from the started intent, and its controller is kept so it can be
        // cycled again later.
        ActivityController<VendorDetailActivity> detailScreen = Robolectric.buildActivity(VendorDetailActivity.class, Screens.nextStarted()).setup();
        VendorDetailActivity detail = detailScreen.get();
        assertEquals("02011112222", ((TextView) detail.findViewById(R.id.vendor_phone)).getText().toString());
        shadowOf(detail).clickMenuItem(R.id.up_info);
        Activity edit = Screens.follow(5000);
        assertEquals("编辑厂商", ((TextView) edit.findViewById(R.id.titleBar)).getText().toString());
        ((EditText) edit.findViewById(R.id.vendor_phone_edit)).setText("02033334444");
        edit.findViewById(R.id.vendor_post).performClick();
        Screens.idleUntil(edit::isFinishing, 10000);
        // The detail shows the new phone number only after this lifecycle cycle reloads it.
        detailScreen.pause().stop().restart().start().resume();
        assertEquals("02033334444", ((TextView) detail.findViewById(R.id.vendor_phone)).getText().toString());
        // The edit changes the existing vendor rather than adding a second one.
        assertEquals(1, server.store.table("vendors").size());
        assertEquals("02033334444", server.store.table("vendors").get(0).get("vendorPhoneno").getAsString());
    }

    /** Taps a row's stock and types the count in the popup. */
    private static void setRowStock(ListView rows, int position, String count) {
        // A fresh row view is built for the position, so the tap reaches that row's own click
        // handler.
        android.view.View row = rows.getAdapter().getView(position, null, rows);
        row.findViewById(R.id.goods_total).performClick();
        // The count is typed into the latest popup and confirmed with its sure button.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.content)).setText(count);
        popup.getContentView().findViewById(R.id.sure).performClick();
    }
}
