/*
 * Drives the buyer-facing shop screens under Robolectric against a backend that is started fresh
 * for each test, with one buyer signed in and one seller whose shop is opened. Each test seeds
 * goods through Forms, opens the shop with shop(), which waits for the shop name to load, and then
 * clicks through the screens. Assertions check two things: what the screens show, read through
 * Screens.texts or a popup's content view, and what the server's store holds afterwards, read only
 * while holding the store's lock. The search test goes from the shop to its search screen, into a
 * category result list, re-sorts and re-filters that list through a popup, and finally goes back
 * to the same search screen to search by name.
 */
package com.taldevex.app.goods;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taldevex.app.Forms;
import com.taldevex.app.R;
import com.taldevex.app.Screens;
import com.taldevex.app.ui.goods.BuyerShopActivity;
import com.taldevex.app.ui.goods.BuyerShopSearchActivity;
import com.taldevex.app.ui.goods.BuyerShopSearchResultActivity;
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

/** A seller's shop as a buyer sees it: follow, goods, in-shop categories and search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class BuyerShopTest {
    /**
     * Created in setUp and stopped in tearDown, so no store data carries from one test to the
     * next.
     */
    private BackendServer server;
    private JsonObject buyer;
    private JsonObject seller;

    @Before
    public void setUp() throws Exception {
        server = Screens.startBackend();
        buyer = Shop.user(server, "13900000002", "2");
        // Only seeded, never signed in: its id is what the shop screen is opened with and what its
        // goods are seeded under.
        seller = Shop.user(server, "13800000002", "1");
        Screens.signIn(buyer);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private BuyerShopActivity shop() {
        // The extra keyed "buyerId" carries the seller's id. Calling setup().visible() runs the
        // activity through its lifecycle and attaches it to a window, so the clicks and layout
        // below work.
        BuyerShopActivity shop = Robolectric.buildActivity(BuyerShopActivity.class,
                new Intent().putExtra("buyerId", seller.get("id").getAsString())).setup().visible().get();
        TextView name = shop.findViewById(R.id.tv_shop_name);
        // The shop loads asynchronously; a non-empty name shows that the shop's details have been
        // answered. The wait gives up after 10000 ms.
        Screens.idleUntil(() -> name.getText().length() > 0, 10000);
        return shop;
    }

    private static PopupWindow latestPopup() {
        // The application shadow records the last PopupWindow shown. It is null until a popup has
        // appeared, which is why the first wait for a popup checks for null.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void followThenUnfollowTellsSoInAPopup() {
        Forms.goods(server, seller, "A01", "风衣", 200, 0, "女装上衣/衬衫", "黑/L/3");
        BuyerShopActivity shop = shop();
        Screens.idleUntil(() -> Screens.texts(shop).contains("风衣"), 10000);
        Screens.show(shop, "shop");
        assertTrue(Screens.texts(shop).contains("档口0002"));

        // The first click on the operation view follows the shop; the popup text and a follow row
        // in the store both confirm it.
        shop.findViewById(R.id.operation).performClick();
        Screens.idleUntil(() -> latestPopup() != null && latestPopup().isShowing(), 10000);
        assertTrue(Shop.texts(latestPopup().getContentView()).contains("关注成功"));
        assertTrue(follows());
        latestPopup().getContentView().findViewById(R.id.sure).performClick();
        assertTrue(!latestPopup().isShowing());

        // A second click on the same view unfollows. latestPopup() is already non-null here, so
        // the wait only checks isShowing.
        shop.findViewById(R.id.operation).performClick();
        Screens.idleUntil(() -> latestPopup().isShowing(), 10000);
        assertTrue(Shop.texts(latestPopup().getContentView()).contains("取消关注"));
        assertTrue(!follows());
    }

    private boolean follows() {
        // The server answers requests on its own threads, so the store is read under its lock to
        // avoid interleaving with its writes.
        synchronized (server.store) {
            // True when any friends row has follow equal to 1. With one buyer and one seller
            // seeded, that row can only be their relation.
            return !server.store.where("friends", f -> Store.number(f, "follow") == 1).isEmpty();
        }
    }

    @Test
    public void searchInShopByCategoryAndNameThenSortByPrice() {
        // Two goods in one category and one in another, so the search screen must list exactly two
        // categories. The seeding order also fixes which goods counts as newest.
        Forms.goods(server, seller, "S1", "棉衬衫", 80, 0, "女装上衣/衬衫", "蓝/M/2");
        Forms.goods(server, seller, "S2", "真丝衬衫", 150, 0, "女装上衣/衬衫", "白/M/2");
        Forms.goods(server, seller, "J1", "牛仔裤", 99, 0, "男装裤子/牛仔裤", "蓝/30/2");
        BuyerShopActivity shop = shop();
        shop.findViewById(R.id.layout_for_search_click).performClick();
        BuyerShopSearchActivity search = Screens.follow(5000);
        ListView classes = search.findViewById(R.id.listview);
        // Waits for the adapter and for two rows, one per distinct category among the three goods.
        Screens.idleUntil(() -> classes.getAdapter() != null && classes.getAdapter().getCount() == 2, 10000);
        assertTrue(Screens.texts(search).contains("衬衫"));

        classes.performItemClick(classes.getChildAt(0), 0, 0);
        BuyerShopSearchResultActivity result = Screens.follow(5000);
        Screens.idleUntil(() -> Screens.texts(result).contains("棉衬衫"), 10000);
        assertTrue(!Screens.texts(result).contains("牛仔裤"));
        // The second shirt was seeded after the first, so a newest-first list puts it above.
        assertTrue(before(result, "真丝衬衫", "棉衬衫")); // newest first
        result.findViewById(R.id.dropdownjiagel).performClick(); // price, low to high
        // After sorting by price, the 80 shirt must come before the 150 one.
        Screens.idleUntil(() -> before(result, "棉衬衫", "真丝衬衫"), 10000);
        assertTrue(before(result, "棉衬衫", "真丝衬衫"));
        Screens.show(result, "shop-search");

        result.findViewById(R.id.hc_qbgooddropdownl).performClick(); // the category popup
        PopupWindow popup = latestPopup();
        BuyerFeedsTest.click(popup.getContentView().findViewById(R.id.pop_listview_left), 2); // 男装裤子
        AbsListView right = popup.getContentView().findViewById(R.id.pop_listview_right);
        // Waits for both the adapter count and the laid-out children, because clicking by position
        // needs the child views to exist.
        Screens.idleUntil(() -> right.getCount() == 3 && right.getChildCount() == 3, 10000); // 全部, 牛仔裤, 休闲裤
        BuyerFeedsTest.click(right, 1);
        Screens.idleUntil(() -> Screens.texts(result).contains("牛仔裤"), 10000);
        assertTrue(!Screens.texts(result).contains("棉衬衫"));
        // Opens the same category popup again, so the popup and right list held from the first
        // opening stay valid.
        result.findViewById(R.id.hc_qbgooddropdownl).performClick(); // 女装裙子 → 连衣裙: none in the shop
        BuyerFeedsTest.click(popup.getContentView().findViewById(R.id.pop_listview_left), 4);
        // Checks the item at position 1 so the wait ends only once the right list shows the new
        // category, not the previous one's entries.
        Screens.idleUntil(() -> "连衣裙".equals(right.getItemAtPosition(1)) && right.getChildCount() == 3, 10000);
        BuyerFeedsTest.click(right, 1);
        // No goods in the shop fall in this category, so a toast appears and the earlier jeans
        // result no longer shows.
        Screens.idleUntil(() -> "没有查询到相关商品！".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertTrue(!Screens.texts(result).contains("牛仔裤"));

        // The search activity from before is still alive; typing into its field and sending the
        // IME search action starts a fresh result screen.
        EditText input = search.findViewById(R.id.search_et_input);
        input.setText("牛仔");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        BuyerShopSearchResultActivity byName = Screens.follow(5000);
        Screens.idleUntil(() -> Screens.texts(byName).contains("牛仔裤"), 10000);
        assertTrue(!Screens.texts(byName).contains("棉衬衫"));
    }

    private static boolean before(android.app.Activity a, String first, String second) {
        java.util.List<String> texts = Screens.texts(a);
        // The first text must be present and appear above the second. If the second is missing,
        // its indexOf is -1, so the result is false. For example, the texts [A, B] give 0 < 1,
        // which is true.
        return texts.indexOf(first) >= 0 && texts.indexOf(first) < texts.indexOf(second);
    }
}
