/*
 * Drives the address list screen against a stub backend that each test starts and stops, checking
 * both what the screens show and the rows in the backend's "addresses" table. Each test signs a
 * user in and opens ShopUpAddr through a controller kept so the screen can be paused and resumed
 * later. Addresses are added through add, which goes through the add screen and checks for exactly
 * one new row. reload then acts as the return to the list and waits for the new address to be
 * drawn before any row is tapped.
 */
package com.taldevex.app.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.taldevex.app.R;
import com.taldevex.app.Screens;
import com.taldevex.app.entity.MessageAdd;
import com.taldevex.app.ui.goods.buyer.AddAddrActivity;
import com.taldevex.app.ui.goods.buyer.ShopUpAddr;
import com.taldevex.app.ui.goods.buyer.UpAddrActivity;
import com.taldevex.stub.server.BackendServer;
import com.taldevex.stub.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Shipping addresses: the list, adding, making one the default, deleting and editing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AddressTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Screens.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Copies the table while holding the store's lock, so the copy is not taken while another
     * holder of that lock is changing the table; the JsonObject rows themselves are shared, not
     * copied.
     */
    private List<JsonObject> addresses() {
        synchronized (server.store) {
            return new java.util.ArrayList<>(server.store.table("addresses"));
        }
    }

    /**
     * Needs the list screen with its add button showing. Counting rows just before the save, and
     * waiting for the add screen to finish, makes the assertion prove that this save added exactly
     * one address, not that an answer was still on its way.
     */
    private void add(ShopUpAddr list, String name, String addr) {
        list.findViewById(R.id.addAddr).performClick();
        AddAddrActivity add = Screens.follow(5000);
        ((EditText) add.findViewById(R.id.addr_username)).setText(name);
        ((EditText) add.findViewById(R.id.addr_phone)).setText("13900000005");
        ((EditText) add.findViewById(R.id.addr_detail)).setText(addr);
        int before = addresses().size();
        add.findViewById(R.id.addr_save).performClick();
        Screens.idleUntil(add::isFinishing, 10000);
        assertEquals(before + 1, addresses().size());
    }

    /**
     * Pausing and resuming runs the list screen's resume path as a real return would, and the test
     * relies on that path to load the list again; waiting for the new text keeps callers from
     * tapping rows of the old list.
     */
    private static ListView reload(ActivityController<ShopUpAddr> controller, String shown) {
        controller.pause().resume(); // back from the add screen
        ListView list = controller.get().findViewById(R.id.upadd_list);
        Screens.idleUntil(() -> Shop.texts(list).contains(shown), 10000);
        return list;
    }

    @Test
    public void buyerAddsTwoMakesTheSecondDefaultAndDeletesTheFirst() {
        Screens.signIn(Shop.user(server, "13900000005", "2"));
        // setup() takes the screen through create, start and resume; the controller is kept so
        // reload can pause and resume it.
        ActivityController<ShopUpAddr> controller = Robolectric.buildActivity(ShopUpAddr.class).setup().visible();
        ShopUpAddr list = controller.get();
        Screens.idleUntil(() -> list.findViewById(R.id.addAddr).isShown(), 10000);
        add(list, "王五", "延安路1号");
        reload(controller, "延安路1号");
        add(list, "赵六", "解放路2号");
        ListView rows = reload(controller, "解放路2号");
        assertTrue(!list.findViewById(R.id.addAddr).isShown()); // a buyer keeps two at most
        // The first address saved is the default (isDef 1) without any tap, and it stays at index
        // 0 of the table.
        assertEquals(1, Store.number(addresses().get(0), "isDef"), 0);

        // Ticking row 1 moves the default to the second address. The wait is on the adapter's row
        // 0 losing its flag, and after that the store shows the switch: row 1 has isDef 1 and row
        // 0 has isDef 0.
        rows.getChildAt(1).findViewById(R.id.shop_item_check).performClick();
        Screens.idleUntil(() -> ((MessageAdd) rows.getAdapter().getItem(0)).getIsDef() == 0, 10000);
        assertEquals(1, Store.number(addresses().get(1), "isDef"), 0);
        assertEquals(0, Store.number(addresses().get(0), "isDef"), 0);

        // Tapping the holder view deletes a row. On the default row it is refused with a toast; on
        // the other row the list drops to one, leaving the second address.
        rows.getChildAt(1).findViewById(R.id.holder).performClick();
        assertEquals("默认地址不能删除哦亲~", ShadowToast.getTextOfLatestToast());
        rows.getChildAt(0).findViewById(R.id.holder).performClick();
        Screens.idleUntil(() -> rows.getAdapter().getCount() == 1, 10000);
        assertEquals("解放路2号", Store.text(addresses().get(0), "addr"));
        // With one address left, the add button shows again.
        assertTrue(list.findViewById(R.id.addAddr).isShown());
    }

    @Test
    public void sellerEditsTheAddressByTappingIt() {
        Screens.signIn(Shop.user(server, "13800000005", "1"));
        ActivityController<ShopUpAddr> controller = Robolectric.buildActivity(ShopUpAddr.class).setup().visible();
        ShopUpAddr list = controller.get();
        Screens.idleUntil(() -> list.findViewById(R.id.addAddr).isShown(), 10000);
        add(list, "档口", "四季青1楼");
        ListView rows = reload(controller, "四季青1楼");
        // With the "1" role, a single saved address already hides the add button, while the "2"
        // user above needed two.
        assertTrue(!list.findViewById(R.id.addAddr).isShown()); // a seller keeps one

        // The itemclick view opens the edit screen filled from the stored row. Saving writes the
        // new detail back into the same row, which is still at index 0.
        rows.getChildAt(0).findViewById(R.id.itemclick).performClick();
        Activity edit = Screens.follow(5000);
        assertTrue(edit instanceof UpAddrActivity);
        EditText addr = edit.findViewById(R.id.addr_detail);
        assertEquals("四季青1楼", addr.getText().toString());
        addr.setText("四季青2楼");
        edit.findViewById(R.id.addr_save).performClick();
        Screens.idleUntil(edit::isFinishing, 10000);
        assertEquals("四季青2楼", Store.text(addresses().get(0), "addr"));
    }
}
