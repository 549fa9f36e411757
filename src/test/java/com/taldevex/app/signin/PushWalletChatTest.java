/*
 * Checks work that runs outside the regular screens. This covers getui pass-through pushes that
 * become notifications, counters and prefs, and the Bluetooth print service printing a bill and
 * reporting a printer out of paper. It also covers getui's download service fetching a file, the
 * wallet's red packet and withdrawal screens, Easemob chat sending and file opening, and the share
 * helper. Pushes go through push(), which broadcasts the intent getui delivers and idles the main
 * looper so the receiver has run before any assertion. Started services are taken from the
 * application's started-service queue and run by hand with Robolectric.buildService.
 */
package com.taldevex.app.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.FileMessageBody;
import com.google.gson.JsonObject;
import com.igexin.download.DownloadService;
import com.igexin.download.Downloads;
import com.taldevex.app.Forms;
import com.taldevex.app.R;
import com.taldevex.app.Screens;
import com.taldevex.app.entity.BuyerGoodsInfoByUserid;
import com.taldevex.app.receiver.PushReceiver;
import com.taldevex.app.server.PlayMessageRingService;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.ui.negotiate.chat.activity.ChatActivity;
import com.taldevex.app.ui.negotiate.chat.activity.ShowNormalFileActivity;
import com.taldevex.app.ui.orders.NoticeActivity;
import com.taldevex.app.ui.orders.OrderInformationActivityInPerson;
import com.taldevex.app.ui.redbag.RedBagArrival;
import com.taldevex.app.ui.redbag.Withdrawals;
import com.taldevex.app.ui.worktable.bill.PrintBillPaySuccess;
import com.taldevex.app.ui.worktable.printerManager.BluetoothPrintService;
import com.taldevex.app.widget.SocialService;
import com.taldevex.app.wxapi.WXEntryActivity;
import com.taldevex.stub.printer.BluetoothPrinter;
import com.taldevex.stub.server.Store;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

/** Push messages, the printer, getui's downloads, red packets and withdrawals, chat and its files, sharing. */
@RunWith(RobolectricTestRunner.class)
public class PushWalletChatTest extends Ui {
    /**
     * The Robolectric application, shared by every test here for broadcasts, services, files and
     * the content resolver.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** What getui hands the app for a pass-through message. */
    private void push(String payload) {
        // setPackage limits delivery to the app's own receivers.
        Intent intent = new Intent("com.igexin.sdk.action.YOUR_GETUI_APPID").setPackage(app.getPackageName());
        // The payload goes as UTF-8 bytes, so the Chinese text in the JSON arrives unchanged.
        intent.putExtra("action", 10001).putExtra("payload", payload.getBytes(StandardCharsets.UTF_8));
        app.sendBroadcast(intent);
        // Broadcasts are delivered on the main looper, and idling it runs the receiver now, so
        // callers can assert right after push returns.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private NotificationManager notices() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void orderPushRaisesANoticeAndTheUnreadCount() {
        // unReadOrderCount is static and can carry over from other tests, so counts are taken from
        // its current value, not from zero.
        int before = PushReceiver.unReadOrderCount;
        push("{\"type\":201,\"title\":\"新订单\",\"msg\":\"您有一笔新订单\",\"params\":{\"orderId\":\"9\"}}");
        assertEquals(before + 1, PushReceiver.unReadOrderCount);
        // The first push makes the only notification so far. Its title and text come from the
        // payload's title and msg, and its content intent opens NoticeActivity.
        Notification notice = shadowOf(notices()).getAllNotifications().get(0);
        assertEquals("新订单", shadowOf(notice).getContentTitle().toString());
        assertEquals("您有一笔新订单", shadowOf(notice).getContentText().toString());
        Intent opens = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(NoticeActivity.class.getName(), opens.getComponent().getClassName());
        // The same push also starts the ring service with its play action.
        Intent ring = shadowOf(app).getNextStartedService();
        assertEquals(PlayMessageRingService.class.getName(), ring.getComponent().getClassName());
        assertEquals(PlayMessageRingService.ACTION_PLAY, ring.getAction());

        DemoApplication.sp.edit().putBoolean("accept_new_message", false).commit(); // the settings switch
        // With accept_new_message off, this order push still raises the count to before + 2 but
        // adds no notification, so the size stays 1.
        push("{\"type\":2,\"title\":\"订单\",\"msg\":\"买家已付款\"}");
        assertEquals(before + 2, PushReceiver.unReadOrderCount);
        assertEquals(1, shadowOf(notices()).size());
        // A type 5 push sets show_hbtip.
        push("{\"type\":5,\"title\":\"红包\",\"msg\":\"你收到一个红包\"}");
        assertTrue(DemoApplication.sp.getBoolean("show_hbtip", false));
    }

    @Test
    public void printPushPrintsTheBillOnThePrinter() throws Exception {
        JsonObject seller = Screens.seedUser(server, "13800000021", "secret", "1");
        Forms.login("13800000021", "secret"); // this phone, to which the stand-in pushes the seller's print jobs
        Forms.goods(server, seller, "G1", "衬衫", 50, 0, "男装上衣/衬衫", "白色/M/5");
        // Two shirts at 50.0 come to 100.0, and 80 is paid in cash, so the slip shows 20.0 owed.
        PrintBillPaySuccess done = Forms.bill(null, new String[]{"G1"}, new int[]{2}, R.id.input_money_cash, 80);
        // The default printer is shared, so it is reset before this print and its text holds only
        // this slip.
        BluetoothPrinter.getDefault().reset();

        done.findViewById(R.id.layout_for_printbill).performClick(); // 打印凭条
        // A one-slot array lets the lambda keep the intent it found, since captured locals must be
        // effectively final.
        Intent[] started = new Intent[1];
        Screens.idleUntil(() -> (started[0] = shadowOf(app).getNextStartedService()) != null, 10000);
        Intent print = started[0];
        assertEquals(BluetoothPrintService.class.getName(), print.getComponent().getClassName());
        // Robolectric only records started services, so the test runs the print service itself
        // with the recorded intent; the second startCommand argument is the start id.
        Robolectric.buildService(BluetoothPrintService.class, print).create().startCommand(0, 1);
        Screens.idleUntil(() -> BluetoothPrinter.getDefault().getPrintedText().contains("衬衫"), 10000);
        String slip = BluetoothPrinter.getDefault().getPrintedText();
        assertTrue(slip, slip.contains("衬衫  2 x 50.0 = 100.0") && slip.contains("欠款: 20.0"));

        // With the paper out, a type 14 push starts the service again and the run ends in a toast.
        // The printer is reset afterwards so its state does not carry into other tests.
        BluetoothPrinter.getDefault().setPaperOut(true);
        push("{\"type\":14}");
        Intent check = shadowOf(app).getNextStartedService();
        Robolectric.buildService(BluetoothPrintService.class, check).create().startCommand(0, 2);
        assertEquals("打印机缺纸", ShadowToast.getTextOfLatestToast());
        BluetoothPrinter.getDefault().reset();
    }

    @Test
    public void aBuyersPaymentIsPushedToTheSellersPhone() throws Exception {
        JsonObject seller = Screens.seedUser(server, "13800000024", "secret", "1");
        JsonObject buyer = Screens.seedUser(server, "13800000025", "secret", "2");
        Forms.login("13800000024", "secret"); // the seller's phone, whose push client id the login sends
        JsonObject goods = Forms.goods(server, seller, "S1", "衬衫", 50, 0, "男装上衣/衬衫", "红色/L/5");
        Forms.address(server, buyer, "wang", "13800000025", "广东", "广州", "road1");
        Screens.signIn(buyer);
        Forms.cart(goods, 1);
        // The checkout screen's intent carries mergeNo, the key the order page opens with.
        String mergeNo = Forms.checkout(2).getIntent().getStringExtra("mergeNo");

        OrderInformationActivityInPerson unpaid = open(OrderInformationActivityInPerson.class, new Intent().putExtra("mergeNo", mergeNo));
        // The pay button turns on only once the order has loaded, so the test waits for it.
        Screens.idleUntil(() -> unpaid.findViewById(R.id.btn_pay).isEnabled(), 10000);
        tap(unpaid, R.id.btn_pay);
        Screens.idleUntil(() -> shadowOf(notices()).size() == 2, 10000); // the new order, then its payment
        // Index 1 is the later notification, the payment.
        Notification paid = shadowOf(notices()).getAllNotifications().get(1);
        assertEquals("买家已付款", shadowOf(paid).getContentText().toString());
    }

    @Test
    public void getuiDownloadServiceStartsAndDispatchesADownload() throws Exception {
        // resolveService proves the manifest declares getui's DownloadService, which the test then
        // starts directly.
        assertNotNull(app.getPackageManager().resolveService(new Intent(app, DownloadService.class), 0));
        File source = new File(app.getCacheDir(), "push-image.png");
        // Four bytes are written, so a complete copy has length 4.
        Files.write(source.toPath(), new byte[]{1, 2, 3, 4});
        File target = new File(app.getFilesDir(), "downloads/push-image.png");
        ContentValues row = new ContentValues();
        // The row asks for the local source file to be saved at the target path, with a
        // notification when done.
        row.put("uri", Uri.fromFile(source).toString());
        row.put("hint", target.getPath());
        row.put("visibility", Downloads.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        Uri download = app.getContentResolver().insert(Downloads.CONTENT_URI, row);

        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
        // status() is polled until the service marks the row successful.
        Screens.idleUntil(() -> status(download) == Downloads.STATUS_SUCCESS, 10000);
        assertEquals(Downloads.STATUS_SUCCESS, status(download));
        assertEquals(4, target.length());
        Screens.idleUntil(() -> shadowOf(notices()).size() > 0, 5000);
        // The completion notification is titled with the file name.
        assertEquals("push-image.png", shadowOf(shadowOf(notices()).getAllNotifications().get(0)).getContentTitle().toString());
        // Destroying the service ends its work before the next test.
        service.destroy();
    }

    private int status(Uri download) {
        // Reads the status column of the single row; -1 when the cursor has no row.
        // Try-with-resources closes the cursor.
        try (Cursor c = app.getContentResolver().query(download, new String[]{"status"}, null, null, null)) {
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    @Test
    public void redPacketsReceivedShowTheTotalAndHistory() {
        JsonObject seller = Screens.seedUser(server, "13800000022", "secret", "1");
        Screens.signIn(seller);
        String regid = field(seller, "regid"); // seeded: the wallet account and its history (no screen makes them)
        // A collectedBalance of 20 is what shows as the total, with two decimals: 20.00.
        server.store.insert("accounts", Store.obj("regid", regid, "balance", 0, "hbBalance", 0, "collectedBalance", 20));
        // Two history rows: a 5 withdrawal dated near the epoch and a 12.5 red packet dated now.
        // The list shows the newer one first.
        server.store.insert("history", Store.obj("regid", regid, "amountType", "2", "billType", 2, "amount", 5,
                "notes", "提现到支付宝", "addDate", new Date(1000)));
        server.store.insert("history", Store.obj("regid", regid, "amountType", "2", "billType", 1, "amount", 12.5,
                "notes", "红包 来自档口", "addDate", new Date()));

        RedBagArrival arrival = open(RedBagArrival.class, new Intent().putExtra("ydz", "12.5"));
        ListView list = arrival.findViewById(R.id.arrival_list);
        Screens.idleUntil(() -> list.getAdapter() != null && "20.00".equals(text(arrival, R.id.arrival_money_all)), 10000);
        assertEquals("20.00", text(arrival, R.id.arrival_money_all));
        assertEquals(2, list.getAdapter().getCount());
        // populateItems lays out the ListView rows so that getChildAt can reach them.
        shadowOf(list).populateItems();
        assertEquals("红包 来自档口", ((TextView) list.getChildAt(0).findViewById(R.id.item_person)).getText().toString());
        // The incoming packet shows with a plus sign, +12.50, and the withdrawal as plain 5.00.
        assertEquals("+12.50", ((TextView) list.getChildAt(0).findViewById(R.id.item_money)).getText().toString());
        assertEquals("5.00", ((TextView) list.getChildAt(1).findViewById(R.id.item_money)).getText().toString());
    }

    @Test
    public void withdrawalsTakeFromTheRedPacketOrTheBalance() {
        JsonObject seller = Screens.seedUser(server, "13800000023", "secret", "1");
        seller.addProperty("alipayAcc", "pay@shop.cn");
        seller.addProperty("realname", "王五");
        Screens.signIn(seller);
        // seeded: the wallet account (no screen makes one)
        JsonObject account = server.store.insert("accounts", Store.obj("regid", field(seller, "regid"), "balance", 0,
                "hbBalance", 30, "collectedBalance", 0));

        // Type "1" with hongbao "50" is the red-packet withdrawal, and the account shown comes
        // from the signed-in user.
        Withdrawals hb = open(Withdrawals.class, new Intent().putExtra("type", "1").putExtra("hongbao", "50"));
        assertEquals("红包提现", text(hb, R.id.titleBar));
        assertEquals("pay@shop.cn", text(hb, R.id.withdrawal_name));
        // Submitting with no amount typed gives the balance toast, and the screen stays open.
        tap(hb, R.id.withdrawal_btn);
        toastSays("余额不足");
        // Taking 20 from an hbBalance of 30 leaves 10 on the server account and adds one history
        // row with amountType "1".
        type(hb, R.id.money_num, "20");
        tap(hb, R.id.withdrawal_btn);
        toastSays("提现申请已提交");
        assertTrue(hb.isFinishing());
        assertEquals(10, account.get("hbBalance").getAsDouble(), 0.001);
        assertEquals(1, server.store.where("history", h -> "1".equals(field(h, "amountType"))).size());

        Withdrawals balance = open(Withdrawals.class, new Intent().putExtra("type", "4").putExtra("alipayAcc", "x@y.cn")
                .putExtra("realname", "王五").putExtra("yue", "1"));
        assertEquals("余额提现", text(balance, R.id.titleBar));
        // The balance withdrawal is refused with the same toast; the seeded server balance is 0.
        tap(balance, R.id.withdrawal_btn);
        toastSays("余额不足");
    }

    @Test
    public void chatSendsThroughTheChatServiceAndShowsTheMessage() {
        // The chat SDK is logged in first, so sending has a current user.
        EMChatManager.getInstance().login("me-31", "123456", null);
        BuyerGoodsInfoByUserid goods = new BuyerGoodsInfoByUserid();
        goods.setGoodname("真丝衬衫");
        goods.setPrice("88.0");
        ChatActivity chat = open(ChatActivity.class, new Intent().putExtra("userId", "peer-31").putExtra("userNick", "李四")
                .putExtra("goodsInfo", goods));
        assertEquals("李四", text(chat, R.id.titleBar));
        assertEquals("咨询商品: 真丝衬衫 ¥88.0", text(chat, R.id.chat_goods_name));
        // Whitespace-only input is not sent. Three taps make two messages: the typed text and the
        // goods card.
        type(chat, R.id.chat_input, "  ");
        tap(chat, R.id.chat_send);
        type(chat, R.id.chat_input, "你好, 还有货吗?");
        tap(chat, R.id.chat_send);
        tap(chat, R.id.chat_goods_send);
        // The condition never holds, so this only lets queued work run for the 300 ms budget.
        Screens.idleUntil(() -> false, 300);

        // The conversation and the list both hold two messages, in send order, the first shown as
        // sent by me.
        assertEquals(2, EMChatManager.getInstance().getConversation("peer-31").getMsgCount());
        ListView list = chat.findViewById(R.id.chat_list);
        shadowOf(list).populateItems();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("我", ((TextView) list.getChildAt(0).findViewById(R.id.chat_item_from)).getText().toString());
        assertEquals("你好, 还有货吗?", ((TextView) list.getChildAt(0).findViewById(R.id.chat_item_text)).getText().toString());
        assertEquals("咨询商品: 真丝衬衫 ¥88.0", ((TextView) list.getChildAt(1).findViewById(R.id.chat_item_text)).getText().toString());
    }

    @Test
    public void fileAttachmentIsDownloadedAndOpened() throws Exception {
        // remote is the download source, read through a file URI; local is where the attachment
        // gets saved.
        File remote = new File(app.getCacheDir(), "remote-price-list.txt");
        Files.write(remote.toPath(), "价目表".getBytes(StandardCharsets.UTF_8));
        File local = new File(app.getFilesDir(), "chat/price-list.txt");
        Activity show = open(ShowNormalFileActivity.class, new Intent().putExtra("msgbody",
                new FileMessageBody(local.getPath(), Uri.fromFile(remote).toString(), "s3cret")));
        Intent[] view = new Intent[1];
        // The download runs off the main thread, so the next started activity is polled. The
        // screen ends by viewing local and finishing.
        Screens.idleUntil(() -> (view[0] = Screens.nextStarted()) != null, 5000);
        assertEquals(Intent.ACTION_VIEW, view[0].getAction());
        assertEquals(Uri.fromFile(local), view[0].getData());
        assertEquals("价目表", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));
        assertTrue(show.isFinishing());

        // A source that does not exist makes the screen finish with a toast that starts with the
        // Failed_to_download_file text.
        Activity missing = open(ShowNormalFileActivity.class, new Intent().putExtra("msgbody",
                new FileMessageBody(new File(app.getFilesDir(), "chat/x.txt").getPath(), "file:///nowhere/x.txt", null)));
        Screens.idleUntil(missing::isFinishing, 5000);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.Failed_to_download_file)));
    }

    @Test
    public void shareHelperAndWeChatCallbackStartWithoutCrashing() {
        Activity chat = open(ChatActivity.class, new Intent().putExtra("userId", "peer-32"));
        // Both share overloads are called, the second with WeChat as the target. The test passes
        // if neither throws, and the WeChat callback screen finishes on its own right after setup.
        SocialService.share(chat, "新款上市", "来看看", null, "http://127.0.0.1/goods/1");
        SocialService.share(chat, "新款上市", "来看看", null, "http://127.0.0.1/goods/1", SHARE_MEDIA.WEIXIN, null);
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
    }
}
