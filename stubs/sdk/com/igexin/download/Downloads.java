// Stand-in for the getui (igexin) SDK's Downloads contract: the download table's address, the status,
// control and visibility codes used by DownloadService and its companions.
package com.igexin.download;

import android.net.Uri;

public final class Downloads {
    public static final Uri CONTENT_URI = Uri.parse("content://com.igexin.download/download");

    public static final int STATUS_PENDING = 190;
    public static final int STATUS_RUNNING = 192;
    public static final int STATUS_WAITING_RETRY = 193;
    public static final int STATUS_SUCCESS = 200;
    public static final int STATUS_CANCELED = 490;
    public static final int STATUS_UNKNOWN_ERROR = 491;

    public static final int CONTROL_RUN = 0;
    public static final int CONTROL_PAUSED = 1;

    public static final int VISIBILITY_VISIBLE_NOTIFY_COMPLETED = 1;

    private Downloads() {
    }

    /** 2xx: the file arrived. */
    public static boolean isStatusSuccess(int status) {
        return status >= 200 && status < 300;
    }

    /** 2xx success or 4xx/5xx failure: nothing more will happen to the row. */
    public static boolean isStatusCompleted(int status) {
        return isStatusSuccess(status) || (status >= 400 && status < 600);
    }
}
