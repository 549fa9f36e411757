package com.taldevex.app.orders;

import static com.taldevex.app.orders.OrderFlowTest.row;
import static com.taldevex.app.orders.OrderFlowTest.rows;
import static com.taldevex.app.orders.OrderFlowTest.tap;
import static com.taldevex.app.orders.OrderFlowTest.text;
import static com.taldevex.stub.server.Store.obj;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.taldevex.app.R;
import com.taldevex.app.Screens;
import com.taldevex.app.ui.customer.CustomerCategory;
import com.taldevex.app.ui.customer.CustomerInformationActivity;
import com.taldevex.app.ui.customer.SocialWindow;
import com.taldevex.app.ui.customer.TradeHistoryActivity;
import com.taldevex.stub.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A seller's customers: class lists with the letter bar, a customer's card, the trade history with one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class CustomerTest {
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

    /** A buyer related to the seller in the given customer class, already a friend or asking to be one. */
    JsonObject customer(String phone, String nickname, int friendType, boolean friend) {
        JsonObject buyer = Screens.seedUser(server, phone, "pw", "2");
        synchronized (server.store) {
            buyer.addProperty("nickname", nickname);
            server.store.insert("friends", obj("buyerId", Trades.id(buyer), "sellerId", Trades.id(trades.seller),
                    "friendType", friendType, "follow", 1, "state", friend ? "friend" : "pending", "requester", Trades.id(buyer)));
        }
        return buyer;
    }

    static void touch(View v, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
    }

    @Test
    public void aCustomerClassListsItsCustomersByLetterAndOpensOne() throws Exception {
        customer("13900000011", "张三", 3, true);
        customer("13900000012", "李四", 3, true);
        customer("13900000013", "Alice", 3, true);
        customer("13900000014", "8号档", 3, false);
        customer("13900000015", "王五", 1, true);
        Screens.signIn(trades.seller);
        CustomerCategory list = Robolectric.buildActivity(CustomerCategory.class, new Intent().putExtra("class", "ThirdClass"))
                .setup().visible().get();
        ListView friends = list.findViewById(R.id.list_friends);
        Screens.idleUntil(() -> friends.getAdapter() != null && rows(friends) == 4, 5000);
        Screens.show(list, "customers-class");
        assertEquals("潜在客户", text(list, R.id.titleBar));
        String[] names = {"Alice", "李四", "张三", "8号档"};
        String[] letters = {"A", "L", "Z", "#"};
        for (int i = 0; i < 4; i++) {
            View row = row(friends, i);
            assertEquals(names[i], text(row, R.id.tv_friend_name));
            assertEquals(letters[i], text(row, R.id.alpha));
            assertEquals(View.VISIBLE, row.findViewById(R.id.alpha).getVisibility());
        }
        View bar = list.findViewById(R.id.category_right_letter);
        touch(bar, bar.getHeight() * 25.5f / 27);
        assertEquals(2, friends.getSelectedItemPosition());

        tap(friends, 2);
        CustomerInformationActivity card = Screens.follow(5000);
        assertEquals("张三", text(card, R.id.customer_name));
        assertEquals("13900000011", text(card, R.id.customer_phone));
    }

    @Test
    public void aCustomersCardShowsTheirWeChatAndTheTradesWithThem() throws Exception {
        synchronized (server.store) {
            trades.buyer.addProperty("weixin", "wang_wx");
        }
        for (int i = 0; i < 11; i++) {
            trades.setStatus(trades.checkout(1, 2), i == 0 ? 5 : 3);
        }
        Screens.signIn(trades.seller);
        Intent open = new Intent().putExtra("user", com.taldevex.app.util.DefaultGson.get()
                .fromJson(trades.buyer, com.taldevex.app.ui.customer.User.class)).putExtra("num", "2");
        CustomerInformationActivity card = Robolectric.buildActivity(CustomerInformationActivity.class, open).setup().visible().get();
        card.findViewById(R.id.layout_customer_weixin).performClick();
        SocialWindow social = Screens.follow(5000);
        assertEquals("微信号：wang_wx", text(social, R.id.social_id));

        card.findViewById(R.id.btn_customer_trade_history).performClick();
        TradeHistoryActivity history = Screens.follow(5000);
        ListView deals = OrderFlowTest.find(history.findViewById(R.id.list_goods), ListView.class);
        Screens.idleUntil(() -> rows(deals) == 10, 5000);
        Screens.show(history, "customers-history");
        assertEquals("共计交易额：￥620.0", text(history, R.id.tv_total_trade));
        history.onPullUpToRefresh(null);
        Screens.idleUntil(() -> rows(deals) == 11, 5000);
        assertEquals(11, rows(deals));
        assertEquals("关闭交易", text(row(deals, 10), R.id.tv_trade_tag));
    }
}
