package com.taldevex.app.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taldevex.app.Forms;
import com.taldevex.app.R;
import com.taldevex.app.Screens;
import com.taldevex.app.purchase_sell_stock.billings.OrderInfoUnderLineActivity;
import com.taldevex.app.ui.worktable.bill.ArrearsCancel;
import com.taldevex.app.ui.worktable.bill.PrintBill;
import com.taldevex.app.ui.worktable.bill.PrintBillPay;
import com.taldevex.app.ui.worktable.bill.PrintBillPaySuccess;
import com.taldevex.stub.printer.BluetoothPrinter;
import com.taldevex.stub.server.BackendServer;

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

/** Quick billing: customer, goods, quantities, price, payment, bill done, arrears write-off. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-mdpi")
public class QuickBillingTest {
    private BackendServer server;
    private JsonObject seller;

    /**
     * Each test starts from an empty backend, so bills.get(0) and customers.get(0) are the rows
     * this test made.
     */
    @Before
    public void setUp() throws Exception {
        server = Screens.startBackend();
        seller = Screens.seedUser(server, "13700000001", "123456", "1");
        Screens.signIn(seller);
        Shop.shirt(server, seller);
        Shop.trousers(server, seller);
        // A device contact who is not yet a saved customer; the bill screen lists such contacts as
        // 未添加.
        Shop.contacts("张三", "+8613800000001");
    }

    @After
    public void tearDown() {
        Shop.stop(server);
    }

    @Test
    public void billForAContactWithTwoGoodsPartPaidLeavesArrears() {
        PrintBill bill = Robolectric.buildActivity(PrintBill.class).setup().visible().get();
        ListView customers = bill.findViewById(R.id.listview_customer_added);
        // The customer list is filled after the screen loads, so the test waits before filtering
        // it.
        Screens.idleUntil(() -> customers.getAdapter().getCount() > 0, 10000);
        ((EditText) bill.findViewById(R.id.input_customer_name)).setText("zhang");
        // Typing latin letters narrows the list to the matching Chinese name; the row shows its
        // saved state, name and the phone without its +86 prefix.
        assertEquals("[未添加, 张三, 13800000001]", Shop.rows(customers).toString());
        Shop.clickRow(customers, 0);
        Screens.idleUntilAnswered(10000); // the contact is saved as a customer first; its answer gives the bill its buyer

        ListView found = bill.findViewById(R.id.listview_goods);
        ListView lines = bill.findViewById(R.id.listview_goods_detail);
        EditText goodsSearch = bill.findViewById(R.id.input_goods_name);
        // The search text is set again on each poll so the goods search runs once the goods are
        // available.
        Screens.idleUntil(() -> { goodsSearch.setText("A01"); return found.getAdapter().getCount() == 1; }, 10000);
        Shop.clickRow(found, 0);
        Screens.idleUntil(() -> lines.getAdapter().getCount() == 1, 10000);
        goodsSearch.setText("B02");
        Shop.clickRow(found, 0);
        Screens.idleUntil(() -> lines.getAdapter().getCount() == 2, 10000);
        // The first three count inputs belong to A01's colour and size rows and the next to its
        // last row; index 4 is B02's single row.
        List<EditText> counts = Shop.inputs(lines, R.id.input_store);
        counts.get(0).setText("3"); // 红 M; 红 L and 白 M at 0
        counts.get(1).setText("0");
        counts.get(2).setText("0");
        counts.get(3).setText("2");
        counts.get(4).setText("4");
        // Tapping the first line's price opens a price popup, where the VIP price is chosen for
        // A01.
        Shop.views(lines, R.id.money).get(0).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.layout_for_vip_price).performClick();
        ((EditText) bill.findViewById(R.id.et_notes)).setText("月底结清");
        Screens.idleUntil(() -> false, 0);
        Screens.show(bill, "bill-lines");
        // 650 follows from the counts: B02 is 4 x 50 = 200, so A01's 5 pieces at the VIP price add
        // 450, that is 90 a piece.
        assertEquals("650.00", bottomTotal(bill));
        bill.findViewById(R.id.next).performClick();

        PrintBillPay pay = Screens.follow(5000);
        // The pay screen takes the total from the bill screen unchanged.
        assertEquals("650.00", text(pay, R.id.tv_order_totalmoney));
        ((EditText) pay.findViewById(R.id.input_money_cash)).setText("200");
        ((EditText) pay.findViewById(R.id.input_money_wechat)).setText("100");
        // 200 cash plus 100 WeChat is 300 paid, leaving 650 - 300 = 350 owed.
        assertEquals("350.00", text(pay, R.id.tv_debt));
        // onlyupdatebill saves the bill without printing; after it the done screen opens and an
        // SMS is sent to the customer.
        pay.findViewById(R.id.onlyupdatebill).performClick();
        PrintBillPaySuccess done = Screens.follow(10000);
        Screens.show(done, "bill-done");
        Screens.idleUntil(() -> ShadowToast.showedToast("短信发送成功"), 10000);
        assertTrue(ShadowToast.showedToast("短信发送成功"));
        assertEquals("350.00", text(done, R.id.tv_debt));

        JsonObject saved = server.store.table("bills").get(0);
        assertEquals(650, saved.get("amountPayAble").getAsDouble(), 0.001);
        assertEquals(300, saved.get("amountPay").getAsDouble(), 0.001);
        assertEquals(350, saved.get("arrearsAmount").getAsDouble(), 0.001);
        // The bill's buyer is the customer row made from the contact, not the contact itself.
        assertEquals(server.store.table("customers").get(0).get("id"), saved.get("buyerId"));
        assertEquals("月底结清", saved.get("notes").getAsString());
        assertEquals(5, saved.getAsJsonArray("goods").size()); // each colour/size row, those at 0 too
        // 3 + 2 + 4 pieces across all lines.
        assertEquals(9, saved.get("totalBuyNum").getAsInt());
    }

    @Test
    public void writingOffTheArrearsFromQuickBillingClearsThem() {
        // A prior bill for 张三 with one A01 in each of two rows, 50 paid in cash; the 150 left owed
        // implies a normal price of 100 a piece.
        Forms.bill("张三", new String[]{"A01"}, new int[]{1, 0, 0, 1}, R.id.input_money_cash, 50);
        PrintBill bill = Robolectric.buildActivity(PrintBill.class).setup().visible().get();
        ListView customers = bill.findViewById(R.id.listview_customer_added);
        Screens.idleUntil(() -> { ((EditText) bill.findViewById(R.id.input_customer_name)).setText("张三");
            // The wait ends once the first row is the saved customer (已添加), since only a saved
            // customer can carry arrears.
            return customers.getAdapter().getCount() > 0 && "已添加".equals(Shop.rows(customers).get(0)); }, 10000); // the saved customer
        Shop.clickRow(customers, 0);
        // Picking a customer who owes shows the offset area with the amount owed.
        assertEquals(View.VISIBLE, bill.findViewById(R.id.layout_offset).getVisibility());
        assertEquals("150.0", text(bill, R.id.tv_offset_money));

        bill.findViewById(R.id.tv_arrearscancel).performClick();
        ArrearsCancel cancel = Screens.follow(5000);
        ListView rows = cancel.findViewById(R.id.listview);
        Screens.idleUntil(() -> rows.getAdapter().getCount() == 1, 10000);
        // Ticking all selects the one bill, so the write-off total equals its whole arrears.
        cancel.findViewById(R.id.buttom_all_check).performClick();
        assertEquals("150.00", text(cancel, R.id.tv_heji));
        cancel.findViewById(R.id.tv_arrearscancel).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((RadioButton) popup.findViewById(R.id.pay_for_cash)).setChecked(true);
        popup.findViewById(R.id.tv_sure).performClick();
        Screens.idleUntil(cancel::isFinishing, 10000);
        assertEquals("欠款核销成功", ShadowToast.getTextOfLatestToast());

        // The write-off screen was started for a result; handing the bill screen a result makes it
        // reload the customer, which then owes nothing.
        shadowOf(bill).receiveResult(shadowOf(bill).getNextStartedActivityForResult().intent, 0, new Intent());
        Screens.idleUntil(() -> bill.findViewById(R.id.layout_offset).getVisibility() == View.GONE, 10000);
        JsonObject saved = server.store.table("bills").get(0);
        assertEquals(0, saved.get("arrearsAmount").getAsDouble(), 0.001);
        // The 150 written off is added to the 50 paid at first, and the write-off is stored as a
        // second payment entry.
        assertEquals(200, saved.get("amountPay").getAsDouble(), 0.001);
        assertEquals(5, saved.getAsJsonArray("pays").get(1).getAsJsonObject().get("payType").getAsInt());
    }

    @Test
    public void billAndPrintGoesThroughThePrinterServiceAndTheBillCanBeViewed() {
        BluetoothPrinter.getDefault().reset();
        // A real sign-in is done here so that print jobs have a signed-in phone to go to.
        Forms.login("13700000001", "123456"); // the stand-in pushes print jobs to the phone the seller signed in on
        PrintBillPay pay = Forms.toPay("张三", new String[]{"B02"}, new int[]{2});
        ((EditText) pay.findViewById(R.id.input_money_alipay)).setText("100");
        // Bill and print saves the bill and sends one print job.
        pay.findViewById(R.id.updatebillandprint).performClick();
        PrintBillPaySuccess done = Screens.follow(10000);
        Shop.printPushed(1);
        done.findViewById(R.id.layout_for_printbill).performClick();
        // Reprinting from the done screen sends a second job.
        Shop.printPushed(2);
        // Splitting on the trousers line gives 3 parts only when the line appears exactly twice in
        // the printed text, once per job.
        assertEquals(3, BluetoothPrinter.getDefault().getPrintedText().split("长裤  2 x 50.0 = 100.0").length);

        done.findViewById(R.id.layout_for_order).performClick();
        OrderInfoUnderLineActivity order = Screens.follow(5000);
        Screens.idleUntil(() -> text(order, R.id.orderNo).length() > 0, 10000);
        Screens.show(order, "bill-order");
        // A bill paid in full (100 by Alipay for 2 x 50) shows as completed with Alipay as its
        // method.
        assertEquals("已完成", text(order, R.id.tv_trans_tag));
        assertEquals("支付宝", text(order, R.id.tv_order_payway_content));
        done.findViewById(R.id.layout_for_continue_bill).performClick();
        assertEquals(PrintBill.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }

    @Test
    public void customerSearchKeepsSavedCustomersAndUnsavedContactsApart() {
        PrintBill first = Robolectric.buildActivity(PrintBill.class).setup().visible().get();
        // 李四 is saved as a customer before the contacts are seeded, so he is both a saved customer
        // and a contact.
        addCustomer(first, "李四", "13900000002");
        Screens.idleUntilAnswered(10000); // the first screen's answer (its toast, its reload) comes before the second screen
        Shop.contacts("张三", "13800000001", "李四", "13900000002");
        PrintBill bill = Robolectric.buildActivity(PrintBill.class).setup().visible().get();
        ListView customers = bill.findViewById(R.id.listview_customer_added);
        // Two rows, not three: a contact whose number matches a saved customer is shown once, as
        // the saved customer.
        Screens.idleUntil(() -> customers.getAdapter().getCount() == 2, 10000);
        // Saved customers are listed before unsaved contacts.
        assertEquals("[已添加, 李四, 13900000002, 未添加, 张三, 13800000001]", Shop.rows(customers).toString());
        ((EditText) bill.findViewById(R.id.input_customer_name)).setText("li");
        assertEquals("[已添加, 李四, 13900000002]", Shop.rows(customers).toString());
        Shop.clickRow(customers, 0);
        // 李四 owes nothing, so no offset area is shown.
        assertEquals(View.GONE, bill.findViewById(R.id.layout_offset).getVisibility());

        View popup = addCustomer(bill, "王五", "12345678901");
        // 12345678901 is rejected as a phone number and the popup stays open, so the test can
        // correct the phone and submit again.
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        ((EditText) popup.findViewById(R.id.input_customer_phone)).setText("13600000003");
        popup.findViewById(R.id.sure).performClick();
        Screens.idleUntil(() -> "新增客户成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // Two customers: 李四 and 王五; the rejected attempt saved nothing.
        assertEquals(2, server.store.table("customers").size());
    }

    @Test
    public void billLinesPricesAndNewGoodsKeepTheTotals() {
        PrintBill bill = Robolectric.buildActivity(PrintBill.class).setup().visible().get();
        ListView lines = bill.findViewById(R.id.listview_goods_detail);
        // The second bottom button opens the popup that adds a goods item not yet in stock.
        bill.findViewById(R.id.layout_buttom_2).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.input_good_no)).setText("C03");
        popup.findViewById(R.id.tv_instorage_addbill).performClick();
        // Submitting without a price is refused with a prompt and nothing is added.
        assertEquals("请输入价格", ShadowToast.getTextOfLatestToast());
        ((EditText) popup.findViewById(R.id.input_normalmoney)).setText("30");
        ((EditText) popup.findViewById(R.id.input_store)).setText("5");
        popup.findViewById(R.id.tv_instorage_addbill).performClick();
        Screens.idleUntil(() -> lines.getAdapter().getCount() == 1, 10000);
        Screens.idleUntil(() -> false, 0);
        JsonObject added = server.store.first("goods", "goodno", "C03");
        // A goods item added from billing gets a name ending with the adding user and 添加.
        assertTrue(added.get("goodName").getAsString().endsWith(" 用户0001 添加"));
        // One line with no colour or size (均色, 均码), 5 pieces at 30, subtotal 150.
        assertEquals("[C03  " + added.get("goodName").getAsString() + ", 单价 ¥, 30.00, 颜色, 尺码, 数量, 均色, 均码, 5, 共 5 件, 小计 ¥, 150.00]",
                Shop.rows(lines).toString());

        Shop.views(lines, R.id.money).get(0).performClick();
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.input_price)).setText("28.5");
        popup.findViewById(R.id.sure).performClick();
        Screens.idleUntil(() -> false, 0);
        // Changing the unit price to 28.5 gives 5 x 28.5 = 142.50.
        assertEquals("142.50", bottomTotal(bill));
        Shop.views(lines, R.id.delete_good).get(0).performClick();
        Screens.idleUntil(() -> false, 0);
        assertEquals("0.00", bottomTotal(bill));
        bill.findViewById(R.id.next).performClick();
        // With no lines left, next is refused and no screen is started.
        assertTrue(ShadowToast.showedToast("请添加商品"));
        assertEquals(null, Screens.nextStarted());
    }

    @Test
    public void payMethodsSumUpAndTheDebtSwitchLeavesAllOwed() {
        PrintBillPay pay = Forms.toPay("张三", new String[]{"B02"}, new int[]{3});
        // Three B02 at 50 is 150, all owed before any payment is typed.
        assertEquals("150.00", text(pay, R.id.tv_debt));
        ((EditText) pay.findViewById(R.id.input_money_alipay)).setText("10.5");
        ((EditText) pay.findViewById(R.id.input_money_card)).setText("20");
        ((EditText) pay.findViewById(R.id.input_money_transaction)).setText("30");
        // 10.5 + 20 + 30 = 60.50 paid over three methods; 150 - 60.50 = 89.50 owed.
        assertEquals("60.50", text(pay, R.id.tv_actual_pay_money));
        assertEquals("89.50", text(pay, R.id.tv_debt));
        ((EditText) pay.findViewById(R.id.tv_actual_money)).setText("140");
        assertEquals("79.50", text(pay, R.id.tv_debt));
        // The debt switch hides the payment inputs and puts the whole 140 on credit, so the typed
        // payments are not kept.
        pay.findViewById(R.id.BtSwitch).performClick();
        assertEquals(View.GONE, pay.findViewById(R.id.layout_for_pay).getVisibility());
        assertEquals("140", text(pay, R.id.tv_debt));
        pay.findViewById(R.id.onlyupdatebill).performClick();
        Screens.idleUntilAnswered(10000); // the stand-in is done with the bill (it goes on after storing it)
        JsonObject saved = server.store.table("bills").get(0);
        assertEquals(150, saved.get("totalAmount").getAsDouble(), 0.001);
        assertEquals(140, saved.get("amountPayAble").getAsDouble(), 0.001);
        assertEquals(0, saved.get("amountPay").getAsDouble(), 0.001);
        assertEquals(140, saved.get("arrearsAmount").getAsDouble(), 0.001);
        // The 150 total stays as billed while 140 is due, none of it paid and no payment entries
        // stored.
        assertEquals(0, saved.getAsJsonArray("pays").size());
    }

    @Test
    public void writeOffSumsTheCheckedBillsAndNothingCheckedFails() {
        // Two bills: 100 with 30 paid leaves 70 owed; 50 with 10.5 paid leaves 39.5 owed.
        Forms.bill("张三", new String[]{"B02"}, new int[]{2}, R.id.input_money_cash, 30);
        Forms.bill("张三", new String[]{"B02"}, new int[]{1}, R.id.input_money_cash, 10.5);
        ArrearsCancel cancel = Robolectric.buildActivity(ArrearsCancel.class, new Intent()
                .putExtra("buyerId", server.store.table("customers").get(0).get("id").getAsString())).setup().visible().get();
        ListView rows = cancel.findViewById(R.id.listview);
        Screens.idleUntil(() -> rows.getAdapter().getCount() == 2, 10000);
        Screens.idleUntil(() -> false, 0);
        cancel.findViewById(R.id.tv_arrearscancel).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Confirming with no bill ticked fails and the screen stays open.
        popup.findViewById(R.id.tv_sure).performClick();
        Screens.idleUntil(() -> "欠款核销失败".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertTrue(!cancel.isFinishing());

        CheckBox all = cancel.findViewById(R.id.buttom_all_check);
        // The loop runs twice to show that ticking all again after an untick selects both bills
        // once more.
        for (int pass = 0; pass < 2; pass++) { // 全选, untick a bill: 全选 unticks, and ticks all again when tapped
            all.performClick();
            // 70 + 39.5 = 109.50 with both bills ticked.
            assertEquals("109.50", text(cancel, R.id.tv_heji));
            Screens.idleUntil(() -> false, 0);
            Shop.views(rows, R.id.buttom_check).get(1).performClick();
            // Unticking the second bill leaves only the first bill's 70.
            assertEquals("70.00", text(cancel, R.id.tv_heji));
            assertTrue(!all.isChecked());
        }
        cancel.findViewById(R.id.tv_arrearscancel).performClick();
        // The popup view from the first attempt is used again for the second confirm.
        popup.findViewById(R.id.tv_sure).performClick();
        Screens.idleUntil(cancel::isFinishing, 10000);
        assertEquals(0, server.store.table("bills").get(0).get("arrearsAmount").getAsDouble(), 0.001);
        // Only the first, ticked bill is cleared; the second still owes 39.5.
        assertEquals(39.5, server.store.table("bills").get(1).get("arrearsAmount").getAsDouble(), 0.001);
        assertEquals(1, server.store.table("bills").get(0).getAsJsonArray("pays").get(1).getAsJsonObject().get("payType").getAsInt());
    }

    @Test
    public void aStaffMembersBillShowsTheirRoleInTheWriteOff() {
        // A staff member with role 3 signs in and makes the bill, so the bill is credited to them
        // rather than the shop owner.
        Screens.signIn(Shop.staff(server, "王五", "13800000004", "", 3));
        Forms.bill("张三", new String[]{"B02"}, new int[]{2}, R.id.input_money_cash, 30);
        ArrearsCancel cancel = Robolectric.buildActivity(ArrearsCancel.class, new Intent()
                .putExtra("buyerId", server.store.table("customers").get(0).get("id").getAsString())).setup().visible().get();
        ListView rows = cancel.findViewById(R.id.listview);
        Screens.idleUntil(() -> rows.getAdapter().getCount() == 1, 10000);
        // The write-off row shows the staff member's name and the role label 销售员.
        assertTrue(Shop.rows(rows).toString(), Shop.rows(rows).containsAll(List.of("王五", "(销售员)")));
    }

    /** The quick billing's add-customer popup (新增客户), filled in and confirmed; returns the popup. */
    private static View addCustomer(PrintBill bill, String name, String phone) {
        // The first bottom button opens the add-customer popup.
        bill.findViewById(R.id.layout_buttom_1).performClick();
        View popup = Shop.popup();
        ((EditText) popup.findViewById(R.id.input_customer_name)).setText(name);
        ((EditText) popup.findViewById(R.id.input_customer_phone)).setText(phone);
        popup.findViewById(R.id.sure).performClick();
        return popup;
    }

    private static String bottomTotal(android.app.Activity a) {
        // Several views can share the total_money id, so all are gathered from the window and the
        // last one found is read as the bill's bottom total.
        List<View> totals = Shop.views((ViewGroup) a.getWindow().getDecorView(), R.id.total_money);
        return ((TextView) totals.get(totals.size() - 1)).getText().toString();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
