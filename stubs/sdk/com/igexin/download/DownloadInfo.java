// Stand-in for the getui (igexin) SDK's DownloadInfo: one row of the download table held in memory
// by DownloadService, with the rules for when it may (re)start.
package com.igexin.download;

public class DownloadInfo {
    /** Wait after the first failure when the server gave no retry time; doubled per further failure. */
    private static final long RETRY_BASE_MS = 30_000L;

    public int mId;
    public String mUri;
    public boolean mNoIntegrity;
    public String mHint;
    public String mFileName;
    public String mMimeType;
    public int mDestination;
    public int mVisibility;
    public int mControl;
    public int mStatus;
    public int mNumFailed;
    /** Seconds the server asked to wait before retrying; 0 when it gave none. */
    public int mRetryAfter;
    public int mRedirectCount;
    public long mLastMod;
    public long mCreateMod;
    public String mExtras;
    public String mCookies;
    public String mUserAgent;
    public String mReferer;
    public int mTotalBytes;
    public int mCurrentBytes;
    public String mETag;
    public String mData1, mData2, mData3, mData4, mData5, mData6, mData7, mData8;
    /** "wifi" limits the download to Wi-Fi. */
    public String mData9;
    public long mData10;
    public int mIsWebIcon;
    public boolean mMediaScanned;
    public volatile boolean mHasActiveThread;
    /** True once the completion notice for this download has been shown. */
    public boolean mNotice;

    public DownloadInfo(int id, String uri, boolean noIntegrity, String hint, String fileName, String mimeType,
            int destination, int visibility, int control, int status, int numFailed, int retryAfter,
            int redirectCount, long lastMod, long createMod, String extras, String cookies, String userAgent,
            String referer, int totalBytes, int currentBytes, String etag, String data1, String data2,
            String data3, String data4, String data5, String data6, String data7, String data8, String data9,
            long data10, int isWebIcon, boolean scanned) {
        mId = id;
        mUri = uri;
        mNoIntegrity = noIntegrity;
        mHint = hint;
        mFileName = fileName;
        mMimeType = mimeType;
        mDestination = destination;
        mVisibility = visibility;
        mControl = control;
        mStatus = status;
        mNumFailed = numFailed;
        mRetryAfter = retryAfter;
        mRedirectCount = redirectCount;
        mLastMod = lastMod;
        mCreateMod = createMod;
        mExtras = extras;
        mCookies = cookies;
        mUserAgent = userAgent;
        mReferer = referer;
        mTotalBytes = totalBytes;
        mCurrentBytes = currentBytes;
        mETag = etag;
        mData1 = data1;
        mData2 = data2;
        mData3 = data3;
        mData4 = data4;
        mData5 = data5;
        mData6 = data6;
        mData7 = data7;
        mData8 = data8;
        mData9 = data9;
        mData10 = data10;
        mIsWebIcon = isWebIcon;
        mMediaScanned = scanned;
    }

    /** When a failed download may be tried again (same clock as mLastMod, milliseconds). */
    public long restartTime() {
        if (mRetryAfter > 0) return mLastMod + mRetryAfter * 1000L;
        int doublings = Math.max(0, Math.min(mNumFailed - 1, 6));
        return mLastMod + (RETRY_BASE_MS << doublings);
    }

    /** Needs a connected network; roaming is not used for downloads. */
    public boolean canUseNetwork(boolean available, boolean roaming) {
        return available && !roaming;
    }

    /** For a row seen for the first time: anything not finished or paused, or a retry that is due. */
    public boolean isReadyToStart(long now) {
        if (isPaused()) return false;
        switch (mStatus) {
            case 0:
            case Downloads.STATUS_PENDING:
            case Downloads.STATUS_RUNNING:
                return true;
            case Downloads.STATUS_WAITING_RETRY:
                return mNumFailed == 0 || restartTime() <= now;
            default:
                return false;
        }
    }

    /** For a known row: a pending one, or a retry that is due (a running one already has its thread). */
    public boolean isReadyToRestart(long now) {
        if (isPaused()) return false;
        switch (mStatus) {
            case 0:
            case Downloads.STATUS_PENDING:
                return true;
            case Downloads.STATUS_WAITING_RETRY:
                return mNumFailed == 0 || restartTime() <= now;
            default:
                return false;
        }
    }

    /** Finished, asked for a notice on completion, and not yet noticed. */
    public boolean hasCompletionNotification() {
        return Downloads.isStatusCompleted(mStatus)
                && mVisibility == Downloads.VISIBILITY_VISIBLE_NOTIFY_COMPLETED && !mNotice;
    }

    private boolean isPaused() {
        synchronized (this) {
            return mControl == Downloads.CONTROL_PAUSED;
        }
    }
}
