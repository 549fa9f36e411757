// Stand-in for the getui (igexin) SDK's DownloadNotifier: posts one system notification when a
// download that asked for it has finished.
package com.igexin.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.net.Uri;
import android.os.Build;

import java.io.File;

/**
 * From API 26 on, registers a low-importance channel first, titles the notice with the file's name
 * or the URI's last segment, and posts it under the download's id.
 */
class DownloadNotifier {
    private static final String CHANNEL_ID = "igexin_download";
    private final DownloadService service;

    DownloadNotifier(DownloadService service) {
        this.service = service;
    }

    void notifyCompleted(DownloadInfo info) {
        NotificationManager manager = (NotificationManager) service.getSystemService(DownloadService.NOTIFICATION_SERVICE);
        if (manager == null) return;
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Downloads", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(service, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(service);
        }
        String title = info.mFileName != null ? new File(info.mFileName).getName()
                : String.valueOf(Uri.parse(String.valueOf(info.mUri)).getLastPathSegment());
        builder.setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(title)
                .setContentText(Downloads.isStatusSuccess(info.mStatus) ? "Download complete" : "Download failed")
                .setAutoCancel(true);
        manager.notify(info.mId, builder.build());
    }
}
