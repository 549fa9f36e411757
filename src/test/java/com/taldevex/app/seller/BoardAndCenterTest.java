/*
 * Tests the buyer's message boards and the seller's sales center against a backend started for
 * each test. Each test begins signed in as a seeded seller, seeds any other users and rows
 * straight into the backend store, and drives the screens through Robolectric. Tips are posted
 * through the tip screen by the private tip helper, which signs in as the posting user, so callers
 * must sign in again before they open a screen as someone else. Each test ends by stopping the
 * backend in tearDown.
 */
package com.taldevex.app.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taldevex.app.Forms;
import com.taldevex.app.R;
import com.taldevex.app.Screens;
import com.taldevex.app.ui.goods.AnnounceGoodTips;
import com.taldevex.app.ui.login.LoginTopActivity;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.ui.worktable.SalesStatusIndividualCenter;
import com.taldevex.app.ui.worktable.messageBoard.buyer.BuyerMessageBoard;
import com.taldevex.app.ui.worktable.messageBoard.buyer.BuyerMessageBoardSingle;
import com.taldevex.stub.server.BackendServer;
import com.taldevex.stub.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The buyer's message boards (sellers' goods tips) and the seller's own sales center. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-mdpi")
public class BoardAndCenterTest {
    private BackendServer server;
    private JsonObject seller;

    /**
     * Each test gets a new backend and a signed-in seller with phone 13700000001, so tests share
     * no data.
     */
    @Before
    public void setUp() throws Exception {
        server = Screens.startBackend();
        seller = Screens.seedUser(server, "13700000001", "123456", "1");
        Screens.signIn(seller);
    }

    @After
    public void tearDown() {
        Shop.stop(server);
    }

    @Test
    public void goodsTipsShowOnTheBoardsOfFollowedShops() {
        // A second seller whom the buyer does not follow; its tip must stay off the buyer's
        // general board.
        JsonObject other = Screens.seedUser(server, "13700000009", "123456", "1");
        JsonObject buyer = Screens.seedUser(server, "13900000001", "123456", "2");
        server.store.insert("friends", Store.obj("buyerId", buyer.get("id").getAsString(), // the buyer follows the seller
                "sellerId", seller.get("id").getAsString(), "follow", 1, "friendType", 2));
        tip(seller, Shop.shirt(server, seller), "新款到货");
        tip(other, Shop.trousers(server, other), "清仓");

        Screens.signIn(buyer);
        BuyerMessageBoard board = Robolectric.buildActivity(BuyerMessageBoard.class).setup().get();
        ListView rows = ((PullToRefreshListView) board.findViewById(R.id.listview_messages)).getRefreshableView();
        // The board should list only the followed shop's tip, so the count is 1 even though two
        // tips were posted.
        Screens.idleUntil(() -> Shop.count(rows) == 1, 10000);
        List<String> row = Shop.rows(rows);
        // A row shows the goods name in 【】 followed by the tip text, plus the shop's market
        // location line.
        assertTrue(row.toString(), row.contains("【衬衫】新款到货"));
        assertTrue(row.toString(), row.contains("四季青服装市场 2015 档口0001"));

        // Tapping the head on the first data row (after any header rows) opens that shop's own
        // board, which Screens.follow picks up.
        rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.seller_head).performClick();
        BuyerMessageBoardSingle single = Screens.follow(5000);
        ListView shopRows = ((PullToRefreshListView) single.findViewById(R.id.listview_messages)).getRefreshableView();
        Screens.idleUntil(() -> Shop.count(shopRows) == 1, 10000);
        assertEquals("档口0001的公告", ((TextView) single.findViewById(R.id.titleBar)).getText().toString());

        // With onlyOneShop and a sellerId the board lists that shop's tips even though the buyer
        // does not follow it.
        BuyerMessageBoard shop = Robolectric.buildActivity(BuyerMessageBoard.class, new Intent()
                .putExtra("sellerId", other.get("id").getAsString()).putExtra("onlyOneShop", true)).setup().get();
        ListView otherRows = ((PullToRefreshListView) shop.findViewById(R.id.listview_messages)).getRefreshableView();
        Screens.idleUntil(() -> Shop.count(otherRows) == 1, 10000);
        assertTrue(Shop.rows(otherRows).contains("【长裤】清仓"));
    }

    @Test
    public void aShopWithoutAHeadPhotoShowsTheDefaultHeadOnARecycledRow() {
        // Only the other seller gets a head photo, so one followed shop has a photo and the other
        // does not.
        JsonObject other = Screens.seedUser(server, "13700000009", "123456", "1");
        JsonObject buyer = Screens.seedUser(server, "13900000001", "123456", "2");
        String head = server.baseUrl() + "files/head_" + other.get("id").getAsString() + ".png"; // as WeChat sign-in leaves it
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // An 8x8 PNG is served under the photo's URL, so the image loader has real bytes to
        // decode.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.files.put(head, png.toByteArray());
        other.addProperty("headphoto", head);
        for (JsonObject shop : new JsonObject[]{seller, other}) { // the buyer follows both shops
            server.store.insert("friends", Store.obj("buyerId", buyer.get("id").getAsString(),
                    "sellerId", shop.get("id").getAsString(), "follow", 1, "friendType", 2));
        }
        tip(seller, Shop.shirt(server, seller), "新款到货");
        tip(other, Shop.trousers(server, other), "清仓");

        Screens.signIn(buyer);
        BuyerMessageBoard board = Robolectric.buildActivity(BuyerMessageBoard.class).setup().get();
        ListView rows = ((PullToRefreshListView) board.findViewById(R.id.listview_messages)).getRefreshableView();
        // Both tips show because the buyer follows both shops.
        Screens.idleUntil(() -> Shop.count(rows) == 2, 10000);
        int first = rows.getHeaderViewsCount();
        // Rows may come back in either order, so the row holding the trousers tip (the shop with a
        // photo) is found by its text.
        int photo = Shop.texts(rows.getAdapter().getView(first, null, rows)).contains("【长裤】清仓") ? first : first + 1;
        View row = rows.getAdapter().getView(photo, null, rows);
        ImageView image = row.findViewById(R.id.seller_head);
        Drawable none = image.getDrawable();
        // The drawable before loading is kept so the wait ends only once the downloaded photo
        // replaces it.
        Screens.idleUntil(() -> image.getDrawable() != none, 10000); // the shop's photo came
        // Passing the same row view for the other position mimics scrolling, where a ListView
        // hands an old row back to the adapter.
        rows.getAdapter().getView(photo == first ? first + 1 : first, row, rows); // scrolled on: the row's view is reused
        // The recycled row must show the default head resource, not the previous shop's photo left
        // over from its last binding.
        assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().sameAs(
                BitmapFactory.decodeResource(board.getResources(), R.drawable.hc_marketsmapadapterright_headdef)));
    }

    @Test
    public void salesCenterShowsTheSellersOwnSalesAndLogsOut() {
        // One B02 article and a quick bill of 4 pieces with 120 paid by card; at 50 a piece the
        // bill totals 200 and 80 stays owed.
        Shop.trousers(server, seller);
        Shop.contacts();
        Forms.bill(null, new String[]{"B02"}, new int[]{4}, R.id.input_money_card, 120);
        SalesStatusIndividualCenter center = Robolectric.buildActivity(SalesStatusIndividualCenter.class).setup().visible().get();
        // The bill count reading 1 marks that the center's data has loaded.
        Screens.idleUntil(() -> "1".equals(((TextView) center.findViewById(R.id.countBilling)).getText().toString()), 10000);
        List<String> texts = Screens.texts(center);
        // The shares follow from the bill: 120 of 200 is 60% paid and 80 of 200 is 40% owed, shown
        // with a minus sign.
        assertTrue(texts.toString(), texts.containsAll(List.of("¥200.00", "支付订单总额120.0占比60%", "欠款订单总额-80.0占比40%")));
        // Two pie slices, one for the paid total and one for the owed total.
        assertEquals(2, ((PieChart) center.findViewById(R.id.pie_chart)).getData().getDataSet().getYVals().size());

        // Logout asks for confirmation in a dialog before it does anything.
        shadowOf(center).clickMenuItem(R.id.logout);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.confirmBt).performClick();
        Screens.idleUntil(center::isFinishing, 10000);
        assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
        // Logging out must also clear the autologin flag; the default of true makes the assertion
        // fail if the key was never written.
        assertFalse(DemoApplication.sp.getBoolean("autologin", true));
        assertEquals(LoginTopActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }

    /** The seller posts a tip on the goods through the tip screen. */
    private void tip(JsonObject user, JsonObject goods, String message) {
        Screens.signIn(user);
        // The tip screen takes the goods id in the goodid extra.
        AnnounceGoodTips tips = Robolectric.buildActivity(AnnounceGoodTips.class, new Intent()
                .putExtra("goodid", goods.get("id").getAsString())).setup().get();
        ((EditText) tips.findViewById(R.id.tip_content)).setText(message);
        tips.findViewById(R.id.tip_submit).performClick();
        // The screen finishing is the sign that the tip was saved.
        Screens.idleUntil(tips::isFinishing, 10000);
    }
}
