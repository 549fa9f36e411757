/*
 * Walks a buyer from a goods detail through the size chooser, the cart, settlement and payment
 * against a stub backend, checking totals on screen and rows in the store's cart, favs, orders,
 * merges and addresses tables. setUp creates a buyer and a seller and signs the buyer in. Goods
 * are created through the Forms helpers, and follow levels are set with Shop.follow before any
 * screen reads prices. Store reads go through rows, which copies a table under the store's lock.
 * Tests that change stock or addresses directly in the store take the same lock.
 */
package com.taldevex.app.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taldevex.app.Forms;
import com.taldevex.app.R;
import com.taldevex.app.Screens;
import com.taldevex.app.purchase_sell_stock.stock.FastInstockActivity;
import com.taldevex.app.ui.MainActivity;
import com.taldevex.app.ui.goods.buyer.GoodsInfo;
import com.taldevex.app.ui.goods.buyer.OrderSubActivity;
import com.taldevex.app.ui.goods.buyer.PaySuccessActivity;
import com.taldevex.app.ui.goods.buyer.ShopCarActivity;
import com.taldevex.app.ui.goods.buyer.ShopCarSelectActivity;
import com.taldevex.app.ui.negotiate.chat.activity.ChatActivity;
import com.taldevex.app.ui.orders.buyer.ChoosePayMethodAndLogistics;
import com.taldevex.app.ui.orders.buyer.DaiFuKuanFrag;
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

/** Goods detail for a buyer, choosing sizes into the cart, the cart, settlement and the order. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class BuyerCartTest {
    private BackendServer server;
    private JsonObject buyer;
    private JsonObject seller;

    @Before
    public void setUp() throws Exception {
        server = Screens.startBackend();
        buyer = Shop.user(server, "13900000003", "2");
        seller = Shop.user(server, "13800000003", "1");
        Screens.signIn(buyer);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private List<JsonObject> rows(String table) {
        synchronized (server.store) {
            return new java.util.ArrayList<>(server.store.table(table));
        }
    }

    @Test
    public void detailFavouriteThenChosenSizesGoIntoTheCartAtTheVipPrice() {
        // Follow level 1 makes the detail show the coat's VIP price of 180 next to its normal 200.
        Shop.follow(server, buyer, seller, 1);
        GoodsInfo info = detail(coat(seller, 180, "黑/M/5", "黑/L/3"));
        TextView vip = info.findViewById(R.id.buyer_old_price);
        Screens.idleUntil(() -> vip.getText().toString().contains("180"), 10000);
        assertEquals(View.VISIBLE, vip.getVisibility());
        Screens.show(info, "goods-info");

        // Favouriting is checked only in the store: exactly one favs row.
        info.findViewById(R.id.shoucangl).performClick();
        Screens.idleUntil(() -> !rows("favs").isEmpty(), 10000);
        assertEquals(1, rows("favs").size());

        info.findViewById(R.id.to_shopcar).performClick();
        ShopCarSelectActivity select = Screens.follow(5000);
        ListView sizes = select.findViewById(R.id.listView);
        // The chooser has one row per size string passed to coat, so 2 here.
        Screens.idleUntil(() -> sizes.getChildCount() == 2, 10000);
        // Pressing minus on a quantity of zero is refused with a toast and the quantity stays 0.
        sizes.getChildAt(0).findViewById(R.id.car_jian_itemgood).performClick();
        assertEquals("商品数量不能小于零", ShadowToast.getTextOfLatestToast());
        // Two taps on M and one on L make 3 pieces at the VIP 180 each, so the total below is 3 ×
        // 180 = 540.00.
        sizes.getChildAt(0).findViewById(R.id.car_jia_itemgood).performClick();
        sizes.getChildAt(0).findViewById(R.id.car_jia_itemgood).performClick();
        sizes.getChildAt(1).findViewById(R.id.car_jia_itemgood).performClick();
        assertEquals("3", ((TextView) select.findViewById(R.id.total_num)).getText().toString());
        assertEquals("540.00", ((TextView) select.findViewById(R.id.total_money)).getText().toString());

        Dialog before = ShadowDialog.getLatestDialog(); // the new-goods form's
        select.findViewById(R.id.jiesuan).performClick();
        // Waits for a dialog that is not the one already latest, so the check reads the
        // added-to-cart dialog and not the form's.
        Screens.idleUntil(() -> ShadowDialog.getLatestDialog() != before, 10000);
        Dialog added = ShadowDialog.getLatestDialog();
        assertEquals("已加入购物车", ((TextView) added.findViewById(R.id.titleTV)).getText().toString());
        // The cart gets one row per size, not one per goods.
        assertEquals(2, rows("cart").size());
        added.findViewById(R.id.cancelBt).performClick(); // 去购物车
        ShopCarActivity cart = Screens.follow(5000);
        Screens.idleUntilAnswered(10000); // the cart shows the app's kept copy at once; its own load's answer redraws it
        Screens.show(cart, "cart");
        // The cart line joins colour, size and count for each chosen size.
        assertTrue(Screens.texts(cart).contains(" 黑 M*2, 黑 L*1"));
    }

    /** A coat stocked through the new-goods form as the seller. */
    private JsonObject coat(JsonObject by, double vip, String... rows) {
        // The last part of each row string is its stock, as the sold-out test shows with "黑/M/1"
        // bought twice. The normal price is 200 and the VIP price is as given; 0 is used where no
        // member price is wanted.
        return Forms.goods(server, by, "A01", "风衣", 200, vip, "女装上衣/衬衫", rows);
    }

    private GoodsInfo detail(JsonObject goods) {
        // The "buyerId" extra is filled with the seller's id, the shop whose goods are shown, and
        // the shop photo is left empty.
        return Robolectric.buildActivity(GoodsInfo.class, new Intent()
                .putExtra("buyerId", seller.get("id").getAsString()).putExtra("goodsId", goods.get("id").getAsString())
                .putExtra("shopName", "档口0003").putExtra("shopPhoto", "")).setup().visible().get();
    }

    @Test
    public void goodsSavedWithoutPhotosAreBoughtWithoutAPicture() {
        // The seller saves goods through the form without choosing any photo.
        Screens.signIn(seller);
        FastInstockActivity form = Robolectric.buildActivity(FastInstockActivity.class).setup().visible().get();
        ((EditText) form.findViewById(R.id.goods_number)).setText("N1");
        ((EditText) form.findViewById(R.id.goods_name)).setText("新款西装");
        ((EditText) form.findViewById(R.id.goods_normal_price)).setText("199");
        Forms.chooseClass(form, "男装上衣/衬衫");
        Forms.chooseFactors(form, "黑/M/5");
        form.findViewById(R.id.instock_post).performClick();
        Screens.idleUntil(form::isFinishing, 10000);
        Screens.signIn(buyer);
        // Carts the goods straight from the stored row that the form created.
        Forms.cart(rows("goods").get(0), 1); // 立即采购: the size chooser, then 加入购物车
        assertEquals(1, rows("cart").size());
        Forms.address(server, buyer, "王五", "13900000003", "浙江", "杭州", "延安路1号");
        // Forms.checkout gets 2 here, as in the pay-success test, where it is marked as the buyer
        // paying freight.
        Forms.checkout(2); // through the cart and the settlement
        DaiFuKuanFrag toPay = BuyerFeedsTest.tab(Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("identity", "2")).setup().visible().get(), 5, DaiFuKuanFrag.class);
        Screens.idleUntil(() -> Shop.texts(toPay.getView()).contains("去付款"), 10000);
        // 211.0 is the 199 price plus the same 12 that turns 200 into 212 in the pay-success test.
        assertTrue(Shop.texts(toPay.getView()).contains("未付款：￥211.0"));
    }

    @Test
    public void askingTheSellerFromTheDetailNamesTheGoodsInTheChat() {
        GoodsInfo info = detail(coat(seller, 0, "黑/M/5"));
        Screens.idleUntil(() -> Screens.texts(info).contains("风衣"), 10000);
        info.findViewById(R.id.to_seller).performClick();
        ChatActivity chat = Screens.follow(5000);
        // With no VIP price, the chat label names the goods at its normal price of 200.0.
        assertEquals("咨询商品: 风衣 ¥200.0", ((TextView) chat.findViewById(R.id.chat_goods_name)).getText().toString());
    }

    @Test
    public void paySuccessShowsWhatTheOrderOwesWithTheFreightTheBuyerPays() {
        Forms.cart(coat(seller, 0, "黑/M/5"), 1);
        Forms.address(server, buyer, "王五", "13900000003", "浙江", "杭州", "延安路1号");
        PaySuccessActivity done = Forms.checkout(2); // 买方付
        // The merges row holds what is owed: the 200 coat plus 12 freight gives 212.0.
        assertEquals(212.0, Store.number(rows("merges").get(0), "amountPay"), 0.001);
        assertTrue(Screens.texts(done).toString(), Screens.texts(done).contains("￥212.0"));
    }

    @Test
    public void cartSettlesAtMemberPricesAndTheOrderIsSubmittedPerShop() {
        JsonObject other = Shop.user(server, "13800000004", "1");
        Shop.follow(server, buyer, seller, 1);
        // The two shops are followed at levels 1 and 3, so prices differ by shop.
        Shop.follow(server, buyer, other, 3);
        Forms.cart(coat(seller, 180, "黑/M/5"), 2);
        JsonObject skirt = Forms.goods(server, other, "B01", "半身裙", 100, 90, "女装裙子/半身裙", "红/S/5");
        Forms.cart(skirt, 1);
        Forms.address(server, buyer, "王五", "13900000003", "浙江", "杭州", "延安路1号");
        ShopCarActivity cart = Robolectric.buildActivity(ShopCarActivity.class).setup().visible().get();
        Screens.idleUntilAnswered(10000); // the kept cart shows at once; its own load's answer redraws it
        // Select all ticks every line. The total counts the coat at its VIP price, 2 × 180 = 360,
        // and the skirt, from the level-3 shop, at its plain 100 instead of its 90, giving 460.
        cart.findViewById(R.id.select_all).performClick();
        assertEquals("460.00", ((TextView) cart.findViewById(R.id.heji)).getText().toString()); // 2 x 180 + 1 x 100

        cart.findViewById(R.id.jiesuan).performClick();
        OrderSubActivity settle = Screens.follow(5000);
        Screens.idleUntil(() -> Screens.texts(settle).contains("延安路1号"), 10000);
        // Settlement shows each shop's subtotal and the grand total.
        assertTrue(Screens.texts(settle).containsAll(java.util.Arrays.asList("￥360.00", "￥100.00", "460.0")));
        ListView shops = settle.findViewById(R.id.shopcar_list);
        // The first shop's row opens that shop's goods list.
        shops.getChildAt(0).findViewById(R.id.goodslistdetail).performClick();
        android.app.Activity items = Screens.follow(5000); // the shop's goods list
        assertTrue(Screens.texts(items).contains("风衣"));
        ((TextView) shops.getChildAt(0).findViewById(R.id.leavemessagecontent)).setText("周五前发货");
        // The note is typed into shop row 0 only, before submitting.
        settle.findViewById(R.id.od_sub).performClick();
        ChoosePayMethodAndLogistics pay = Screens.follow(5000);
        pay.findViewById(R.id.cp_pay_seller).performClick();

        JsonObject skirtStock;
        synchronized (server.store) {
            skirtStock = server.store.first("factors", "goodid", skirt.get("id").getAsString());
            // Stock is cut to zero after the settlement screens have read it, so only the submit's
            // own check can notice.
            skirtStock.addProperty("store", 0); // sold elsewhere meanwhile
        }
        pay.findViewById(R.id.cp_submit).performClick();
        // Forms.address left its save toast as the latest one, so a change in the latest toast
        // marks the submit's answer.
        Screens.idleUntil(() -> !"保存成功".equals(ShadowToast.getTextOfLatestToast()), 10000); // the address screen's
        assertEquals("库存不足: 半身裙", ShadowToast.getTextOfLatestToast());
        // A refused submit writes no orders at all, not even for the coat shop that still had
        // stock.
        assertTrue(rows("orders").isEmpty());

        synchronized (server.store) {
            skirtStock.addProperty("store", 5); // and restocked elsewhere
        }
        // The same pay screen submits again once stock is back.
        pay.findViewById(R.id.cp_submit).performClick();
        PaySuccessActivity done = Screens.follow(10000);
        assertNotNull(done);
        assertTrue(Screens.texts(done).contains("￥460.0"));
        List<JsonObject> orders = rows("orders");
        // There is one order per shop, in the order of the shop rows. The coat shop's order is 360
        // and carries the note; the skirt shop's order is 100 with an empty note.
        assertEquals(2, orders.size());
        assertEquals(360.0, Store.number(orders.get(0), "amountPay"), 0.001);
        assertEquals("周五前发货", Store.text(orders.get(0), "notes"));
        assertEquals(100.0, Store.number(orders.get(1), "amountPay"), 0.001);
        assertEquals("", Store.text(orders.get(1), "notes")); // the other shop's note stays its own
        // Lines that were settled are removed from the cart.
        assertTrue(rows("cart").isEmpty());
    }

    @Test
    public void soldOutLineCannotBeSettledAndIsDeletedFromTheCart() {
        Forms.cart(coat(seller, 0, "黑/M/1"), 2); // more than the one in stock
        ShopCarActivity cart = Robolectric.buildActivity(ShopCarActivity.class).setup().visible().get();
        Screens.idleUntilAnswered(10000); // the kept cart shows at once; its own load's answer redraws it
        cart.findViewById(R.id.select_all).performClick();
        // The line asks for 2 of a size with only 1 in stock, so select all leaves nothing
        // counted, the total stays 0.00 and settling is refused with a toast.
        assertEquals("0.00", ((TextView) cart.findViewById(R.id.heji)).getText().toString());
        cart.findViewById(R.id.jiesuan).performClick();
        assertEquals("请选择要结算的商品", ShadowToast.getTextOfLatestToast());

        // In this state the modify button reads as delete, and clicking it removes the line from
        // the screen and the store.
        TextView delete = cart.findViewById(R.id.modify);
        assertEquals("删除", delete.getText().toString());
        delete.performClick();
        Screens.idleUntil(() -> !Screens.texts(cart).contains("风衣"), 10000);
        assertTrue(rows("cart").isEmpty());
    }

    @Test
    public void deletingATickedLineLeavesTheTotalOfTheRest() {
        Forms.cart(coat(seller, 0, "黑/M/5"), 1);
        Forms.cart(Forms.goods(server, seller, "B01", "T恤", 40, 0, "女装上衣/T恤", "白/M/5"), 1);
        ShopCarActivity cart = Robolectric.buildActivity(ShopCarActivity.class).setup().visible().get();
        Screens.idleUntilAnswered(10000); // the kept cart shows at once; its own load's answer redraws it, unticked
        cart.findViewById(R.id.select_all).performClick();
        TextView total = cart.findViewById(R.id.heji);
        // The two lines total 200 + 40 = 240.00.
        assertEquals("240.00", total.getText().toString());
        ListView shops = cart.findViewById(R.id.shopcar_list);
        ((android.view.ViewGroup) shops.getChildAt(0).findViewById(R.id.shopcar)).getChildAt(1).performLongClick(); // 风衣
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmBt).performClick(); // 删除
        // After the coat is deleted, only the 40 T-shirt stays ticked, so the total falls to
        // 40.00.
        Screens.idleUntil(() -> "40.00".equals(total.getText().toString()), 10000);
        assertEquals(1, rows("cart").size());
        assertEquals("40.00", total.getText().toString());
    }

    @Test
    public void settlementWithoutAnAddressAsksForOneFirst() {
        Forms.cart(coat(seller, 0, "黑/M/5"), 1);
        ShopCarActivity cart = Robolectric.buildActivity(ShopCarActivity.class).setup().visible().get();
        Screens.idleUntilAnswered(10000); // the kept cart shows at once; its own load's answer redraws it
        cart.findViewById(R.id.select_all).performClick();
        cart.findViewById(R.id.jiesuan).performClick();
        OrderSubActivity settle = Screens.follow(5000);
        TextView label = settle.findViewById(R.id.od_up_info);
        // With no address stored, settlement shows a toast and the label turns into the
        // add-address prompt.
        Screens.idleUntil(() -> "请先选择默认地址".equals(ShadowToast.getTextOfLatestToast()), 10000); // the answer, no address
        assertEquals("新增收货信息", label.getText().toString());
        // Submitting without an address is refused with a toast, and the add-address screen is the
        // next one started.
        settle.findViewById(R.id.od_sub).performClick();
        assertEquals("请先添加收货地址", ShadowToast.getTextOfLatestToast());
        assertTrue(Screens.follow(5000) instanceof com.taldevex.app.ui.goods.buyer.AddAddrActivity);
    }

    @Test
    public void aDefaultAddressDeletedElsewhereIsNotKeptForTheOrder() {
        Forms.cart(coat(seller, 0, "黑/M/5"), 1);
        Forms.address(server, buyer, "王五", "13900000003", "浙江", "杭州", "延安路1号");
        ShopCarActivity cart = Robolectric.buildActivity(ShopCarActivity.class).setup().visible().get();
        Screens.idleUntilAnswered(10000);
        cart.findViewById(R.id.select_all).performClick();
        cart.findViewById(R.id.jiesuan).performClick();
        org.robolectric.android.controller.ActivityController<OrderSubActivity> settling =
                Robolectric.buildActivity(OrderSubActivity.class, Screens.nextStarted()).setup().visible();
        OrderSubActivity settle = settling.get();
        Screens.idleUntil(() -> Screens.texts(settle).contains("延安路1号"), 10000);
        synchronized (server.store) {
            // Clears every address while the settlement screen still shows one.
            server.store.table("addresses").clear(); // deleted on another phone
        }
        // Resuming reloads the default address; the deleted one must not stay on screen or be used
        // by the submit.
        settling.pause().resume();
        Screens.idleUntil(() -> "请先选择默认地址".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(Screens.texts(settle).contains("延安路1号"));
        settle.findViewById(R.id.od_sub).performClick();
        assertEquals("请先添加收货地址", ShadowToast.getTextOfLatestToast());
    }
}
