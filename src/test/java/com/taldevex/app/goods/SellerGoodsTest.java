/*
 * Exercises the seller's goods detail screen and the push screen under Robolectric, against a
 * backend started fresh for each test. setUp signs a seller in and seeds one goods with two
 * colour/size/stock entries. detail() opens that goods' screen and waits for its name, and
 * stored() reads the goods' row back from the server's store under its lock, so a test can compare
 * what the screen shows with what is stored. Actions that change or remove the goods go through a
 * dialog, which confirm() accepts on the latest dialog shown. The push test then signs in as a
 * customer and checks that the pushed goods appears in that customer's unread tab and leaves it
 * once opened.
 */
package com.taldevex.app.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taldevex.app.Forms;
import com.taldevex.app.R;
import com.taldevex.app.Screens;
import com.taldevex.app.ui.MainActivity;
import com.taldevex.app.ui.goods.GoodInfoActivity;
import com.taldevex.app.ui.goods.GoodInfoUPActivity;
import com.taldevex.app.ui.goods.GoodsTuisongActivity;
import com.taldevex.app.ui.goods.buyer.BuyWeiDuFrag;
import com.taldevex.app.ui.goods.buyer.GoodsInfo;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The seller's goods detail (edit, off shelf, delete, share) and pushing goods to customer classes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class SellerGoodsTest {
    private BackendServer server;
    private JsonObject seller;
    /**
     * The JSON that Forms.goods returns; the tests use only its id, to open screens and look up
     * the stored row.
     */
    private JsonObject coat;

    @Before
    public void setUp() throws Exception {
        server = Screens.startBackend();
        seller = Shop.user(server, "13800000006", "1");
        Screens.signIn(seller);
        // The two specs hold stock 5 and 2, which is why the stored totalStore is 7 after an edit.
        coat = Forms.goods(server, seller, "A01", "风衣", 200, 180, "女装上衣/衬衫", "黑/M/5", "灰/L/2");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private GoodInfoActivity detail() {
        // The detail screen is opened by the goods id alone; everything shown comes from the
        // server's answer.
        GoodInfoActivity info = Robolectric.buildActivity(GoodInfoActivity.class,
                new Intent().putExtra("goodsId", coat.get("id").getAsString())).setup().visible().get();
        Screens.idleUntil(() -> Screens.texts(info).contains("风衣"), 10000);
        return info;
    }

    private JsonObject stored() {
        synchronized (server.store) {
            // Returns the first goods row with this id, or null once the goods has been deleted,
            // as the share-then-delete test expects.
            return server.store.first("goods", "id", coat.get("id").getAsString());
        }
    }

    private static void confirm() {
        // ShadowDialog keeps only the latest dialog, so this must follow the click that opened the
        // dialog. Otherwise it would press an older dialog's button or fail on null.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.confirmBt).performClick();
    }

    @Test
    public void sellerEditsTheGoodsThenTakesItOffShelf() {
        GoodInfoActivity info = detail();
        Screens.show(info, "seller-goods");
        info.findViewById(R.id.relativeLayout1).performClick();
        GoodInfoUPActivity edit = Screens.follow(5000);
        EditText price = edit.findViewById(R.id.up_price);
        // The edit screen shows the stored price as a double, so 200 appears as "200.0".
        assertEquals("200.0", price.getText().toString());
        price.setText("250");
        edit.findViewById(R.id.up_save).performClick();
        TextView shown = info.findViewById(R.id.ginfo_price);
        // Saving returns to the detail screen, which reloads. The wait ends when the new price
        // appears there.
        Screens.idleUntil(() -> "250.0".equals(shown.getText().toString()), 10000);
        assertEquals("250.0", shown.getText().toString());
        assertEquals(250.0, Store.number(stored(), "price"), 0.001);
        // 5 + 2 = 7: saving only a new price must not drop the colour and size entries.
        assertEquals(7, Store.number(stored(), "totalStore"), 0); // colours, sizes and stock kept

        info.findViewById(R.id.relativeLayout2).performClick();
        confirm();
        // Once the off-shelf dialog is confirmed, the screen finishes; valid equal to 0 in the
        // store marks the goods as off shelf.
        Screens.idleUntil(info::isFinishing, 10000);
        assertEquals("商品下架成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Store.number(stored(), "valid"), 0);
    }

    @Test
    public void sellerSharesToWeChatThenDeletesTheGoods() {
        GoodInfoActivity info = detail();
        info.findViewById(R.id.relativeLayout4).performClick();
        // With no WeChat package installed, sharing stops at a toast and starts nothing.
        assertEquals("您还未安装微信客户端,或是您的微信版本过低", ShadowToast.getTextOfLatestToast());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registering a PackageInfo with the shadow package manager makes the installed-app check
        // pass on the next click.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        info.findViewById(R.id.relativeLayout4).performClick();
        Intent share = Screens.nextStarted();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", share.getComponent().getClassName());
        ArrayList<Uri> images = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The share carries two image streams, and the description holds the goods name.
        assertEquals(2, images.size()); // the goods picture and the app's QR code
        assertTrue(share.getStringExtra("Kdescription").contains("【货名】 风衣"));

        info.findViewById(R.id.relativeLayout3).performClick();
        confirm();
        Screens.idleUntil(info::isFinishing, 10000);
        // After the delete is confirmed and the screen finishes, the goods row is gone from the
        // store.
        assertNull(stored());
    }

    @Test
    public void pushedGoodsReachTheChosenCustomersUnreadFeed() {
        JsonObject goodCustomer = Shop.user(server, "13900000006", "2");
        JsonObject potentialCustomer = Shop.user(server, "13900000007", "2");
        // friendType 1 and 3 put the two buyers in different customer classes, so a push to one
        // class must reach only one of them.
        Shop.follow(server, goodCustomer, seller, 1);
        Shop.follow(server, potentialCustomer, seller, 3);
        Activity push = Robolectric.buildActivity(GoodsTuisongActivity.class, new Intent()
                .putExtra("goodsId", coat.get("id").getAsString()).putExtra("type", 1)).setup().visible().get();
        push.findViewById(R.id.sure).performClick();
        // Pressing sure before choosing a class only shows a toast and does not finish the screen.
        assertEquals("请选择要推送的客户类型", ShadowToast.getTextOfLatestToast());
        push.findViewById(R.id.tuisong1).performClick(); // 优质客户
        push.findViewById(R.id.sure).performClick();
        Screens.idleUntil(push::isFinishing, 10000);
        assertEquals("商品推送成功", ShadowToast.getTextOfLatestToast());
        synchronized (server.store) {
            // One push row for the one chosen class.
            assertEquals(1, server.store.table("pushes").size());
        }

        // Switches the signed-in user, so the home screen below loads the buyer's tabs.
        Screens.signIn(goodCustomer);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("identity", "2")).setup().visible().get();
        BuyWeiDuFrag unread = BuyerFeedsTest.tab(home, 2, BuyWeiDuFrag.class);
        // The unread tab must hold exactly the one pushed goods.
        Screens.idleUntil(() -> BuyerFeedsTest.rows(unread, R.id.buyer_good3) == 1, 10000);
        assertTrue(Shop.texts(unread.getView()).contains("风衣"));

        android.widget.ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                unread.getView().findViewById(R.id.buyer_good3)).getRefreshableView();
        // The pull-to-refresh list puts header views before the data, so the first goods row sits
        // at the header count.
        rows.getChildAt(rows.getHeaderViewsCount()).performClick(); // read it
        GoodsInfo read = Screens.follow(5000);
        Screens.idleUntil(() -> Screens.texts(read).contains("风衣"), 10000);
        // Waits for every outstanding server request, including the goods screen's own, so the
        // goods is marked read before the list refreshes.
        Screens.idleUntilAnswered(10000); // the goods screen's own requests, which mark it read
        // A null view is accepted here. The refresh clears the list at once, and the empty first
        // page then shows the empty view.
        unread.onPullDownToRefresh(null); // empties the list at once; page 1's answer shows the empty view
        Screens.idleUntilAnswered(10000);
        assertEquals(0, BuyerFeedsTest.rows(unread, R.id.buyer_good3));
        assertEquals(android.view.View.VISIBLE, unread.getView().findViewById(R.id.emptyLL).getVisibility());
    }
}
