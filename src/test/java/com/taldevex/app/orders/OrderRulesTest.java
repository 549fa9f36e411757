/*
 * Checks the rules the order tabs and details follow, against a new backend stub for each test. It
 * covers which statuses each role's tabs list, when the empty text shows, how pulling up loads
 * further pages, how a two-shop merged order totals its goods, and what paying an already paid
 * order shows. It reuses OrderFlowTest's helpers for turning tabs, counting rows and reading
 * texts. It adds helpers that call the tab fragments' pull listeners directly and read a tab's
 * empty view. Orders are put into each needed status through Trades, not through the screens.
 */
package com.taldevex.app.orders;

import static com.taldevex.app.orders.OrderFlowTest.home;
import static com.taldevex.app.orders.OrderFlowTest.row;
import static com.taldevex.app.orders.OrderFlowTest.rows;
import static com.taldevex.app.orders.OrderFlowTest.tab;
import static com.taldevex.app.orders.OrderFlowTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.taldevex.app.Forms;
import com.taldevex.app.R;
import com.taldevex.app.Screens;
import com.taldevex.app.ui.MainActivity;
import com.taldevex.app.ui.orders.OrderInformationActivity;
import com.taldevex.app.ui.orders.OrderInformationActivityInPerson;
import com.taldevex.app.ui.orders.NoticeActivity;
import com.taldevex.app.ui.orders.buyer.DaiFaHuoFrag;
import com.taldevex.app.ui.orders.buyer.DaiFuKuanFrag;
import com.taldevex.app.ui.orders.buyer.QuanBuOrderFrag;
import com.taldevex.app.ui.orders.buyer.ShouHouFrag;
import com.taldevex.app.ui.orders.buyer.YiFaHuoFrag;
import com.taldevex.app.ui.orders.buyer.YiWanChengFrag;
import com.taldevex.stub.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The rules the order lists and details rest on: status filters per role, paging, totals, errors. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class OrderRulesTest {
    /**
     * As in OrderFlowTest, each test gets a new backend and a new Trades, and tearDown stops the
     * backend.
     */
    private BackendServer server;
    private Trades trades;

    @Before
    public void setUp() throws Exception {
        server = Screens.startBackend();
        trades = new Trades(server, 50);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void eachTabShowsTheStatusesOfItsRole() throws Exception {
        // One order is created at each of seven statuses; the seller's tabs and the buyer's tabs
        // are then expected to split them differently.
        for (int status : new int[]{0, 1, 8, 2, 3, 4, 5}) {
            trades.orderAt(status);
        }
        Screens.signIn(trades.seller);
        MainActivity seller = home("1");
        // The seller's QuanBuOrderFrag shows only one of the seven orders, tagged as the paid
        // order is in OrderFlowTest.
        assertEquals("通知物流", text(row(tab(seller, QuanBuOrderFrag.class, 1), 0), R.id.tv_trade_tag));
        assertEquals(1, rows(tab(seller, QuanBuOrderFrag.class, 1)));
        assertEquals("备货中", text(row(tab(seller, DaiFaHuoFrag.class, 1), 0), R.id.tv_trade_tag));
        assertEquals("已发货", text(row(tab(seller, YiFaHuoFrag.class, 1), 0), R.id.tv_trade_tag));
        assertEquals("已完成", text(row(tab(seller, YiWanChengFrag.class, 1), 0), R.id.tv_trade_tag));
        // tab waits for two rows here because ShouHouFrag holds two of the seven orders for the
        // seller.
        ListView afterSales = tab(seller, ShouHouFrag.class, 2);
        assertEquals("关闭交易", text(row(afterSales, 0), R.id.tv_trade_tag));
        assertEquals("退款中", text(row(afterSales, 1), R.id.tv_trade_tag));
        // Turning back to the first tab checks that it still holds one row and that its list is on
        // screen again.
        ListView back = tab(seller, QuanBuOrderFrag.class, 1);
        assertEquals(1, rows(back));
        assertTrue(back.isShown());

        Screens.signIn(trades.buyer);
        MainActivity buyer = home("2");
        // The buyer's QuanBuOrderFrag lists all seven orders, so tab waits for seven rows.
        assertEquals(7, rows(tab(buyer, QuanBuOrderFrag.class, 7)));
        assertEquals("去付款", text(row(tab(buyer, DaiFuKuanFrag.class, 1), 0), R.id.tv_trade_tag));
        assertEquals("待发货", text(row(tab(buyer, DaiFaHuoFrag.class, 1), 0), R.id.tv_trade_tag));
        ListView shipped = tab(buyer, YiFaHuoFrag.class, 2);
        assertEquals(2, rows(shipped));
        assertEquals("已发货", text(row(shipped, 1), R.id.tv_trade_tag));
        assertEquals(1, rows(tab(buyer, YiWanChengFrag.class, 1)));
        assertEquals(2, rows(tab(buyer, ShouHouFrag.class, 2)));
    }

    static void pullUp(MainActivity main, Class<? extends Fragment> page) {
        pull(main, page, true);
    }

    static void pull(MainActivity main, Class<? extends Fragment> page, boolean up) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Every matching fragment gets the call, since the loop has no break. The unchecked
            // cast needs the fragment to implement OnRefreshListener2, and the refresh view passed
            // is null, so a listener that touches it would throw.
            if (page.isInstance(f) && up) {
                ((PullToRefreshBase.OnRefreshListener2<ListView>) f).onPullUpToRefresh(null);
            } else if (page.isInstance(f)) {
                ((PullToRefreshBase.OnRefreshListener2<ListView>) f).onPullDownToRefresh(null);
            }
        }
    }

    /** Whether the tab shows its empty text (暂无订单). */
    static boolean empty(MainActivity main, Class<? extends Fragment> page) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                // This reads the visibility flag of the first matching fragment's emptyLL, not
                // whether that view is actually on screen.
                return f.getView().findViewById(R.id.emptyLL).getVisibility() == android.view.View.VISIBLE;
            }
        }
        throw new AssertionError("no " + page.getSimpleName());
    }

    @Test
    public void theEmptyTextShowsExactlyWhenAPulledDownListIsEmpty() throws Exception {
        Screens.signIn(trades.seller);
        MainActivity seller = home("1");
        // With no orders yet, rows of 0 lets tab return as soon as the adapter is set.
        ListView all = tab(seller, QuanBuOrderFrag.class, 0);
        NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class).setup().visible().get();
        ListView noticeList = OrderFlowTest.find(notices.findViewById(R.id.listview_notice), ListView.class);
        // Waits for the backend's pending answers; after that, both the tab and the notices must
        // show their empty views.
        Screens.idleUntilAnswered(5000);
        assertTrue(empty(seller, QuanBuOrderFrag.class));
        assertTrue(notices.findViewById(R.id.emptyLL).isShown());
        // One paid order gives the seller an order row and notices, and each list is then
        // refreshed by calling its pull-down listener.
        trades.pay(trades.checkout(1, 2));
        pull(seller, QuanBuOrderFrag.class, false);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) notices).onPullDownToRefresh(null);
        // Two notices and one order row are awaited together before the empty views are checked
        // again.
        Screens.idleUntil(() -> rows(noticeList) == 2 && rows(all) == 1, 5000);
        assertFalse(empty(seller, QuanBuOrderFrag.class));
        assertFalse(notices.findViewById(R.id.emptyLL).isShown());

        // A second order is left unpaid, so the buyer's DaiFuKuanFrag shows it before it is paid
        // out of the screen's sight.
        String merge = trades.checkout(1, 2);
        Screens.signIn(trades.buyer);
        MainActivity buyer = home("2");
        ListView toPay = tab(buyer, DaiFuKuanFrag.class, 1);
        trades.pay(merge);
        pull(buyer, DaiFuKuanFrag.class, false); // empties the list at once; page 1's answer shows the empty text
        Screens.idleUntilAnswered(5000);
        assertEquals(0, rows(toPay));
        assertTrue(empty(buyer, DaiFuKuanFrag.class));
    }

    /** Pulls the tab up to its 12 rows, turns to a far tab (the pager drops the tab's view) and does it again. */
    static void pagesAgainAfterComingBack(MainActivity main, Class<? extends Fragment> page, Class<? extends Fragment> far) {
        for (int pass = 0; pass < 2; pass++) {
            // Each pass waits for the 10-row first page before pulling up; with 12 orders, the
            // next page adds the last 2.
            ListView list = tab(main, page, 10);
            pullUp(main, page);
            Screens.idleUntil(() -> rows(list) == 12, 5000);
            // The message names the tab, so a failure shows which tab's paging broke.
            assertEquals(page.getSimpleName(), 12, rows(list));
            // Rows of 0 only waits for an adapter, so far can be any tab other than page.
            tab(main, far, 0);
        }
    }

    @Test
    public void pullingUpAddsTheNextPageUntilThereIsNoMore() throws Exception {
        List<String> merges = new ArrayList<>();
        // Twelve unpaid orders make a first page of 10 rows and a second page of 2.
        for (int i = 0; i < 12; i++) {
            merges.add(trades.checkout(1, 2));
        }
        Screens.signIn(trades.buyer);
        MainActivity buyer = home("2");
        ListView toPay = tab(buyer, DaiFuKuanFrag.class, 10);
        assertEquals(10, rows(toPay));
        pullUp(buyer, DaiFuKuanFrag.class);
        Screens.idleUntil(() -> rows(toPay) > 10, 5000);
        // Idling a little longer after the count passes 10 lets any extra or repeated answer add
        // rows before the exact check of 12.
        Screens.idleUntil(() -> false, 300);
        assertEquals(12, rows(toPay));
        pullUp(buyer, DaiFuKuanFrag.class);
        Screens.idleUntilAnswered(10000); // page 3's (empty) answer ends the paging
        assertEquals(12, rows(toPay));
        // With the paging ended, the next pull is answered with the toast checked below.
        pullUp(buyer, DaiFuKuanFrag.class);
        assertEquals("没有更多数据！", ShadowToast.getTextOfLatestToast());
        pagesAgainAfterComingBack(buyer, DaiFuKuanFrag.class, ShouHouFrag.class);

        // The same 12 orders are moved through each later status, and every tab is paged twice on
        // a new buyer home, using a far tab different from the one under test.
        merges.forEach(trades::pay);
        pagesAgainAfterComingBack(home("2"), DaiFaHuoFrag.class, QuanBuOrderFrag.class);
        merges.forEach(trades::askRefund);
        pagesAgainAfterComingBack(home("2"), ShouHouFrag.class, QuanBuOrderFrag.class);
        merges.forEach(m -> trades.setStatus(m, 2));
        pagesAgainAfterComingBack(home("2"), YiFaHuoFrag.class, QuanBuOrderFrag.class);
        merges.forEach(m -> trades.setStatus(m, 3));
        pagesAgainAfterComingBack(home("2"), YiWanChengFrag.class, QuanBuOrderFrag.class);
    }

    @Test
    public void aMergedOrderOfTwoShopsCountsTheGoodsOfBoth() throws Exception {
        JsonObject other = trades.otherShopGoods("13900000009", 30);
        // One merged checkout holds goods from trades.goods and from the second shop.
        String merge = trades.checkout(2, 2, trades.goods, other);
        Screens.signIn(trades.buyer);
        ListView toPay = tab(home("2"), DaiFuKuanFrag.class, 1);
        assertEquals("多档口采购", text(row(toPay, 0), R.id.tv_friend_name));
        // 184 minus the 24 freight shown on the detail leaves 160 for the four goods, and 60 of
        // that is the second shop's two goods.
        assertTrue(text(row(toPay, 0), R.id.tv_trade_way).startsWith("未付款：￥184"));
        OrderInformationActivityInPerson unpaid = Robolectric.buildActivity(OrderInformationActivityInPerson.class, new Intent()
                .putExtra("mergeNo", merge)).setup().visible().get();
        Screens.idleUntil(() -> unpaid.findViewById(R.id.btn_pay).isEnabled(), 5000);
        assertEquals("4", OrderFlowTest.text(unpaid, R.id.tv_order_goods_num));
        assertEquals("￥24.00", OrderFlowTest.text(unpaid, R.id.tv_order_freight));
        assertEquals("￥184.00", OrderFlowTest.text(unpaid, R.id.tv_pay_num));
        ListView shopsToPay = unpaid.findViewById(R.id.layout_order_shops);
        assertEquals(2, rows(shopsToPay));
        // goodslistdetail on the second shop's row opens a goods list that counts only that shop's
        // goods.
        row(shopsToPay, 1).findViewById(R.id.goodslistdetail).performClick();
        android.app.Activity goods = Screens.follow(5000);
        assertEquals("2", OrderFlowTest.text(goods, R.id.sumNum));
        assertEquals("￥60.00", OrderFlowTest.text(goods, R.id.sumPrice));

        trades.pay(merge);
        // The second shop's user record is found through the goods' userId, so that it can be
        // given an address and ship its own order.
        JsonObject otherShop = server.store.first("users", "id", other.get("userId").getAsString());
        Forms.address(server, otherShop, "赵卖家", "13900000009", "浙江", "杭州", "四季青2016");
        trades.ship(otherShop, trades.orders(merge).get(1)); // the first shop's order is still to ship
        OrderInformationActivity detail = Robolectric.buildActivity(OrderInformationActivity.class, new Intent()
                .putExtra("identifyer", "2").putExtra("mergeNo", merge)).setup().visible().get();
        ListView shops = detail.findViewById(R.id.layout_Buyer_order_goods_info);
        Screens.idleUntil(() -> shops.getAdapter() != null, 5000);
        // The detail still counts 4 goods across both shops while their orders are in different
        // states.
        assertEquals("4", OrderFlowTest.text(detail, R.id.tv_for_goods));
        assertEquals(2, rows(shops));
        for (int i = 0; i < 2; i++) { // each shop's row on screen shows its own order's state only
            // getChildAt reads the laid-out rows on screen, not fresh adapter views, which is why
            // the detail was made visible. The second shop is recognised by a shop name that ends
            // in the last four digits of its number.
            android.view.View shop = shops.getChildAt(i);
            boolean shipped = "档口0009".equals(text(shop, R.id.shop_name));
            assertEquals(shipped, shop.findViewById(R.id.yifahuol).isShown());
            assertEquals(!shipped, shop.findViewById(R.id.daifahuol).isShown());
        }
    }

    @Test
    public void payingAnOrderPaidMeanwhileShowsTheServersMessage() throws Exception {
        // The order stays unpaid while the pay screen loads, and it is paid through Trades before
        // the button is pressed.
        String merge = trades.checkout(1, 2);
        Screens.signIn(trades.buyer);
        OrderInformationActivityInPerson unpaid = Robolectric.buildActivity(OrderInformationActivityInPerson.class, new Intent()
                .putExtra("orderId", Trades.id(trades.order(merge)))).setup().visible().get();
        Screens.idleUntil(() -> unpaid.findViewById(R.id.btn_pay).isEnabled(), 5000);
        trades.pay(merge); // meanwhile, from another order screen
        // Clearing earlier toasts makes the wait below end only on the toast that this click
        // causes.
        ShadowToast.reset();
        unpaid.findViewById(R.id.btn_pay).performClick();
        Screens.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
        assertEquals("订单已付款", ShadowToast.getTextOfLatestToast());
        // The button stays enabled and no screen is started, so the buyer stays on the unpaid
        // detail.
        assertTrue(unpaid.findViewById(R.id.btn_pay).isEnabled());
        assertEquals(null, Screens.nextStarted());
    }
}
