/*
 * Drives the sales statistics, reconciliation, funds, income, receivables and offline order detail
 * screens under Robolectric against a local backend that setUp fills through the app's own forms.
 * The signed-in user decides who owns each bill, so setUp switches users between bills. The
 * owner's bill is stored first and the walk-in bill second, and the tests index server.store's
 * bills table by that order. Each test opens a screen with open() or reaches it from another
 * screen, waits for the asynchronous answers with Screens.idleUntil, then compares rendered texts
 * or the stored bill records. tearDown winds down every controller that open() recorded before it
 * stops the server.
 */
package com.taldevex.app.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taldevex.app.Forms;
import com.taldevex.app.R;
import com.taldevex.app.Screens;
import com.taldevex.app.purchase_sell_stock.billings.BillingPayActivity;
import com.taldevex.app.purchase_sell_stock.billings.FundsMangerActivity;
import com.taldevex.app.purchase_sell_stock.billings.OrderInfoUnderLineActivity;
import com.taldevex.app.purchase_sell_stock.billings.ReceiveableActivity;
import com.taldevex.app.purchase_sell_stock.salesdata.CheckSalesStaticsActivity;
import com.taldevex.app.purchase_sell_stock.salesdata.SalesStatisticsActivity;
import com.taldevex.app.purchase_sell_stock.salesdata.SelectDataActivity;
import com.taldevex.app.ui.worktable.bill.ArrearsCancel;
import com.taldevex.stub.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import java.util.ArrayList;
import java.util.List;

/**
 * Bills made through quick billing by the owner (for 张三: 200, 100 cash + 50 alipay, 50 owed) and by
 * a salesman (walk-in: 100 by wechat) as they show in statistics, reconciliation, funds, income
 * and receivables.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-mdpi")
public class SalesDataTest {
    /**
     * Made fresh in each setUp; tests also read and edit its store tables directly to set up or
     * check state.
     */
    private BackendServer server;
    /**
     * Filled only by open(); activities built directly with Robolectric.buildActivity are not in
     * this list.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The owner signs in before staff and goods are made, because those forms act as the
        // signed-in user.
        server = Screens.startBackend();
        JsonObject owner = Screens.seedUser(server, "13700000001", "123456", "1");
        Screens.signIn(owner);
        // Role 3 is the form's third choice, the salesman, whose name later appears as a row in
        // the staff tab.
        JsonObject salesman = Shop.staff(server, "王五", "13800000002", "007", 3);
        Shop.shirt(server, owner);
        Shop.trousers(server, owner);
        // The customer must be in the phone contacts before bill() uses that name.
        Shop.contacts("张三", "13800000001");
        bill("张三");
        Screens.signIn(salesman);
        // A null customer makes the walk-in bill. Two pieces of the single trousers variant at 50
        // give 2 × 50 = 100, all paid by WeChat, so nothing is owed.
        Forms.bill(null, new String[]{"B02"}, new int[]{2}, R.id.input_money_wechat, 100);
        // Signing the owner back in means every test sees the owner's view, which includes both
        // staff members' bills.
        Screens.signIn(owner);
    }

    @After
    public void tearDown() {
        // An idle of up to 500 ms whose condition is never true lets answers still under way
        // arrive before the activities and the server go away.
        Screens.idleUntil(() -> false, 500);
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        server.stop();
    }

    /** The owner's bill for the customer: 衬衫 红 M and 白 L, 200, 100 cash + 50 alipay, 50 owed. */
    private static void bill(String customer) {
        // The quantities are given per shirt variant. One piece each of two variants at 100 gives
        // 200, and paying 100 + 50 leaves 50 owed.
        Forms.bill(customer, new String[]{"A01"}, new int[]{1, 0, 0, 1}, R.id.input_money_cash, 100, R.id.input_money_alipay, 50);
    }

    private <T extends Activity> T open(Class<T> type) {
        // setup() runs the activity through create, start and resume. visible() attaches its
        // window so the lists lay out their rows.
        ActivityController<T> c = Robolectric.buildActivity(type).setup().visible();
        opened.add(c);
        return c.get();
    }

    @Test
    public void statisticsAndReconciliationShowTheBillsPerStaffGoodsCustomerAndPayType() {
        SalesStatisticsActivity stats = open(SalesStatisticsActivity.class);
        List<ListView> tabs = new ArrayList<>();
        // The sales_list views are found top to bottom, which the assertions below read as staff,
        // goods and customer tabs at indexes 0, 1 and 2.
        for (View v : Shop.views((ViewGroup) stats.getWindow().getDecorView(), R.id.sales_list)) {
            tabs.add(((PullToRefreshExpandableListView) v).getRefreshableView());
        }
        // Each tab has two groups: two staff members, two goods and two customers, one of them the
        // walk-in.
        Screens.idleUntil(() -> Shop.count(tabs.get(0)) == 2 && Shop.count(tabs.get(1)) == 2 && Shop.count(tabs.get(2)) == 2, 10000);
        Screens.idleUntilAnswered(10000); // the totals come with a request of their own
        // 300 is 200 + 100; the 50 owed comes only from the owner's bill.
        assertEquals("总营业额 ¥：300.00", text(stats, R.id.totalAmount));
        assertEquals("其中欠款：-¥：50.00", text(stats, R.id.debt));
        // Profit is the sale minus cost. For the owner's bill, 200 − 2 × 60 = 80. For the
        // salesman's bill, 100 − 2 × 30 = 40.
        assertEquals("[用户0001, (1单）, ¥200.00, -¥50.00, ¥80.00（利润）, 王五, (1单）, ¥100.00, -¥0.00, ¥40.00（利润）]",
                Shop.rows(tabs.get(0)).toString());
        assertTrue(Shop.rows(tabs.get(1)).containsAll(List.of("衬衫", "1单/2件", "长裤", "¥100.00")));
        assertTrue(Shop.rows(tabs.get(2)).containsAll(List.of("张三", "散户", "-¥50.00")));

        stats.findViewById(R.id.checkout_bills).performClick();
        CheckSalesStaticsActivity check = Screens.follow(5000);
        ListView orders = ((PullToRefreshListView) check.findViewById(R.id.pt_list_view)).getRefreshableView();
        Screens.idleUntil(() -> text(check, R.id.amountTotal).equals("¥：300.00") && Shop.count(orders) == 1, 10000);
        // The paid total is 300 − 50 owed = 250.
        assertEquals("¥：250.00", text(check, R.id.amountPay));
        assertEquals("¥：50.00", text(check, R.id.amountDebt));
        assertEquals("￥100.00", text(check, R.id.current_sales_amount));
        TabLayout payTypes = check.findViewById(R.id.id_tabs);
        // Tab index 4 is the WeChat tab, as the current_type label confirms, so only the walk-in
        // order is listed.
        payTypes.getTabAt(4).select();
        Screens.idleUntil(() -> Shop.rows(orders).contains("散户"), 10000);
        assertEquals("微信账户收入", text(check, R.id.current_type));
        // The debt filter within WeChat leaves no order, because the WeChat bill owes nothing, so
        // the empty view shows.
        check.findViewById(R.id.amountDebt_layout).performClick();
        Screens.idleUntil(() -> Shop.count(orders) == 0, 10000);
        assertEquals(View.VISIBLE, check.findViewById(R.id.emptyLL).getVisibility());
        payTypes.getTabAt(3).select();
        Screens.idleUntil(() -> Shop.rows(orders).contains("张三"), 10000);
        // The 50 equals the Alipay part of the customer's bill, which is the only order left under
        // tab 3.
        assertEquals("￥50.00", text(check, R.id.current_sales_amount));
        Shop.clickRow(orders, 0);
        // nextStarted only reads the intent that was started; the detail activity itself is tested
        // separately below.
        assertEquals(OrderInfoUnderLineActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }

    @Test
    public void fundsIncomeAndReceivablesFollowTheBills() {
        FundsMangerActivity funds = open(FundsMangerActivity.class);
        GridView grid = funds.findViewById(R.id.funds_mng_gridview);
        // The total is 300 from both bills; the wait ends once the grid's data has arrived.
        Screens.idleUntil(() -> text(funds, R.id.funds_total_money).equals("¥300.00"), 10000);
        // A zero-time idle with a condition that is never true gives queued UI work one more pass
        // before the grid's texts are read.
        Screens.idleUntil(() -> false, 0);
        // Grid positions follow this order: index 4 is WeChat and index 5 is receivables, which
        // the item clicks below depend on.
        assertEquals("[现金, ¥100.00, 转账, ¥0.00, 刷卡, ¥0.00, 支付宝, ¥50.00, 微信, ¥100.00, 应收账款, ¥50.00]",
                Shop.texts(grid).toString());

        grid.performItemClick(null, 4, 4);
        BillingPayActivity wechat = Screens.follow(5000);
        ListView income = ((PullToRefreshListView) wechat.findViewById(R.id.pt_list_view)).getRefreshableView();
        Screens.idleUntil(() -> Shop.count(income) == 1, 10000);
        assertEquals("微信账户收入：", text(wechat, R.id.payType_text));
        assertEquals("100.00", text(wechat, R.id.totalInComeAmount));
        // The income row names the staff member who made the WeChat bill.
        assertTrue(Shop.rows(income).containsAll(List.of("￥100.00", "王五")));

        grid.performItemClick(null, 5, 5);
        ReceiveableActivity owed = Screens.follow(5000);
        ListView debtors = owed.findViewById(R.id.receiveable_listview);
        Screens.idleUntil(() -> Shop.count(debtors) == 1, 10000);
        assertEquals("-￥50.00", text(owed, R.id.totalArrearsAmount));
        EditText search = owed.findViewById(R.id.edit_text);
        // Each count is read right after setText with no idle, so the list filters synchronously
        // as the text changes.
        search.setText("ls");
        assertEquals(0, Shop.count(debtors));
        search.setText("zs");
        assertEquals("[张三, -￥50.00]", Shop.rows(debtors).toString());
        search.setText("张");
        assertEquals(1, Shop.count(debtors));
        Shop.clickRow(debtors, 0);
        ArrearsCancel cancel = Screens.follow(5000);
        ListView bills = cancel.findViewById(R.id.listview);
        Screens.idleUntil(() -> Shop.count(bills) == 1, 10000);
        // The write-off screen lists the owner's bill with its 50 still owed, labelled as made by
        // the boss.
        assertTrue(Shop.rows(bills).toString(), Shop.rows(bills).containsAll(List.of("用户0001", "(老板)", "50.00")));
    }

    @Test
    public void offlineBillDetailSendsTheSmsAndWritesOffItsArrears() {
        // Index 0 is the owner's owed bill because setUp billed it first. Later assertions read
        // arrearsAmount and pays from this same object.
        JsonObject owed = server.store.table("bills").get(0);
        OrderInfoUnderLineActivity order = Robolectric.buildActivity(OrderInfoUnderLineActivity.class,
                new Intent().putExtra("orderId", owed.get("id").getAsString())).setup().visible().get();
        // The tag stays empty until the order detail answer has filled the screen.
        Screens.idleUntil(() -> text(order, R.id.tv_trans_tag).length() > 0, 10000);
        assertEquals("欠款", text(order, R.id.tv_trans_tag));
        assertEquals("支付宝,现金", text(order, R.id.tv_order_payway_content));
        assertEquals("张三", text(order, R.id.customerName));
        // Expanding the goods section summarises the two shirt pieces as one kind of goods.
        order.findViewById(R.id.goods_info_layout).performClick();
        Screens.idleUntil(() -> false, 0);
        assertTrue(Screens.texts(order).containsAll(List.of("衬衫", "共1种", "2件")));
        order.findViewById(R.id.bt_send_message).performClick();
        Screens.idleUntil(() -> "短信发送成功".equals(ShadowToast.getTextOfLatestToast()), 10000);

        order.findViewById(R.id.arrearscancel).performClick();
        // The write-off dialog is a popup window, so it is reached through the application shadow
        // rather than the activity.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((RadioButton) popup.findViewById(R.id.pay_for_transfer)).setChecked(true);
        popup.findViewById(R.id.tv_sure).performClick();
        Screens.idleUntil(order::isFinishing, 10000);
        assertEquals("欠款核销成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, owed.get("arrearsAmount").getAsDouble(), 0.001);
        // The bill already had two payments, cash and Alipay, so the write-off becomes the third
        // entry. Its payType is the value stored for the transfer choice, and it settles the whole
        // 50.
        JsonObject writeOff = owed.getAsJsonArray("pays").get(2).getAsJsonObject();
        assertEquals(4, writeOff.get("payType").getAsInt());
        assertEquals(50, writeOff.get("amount").getAsDouble(), 0.001);

        OrderInfoUnderLineActivity walkIn = Robolectric.buildActivity(OrderInfoUnderLineActivity.class,
                new Intent().putExtra("orderId", server.store.table("bills").get(1).get("id").getAsString())).setup().get();
        Screens.idleUntil(() -> text(walkIn, R.id.tv_trans_tag).length() > 0, 10000);
        // The walk-in bill owes nothing, so the write-off entry is hidden.
        assertEquals(View.GONE, walkIn.findViewById(R.id.arrearscancel).getVisibility());
        walkIn.findViewById(R.id.bt_send_message).performClick();
        // The walk-in bill has no buyer phone, so sending the SMS fails on the phone check at
        // once, with no wait.
        assertEquals("买家手机号格式不正确,请检查修改后重新操作!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chosenDateRangesFilterTheStatistics() {
        Calendar today = Calendar.getInstance();
        Calendar before = Calendar.getInstance();
        before.add(Calendar.DATE, -40);
        // the walk-in bill was made 40 days ago (no screen dates a bill back)
        server.store.table("bills").get(1).addProperty("addDate", new SimpleDateFormat("yyyyMMddHHmmss").format(before.getTime()));
        SalesStatisticsActivity stats = open(SalesStatisticsActivity.class);
        Screens.idleUntil(() -> text(stats, R.id.totalAmount).endsWith("200.00"), 10000);
        // Computed once before the date choices; every quick choice below shows tomorrow as the
        // end of its range.
        String tomorrow = day(Calendar.DATE, 1);

        SelectDataActivity select = choose(stats);
        select.findViewById(R.id.start_data).performClick();
        pick(before);
        select.findViewById(R.id.end_data).performClick();
        pick(today);
        shadowOf(select).clickMenuItem(R.id.finish_item);
        // The chosen range runs from the backdated day to today, so it takes in the walk-in bill
        // and the total becomes 300.
        assertEquals(day(Calendar.DATE, -40) + " 至 " + day(Calendar.DATE, 0), text(stats, R.id.select_data));
        Screens.idleUntil(() -> text(stats, R.id.totalAmount).endsWith("300.00"), 10000);

        select = choose(stats);
        select.findViewById(R.id.start_data).performClick();
        pick(before);
        // The today button overrides the start date just picked and closes the chooser, narrowing
        // the range back to the owner's bill.
        select.findViewById(R.id.select_today).performClick();
        assertEquals(day(Calendar.DATE, 0) + " 至 " + tomorrow, text(stats, R.id.select_data));
        Screens.idleUntil(() -> text(stats, R.id.totalAmount).endsWith("200.00"), 10000);

        int[] buttons = {R.id.three_today, R.id.select_7, R.id.select_10, R.id.select_month, R.id.select_week};
        Calendar month = Calendar.getInstance();
        month.set(Calendar.DAY_OF_MONTH, 1);
        Calendar week = Calendar.getInstance();
        // This moves back to Sunday of the current week. For example, on a Wednesday DAY_OF_WEEK
        // is 4, so it adds 1 − 4 = −3 days.
        week.add(Calendar.DATE, Calendar.SUNDAY - week.get(Calendar.DAY_OF_WEEK));
        // The starts count today as a range day. For example, "three days" starts 2 days back, 7
        // starts 6 back and 10 starts 9 back. Month starts on day 1 of this month.
        String[] starts = {day(Calendar.DATE, -2), day(Calendar.DATE, -6), day(Calendar.DATE, -9),
                new SimpleDateFormat("yyyy-MM-dd").format(month.getTime()), new SimpleDateFormat("yyyy-MM-dd").format(week.getTime())};
        for (int i = 0; i < buttons.length; i++) {
            // Each quick button closes the chooser, so choose() reopens it for every choice.
            choose(stats).findViewById(buttons[i]).performClick();
            assertEquals(starts[i] + " 至 " + tomorrow, text(stats, R.id.select_data));
        }
    }

    @Test
    public void aRangeWithoutBillsEmptiesEachTab() {
        SalesStatisticsActivity stats = open(SalesStatisticsActivity.class);
        List<ListView> tabs = new ArrayList<>();
        for (View v : Shop.views((ViewGroup) stats.getWindow().getDecorView(), R.id.sales_list)) {
            tabs.add(((PullToRefreshExpandableListView) v).getRefreshableView());
        }
        Screens.idleUntil(() -> Shop.count(tabs.get(0)) == 2 && Shop.count(tabs.get(1)) == 2 && Shop.count(tabs.get(2)) == 2, 10000);
        Calendar start = Calendar.getInstance();
        // Nothing is backdated in this test, so a range from 40 to 30 days back holds no bill at
        // all.
        start.add(Calendar.DATE, -40);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DATE, -30);
        SelectDataActivity select = choose(stats);
        select.findViewById(R.id.start_data).performClick();
        pick(start);
        select.findViewById(R.id.end_data).performClick();
        pick(end);
        shadowOf(select).clickMenuItem(R.id.finish_item); // no bills in that range
        Screens.idleUntil(() -> Shop.count(tabs.get(0)) + Shop.count(tabs.get(1)) + Shop.count(tabs.get(2)) == 0, 10000);
        // Comparing the list's text makes a failure show all three counts at once.
        assertEquals("[0, 0, 0]", List.of(Shop.count(tabs.get(0)), Shop.count(tabs.get(1)), Shop.count(tabs.get(2))).toString());
    }

    @Test
    public void pullingUpAppendsTheNextPage() {
        // Shop.contacts replaces the whole address book, so the first customer is listed again
        // beside the ten new ones.
        List<String> contacts = new ArrayList<>(List.of("张三", "13800000001"));
        for (int i = 0; i < 10; i++) {
            contacts.addAll(List.of("客户" + i, "1360000000" + i));
        }
        Shop.contacts(contacts.toArray(new String[0]));
        for (int i = 0; i < 10; i++) {
            bill("客户" + i);
        }
        SalesStatisticsActivity stats = open(SalesStatisticsActivity.class);
        List<View> tabs = Shop.views((ViewGroup) stats.getWindow().getDecorView(), R.id.sales_list);
        ListView customers = ((PullToRefreshExpandableListView) tabs.get(2)).getRefreshableView();
        // There are 12 customers (10 new, the first customer and the walk-in), and the first page
        // shows 10 of them.
        Screens.idleUntil(() -> Shop.count(customers) == 10, 10000);
        pullUp((PullToRefreshBase) tabs.get(2));
        Screens.idleUntil(() -> Shop.count(customers) == 12, 10000);
        assertTrue(Shop.rows(customers).containsAll(List.of("张三", "散户", "客户9")));

        stats.findViewById(R.id.checkout_bills).performClick();
        CheckSalesStaticsActivity check = Screens.follow(5000);
        PullToRefreshListView list = check.findViewById(R.id.pt_list_view);
        Screens.idleUntil(() -> Shop.count(list.getRefreshableView()) == 10, 10000);
        // 1100 is 11 × 100, the cash part of each of the owner's 11 bills. Those 11 orders show as
        // 10 on the first page and 1 on the second.
        assertEquals("￥1100.00", text(check, R.id.current_sales_amount));
        pullUp(list);
        Screens.idleUntil(() -> Shop.count(list.getRefreshableView()) == 11, 10000);
        pullUp(list);
        // There is no row count to wait for, so the test waits for the answer itself and then
        // checks that the count stays at 11.
        Screens.idleUntilAnswered(10000); // page 3's answer, which has no more orders
        assertEquals(11, Shop.count(list.getRefreshableView()));
    }

    /** The list's pull-up gesture: the list calls its listener's onPullUpToRefresh. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void pullUp(PullToRefreshBase list) {
        try {
            java.lang.reflect.Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
            f.setAccessible(true);
            ((PullToRefreshBase.OnRefreshListener2) f.get(list)).onPullUpToRefresh(list);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static SelectDataActivity choose(SalesStatisticsActivity stats) {
        // Opens the date chooser from the statistics menu and returns the screen it starts.
        shadowOf(stats).clickMenuItem(R.id.menu_select_data);
        return Screens.follow(5000);
    }

    private static void pick(Calendar date) {
        // Each date field opens its own popup; the latest popup is the one just opened by the
        // click before this call.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((DatePicker) popup.findViewById(R.id.data_picker)).updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH),
                date.get(Calendar.DAY_OF_MONTH));
        popup.findViewById(R.id.sure).performClick();
    }

    private static String day(int field, int amount) {
        // For example, day(Calendar.DATE, −2) formats the date two days before now in the same
        // yyyy-MM-dd form as the select_data label.
        Calendar c = Calendar.getInstance();
        c.add(field, amount);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static String text(Activity a, int id) {
        // The id must name a TextView on the activity; any other view fails the cast.
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
