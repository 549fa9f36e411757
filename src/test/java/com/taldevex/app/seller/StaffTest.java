/*
 * Tests the shop's staff screens under Robolectric: the staff list, the add and edit form with its
 * role popup, and the detail screen, whose info and sales fragments are found by class. Each test
 * starts its own backend and signs in the owner. Checks combine visible texts and toasts with user
 * records read from server.store. openStaffWithABill builds the fixture that the detail tests
 * share: a manager who made one bill, opened from the owner's list. tearDown goes through
 * Shop.stop, so requests still under way finish before the server stops.
 */
package com.taldevex.app.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.google.gson.JsonObject;
import com.taldevex.app.Forms;
import com.taldevex.app.R;
import com.taldevex.app.Screens;
import com.taldevex.app.purchase_sell_stock.billings.OrderInfoUnderLineActivity;
import com.taldevex.app.purchase_sell_stock.seller.SellerDetailActivity;
import com.taldevex.app.purchase_sell_stock.seller.SellerInfoFragment;
import com.taldevex.app.purchase_sell_stock.seller.SellerListActivity;
import com.taldevex.app.purchase_sell_stock.seller.SellerOperateActivity;
import com.taldevex.app.purchase_sell_stock.seller.XiaoShouFragment;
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

/** The shop's staff: list, add with role, detail with info and sales tabs, edit, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-mdpi")
public class StaffTest {
    private BackendServer server;
    /**
     * Kept so that openStaffWithABill can make goods and sign back in as the owner after signing
     * in as the manager.
     */
    private JsonObject owner;

    @Before
    public void setUp() throws Exception {
        server = Screens.startBackend();
        owner = Screens.seedUser(server, "13700000001", "123456", "1");
        Screens.signIn(owner);
    }

    @After
    public void tearDown() {
        Shop.stop(server);
    }

    @Test
    public void addingASalesmanShowsHimInTheStaffList() {
        // The controller is kept so the list can be cycled later to show the staff member just
        // added.
        ActivityController<SellerListActivity> controller = Robolectric.buildActivity(SellerListActivity.class).setup();
        SellerListActivity list = controller.get();
        // With no staff yet, the empty view shows once the list's first answer has arrived.
        Screens.idleUntil(() -> list.findViewById(R.id.emptyShow).getVisibility() == View.VISIBLE, 10000);
        shadowOf(list).clickMenuItem(R.id.menu_add_customer);
        SellerOperateActivity add = Screens.follow(5000);
        ((EditText) add.findViewById(R.id.seller_name_edit)).setText("王五");
        ((EditText) add.findViewById(R.id.seller_phone_editor)).setText("13800000002");
        ((EditText) add.findViewById(R.id.seller_number_editor)).setText("007");
        ((EditText) add.findViewById(R.id.seller_password_editor)).setText("654321");
        add.findViewById(R.id.seller_chose_type_layout).performClick();
        // The role popup is captured so the wait below can notice when the success popup replaces
        // it.
        View roles = Shop.popup();
        roles.findViewById(R.id.choose_layout3).performClick();
        roles.findViewById(R.id.sure).performClick();
        add.findViewById(R.id.seller_post).performClick();
        // A different latest popup means the post was answered. Its confirm button then closes the
        // form.
        Screens.idleUntil(() -> Shop.popup() != roles, 10000);
        Shop.popup().findViewById(R.id.sure).performClick();
        assertTrue(add.isFinishing());

        // The lifecycle is cycled as if returning from the closed form; the wait below covers the
        // reload that follows.
        controller.pause().stop().restart().start().resume();
        ListView rows = list.findViewById(R.id.seller_list).findViewById(android.R.id.list);
        // Waits for at least one data row beyond the header and footer rows.
        Screens.idleUntil(() -> rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount(), 10000);
        Screens.idleUntil(() -> false, 0);
        Screens.show(list, "staff-list");
        assertTrue(Screens.texts(list).containsAll(List.of("王五", "销售员", "007", "13800000002")));
        JsonObject staff = server.store.first("users", "regPhoneno", "13800000002");
        // The third form choice is stored as 4. In the edit test the second choice is stored as 3,
        // so the stored value is one above the form position.
        assertEquals("4", Store.text(staff, "sellerRoleType"));
        assertEquals("654321", Store.text(staff, "password"));
    }

    @Test
    public void deletingTheLastStaffMemberEmptiesTheList() {
        // Built through the add form, so this staff member is the only row in the list.
        Shop.staff(server, "赵六", "13800000004", "010", 3);
        ActivityController<SellerListActivity> controller = Robolectric.buildActivity(SellerListActivity.class).setup();
        SellerListActivity list = controller.get();
        ListView rows = list.findViewById(R.id.seller_list).findViewById(android.R.id.list);
        Screens.idleUntil(() -> Shop.count(rows) == 1, 10000);
        Shop.clickRow(rows, 0);
        SellerDetailActivity detail = Screens.follow(5000);
        fragment(detail, SellerInfoFragment.class).findViewById(R.id.delete).performClick();
        Screens.idleUntil(detail::isFinishing, 10000);

        // The same cycle as after adding; the row must now disappear and the empty view return.
        controller.pause().stop().restart().start().resume();
        Screens.idleUntil(() -> Shop.count(rows) == 0, 10000);
        assertEquals(View.VISIBLE, list.findViewById(R.id.emptyShow).getVisibility());
        assertEquals(0, Shop.count(rows));
    }

    @Test
    public void addFormAsksForEachMissingOrWrongField() {
        SellerOperateActivity add = Robolectric.buildActivity(SellerOperateActivity.class, new android.content.Intent()
                .putExtra("operateStatus", SellerOperateActivity.New)).setup().get();
        View post = add.findViewById(R.id.seller_post);
        // Each post stops at the first field that is still wrong, in this order: name, missing
        // phone, a 7-digit phone, role, password.
        post.performClick();
        assertEquals("请输入姓名称", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.seller_name_edit)).setText("王五");
        post.performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.seller_phone_editor)).setText("1380000");
        post.performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.seller_phone_editor)).setText("13800000002");
        post.performClick();
        assertEquals("请选择职务", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.seller_chose_type_layout).performClick();
        // Tapping a role without confirming already fills the role label, as the check on the
        // label below shows.
        Shop.popup().findViewById(R.id.choose_layout1).performClick();
        post.performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertEquals("总经理", ((TextView) add.findViewById(R.id.seller_type)).getText().toString());
        // No user with this phone exists, so none of the failed posts reached the server.
        assertEquals(null, server.store.first("users", "regPhoneno", "13800000002"));
    }

    @Test
    public void staffDetailShowsInfoAndSalesAndDeletes() {
        SellerDetailActivity detail = openStaffWithABill();
        View info = fragment(detail, SellerInfoFragment.class);
        assertTrue(Shop.texts(info).containsAll(List.of("李四", "店长", "13800000003", "008")));
        View sales = fragment(detail, XiaoShouFragment.class);
        // The fixture bill is 3 × 50 = 150.
        Screens.idleUntil(() -> "1".equals(text(sales, R.id.countBilling)), 10000);
        assertEquals("¥150.00", text(sales, R.id.totalSaleAmount));
        List<Entry> pie = ((PieChart) sales.findViewById(R.id.pie_chart)).getData().getDataSet().getYVals();
        // The chart splits the 150 into the 100 paid in cash and the remaining 50.
        assertEquals(100f, pie.get(0).getVal(), 0.01);
        assertEquals(50f, pie.get(1).getVal(), 0.01);
        // The month label uses "M", so it has no leading zero and joins the month's total on a
        // second line.
        String month = new java.text.SimpleDateFormat("M", java.util.Locale.CHINA).format(new java.util.Date());
        List<String> breakdown = Shop.texts(sales.findViewById(R.id.contaner_layout));
        assertTrue(breakdown.toString(), breakdown.contains(new java.text.SimpleDateFormat("yyyy").format(new java.util.Date()) + "年"));
        assertTrue(breakdown.toString(), breakdown.contains(month + "月\n￥150.00"));
        ((View) sales.findViewById(R.id.contaner_layout).findViewById(R.id.addDateFmt).getParent()).performClick();
        assertEquals(OrderInfoUnderLineActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());

        info.findViewById(R.id.delete).performClick();
        Screens.idleUntil(detail::isFinishing, 10000);
        assertEquals("店员删除成功", ShadowToast.getTextOfLatestToast());
        // The user record is gone from the store after the delete succeeds.
        assertEquals(null, server.store.first("users", "regPhoneno", "13800000003"));
    }

    @Test
    public void editingKeepsTheRoleSendsTheNumberAndAFailedDeleteSaysSo() {
        SellerDetailActivity detail = openStaffWithABill();
        shadowOf(detail).clickMenuItem(R.id.up_info);
        SellerOperateActivity edit = Screens.follow(5000);
        edit.findViewById(R.id.seller_post).performClick();
        // Posting with nothing changed is refused with a toast and the form stays open.
        assertEquals("没有修改记录", ShadowToast.getTextOfLatestToast());
        edit.findViewById(R.id.seller_chose_type_layout).performClick();
        // Confirming the popup without a new choice keeps the role already set, the manager.
        Shop.popup().findViewById(R.id.sure).performClick();
        assertEquals("店长", ((TextView) edit.findViewById(R.id.seller_type)).getText().toString());
        ((EditText) edit.findViewById(R.id.seller_number_editor)).setText("009");
        edit.findViewById(R.id.seller_post).performClick();
        Screens.idleUntil(edit::isFinishing, 10000);
        JsonObject staff = server.store.first("users", "regPhoneno", "13800000003");
        // Only the number changed: roleNo becomes 009 and the stored role stays 3.
        assertEquals("009", Store.text(staff, "roleNo"));
        assertEquals("3", Store.text(staff, "sellerRoleType"));
        assertEquals("009", text(fragment(detail, SellerInfoFragment.class), R.id.seller_number_editor));

        // The record is removed from the store directly, so the server's delete fails while the
        // detail screen still shows the member.
        server.store.table("users").remove(staff); // removed elsewhere meanwhile
        fragment(detail, SellerInfoFragment.class).findViewById(R.id.delete).performClick();
        Screens.idleUntil(() -> "店员删除失败".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertTrue(!detail.isFinishing());
    }

    /** A 店长 who made one bill (150, 100 paid in cash), opened from the owner's staff list. */
    private SellerDetailActivity openStaffWithABill() {
        // Role 2 is the form's second choice, the manager.
        JsonObject manager = Shop.staff(server, "李四", "13800000003", "008", 2);
        Shop.trousers(server, owner);
        // With no arguments the address book is left empty, so the bill is made without a named
        // customer.
        Shop.contacts();
        Screens.signIn(manager);
        // Three pieces of trousers at 50 give 150; paying 100 in cash leaves 50.
        Forms.bill(null, new String[]{"B02"}, new int[]{3}, R.id.input_money_cash, 100);
        Screens.signIn(owner);
        // This list is built after the owner signs back in, and the manager is its only row, so
        // clickRow(rows, 0) opens that member.
        SellerListActivity list = Robolectric.buildActivity(SellerListActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.seller_list).findViewById(android.R.id.list);
        Screens.idleUntil(() -> rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount(), 10000);
        Shop.clickRow(rows, 0);
        return Screens.follow(5000);
    }

    private static View fragment(SellerDetailActivity detail, Class<?> type) {
        // Returns the root view of the first fragment that is an instance of the given type, or
        // fails the test if there is none.
        for (android.support.v4.app.Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type);
    }

    private static String text(View root, int id) {
        // Looks up the id under the given root, such as a fragment's view, rather than under the
        // whole activity.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
