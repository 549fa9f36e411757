/*
 * Tests the seller's customer screens and the buyer's market screens under Robolectric. Each test
 * runs against a backend started fresh, with a Trades fixture on it that provides a seller and a
 * buyer. Data is seeded straight into the server's store, mostly inside a block synchronized on
 * it. A screen is then built, the test waits until its list reaches the expected row count, and it
 * asserts on row texts and on store contents. The row, text, tap and rows helpers come from
 * OrderFlowTest. The contacts tests register PhoneBook, or its TwoNumbers subclass, under the
 * contacts authority, so the contact screen reads the rows those classes define.
 */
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
    /**
     * The fixture's own goods price is 50, which the market list test averages with another shop's
     * 70.
     */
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
        // Each call makes a new usertype "2" user and one friends row toward the fixture's seller.
        // The state is "friend" or "pending", and the buyer is the requester, which is what the
        // new-friend screen lists as an incoming request.
        JsonObject buyer = Screens.seedUser(server, phone, "pw", "2");
        synchronized (server.store) {
            // The nickname is set under the store's lock, because the server reads the same JSON
            // object from its own threads.
            buyer.addProperty("nickname", nickname);
            server.store.insert("friends", obj("buyerId", Trades.id(buyer), "sellerId", Trades.id(trades.seller),
                    "friendType", friendType, "follow", 1, "state", friend ? "friend" : "pending", "requester", Trades.id(buyer)));
        }
        return buyer;
    }

    static void touch(View v, float y) {
        long t = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at x = 1 and the given y, with no move or up event.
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
        // Four rows: the ThirdClass list holds the four friendType 3 buyers, pending one included.
        // The friendType 1 buyer is left out.
        Screens.idleUntil(() -> friends.getAdapter() != null && rows(friends) == 4, 5000);
        Screens.show(list, "customers-class");
        assertEquals("潜在客户", text(list, R.id.titleBar));
        // The Latin name comes first, then the Chinese names under their initials L and Z, and the
        // name starting with a digit goes last under "#".
        String[] names = {"Alice", "李四", "张三", "8号档"};
        String[] letters = {"A", "L", "Z", "#"};
        for (int i = 0; i < 4; i++) {
            View row = row(friends, i);
            assertEquals(names[i], text(row, R.id.tv_friend_name));
            assertEquals(letters[i], text(row, R.id.alpha));
            // Each row starts a new letter, so every row shows its letter header.
            assertEquals(View.VISIBLE, row.findViewById(R.id.alpha).getVisibility());
        }
        View bar = list.findViewById(R.id.category_right_letter);
        // The y is the middle of the 26th of 27 equal slots on the bar. Touching there selects row
        // 2, the first row under Z.
        touch(bar, bar.getHeight() * 25.5f / 27);
        assertEquals(2, friends.getSelectedItemPosition());

        tap(friends, 2);
        // The card opened from row 2 must show that customer's name and phone.
        CustomerInformationActivity card = Screens.follow(5000);
        assertEquals("张三", text(card, R.id.customer_name));
        assertEquals("13900000011", text(card, R.id.customer_phone));
    }

    @Test
    public void aCustomersCardShowsTheirWeChatAndTheTradesWithThem() throws Exception {
        // The buyer's JSON is changed under the store's lock before the card is built from it.
        synchronized (server.store) { // no screen of the app sets a user's WeChat id
            trades.buyer.addProperty("weixin", "wang_wx");
        }
        for (int i = 0; i < 11; i++) {
            // Eleven orders, while one page holds ten rows, so the eleventh row appears only after
            // the pull-up below.
            trades.orderAt(i == 0 ? 5 : 3);
        }
        Screens.signIn(trades.seller);
        // The card receives the buyer as a User object parsed from the store's JSON with the app's
        // Gson, plus a "num" extra of "2".
        Intent open = new Intent().putExtra("user", com.taldevex.app.util.DefaultGson.get()
                .fromJson(trades.buyer, com.taldevex.app.ui.customer.User.class)).putExtra("num", "2");
        CustomerInformationActivity card = Robolectric.buildActivity(CustomerInformationActivity.class, open).setup().visible().get();
        card.findViewById(R.id.layout_customer_weixin).performClick();
        SocialWindow social = Screens.follow(5000);
        assertEquals("微信号：wang_wx", text(social, R.id.social_id));

        card.findViewById(R.id.btn_customer_trade_history).performClick();
        TradeHistoryActivity history = Screens.follow(5000);
        // The list view sits somewhere inside list_goods, so OrderFlowTest.find searches that view
        // for it.
        ListView deals = OrderFlowTest.find(history.findViewById(R.id.list_goods), ListView.class);
        Screens.idleUntil(() -> rows(deals) == 10, 5000);
        Screens.show(history, "customers-history");
        assertEquals("共计交易额：￥620.0", text(history, R.id.tv_total_trade));
        // A pull-up with a null view loads the next page, which holds the single remaining order.
        history.onPullUpToRefresh(null);
        Screens.idleUntil(() -> rows(deals) == 11, 5000);
        assertEquals(11, rows(deals));
        assertEquals("关闭交易", text(row(deals, 10), R.id.tv_trade_tag));
    }

    @Test
    public void theMarketMapListsShopsByFloorToFollowUnfollowAndInvite() throws Exception {
        for (int i = 0; i < 10; i++) {
            // Ten sellers whose shops land on the first floor of the market list; the seller given
            // shopno 3011 lands on the second.
            Screens.seedUser(server, "1380000002" + i, "pw", "1");
        }
        Screens.seedUser(server, "13800000030", "pw", "1").addProperty("shopno", "3011");
        synchronized (server.store) {
            // A stall row with no account behind it. It shows as a shop whose operation button
            // invites instead of follows.
            server.store.insert("stalls", obj("marketId", "1", "shopno", "2099", "shopname", "未入驻档口"));
        }
        Screens.signIn(trades.buyer);
        Activity map = Robolectric.buildActivity(com.taldevex.app.ui.customer.MarketsMap.class, new Intent()
                .putExtra("marketsid", "1").putExtra("titlebar", "四季青服装市场")).setup().visible().get();
        ListView floors = map.findViewById(R.id.listview_left);
        ListView shops = OrderFlowTest.find(map.findViewById(R.id.listview_right), ListView.class);
        // The first page shows ten of the first floor's shops.
        Screens.idleUntil(() -> shops.getAdapter() != null && rows(shops) == 10, 5000);
        Screens.show(map, "customers-market");
        assertEquals("2楼", text(row(floors, 0), R.id.floor));
        assertEquals("档口0001", text(row(shops, 0), R.id.shopname));
        assertEquals("1", text(row(shops, 0), R.id.totalGoodsNum));

        View follow = row(shops, 0).findViewById(R.id.operation);
        follow.performClick();
        Screens.idleUntil(() -> OrderFlowTest.popup() != null && OrderFlowTest.popup().isShowing(), 5000);
        assertEquals("关注成功", text(OrderFlowTest.popup().getContentView(), R.id.popu_title));
        assertTrue(relationFollows());
        OrderFlowTest.popup().getContentView().findViewById(R.id.sure).performClick();
        follow.performClick();
        Screens.idleUntil(() -> OrderFlowTest.popup().isShowing(), 5000);
        assertEquals("取消关注", text(OrderFlowTest.popup().getContentView(), R.id.popu_title));
        assertTrue(!relationFollows());
        // Cancelling the unfollow popup leaves true under MarketsMap_delFriend in the app's shared
        // preferences.
        OrderFlowTest.popup().getContentView().findViewById(R.id.cancel).performClick();
        assertTrue(com.taldevex.app.ui.negotiate.DemoApplication.sp.getBoolean("MarketsMap_delFriend", false));

        ((com.taldevex.app.ui.customer.MarketsMap) map).onPullUpToRefresh(null);
        // Twelve first-floor rows in all: the fixture's seller, the ten seeded sellers and the
        // stall row, which comes last at index 11.
        Screens.idleUntil(() -> rows(shops) == 12, 5000);
        View stall = row(shops, 11);
        assertEquals("未入驻档口", text(stall, R.id.shopname));
        stall.findViewById(R.id.operation).performClick();
        Screens.idleUntil(() -> OrderFlowTest.popup().isShowing(), 5000);
        assertEquals("邀请成功", text(OrderFlowTest.popup().getContentView(), R.id.popu_title));
        synchronized (server.store) {
            // Inviting the stall writes exactly one invites row.
            assertEquals(1, server.store.table("invites").size());
        }

        tap(floors, 1);
        // The second floor lists only the seller with shopno 3011, and tapping that row starts the
        // buyer's shop screen.
        Screens.idleUntil(() -> rows(shops) == 1, 5000);
        assertEquals("档口0030", text(row(shops, 0), R.id.shopname));
        tap(shops, 0);
        Intent shop = Screens.nextStarted();
        assertEquals(com.taldevex.app.ui.goods.BuyerShopActivity.class.getName(), shop.getComponent().getClassName());
    }

    @Test
    public void theMarketListShowsEachMarketsNewGoodsAndAveragePrice() {
        trades.otherShopGoods("13800000031", 70);
        Screens.signIn(trades.buyer);
        Activity markets = Robolectric.buildActivity(com.taldevex.app.ui.customer.FindMarkets.class).setup().visible().get();
        ListView list = markets.findViewById(R.id.find_markets_list);
        Screens.idleUntil(() -> "2".equals(text(row(list, 0), R.id.totalNewGoodsNumMonth)), 5000);
        assertEquals("四季青服装市场", text(row(list, 0), R.id.name));
        assertEquals("2", text(row(list, 0), R.id.totalNewGoodsNumMonth));
        // Two new goods priced 50 and 70 give (50 + 70) / 2 = 60, shown with two decimals.
        assertEquals("60.00", text(row(list, 0), R.id.avgPrice)); // 50 and 70
        // The second market has no new goods this month, so its count is 0.
        assertEquals("0", text(row(list, 1), R.id.totalNewGoodsNumMonth));
    }

    private boolean relationFollows() {
        synchronized (server.store) {
            JsonObject r = null;
            // Scans every friends row and keeps the last one whose buyerId is the fixture buyer,
            // so a later row wins over earlier ones.
            for (JsonObject f : server.store.table("friends")) {
                if (Trades.id(trades.buyer).equals(f.get("buyerId").getAsString())) {
                    r = f;
                }
            }
            // False when the buyer has no relation at all.
            return r != null && r.get("follow").getAsInt() == 1;
        }
    }

    /** The phone's address book as the host's contacts provider gives it: name, number, photo id, contact id. */
    public static class PhoneBook extends android.content.ContentProvider {
        /**
         * Each entry is a name and a number. The first number has spaces in it, and the contacts
         * test expects it to match the seeded user 13900000003 and show the add-friend action.
         */
        static final String[][] ROWS = {{"王五", "139 0000 0003"}, {"赵六", "13900000004"}, {"钱七", "13900000005"}, {"孙八", "13900000006"}};

        /**
         * query reads its data only through this method, so a subclass can swap the rows and keep
         * the cursor code.
         */
        String[][] rows() {
            return ROWS;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor uses the caller's projection, while each row always supplies four values
            // in the order name, number, photo id 0, contact id i + 1. A projection of any other
            // length makes addRow throw. The uri, selection and order are ignored, so every query
            // returns all rows.
            android.database.MatrixCursor c = new android.database.MatrixCursor(projection);
            for (int i = 0; i < rows().length; i++) {
                c.addRow(new Object[]{rows()[i][0], rows()[i][1], 0, i + 1});
            }
            return c;
        }

        @Override
        public String getType(android.net.Uri uri) {
            // The provider is read-only: type, insert, delete and update return null or 0 and
            // change nothing.
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void phoneContactsAreMatchedWithUsersToAddInviteOrAccept() throws Exception {
        Screens.seedUser(server, "13900000003", "pw", "2");
        customer("13900000005", "钱七", 3, false);
        customer("13900000006", "孙八", 3, true);
        // Registering under ContactsContract.AUTHORITY makes the contact screen's queries resolve
        // to this provider.
        Robolectric.buildContentProvider(PhoneBook.class).create(android.provider.ContactsContract.AUTHORITY);
        Screens.signIn(trades.seller);
        Activity contacts = Robolectric.buildActivity(com.taldevex.app.ui.customer.contact.ContactActivity.class).setup().visible().get();
        ListView list = contacts.findViewById(R.id.contact_list);
        Screens.idleUntil(() -> list.getAdapter() != null, 5000);
        Screens.show(contacts, "customers-contacts");
        String[] names = {"钱七", "孙八", "王五", "赵六"};
        // One row per action kind: an incoming request to accept, an existing friend, a user with
        // no relation to add, and a number with no account to invite.
        String[] deals = {"同意", "已添加", "加好友", "邀请"};
        for (int i = 0; i < 4; i++) {
            assertEquals(names[i], text(row(list, i), R.id.contact_name));
            assertEquals(deals[i], text(row(list, i), R.id.deal));
        }
        row(list, 2).findViewById(R.id.deal).performClick();
        Screens.idleUntil(() -> "添加成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 5000);
        // Once the request is sent, the add button turns grey (0xffa9a9a9).
        assertEquals(0xffa9a9a9, ((android.graphics.drawable.ColorDrawable) row(list, 2).findViewById(R.id.deal).getBackground()).getColor());

        row(list, 0).findViewById(R.id.deal).performClick();
        Screens.idleUntil(() -> "已添加".equals(text(row(list, 0), R.id.deal)), 5000);
        assertEquals("已添加", text(row(list, 0), R.id.deal));
        synchronized (server.store) {
            // The friend count is 2: the existing friend plus the accepted request. The pending
            // count is 1: the new request sent to the third contact.
            assertEquals(2, server.store.where("friends", f -> "friend".equals(f.get("state").getAsString())).size());
            assertEquals(1, server.store.where("friends", f -> "pending".equals(f.get("state").getAsString())).size());
        }

        row(list, 3).findViewById(R.id.deal).performClick();
        Intent sms = Screens.nextStarted();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13900000004", sms.getDataString());
        // The invite opens an SMS to the contact's number, and its body carries the signed-in
        // seller's phone.
        assertTrue(sms.getStringExtra("sms_body").contains("13900000001"));
    }

    /** An address book with two numbers under 张三: a buyer's and one on no account. */
    public static class TwoNumbers extends PhoneBook {
        @Override
        String[][] rows() {
            // Two rows under the same name: the contact screen must give each number its own row.
            return new String[][]{{"张三", "13800000001"}, {"张三", "13900000009"}};
        }
    }

    @Test
    public void eachNumberOfAContactIsARowAndOneAskedShowsAGreyAddFriend() throws Exception {
        Screens.seedUser(server, "13800000001", "pw", "2");
        Robolectric.buildContentProvider(TwoNumbers.class).create(android.provider.ContactsContract.AUTHORITY);
        Screens.signIn(trades.seller);
        ListView list = Robolectric.buildActivity(com.taldevex.app.ui.customer.contact.ContactActivity.class).setup().visible().get()
                .findViewById(R.id.contact_list);
        Screens.idleUntil(() -> list.getAdapter() != null, 5000);
        assertEquals("13800000001 加好友", text(row(list, 0), R.id.contact_phone) + " " + text(row(list, 0), R.id.deal));
        assertEquals("13900000009 邀请", text(row(list, 1), R.id.contact_phone) + " " + text(row(list, 1), R.id.deal));
        row(list, 0).findViewById(R.id.deal).performClick();
        Screens.idleUntil(() -> "添加成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 5000);

        // A second contact screen, built after the request was sent, must reload the pending state
        // from the server.
        ListView again = Robolectric.buildActivity(com.taldevex.app.ui.customer.contact.ContactActivity.class).setup().visible().get()
                .findViewById(R.id.contact_list);
        Screens.idleUntil(() -> again.getAdapter() != null, 5000);
        View asked = row(again, 0);
        assertEquals("加好友", text(asked, R.id.deal));
        assertEquals(0xffa9a9a9, ((android.graphics.drawable.ColorDrawable) asked.findViewById(R.id.deal).getBackground()).getColor());
        // Passing row 0's view as convertView for position 1 reuses it. The invite row must reset
        // the background to greentext rather than keep the grey.
        View recycled = again.getAdapter().getView(1, asked, again); // scrolled on: the row's view is reused
        assertEquals("邀请", text(recycled, R.id.deal));
        assertEquals(again.getResources().getColor(R.color.greentext),
                ((android.graphics.drawable.ColorDrawable) recycled.findViewById(R.id.deal).getBackground()).getColor());
    }

    @Test
    public void aNewCustomerFromAPushIsAcceptedAndJoinsTheClassLists() throws Exception {
        customer("13900000011", "张三", 3, false);
        Screens.signIn(trades.seller);
        Activity add = Robolectric.buildActivity(com.taldevex.app.ui.customer.AddCustomerActivity.class,
                new Intent().putExtra("notification_back_to_main", true)).setup().visible().get();
        ListView list = add.findViewById(R.id.list_new_friends);
        Screens.idleUntil(() -> list.getAdapter() != null, 5000);
        assertEquals(1, rows(list));
        View request = list.getChildAt(0);
        assertEquals("张三", text(request, R.id.tv_new_friend_name));
        assertEquals("对方请求添加你为好友", text(request, R.id.tv_new_friend_name_subtitle));
        request.findViewById(R.id.btn_add_agree).performClick();
        // Agreeing swaps the row's buttons for the tv_already_add label once the server answers.
        Screens.idleUntil(() -> list.getChildAt(0).findViewById(R.id.tv_already_add).getVisibility() == View.VISIBLE, 5000);
        assertEquals("已添加", text(list.getChildAt(0), R.id.tv_already_add));

        add.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        assertEquals(com.taldevex.app.ui.MainActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        com.taldevex.app.ui.negotiate.DemoApplication app = com.taldevex.app.ui.negotiate.DemoApplication.getInstance();
        // The application's qz_friendsList must end with the one accepted customer, now marked as
        // a friend.
        Screens.idleUntil(() -> app.getQz_friendsList() != null && app.getQz_friendsList().size() == 1, 5000);
        assertTrue(app.getQz_friendsList().values().iterator().next().isFriend());
    }

    @Test
    public void myQrCodeCarriesMyPhoneAndAnyTouchClosesIt() throws Exception {
        Screens.signIn(trades.seller);
        Activity qr = Robolectric.buildActivity(com.taldevex.app.ui.customer.QRCodeWindow.class).setup().visible().get();
        assertEquals("档口0001", text(qr, R.id.tv_social_name));
        assertEquals("手机号:13900000001", text(qr, R.id.tv_phone));
        android.graphics.Bitmap code = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView)
                qr.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        // Reads the bitmap's ARGB pixels into a ZXing luminance source for decoding.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        com.google.zxing.BinaryBitmap image = new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                new com.google.zxing.RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)));
        // PURE_BARCODE tells the reader the image holds only the code, and the decoded text must
        // be the seller's phone.
        assertEquals("13900000001", new com.google.zxing.qrcode.QRCodeReader().decode(image,
                java.util.Collections.singletonMap(com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText());
        long t = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at any point finishes the screen.
        qr.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(qr.isFinishing());
    }
}
