/*
 * Drives the order screens end to end under Robolectric against a backend stub that is started for
 * each test and stopped after it, with Trades seeding goods, orders and status changes on the
 * server side. Each test signs in one role and opens a home or detail screen. It reads tab lists
 * and tag texts, clicks through paying, shipping, refunding or notices, and checks both the screen
 * and the status stored for the order. The static helpers turn home tabs, count and build list
 * rows, search view trees and read the latest popup, and OrderRulesTest reuses them.
 */
package com.taldevex.app.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.taldevex.app.Forms;
import com.taldevex.app.R;
import com.taldevex.app.Screens;
import com.taldevex.app.ui.MainActivity;
import com.taldevex.app.ui.orders.OrderInformationActivity;
import com.taldevex.app.ui.orders.OrderInformationActivityInPerson;
import com.taldevex.app.ui.orders.SendOutActivity;
import com.taldevex.app.ui.orders.buyer.DaiFaHuoFrag;
import com.taldevex.app.ui.orders.buyer.DaiFuKuanFrag;
import com.taldevex.app.ui.orders.buyer.QuanBuOrderFrag;
import com.taldevex.app.ui.orders.buyer.YiFaHuoFrag;
import com.taldevex.stub.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Orders through the order lists of both roles, the detail screens, shipping and refunds. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class OrderFlowTest {
    /**
     * Fresh for each test: setUp starts a new backend and tearDown stops it, so orders never carry
     * over from one test to the next.
     */
    private BackendServer server;
    private Trades trades;

    @Before
    public void setUp() throws Exception {
        server = Screens.startBackend();
        // The tests create their orders through this Trades, and its buyer and seller are the
        // accounts that Screens.signIn switches between.
        trades = new Trades(server, 50);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The identity extra picks the role the home serves; the tests pass "1" after signing in the
     * seller and "2" after the buyer. setup() runs create, start and resume, and visible()
     * attaches the window so that views report as shown.
     */
    static MainActivity home(String identity) {
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("identity", identity)).setup().visible().get();
    }

    /** Turns the home's pager to the tab of the given list and waits until it shows rows (or the time is up). */
    static ListView tab(MainActivity main, Class<? extends Fragment> page, int rows) {
        ViewPager pager = main.findViewById(R.id.main_pager);
        // getItem is called for every page only to test its class; with no break, the last
        // matching page is the one selected, and false jumps to it without a scroll animation.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (page.isInstance(((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i))) {
                pager.setCurrentItem(i, false);
            }
        }
        // The condition is always false, so this is a plain idle for the given limit, which gives
        // the pager time to attach the selected fragment before the fragment manager is searched.
        Screens.idleUntil(() -> false, 200);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                // This is the first ListView found depth-first in the fragment's view; a fragment
                // whose view is not yet created would throw here.
                ListView list = find(f.getView(), ListView.class);
                // This counts data rows the same way rows() does. With rows 0 it holds as soon as
                // an adapter is set, so callers can turn to a tab that should stay empty. The
                // method itself never asserts the count; callers check it.
                Screens.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount()
                        - list.getFooterViewsCount() >= rows, 5000);
                return list;
            }
        }
        // Reached only when no attached fragment has the class, for example when the pager never
        // created that page.
        throw new AssertionError("no " + page.getSimpleName());
    }

    static int rows(ListView list) {
        // Header and footer views are subtracted, so 0 means the list holds no data rows even
        // while it shows extra views.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The row's view as the list shows it (measured and laid out), for reading its texts. */
    static View row(ListView list, int i) {
        // Adapter positions include the headers, so data row i sits at i plus the header count.
        // Passing null asks for a new view instead of a recycled one, so two calls return two
        // separate views.
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    /**
     * Pre-order, depth-first search: it returns v itself when v already has the type, otherwise
     * the first match among its descendants, and null when there is none.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String text(View row, int id) {
        // Fails at the lookup with NullPointerException when the id is absent and with
        // ClassCastException when the view is not a TextView.
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    static void tap(ListView list, int i) {
        // Uses the same header offset as row(). The click passes a freshly built view and the
        // adapter position as both position and id, so a listener that reads the id receives the
        // position.
        int p = i + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
    }

    @Test
    public void anOrderGoesFromToPayToShippedThroughBothRolesLists() throws Exception {
        // The merge number returned here is the key every later Trades call and several on-screen
        // texts use for this order.
        String merge = trades.checkout(2, 2);
        Screens.signIn(trades.buyer);
        MainActivity buyerHome = home("2");
        ListView toPay = tab(buyerHome, DaiFuKuanFrag.class, 1);
        assertEquals(1, rows(toPay));
        assertEquals("去付款", text(row(toPay, 0), R.id.tv_trade_tag));
        tap(toPay, 0);
        // The wait on the pay button being enabled comes before the screenshot and the click,
        // because the button is pressed only once the detail has loaded.
        OrderInformationActivityInPerson unpaid = Screens.follow(5000);
        Screens.idleUntil(() -> unpaid.findViewById(R.id.btn_pay).isEnabled(), 5000);
        Screens.show(unpaid, "orders-unpaid");
        unpaid.findViewById(R.id.btn_pay).performClick();
        Activity paid = Screens.follow(5000);
        assertTrue(paid instanceof com.taldevex.app.ui.goods.buyer.PaySuccessActivity);
        // Payment is checked on the store as well as by the success screen; status 1 is the value
        // a completed payment leaves.
        assertEquals(1, trades.status(merge));

        Screens.signIn(trades.seller);
        MainActivity sellerHome = home("1");
        ListView toSend = tab(sellerHome, QuanBuOrderFrag.class, 1);
        assertEquals("通知物流", text(row(toSend, 0), R.id.tv_trade_tag));
        tap(toSend, 0);
        SendOutActivity send = Screens.follow(5000);
        // send_goods is clicked only after loaded(), which waits for both pieces of data the ship
        // screen needs.
        loaded(send);
        Screens.show(send, "orders-send");
        send.findViewById(R.id.send_goods).performClick();
        // The popup shows up once the server has answered, so the stored status can be read right
        // after it. popup() returns the latest window, which is why isShowing is checked too.
        Screens.idleUntil(() -> popup() != null && popup().isShowing(), 5000);
        // Shipping from the send screen stores 8; the test where the seller refuses a refund by
        // shipping expects the same value.
        assertEquals(8, trades.status(merge));
        PopupWindow popup = popup();
        popup.getContentView().findViewById(R.id.sure).performClick();
        OrderInformationActivity detail = Screens.follow(5000);
        // The tag text on the detail is filled in after its data arrives, so it is waited for
        // before the screenshot and the assertion.
        Screens.idleUntil(() -> "备货中".equals(((android.widget.TextView) detail.findViewById(R.id.tv_trans_tag)).getText().toString()), 5000);
        Screens.show(detail, "orders-shipping");
        assertEquals("备货中", ((android.widget.TextView) detail.findViewById(R.id.tv_trans_tag)).getText().toString());
        // A new seller home is built, so the DaiFaHuoFrag list loads after the shipment.
        ListView sellerToShip = tab(home("1"), DaiFaHuoFrag.class, 1);
        assertEquals("备货中", text(row(sellerToShip, 0), R.id.tv_trade_tag));

        Screens.signIn(trades.buyer);
        // Back as the buyer on a new home, the same order now shows under YiFaHuoFrag.
        ListView shipped = tab(home("2"), YiFaHuoFrag.class, 1);
        assertEquals("已发货", text(row(shipped, 0), R.id.tv_trade_tag));
    }

    /** Waits until the ship screen has the order and the seller's default sender address (its answers came). */
    static void loaded(SendOutActivity send) {
        // On each poll the condition reads the private addid field by reflection. The screen
        // counts as loaded once the order number text is non-empty and addid is non-null.
        Screens.idleUntil(() -> {
            try {
                java.lang.reflect.Field addid = SendOutActivity.class.getDeclaredField("addid");
                addid.setAccessible(true);
                return text(send, R.id.tv_order_num_content).length() > 0 && addid.get(send) != null;
            } catch (ReflectiveOperationException e) {
                // A renamed or removed field fails the test at once, instead of leaving a
                // condition that stays false until the limit.
                throw new AssertionError(e);
            }
        }, 5000);
    }

    static PopupWindow popup() {
        // This is the most recent popup window shown in the application, which can be one left
        // from an earlier step; callers check isShowing or compare content views.
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Same lookup as the View overload, with the same failure modes, but it searches the
     * activity's window.
     */
    static String text(Activity a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aBuyerAsksForARefundAndTheSellerConsents() throws Exception {
        // The order is paid through Trades, so the buyer finds it under DaiFaHuoFrag without going
        // through the pay screen.
        String merge = trades.checkout(1, 2);
        trades.pay(merge);
        Screens.signIn(trades.buyer);
        ListView toShip = tab(home("2"), DaiFaHuoFrag.class, 1);
        assertEquals("待发货", text(row(toShip, 0), R.id.tv_trade_tag));
        tap(toShip, 0);
        OrderInformationActivity detail = Screens.follow(5000);
        ListView shops = detail.findViewById(R.id.layout_Buyer_order_goods_info);
        // The shop rows come from a separate answer, so the first shop row is built only after the
        // adapter is set.
        Screens.idleUntil(() -> shops.getAdapter() != null, 5000);
        assertEquals("待发货", text(detail, R.id.tv_trans_tag));
        Screens.show(detail, "orders-buyer-detail");
        // requestdrawback starts its confirm screen for a result. The test captures that request,
        // builds PopOrderTXFH from the captured intent by hand, and later hands the screen's
        // result back to the detail.
        row(shops, 0).findViewById(R.id.requestdrawback).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult ask = shadowOf(detail).getNextStartedActivityForResult();
        // The same start is also taken from Screens' queue, so later nextStarted reads do not
        // return it.
        Screens.nextStarted();
        Activity confirm = Robolectric.buildActivity(com.taldevex.app.ui.orders.buyer.PopOrderTXFH.class, ask.intent).setup().get();
        assertEquals("申请退款", text(confirm, R.id.title));
        confirm.findViewById(R.id.sure).performClick();
        // receiveResult pairs the result code and data that the confirm screen set with the
        // original request intent and delivers them to the detail's onActivityResult.
        shadowOf(detail).receiveResult(ask.intent, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
        // The request counts as done once the store holds status 4; only then is the reopened
        // detail followed.
        Screens.idleUntil(() -> trades.status(merge) == 4, 5000);
        OrderInformationActivity asked = Screens.follow(5000);
        Screens.idleUntil(() -> "退款中".equals(text(asked, R.id.tv_trans_tag)), 5000);
        assertEquals("退款中", text(asked, R.id.tv_trans_tag));

        Screens.signIn(trades.seller);
        ListView afterSales = tab(home("1"), com.taldevex.app.ui.orders.buyer.ShouHouFrag.class, 1);
        assertEquals("退款中", text(row(afterSales, 0), R.id.tv_trade_tag));
        tap(afterSales, 0);
        OrderInformationActivity sellerView = Screens.follow(5000);
        // layout_menu turns visible once the seller's view of the order has loaded, and the
        // consent button is pressed only after that.
        Screens.idleUntil(() -> sellerView.findViewById(R.id.layout_menu).getVisibility() == View.VISIBLE, 5000);
        sellerView.findViewById(R.id.layout_sure).performClick();
        PopupWindow consent = popup();
        assertTrue(consent.isShowing());
        assertEquals("￥62.0元", ((android.widget.TextView) consent.getContentView().findViewById(R.id.tk_money)).getText().toString());
        consent.getContentView().findViewById(R.id.sure).performClick();
        // The seller's consent moves the stored status to 5; the refreshed detail then shows the
        // after-sales state text and a different trade tag.
        Screens.idleUntil(() -> trades.status(merge) == 5, 5000);
        OrderInformationActivity refunded = Screens.follow(5000);
        Screens.idleUntil(() -> "退款成功".equals(text(refunded, R.id.shouhou_state)), 5000);
        Screens.show(refunded, "orders-refunded");
        assertEquals("交易关闭", text(refunded, R.id.tv_trans_tag));
    }

    @Test
    public void shippingOnTooLowABalanceLeadsToRechargingThenShips() throws Exception {
        // A separate goods item of the seller is created, and the order below contains only that
        // item.
        JsonObject cheap = Forms.goods(server, trades.seller, "A02", "短袖T恤", 5, 0, "女装上衣/T恤", "红/L/50");
        String merge = trades.checkout(1, 1, cheap);
        trades.pay(merge);
        Screens.signIn(trades.seller);
        // The ship screen is opened directly with the order id, without going through the seller's
        // lists.
        SendOutActivity send = Robolectric.buildActivity(SendOutActivity.class,
                new Intent().putExtra("orderId", Trades.id(trades.order(merge)))).setup().visible().get();
        loaded(send);
        send.findViewById(R.id.send_goods).performClick();
        Screens.idleUntil(() -> popup() != null && popup().isShowing(), 5000);
        // The first popup is kept so that the second wait can tell a new popup from this one.
        View low = popup().getContentView();
        assertEquals("去充值", text(low, R.id.sure));
        assertTrue(text(low, R.id.popu_context).startsWith("余额不足"));
        low.findViewById(R.id.sure).performClick();
        Activity recharge = Screens.follow(5000);
        // The recharge screen is expected to show a balance of 5.00 before 20 is topped up.
        Screens.idleUntil(() -> text(recharge, R.id.recharge_balance).equals("￥5.00"), 5000);
        ((android.widget.EditText) recharge.findViewById(R.id.recharge_money)).setText("20");
        recharge.findViewById(R.id.recharge_btn).performClick();
        // The top-up counts as done when the recharge screen finishes.
        Screens.idleUntil(recharge::isFinishing, 5000);

        send.findViewById(R.id.send_goods).performClick();
        // popup() would go on returning the low-balance window until a new one is shown, so the
        // new popup's content view must differ from low.
        Screens.idleUntil(() -> popup() != null && popup().isShowing() && popup().getContentView() != low, 5000);
        assertEquals(8, trades.status(merge));
        assertEquals("发货成功", text(popup().getContentView(), R.id.popu_title));
        popup().getContentView().findViewById(R.id.sure).performClick();
        assertEquals(OrderInformationActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        // Only the detail was started; any second entry here would mean the confirm button also
        // opened another screen.
        assertEquals(null, Screens.nextStarted());
        // The read holds the store's lock, as the other direct reads do. The balance was 5.00,
        // plus the 20 recharged makes 25, so the expected 13 means shipping took 12 from the
        // balance.
        synchronized (server.store) {
            assertEquals(13.0, server.store.first("accounts", "regid", Trades.id(trades.seller)).get("balance").getAsDouble(), 0.001);
        }
    }

    @Test
    public void aRemindToShipReachesTheSellersNoticesWhichLeadToShippingAndBackHome() throws Exception {
        String merge = trades.checkout(1, 2);
        trades.pay(merge);
        Screens.signIn(trades.buyer);
        // The detail is opened directly as the buyer (identifyer "2"), with both the order id and
        // the merge number.
        OrderInformationActivity detail = Robolectric.buildActivity(OrderInformationActivity.class, new Intent()
                .putExtra("orderId", Trades.id(trades.order(merge))).putExtra("identifyer", "2")
                .putExtra("mergeNo", merge)).setup().visible().get();
        ListView shops = detail.findViewById(R.id.layout_Buyer_order_goods_info);
        Screens.idleUntil(() -> shops.getAdapter() != null, 5000);
        row(shops, 0).findViewById(R.id.reminddelivery).performClick();
        Activity remind = Screens.follow(5000);
        remind.findViewById(R.id.sure).performClick();
        Screens.idleUntil(remind::isFinishing, 5000);
        assertEquals("提醒发货成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        Screens.signIn(trades.seller);
        // A non-zero count is set first, so the assertion below shows that opening the notices
        // resets it to 0.
        com.taldevex.app.receiver.PushReceiver.unReadOrderCount = 2;
        Activity notices = Robolectric.buildActivity(com.taldevex.app.ui.orders.NoticeActivity.class,
                new Intent().putExtra("notification_back_to_main", true)).setup().visible().get();
        ListView list = find(notices.findViewById(R.id.listview_notice), ListView.class);
        // The seller is expected to have three notices: the reminder, created last, is in row 0
        // and the new-order notice is in row 2.
        Screens.idleUntil(() -> rows(list) >= 3, 5000);
        Screens.show(notices, "orders-notices");
        assertEquals(0, com.taldevex.app.receiver.PushReceiver.unReadOrderCount);
        assertEquals("买家提醒您尽快发货", text(row(list, 0), R.id.tv_notice_title));
        assertEquals("您有一笔新订单", text(row(list, 2), R.id.tv_notice_title));
        // Tapping the reminder starts the ship screen, and the intent carries the id of the
        // reminded order.
        tap(list, 0);
        Intent next = Screens.nextStarted();
        assertEquals(SendOutActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Trades.id(trades.order(merge)), next.getStringExtra("orderId"));
        // The back key event goes straight to onKeyDown and not through the window.
        notices.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        Intent home = Screens.nextStarted();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void aShippedOrderShowsItsWaybill() throws Exception {
        String merge = trades.checkout(1, 2);
        trades.pay(merge);
        trades.ship(merge);
        Screens.signIn(trades.buyer);
        ListView shipped = tab(home("2"), YiFaHuoFrag.class, 1);
        View row = row(shipped, 0);
        assertEquals("查看物流", text(row, R.id.tv_transpotation));
        row.findViewById(R.id.tv_transpotation).performClick();
        Activity logistics = Screens.follow(5000);
        String wayId;
        synchronized (server.store) {
            // sfWayId is the waybill number the store holds after trades.ship; the logistics
            // screen has to show it together with the merge number.
            wayId = server.store.first("orders", "id", Trades.id(trades.order(merge))).get("sfWayId").getAsString();
        }
        assertEquals(wayId, text(logistics, R.id.tv_logistics_wayid));
        assertEquals(merge, text(logistics, R.id.tv_logistics_orderno));

        // Opened as the buyer without the back-to-main extra; the shipped-order notice is in row
        // 0.
        Activity notices = Robolectric.buildActivity(com.taldevex.app.ui.orders.NoticeActivity.class).setup().visible().get();
        ListView list = find(notices.findViewById(R.id.listview_notice), ListView.class);
        Screens.idleUntil(() -> rows(list) >= 1, 5000);
        assertEquals("您有一笔订单已发货", text(row(list, 0), R.id.tv_notice_title));
        tap(list, 0);
        Intent detail = Screens.nextStarted();
        assertEquals(OrderInformationActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(merge, detail.getStringExtra("mergeNo"));
    }

    @Test
    public void aSellerRefusesARefundByShipping() throws Exception {
        String merge = trades.checkout(1, 2);
        trades.pay(merge);
        // The refund request is made through Trades, so the seller opens a detail that is already
        // in the refunding state.
        trades.askRefund(merge);
        Screens.signIn(trades.seller);
        OrderInformationActivity detail = Robolectric.buildActivity(OrderInformationActivity.class, new Intent()
                .putExtra("orderId", Trades.id(trades.order(merge))).putExtra("identifyer", "1")).setup().visible().get();
        Screens.idleUntil(() -> detail.findViewById(R.id.layout_menu).getVisibility() == View.VISIBLE, 5000);
        assertEquals("退款中", text(detail, R.id.tv_trans_tag));
        // layout_go_to_refuse leads to the ship screen, and shipping from there leaves the order
        // with the shipped status 8.
        detail.findViewById(R.id.layout_go_to_refuse).performClick();
        SendOutActivity send = Screens.follow(5000);
        loaded(send);
        send.findViewById(R.id.send_goods).performClick();
        Screens.idleUntil(() -> popup() != null && popup().isShowing(), 5000);
        assertEquals("发货成功", text(popup().getContentView(), R.id.popu_title));
        assertEquals(8, trades.status(merge));
    }
}
