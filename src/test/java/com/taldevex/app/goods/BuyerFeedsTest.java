/*
 * Checks the buyer's home feeds in MainActivity, opened with identity "2", against a stub backend:
 * which goods each tab lists, paging by pull-up, and sorting and filtering through the category
 * popup. Goods, follows and friendships are set up through Forms, Shop or store inserts under the
 * store's lock before the home screen is built, so its first load sees them. tab selects a tab and
 * returns its fragment, and BuyerCartTest uses it too. rows and order read the feed's own adapter
 * from under the header wrapper of the pull-to-refresh list.
 */
package com.taldevex.app.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taldevex.app.Forms;
import com.taldevex.app.R;
import com.taldevex.app.Screens;
import com.taldevex.app.purchase_sell_stock.stock.FastInstockActivity;
import com.taldevex.app.ui.MainActivity;
import com.taldevex.app.ui.goods.buyer.BuyAllGoodsFrag;
import com.taldevex.app.ui.goods.buyer.BuyXinPingFrag;
import com.taldevex.app.ui.goods.buyer.BuyYiGouFrag;
import com.taldevex.stub.server.BackendServer;
import com.taldevex.stub.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The buyer's goods feeds in the home screen: goods of the shops the buyer follows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class BuyerFeedsTest {
    private BackendServer server;
    private JsonObject buyer;
    private JsonObject seller;

    @Before
    public void setUp() throws Exception {
        server = Screens.startBackend();
        buyer = Shop.user(server, "13900000001", "2");
        seller = Shop.user(server, "13800000001", "1");
        Screens.signIn(buyer);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Uses the same identity extra as the buyer home in BuyerCartTest.
     */
    private MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("identity", "2")).setup().visible().get();
    }

    /** The tab's fragment, once the buyer has switched to it. */
    static <T extends Fragment> T tab(MainActivity home, int index, Class<T> type) {
        ((TabLayout) home.findViewById(R.id.main_tabs)).getTabAt(index).select();
        // Called with a condition that is never true and no time, only for the idling, so the
        // fragment switch started by the selection has run before the fragments are searched.
        Screens.idleUntil(() -> false, 0);
        // Returns the first fragment of the requested type; if none is found, the test fails with
        // the type's name.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The rows the feed's adapter holds (the pull list wraps it with its loading views). */
    static int rows(Fragment f, int listId) {
        // The pull-to-refresh view wraps the ListView, and the ListView's adapter wraps the feed's
        // adapter with header and footer views. Counting the inner adapter leaves those views out.
        ListView list = ((PullToRefreshListView) f.getView().findViewById(listId)).getRefreshableView();
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private JsonObject dress(JsonObject by, String goodno, String name, double price) {
        // Every dress shares one class and one size row with a stock of 5, so only goods number,
        // name and price vary.
        return Forms.goods(server, by, goodno, name, price, 0, "女装裙子/连衣裙", "红/M/5");
    }

    @Test
    public void allGoodsShowsFollowedAndFriendShopsOnlyAndPullUpAppendsTheNextPage() {
        // Follow level 3, not 1, is used throughout these feed tests.
        Shop.follow(server, buyer, seller, 3);
        for (int i = 1; i <= 12; i++) {
            dress(seller, "D" + i, "连衣裙" + i, 100 + i);
        }
        // This shop is not followed and not a friend, so its goods must not appear.
        dress(Shop.user(server, "13800000009", "1"), "X1", "不关注的店", 50);
        JsonObject friend = Shop.user(server, "13800000008", "1");
        dress(friend, "F1", "好友的店", 60);
        synchronized (server.store) { // friends since the seller's request was accepted, not following
            // The friend row has follow 0, so the friend shop's goods can reach the feed only
            // through the friendship.
            server.store.insert("friends", Store.obj("buyerId", buyer.get("id").getAsString(), "sellerId",
                    friend.get("id").getAsString(), "friendType", 2, "follow", 0, "state", "friend"));
        }
        MainActivity home = home();
        BuyAllGoodsFrag all = tab(home, 0, BuyAllGoodsFrag.class);
        // The first page holds 10 rows, although 13 goods qualify: 12 from the followed seller and
        // 1 from the friend.
        Screens.idleUntil(() -> rows(all, R.id.buyer_good2) == 10, 10000);
        Screens.show(home, "feed-all");
        assertTrue(Shop.texts(all.getView()).contains("好友的店"));

        // Pulling up with no view loads the next page, which adds the remaining 3, so 10 + 3 = 13.
        all.onPullUpToRefresh(null);
        Screens.idleUntil(() -> rows(all, R.id.buyer_good2) > 10, 10000);
        assertEquals(13, rows(all, R.id.buyer_good2));
    }

    @Test
    public void sortBarAndCategoryPopupFilterTheFeed() {
        Shop.follow(server, buyer, seller, 3);
        Forms.goods(server, seller, "S1", "棉衬衫", 80, 0, "女装上衣/衬衫", "白/M/5");
        Forms.goods(server, seller, "S2", "印花T恤", 150, 0, "女装上衣/T恤", "白/M/5");
        Forms.goods(server, seller, "S3", "直筒牛仔裤", 99, 0, "男装裤子/牛仔裤", "蓝/30/5");
        MainActivity home = home();
        BuyAllGoodsFrag all = tab(home, 0, BuyAllGoodsFrag.class);
        Screens.idleUntil(() -> rows(all, R.id.buyer_good2) == 3, 10000);

        // Sorting by price from low to high orders the three goods as 80, 99, 150.
        all.getView().findViewById(R.id.dropdownjiagel).performClick(); // price, low to high
        Screens.idleUntil(() -> order(all, "棉衬衫", "直筒牛仔裤", "印花T恤"), 10000);
        assertTrue(order(all, "棉衬衫", "直筒牛仔裤", "印花T恤"));

        all.getView().findViewById(R.id.hc_qbgooddropdownl).performClick();
        // The popup is found through the shadow application's latest popup window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Position 3 in the left list chooses a top class; the right list then fills with its
        // subclasses.
        click(popup.getContentView().findViewById(R.id.pop_listview_left), 3); // 女装上衣
        AbsListView classes = popup.getContentView().findViewById(R.id.pop_listview_right);
        // Waits for both the adapter count and the child count, since click needs laid-out child
        // views.
        Screens.idleUntil(() -> classes.getCount() == 4 && classes.getChildCount() == 4, 10000); // 全部, T恤, 衬衫, 毛衣
        // Position 2 in the right list keeps only the shirt and closes the popup.
        click(classes, 2);
        Screens.idleUntil(() -> order(all, "棉衬衫"), 10000);
        assertFalse(popup.isShowing());
        assertTrue(order(all, "棉衬衫"));

        all.getView().findViewById(R.id.hc_qbgooddropdownl).performClick();
        // Position 3 matches no goods, so the feed empties and its empty view shows.
        click(classes, 3); // 毛衣: none
        Screens.idleUntil(() -> all.getView().findViewById(R.id.emptyLL).getVisibility() == View.VISIBLE, 10000);
        assertEquals(0, rows(all, R.id.buyer_good2));
        assertEquals(View.VISIBLE, all.getView().findViewById(R.id.emptyLL).getVisibility());

        all.getView().findViewById(R.id.hc_qbgooddropdownl).performClick();
        // Position 2 in the left list and then the newest sort leave only the jeans.
        click(popup.getContentView().findViewById(R.id.pop_listview_left), 2); // 男装裤子 only, then 最新
        popup.dismiss();
        all.getView().findViewById(R.id.dropdownzuixin).performClick();
        Screens.idleUntil(() -> order(all, "直筒牛仔裤"), 10000);
        assertTrue(order(all, "直筒牛仔裤"));
    }

    static void click(AbsListView list, int position) {
        // Measures and lays the list out at a fixed 360 by 600 so it has child views. The child
        // for an adapter position is found by subtracting the first visible position, and
        // performItemClick needs that child.
        list.measure(0, 0);
        list.layout(0, 0, 360, 600);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
    }

    /** Whether the feed lists exactly these goods, in this order. */
    private static boolean order(BuyAllGoodsFrag feed, String... names) {
        ListView list = ((PullToRefreshListView) feed.getView().findViewById(R.id.buyer_good2)).getRefreshableView();
        android.widget.Adapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> shown = new java.util.ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            // Every row is cast to BuyerGoodsInfoByUserid to read its goods name.
            shown.add(((com.taldevex.app.entity.BuyerGoodsInfoByUserid) rows.getItem(i)).getGoodname());
        }
        // Checks for the same count and the same order; a missing, extra or swapped row fails the
        // check.
        return shown.equals(java.util.Arrays.asList(names));
    }

    @Test
    public void aMemberSeesThePlainPriceOfGoodsWithoutAMemberPrice() {
        Shop.follow(server, buyer, seller, 1);
        Forms.goods(server, seller, "S4", "牛津衬衫", 90, 0, "女装上衣/衬衫", "白/M/5");
        BuyAllGoodsFrag all = tab(home(), 0, BuyAllGoodsFrag.class);
        Screens.idleUntil(() -> rows(all, R.id.buyer_good2) == 1, 10000);
        List<String> shown = Shop.texts(all.getView());
        // With a VIP price of 0, a level-1 buyer sees the plain 90.0, and no 0.0 appears anywhere
        // in the feed.
        assertTrue(shown.toString(), shown.contains("90.0") && !shown.contains("0.0"));
    }

    @Test
    public void goodsSavedThroughTheNewGoodsFormReachTheFeed() {
        Shop.follow(server, buyer, seller, 3);
        Screens.signIn(seller);
        // Unlike the cart test, the form is saved with no class or size chosen, and the goods
        // still reach the feed.
        FastInstockActivity form = Robolectric.buildActivity(FastInstockActivity.class).setup().visible().get();
        ((EditText) form.findViewById(R.id.goods_number)).setText("N1");
        ((EditText) form.findViewById(R.id.goods_name)).setText("新款西装");
        ((EditText) form.findViewById(R.id.goods_normal_price)).setText("199");
        form.findViewById(R.id.instock_post).performClick();
        Screens.idleUntil(form::isFinishing, 10000);
        Screens.signIn(buyer);
        BuyAllGoodsFrag all = tab(home(), 0, BuyAllGoodsFrag.class);
        Screens.idleUntil(() -> rows(all, R.id.buyer_good2) == 1, 10000);
        assertTrue(Shop.texts(all.getView()).contains("新款西装"));
    }

    @Test
    public void newGoodsFeedShowsOnlyNewGoods() {
        Shop.follow(server, buyer, seller, 3);
        Forms.goods(server, seller, "C1", "新款风衣", 300, 0, "女装上衣/衬衫", "黑/L/2");
        JsonObject old = Forms.goods(server, seller, "C2", "旧款风衣", 200, 0, "女装上衣/衬衫", "黑/L/2");
        synchronized (server.store) {
            old.addProperty("status", 0); // no longer new: the server's doing as time passes, no screen's
        }
        MainActivity home = home();
        // Tab 1 is the new-goods feed.
        BuyXinPingFrag fresh = tab(home, 1, BuyXinPingFrag.class);
        Screens.idleUntil(() -> rows(fresh, R.id.buyer_good1) == 1, 10000);
        assertEquals(1, rows(fresh, R.id.buyer_good1));
        assertTrue(Shop.texts(fresh.getView()).contains("新款风衣"));
        // All new goods fit on the first page, so pulling up only shows the no-more toast.
        fresh.onPullUpToRefresh(null);
        Screens.idleUntil(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void boughtFeedShowsGoodsOfPaidOrders() {
        Forms.cart(Forms.goods(server, seller, "C3", "羊毛大衣", 500, 0, "女装上衣/毛衣", "灰/L/2"), 2);
        Forms.address(server, buyer, "王五", "13900000001", "浙江", "杭州", "延安路1号");
        // The merge number from the pay-success screen's intent is paid, so the order counts as
        // paid.
        Forms.pay(Forms.checkout(2).getIntent().getStringExtra("mergeNo"));
        MainActivity home = home();
        // Tab 3 is the bought feed.
        BuyYiGouFrag bought = tab(home, 3, BuyYiGouFrag.class);
        Screens.idleUntil(() -> rows(bought, R.id.buyer_good4) == 1, 10000);
        Screens.show(home, "feed-bought");
        assertTrue(Shop.texts(bought.getView()).contains("羊毛大衣"));
        // The bought count matches the 2 pieces put in the cart.
        assertTrue(Shop.texts(bought.getView()).stream().anyMatch(t -> t.startsWith("已购 2 件")));
        bought.onPullUpToRefresh(null);
        Screens.idleUntil(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
    }
}
