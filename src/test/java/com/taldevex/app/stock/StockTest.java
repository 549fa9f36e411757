/*
 * Tests drive the seller's goods detail screen, its stock-change history and the stock list under
 * Robolectric, against a BackendServer that each test starts fresh. setUp resets the app's shared
 * statics, starts the backend, seeds a seller and signs in; tearDown stops the server. Every test
 * creates goods with Forms.goods. It then works the screens through three helpers: detail opens
 * and waits for the detail screen, adjust drives a row's popup, and total reads the shown total.
 * Assertions compare toasts and on-screen text with the rows in server.store.
 */
package com.taldevex.app.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taldevex.app.Forms;
import com.taldevex.app.R;
import com.taldevex.app.Screens;
import com.taldevex.app.purchase_sell_stock.GoodInformationActivity;
import com.taldevex.app.purchase_sell_stock.kucun.GoodsKuCunActivity;
import com.taldevex.app.purchase_sell_stock.stock.FastInstockActivity;
import com.taldevex.app.selectimg.util.Bimp;
import com.taldevex.stub.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The seller's goods detail with its stock tab, the stock change history and the stand-alone stock list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StockTest {
    /**
     * Created in setUp and stopped in tearDown for every test; tests read its store directly to
     * check what a screen action saved.
     */
    private BackendServer server;
    private JsonObject seller;

    @Before
    public void setUp() throws Exception {
        // Runs before the backend starts so that picked bitmaps, vendors and EventBus's default
        // instance left by an earlier test are gone. It also registers the content providers
        // before any screen opens.
        Stock.resetStatics();
        server = Screens.startBackend();
        seller = Screens.seedUser(server, "13800000002", "pwd123", "1");
        Screens.signIn(seller);
    }

    @After
    public void tearDown() {
        // Stops this test's backend; setUp starts a new one before the next test.
        server.stop();
    }

    private GoodInformationActivity detail(String goodsId) {
        // setup().visible() takes the activity through its lifecycle and attaches its views, so
        // the visibility checks in Stock.withText see a shown screen.
        GoodInformationActivity detail = Robolectric.buildActivity(GoodInformationActivity.class,
                new Intent().putExtra("goodsId", goodsId)).setup().visible().get();
        TextView total = detail.findViewById(R.id.total_kc);
        // The total only contains 件 once the goods have loaded, so callers get a filled-in screen;
        // the wait is bounded by 10000.
        Screens.idleUntil(() -> total.getText().toString().contains("件"), 10000);
        return detail;
    }

    private static String total(Activity detail) {
        // Removes all whitespace so the text compares as one string; for rows of 3 and 4 the tests
        // expect 共7件.
        return ((TextView) detail.findViewById(R.id.total_kc)).getText().toString().replaceAll("\\s", "");
    }

    /** Opens a stock row's adjust popup and sends a change of the given kind ("入库", "出库", "校对"). */
    private static void adjust(ListView rows, int position, String kind, String number) {
        // The row is item-clicked first, then the adjust button is pressed on a row view freshly
        // built by the adapter.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        rows.getAdapter().getView(position, null, rows).findViewById(R.id.kc_updata).performClick();
        // Takes the latest popup window the application shadow recorded, so it must be the one the
        // adjust button just opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        // Chooses the kind by clicking the visible TextView whose text is exactly it; Stock.click
        // fails the test when none is shown.
        Stock.click(content, kind);
        ((EditText) content.findViewById(R.id.updata_number)).setText(number);
        ((EditText) content.findViewById(R.id.updata_remarks)).setText(kind + number);
        content.findViewById(R.id.sure).performClick();
        // Waiting for the popup to close lets callers assert totals and toasts as soon as adjust
        // returns.
        Screens.idleUntil(() -> !popup.isShowing(), 10000);
    }

    @Test
    public void stockAdjustedInAndOutChangesTheTotalAndTheHistory() throws Exception {
        // Two rows of 3 and 4 pieces, so the detail starts at 共7件.
        String id = Forms.goods(server, seller, "B200", "牛仔裤", 120, 0, "男装裤子/牛仔裤", "蓝色/30/3", "蓝色/31/4").get("id").getAsString();
        GoodInformationActivity detail = detail(id);
        assertEquals("共7件", total(detail));
        ListView rows = detail.findViewById(R.id.kc_listview);

        // Stock in 5 on row 0: 3 becomes 8, and the total goes 7 + 5 = 12.
        adjust(rows, 0, "入库", "5");
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("共12件", total(detail));
        // Stock out 2 on the same row: 8 becomes 6, and the total goes 12 − 2 = 10.
        adjust(rows, 0, "出库", "2");
        assertEquals("共10件", total(detail));
        Screens.show(detail, "stock-adjusted");

        rows.getAdapter().getView(0, null, rows).findViewById(R.id.kc_updat_history).performClick();
        Activity history = Screens.follow(5000);
        ListView records = history.findViewById(R.id.record_list);
        Screens.idleUntil(() -> records.getAdapter().getCount() > 0, 10000);
        Screens.show(history, "stock-history");
        String shown = String.join(",", Screens.texts(history));
        assertTrue(shown, shown.contains("当前库存 6 件"));
        // Newest record first: the stock-out of 2 (8 → 6, remark 出库2), then the stock-in of 5 (3 →
        // 8, remark 入库5). Each remark is the kind plus the number that adjust types.
        assertTrue(shown, shown.matches(".*出库,-2,8 → 6,.*出库2,入库,\\+5,3 → 8,.*入库5"));
    }

    @Test
    public void anEditKeepsTheStockAndHistoryOfEachRowThatStays() throws Exception {
        // One row of 2; the stock-in of 3 below makes it 5 before the edit.
        String id = Forms.goods(server, seller, "B204", "西裤", 150, 0, "男装裤子/休闲裤", "黑色/30/2").get("id").getAsString();
        GoodInformationActivity detail = detail(id);
        ListView rows = detail.findViewById(R.id.kc_listview);
        adjust(rows, 0, "入库", "3");
        detail.findViewById(R.id.relativeLayout1).performClick();
        FastInstockActivity form = Screens.follow(5000);
        ((EditText) form.findViewById(R.id.goods_normal_price)).setText("140");
        // After the post, the test waits for the form to finish and the detail to show 140.00,
        // then expects the row to still hold 5.
        form.findViewById(R.id.instock_post).performClick();
        Screens.idleUntil(form::isFinishing, 10000);
        TextView price = detail.findViewById(R.id.good_normal_price);
        Screens.idleUntil(() -> "140.00".equals(price.getText().toString()), 10000);
        assertEquals("共5件", total(detail));

        rows.getAdapter().getView(0, null, rows).findViewById(R.id.kc_updat_history).performClick();
        Activity history = Screens.follow(5000);
        ListView records = history.findViewById(R.id.record_list);
        Screens.idleUntil(() -> records.getAdapter().getCount() > 0, 10000);
        String shown = String.join(",", Screens.texts(history));
        // The history kept across the edit still holds the stock-in of 3.
        assertTrue(shown, shown.contains("当前库存 5 件") && shown.contains("入库3"));
    }

    @Test
    public void stockOutPastTheStockIsRefusedAndACheckSetsTheCount() throws Exception {
        // Sizes 26 and 27 hold 3 and 1, a total of 4.
        String id = Forms.goods(server, seller, "B201", "阔腿裤", 99, 0, "女装裤子/阔腿裤", "黑色/26/3", "黑色/27/1").get("id").getAsString();
        GoodInformationActivity detail = detail(id);
        ListView rows = detail.findViewById(R.id.kc_listview);
        // Taking out 4 from a row of 3 is refused: the total stays 共4件 and the stored size-26 row
        // keeps 3.
        adjust(rows, 0, "出库", "4");
        assertEquals("共4件", total(detail));
        assertEquals(3, (int) server.store.first("factors", "measure", "26").get("store").getAsDouble());
        // A check sets row 1 to 9 instead of adding to it, so the total becomes 3 + 9 = 12.
        adjust(rows, 1, "校对", "9");
        assertEquals("共12件", total(detail));
        // A stock-in with an empty number changes nothing: the total stays 12 and size 27 stays 9.
        adjust(rows, 1, "入库", "");
        assertEquals("共12件", total(detail));
        assertEquals(9, (int) server.store.first("factors", "measure", "27").get("store").getAsDouble());
    }

    @Test
    public void goodsTakenOffTheShelfThenDeleted() throws Exception {
        String id = Forms.goods(server, seller, "B202", "短裤", 50, 0, "男装裤子/休闲裤", "白色/M/2").get("id").getAsString();
        GoodInformationActivity detail = detail(id);
        // Taking the goods off the shelf asks for confirmation in a dialog; confirming finishes
        // the detail and stores valid as 0.
        detail.findViewById(R.id.relativeLayout2).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定下架到仓库?(买家将看不到这件商品)", ((TextView) dialog.findViewById(R.id.titleTV)).getText().toString());
        dialog.findViewById(R.id.confirmBt).performClick();
        Screens.idleUntil(detail::isFinishing, 10000);
        assertEquals("商品下架成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.store.first("goods", "id", id).get("valid").getAsInt());

        // The detail still opens for goods whose valid is 0, and from there they can be deleted.
        detail = detail(id);
        detail.findViewById(R.id.relativeLayout3).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmBt).performClick();
        Screens.idleUntil(detail::isFinishing, 10000);
        assertEquals("商品删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(server.store.first("goods", "id", id));
        // Deleting removes the goods row and the factors rows whose goodid matches it.
        assertNull(server.store.first("factors", "goodid", id));
    }

    @Test
    public void goodsSharedToWeChatMomentsWithTheirPhotosAndTheAppCode() throws Exception {
        String id = Forms.goods(server, seller, "B203", "大衣", 300, 0, "男装上衣/夹克", "灰色/L/1").get("id").getAsString();
        GoodInformationActivity detail = detail(id);
        // Sharing is tried only after exactly one bitmap is in Bimp.tempSelectBitmap.
        Screens.idleUntil(() -> Bimp.tempSelectBitmap.size() == 1, 10000);
        detail.findViewById(R.id.relativeLayout4).performClick();
        // With no com.tencent.mm package installed, sharing only shows this toast.
        assertEquals("您还未安装微信客户端,或是您的微信版本过低", ShadowToast.getTextOfLatestToast());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Installing the package in the shadow package manager lets the next click start the
        // share.
        shadowOf(detail.getPackageManager()).installPackage(wechat);
        detail.findViewById(R.id.relativeLayout4).performClick();
        Intent share = Screens.nextStarted();
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", share.getComponent().getClassName());
        assertTrue(share.getStringExtra("Kdescription").startsWith("【货名】 大衣\n【颜色】 灰色\n【尺码】 L\n"));
        // EXTRA_STREAM carries two items while one bitmap is loaded; the check after the edit
        // expects still two.
        assertEquals(2, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        detail.findViewById(R.id.relativeLayout1).performClick(); // an edit reloads the detail
        FastInstockActivity form = Screens.follow(5000);
        ((EditText) form.findViewById(R.id.goods_normal_price)).setText("280");
        form.findViewById(R.id.instock_post).performClick();
        TextView price = detail.findViewById(R.id.good_normal_price);
        // The reload must bring the price to 280.00 while leaving tempSelectBitmap at one entry,
        // not adding a second.
        Screens.idleUntil(() -> "280.00".equals(price.getText().toString()) && Bimp.tempSelectBitmap.size() == 1, 10000);
        detail.findViewById(R.id.relativeLayout4).performClick();
        assertEquals(2, Screens.nextStarted().getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void stockListShowsEveryRowFindsByNumberAndAdjusts() throws Exception {
        // Three rows in all: 毛衣 M with 2, 毛衣 L with 0, and 夹克 XL with 4.
        Forms.goods(server, seller, "K100", "毛衣", 100, 0, "女装上衣/毛衣", "红色/M/2", "红色/L/0");
        Forms.goods(server, seller, "K200", "夹克", 50, 0, "男装上衣/夹克", "黑色/XL/4");
        GoodsKuCunActivity list = Robolectric.buildActivity(GoodsKuCunActivity.class).setup().visible().get();
        ListView rows = list.findViewById(R.id.kc_listview);
        Screens.idleUntil(() -> rows.getAdapter().getCount() == 3, 10000);
        list.findViewById(R.id.kc_tongji).performClick();
        View stats = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Money is 2×100 + 0×100 + 4×50 = 400.00, stock is 2 + 0 + 4 = 6, and one row (L) is out
        // of stock.
        assertEquals("400.00", ((TextView) stats.findViewById(R.id.total_money)).getText().toString());
        assertEquals("6", ((TextView) stats.findViewById(R.id.total_kc)).getText().toString());
        assertEquals("1", ((TextView) stats.findViewById(R.id.total_quehuo)).getText().toString());

        ((EditText) list.findViewById(R.id.edit_text)).setText("k20");
        // "k20" keeps only K200, so the filter ignores case.
        assertEquals(1, rows.getAdapter().getCount());
        Screens.show(list, "stock-list");
        // Stock in 6 on the XL row: 4 becomes 10, and the stats already shown update to 2×100 +
        // 10×50 = 700.00.
        adjust(rows, 0, "入库", "6");
        assertEquals("10", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.goods_kc_nums)).getText().toString());
        assertEquals("700.00", ((TextView) stats.findViewById(R.id.total_money)).getText().toString());
        assertEquals(10, (int) server.store.first("factors", "measure", "XL").get("store").getAsDouble());
        ((EditText) list.findViewById(R.id.edit_text)).setText(""); // below three characters: every row
        assertEquals(3, rows.getAdapter().getCount());
        list.findViewById(R.id.search_clear).performClick();
        // Pressing clear when the text is already empty still shows all three rows.
        assertEquals(3, rows.getAdapter().getCount());
    }
}
