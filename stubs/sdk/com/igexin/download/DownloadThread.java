// Stand-in for the getui (igexin) SDK's DownloadThread: fetches one download (http(s) URL, file: URI
// or plain path) into its file with java.net/IO and writes progress and the outcome to its row.
package com.igexin.download;

import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Process;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class DownloadThread extends Thread {
    private static final int MAX_RETRIES = 5;
    private static final long PROGRESS_INTERVAL_MS = 1000L;

    private final DownloadService service;
    private final DownloadInfo info;
    // Kept here, not only in info: the dispatcher re-reads info's fields from the table while this runs.
    private int totalBytes;
    private int currentBytes;
    private String mimeType;
    private String etag;

    DownloadThread(DownloadService service, DownloadInfo info) {
        super("igexin-download-" + info.mId);
        this.service = service;
        this.info = info;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        File target = targetFile();
        mimeType = info.mMimeType;
        int status;
        try {
            status = transfer(target);
        } catch (IOException e) {
            info.mNumFailed++;
            status = info.mNumFailed < MAX_RETRIES ? Downloads.STATUS_WAITING_RETRY : Downloads.STATUS_UNKNOWN_ERROR;
        }
        if (status == Downloads.STATUS_CANCELED) target.delete();
        info.mStatus = status;
        info.mFileName = target.getPath();
        info.mMimeType = mimeType;
        info.mETag = etag;
        info.mTotalBytes = totalBytes;
        info.mCurrentBytes = currentBytes;
        info.mLastMod = System.currentTimeMillis();
        info.mHasActiveThread = false;

        ContentValues values = new ContentValues();
        values.put("status", status);
        values.put("numfailed", info.mNumFailed);
        values.put("_data", info.mFileName);
        values.put("mimetype", info.mMimeType);
        values.put("etag", info.mETag);
        values.put("lastmod", info.mLastMod);
        values.put("current_bytes", info.mCurrentBytes);
        values.put("total_bytes", info.mTotalBytes);
        updateRow(values);
    }

    /** The row's _data, else the hint (a path or file: URI), else a file named after the URL. */
    private File targetFile() {
        if (info.mFileName != null) return new File(info.mFileName);
        if (info.mHint != null) {
            return info.mHint.startsWith("file:") ? new File(Uri.parse(info.mHint).getPath()) : new File(info.mHint);
        }
        String name = info.mUri == null ? null : Uri.parse(info.mUri).getLastPathSegment();
        return new File(new File(service.getFilesDir(), "downloads"), name != null ? name : "download-" + info.mId);
    }

    /** Returns the final status; throws when the attempt failed and may be tried again. */
    private int transfer(File target) throws IOException {
        String uri = info.mUri;
        if (uri == null) return Downloads.STATUS_UNKNOWN_ERROR;
        InputStream in;
        String lower = uri.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
            if (info.mCookies != null) connection.setRequestProperty("Cookie", info.mCookies);
            if (info.mUserAgent != null) connection.setRequestProperty("User-Agent", info.mUserAgent);
            if (info.mReferer != null) connection.setRequestProperty("Referer", info.mReferer);
            int code = connection.getResponseCode();
            if (code >= 500) throw new IOException("HTTP " + code);
            if (code >= 400) return code;
            totalBytes = connection.getContentLength();
            etag = connection.getHeaderField("ETag");
            if (mimeType == null) mimeType = connection.getContentType();
            in = connection.getInputStream();
        } else {
            File source = lower.startsWith("file:") ? new File(Uri.parse(uri).getPath()) : new File(uri);
            if (!source.isFile()) return Downloads.STATUS_UNKNOWN_ERROR;
            totalBytes = (int) source.length();
            in = new FileInputStream(source);
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        currentBytes = 0;
        long lastReport = 0;
        try (InputStream input = in; OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                if (info.mStatus == Downloads.STATUS_CANCELED) return Downloads.STATUS_CANCELED;
                synchronized (info) {
                    if (info.mControl == Downloads.CONTROL_PAUSED) return Downloads.STATUS_WAITING_RETRY;
                }
                out.write(buffer, 0, n);
                currentBytes += n;
                long now = System.currentTimeMillis();
                if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                    lastReport = now;
                    ContentValues progress = new ContentValues();
                    progress.put("current_bytes", currentBytes);
                    progress.put("total_bytes", totalBytes);
                    updateRow(progress);
                }
            }
        }
        return Downloads.STATUS_SUCCESS;
    }

    private void updateRow(ContentValues values) {
        service.getContentResolver().update(ContentUris.withAppendedId(Downloads.CONTENT_URI, info.mId), values, null, null);
    }
}
