// Stand-in for the getui (igexin) SDK's DownloadDispatchThread: while dispatch passes are requested,
// reads the download table through the service, lets the service start a DownloadThread for each
// ready row, drops rows that are gone, posts completion notices, and waits for due retries.
package com.igexin.download;

import android.database.Cursor;
import android.os.Process;

/**
 * Runs only while the service names it as mDispatchThread and, under the service's monitor, clears
 * the request flag before each pass runs outside the lock. With nothing requested it waits until
 * the shortest retry delay or a new request, and exits, clearing mDispatchThread, when no retry is
 * due or it is interrupted.
 */
class DownloadDispatchThread extends Thread {
    private static final long POLL_MS = 1000L;
    private final DownloadService service;

    DownloadDispatchThread(DownloadService service) {
        super("igexin-download-dispatch");
        this.service = service;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        long retryDelay = -1;
        while (true) {
            synchronized (service) {
                if (service.mDispatchThread != this) return;
                if (!service.mDispatchRequested) {
                    if (retryDelay <= 0) {
                        service.mDispatchThread = null;
                        return;
                    }
                    long wakeAt = System.currentTimeMillis() + retryDelay;
                    long now;
                    try {
                        while (!service.mDispatchRequested && (now = System.currentTimeMillis()) < wakeAt) {
                            service.wait(Math.min(wakeAt - now, POLL_MS));
                        }
                    } catch (InterruptedException e) {
                        service.mDispatchThread = null;
                        return;
                    }
                }
                service.mDispatchRequested = false;
            }
            retryDelay = dispatchOnce();
        }
    }

    /** One pass over the table, merged by _id with the service's list; returns the shortest retry wait or -1. */
    private long dispatchOnce() {
        boolean network = NetworkHelper.isNetworkAvailable(service);
        boolean roaming = NetworkHelper.isRoaming(service);
        long now = System.currentTimeMillis();
        long shortest = -1;
        Cursor cursor = service.getContentResolver().query(Downloads.CONTENT_URI, null, null, null, "_id");
        if (cursor == null) return -1;
        try {
            int idColumn = cursor.getColumnIndexOrThrow("_id");
            int index = 0;
            cursor.moveToFirst();
            while (!cursor.isAfterLast() || index < service.mDownloads.size()) {
                if (cursor.isAfterLast()) {
                    service.removeDownload(index);
                    continue;
                }
                int id = cursor.getInt(idColumn);
                if (index < service.mDownloads.size()) {
                    int knownId = ((DownloadInfo) service.mDownloads.get(index)).mId;
                    if (knownId < id) {
                        service.removeDownload(index);
                        continue;
                    }
                    if (knownId == id) service.updateDownloadInfo(cursor, index, network, roaming, now);
                    else service.loadAndStartDownload(cursor, index, network, roaming, now);
                } else {
                    service.loadAndStartDownload(cursor, index, network, roaming, now);
                }
                if (service.needsMediaScan(index) && service.isMediaScannerAvailable()) {
                    service.scanMediaFile(cursor, index);
                }
                if (service.needsCompletionNotice(index)) {
                    DownloadInfo info = (DownloadInfo) service.mDownloads.get(index);
                    service.mNotifier.notifyCompleted(info);
                    info.mNotice = true;
                }
                long delay = service.getRetryDelay(index, now);
                if (delay > 0 && (shortest < 0 || delay < shortest)) shortest = delay;
                index++;
                cursor.moveToNext();
            }
        } finally {
            cursor.close();
        }
        return shortest;
    }
}
