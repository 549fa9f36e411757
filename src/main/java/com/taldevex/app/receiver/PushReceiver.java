/*
 * Turns push broadcasts into unread counts, tip flags, print jobs and system notifications.
 * onReceive keeps the context and passes the payload of action 10001 to doBusiness, which parses
 * it into a PushModel and branches on its type: counters and preference flags first, then printing
 * for types 13 and 14, otherwise a notification built by sendNotification. The static notifyID and
 * unread counters are shared by every receiver instance in the process; mContext is set in
 * onReceive and must be set before sendNotification starts the ring service.
 */
package com.taldevex.app.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.taldevex.app.server.PlayMessageRingService;
import com.taldevex.app.ui.MainActivity;
import com.taldevex.app.ui.customer.AddCustomerActivity;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.ui.orders.NoticeActivity;
import com.taldevex.app.ui.worktable.printerManager.BluetoothPrintService;
import com.taldevex.app.util.DefaultGson;

public class PushReceiver extends BroadcastReceiver {
    /**
     * Raised after each notification, so each gets its own id and none replaces an earlier one:
     * the first is 10000, the next 10001.
     */
    private static int notifyID = 10000;
    private Context mContext;
    private NotificationManager notificationManager = null;
    /**
     * Raised in doBusiness, types 2 and 201 adding to the order count and type 3 to the goods
     * count; nothing here resets them.
     */
    public static int unReadGoodCount = 0;
    public static int unReadOrderCount = 0;

    private BluetoothPrintService mPrintService = null;
    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        Bundle bundle = intent.getExtras();
        // Only action 10001 carries a payload; every other action is ignored.
        switch (bundle.getInt("action")) {
            case 10001:                // 获取透传（payload）数据
                byte[] payload = bundle.getByteArray("payload");
                if (payload != null) {
                     // The bytes are decoded with the platform default charset into the JSON text
                     // that doBusiness parses.
                     doBusiness(new String(payload));
                }
                break;
            default:
                break;
        }
    }

    private void doBusiness(String json) {
        PushModel pushModel = null;
        try {
            pushModel = DefaultGson.get().fromJson(json, PushModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (pushModel != null) {
            // This switch only updates counts and flags; every type still goes on to the if chain
            // below, so e.g. a type 2 push both counts as unread and can raise a notification.
            switch (pushModel.getType()) {
                case 2:
                case 201:
                    unReadOrderCount++;
                    break;
                case 3:
                    unReadGoodCount++;
                    break;
                case 5:
                    // Types 5, 6 and 12 raise the red packet, balance and received tips.
                    DemoApplication.sp.edit().putBoolean("show_hbtip", true).commit();
                    break;
                case 6:
                    DemoApplication.sp.edit().putBoolean("show_yetip", true).commit();
                    break;
                case 12:
                    DemoApplication.sp.edit().putBoolean("show_ydztip", true).commit();
                    break;
            }
            // Types 13 and 14 never raise a notification: 13 prints the order named in params, 14
            // starts BluetoothPrintService with checkStatus set.
            if (13 == pushModel.getType()) {
                Print((String) pushModel.getParams().get("orderId"));
            } else if (14 == pushModel.getType()) {
                Intent printIntent = new Intent(
                        DemoApplication.applicationContext,
                        BluetoothPrintService.class);
                printIntent.putExtra("checkStatus",true);
                DemoApplication.applicationContext.startService(printIntent);
            } else {
                // Other types notify only when accept_new_message is on (default true) and the
                // message text is non-empty.
                if (DemoApplication.sp.getBoolean("accept_new_message", true)) {
                    if (pushModel.getMsg() != null && pushModel.getMsg().length() > 0) {
                        sendNotification(pushModel.getTitle(), pushModel.getMsg(), pushModel.getType());
                    }
                }
            }
        }
    }
    private void sendNotification(String title, String body, int messageType) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) DemoApplication.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // Auto-cancel removes the notification once it is tapped; the app icon serves as the small
        // icon.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(DemoApplication.applicationContext)
                .setSmallIcon(DemoApplication.applicationContext.getApplicationInfo().icon)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);
        // The default notification sound plays unless sound_switch is off; it defaults to on.
        if (DemoApplication.sp.getBoolean("sound_switch", true)) {
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            mBuilder.setSound(defaultSoundUri);
        }
        mBuilder.setContentTitle(title);
        mBuilder.setTicker(body);
        mBuilder.setContentText(body);
        Intent resultIntent;
        // Order types open NoticeActivity; type 201 also asks PlayMessageRingService to play a
        // ring, using the context kept by onReceive.
        if (messageType == 2 || messageType == 201) {
            resultIntent = new Intent(DemoApplication.applicationContext, NoticeActivity.class);
            resultIntent.putExtra("notification_back_to_main", true);
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (messageType == 201) {
                Intent toPlayService = new Intent(mContext,
                        PlayMessageRingService.class);
                toPlayService.putExtra("type", 1);
                toPlayService.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                toPlayService.setAction(PlayMessageRingService.ACTION_PLAY);
                mContext.startService(toPlayService);
            }
        } else {
            // Type 7 opens AddCustomerActivity, type 8 MainActivity, and any other type the app's
            // launch activity.
            if (messageType == 7) {
                resultIntent = new Intent(DemoApplication.applicationContext, AddCustomerActivity.class);
                resultIntent.putExtra("notification_back_to_main", true);
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else if (messageType == 8) {
                resultIntent = new Intent(DemoApplication.applicationContext, MainActivity.class);
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                resultIntent = DemoApplication.applicationContext.getPackageManager()
                        .getLaunchIntentForPackage(DemoApplication.applicationContext.getPackageName());
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            }

        }
        // Tapping the notification starts resultIntent through this PendingIntent.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                        DemoApplication.applicationContext,
                        0,
                        resultIntent,
                        0
                );
        mBuilder.setContentIntent(resultPendingIntent);


        notificationManager.notify(notifyID++, mBuilder.build());
    }

    /**
     * Asks BluetoothPrintService to print the order; the id comes from the push params and is null
     * when the params lack orderId.
     */
    private void Print(String orderId) {
        Intent printIntent = new Intent(
                DemoApplication.applicationContext,
                BluetoothPrintService.class);
        printIntent.putExtra("orderId", orderId);
        DemoApplication.applicationContext.startService(printIntent);
    }
}
