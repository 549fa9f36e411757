/*
 * Keeps an in-memory list of DownloadInfo entries in step with rows of the Downloads content
 * provider, and starts a DownloadThread for each row that is allowed to run. onCreate builds the
 * list, registers a DownloadObserver on Downloads.CONTENT_URI and creates the notifier. onStart
 * calls startDispatcher, which lazily creates a single DownloadDispatchThread. The index-based
 * methods load, refresh or remove the entry at a list position, so a caller walking the cursor has
 * to keep positions aligned with rows. Status changes made here are written back to the provider
 * row by its id.
 */
package com.igexin.download;

import android.app.Service;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.CharArrayBuffer;
import android.database.Cursor;
import android.os.IBinder;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class DownloadService extends Service {

	static boolean sRunning = false;
	private DownloadObserver mObserver;
	/**
	 * Holds DownloadInfo objects addressed by position. loadAndStartDownload inserts entries and
	 * removeDownload deletes them, which shifts the later entries.
	 */
	ArrayList mDownloads;
	DownloadDispatchThread mDispatchThread;
	Object mMediaScanner;
	DownloadNotifier mNotifier;
	/**
	 * Set under the service lock by every startDispatcher call, even when the dispatch thread
	 * already exists.
	 */
	boolean mDispatchRequested;
	boolean mPaused;
	/**
	 * Scratch buffers reused across readStringColumn calls, so a column can be compared with the
	 * current string without allocating a new one.
	 */
	CharArrayBuffer mCopyBuffer;
	CharArrayBuffer mResultBuffer;

	/**
	 * Returns -1 for a completed download, 0 when it can go now, and otherwise the time left until
	 * restartTime(). Example: waiting for retry with one failure, restartTime 5000 and now 3000
	 * give 2000; with now 6000 the result is 0. Any other non-completed status, or waiting for
	 * retry with no failures, also gives 0.
	 */
	long getRetryDelay(int index, long now) {
		DownloadInfo info = (DownloadInfo) mDownloads.get(index);
		long delay;
		if (Downloads.isStatusCompleted(info.mStatus))
			delay = -1L;
		else if (info.mStatus != Downloads.STATUS_WAITING_RETRY)
			delay = 0L;
		else if (info.mNumFailed == 0)
			delay = 0L;
		else {
			long restartTime = info.restartTime();
			if (restartTime <= now)
				delay = 0L;
			else
				delay = restartTime - now;
		}
		return delay;
	}

	// Returns the old string when the column still holds the same characters
	private String readStringColumn(String oldValue, Cursor cursor, String column) {
		// Example: old "abc" and column "abcd" differ in length, so the column is read fresh. Old
		// "abc" and column "abd" have the same length; the backward scan meets 'c' against 'd' at
		// k = 2, and a new string is built from the copy buffer. Equal text falls through and
		// returns the old object.
		String result = oldValue;
		int columnIndex = cursor.getColumnIndexOrThrow(column);
		// With no old value there is nothing to compare, so the column is read directly and may
		// come back null.
		if (result == null) {
			result = cursor.getString(columnIndex);
		} else {
			if (mCopyBuffer == null)
				mCopyBuffer = new CharArrayBuffer(128);
			cursor.copyStringToBuffer(columnIndex, mCopyBuffer);
			int length = mCopyBuffer.sizeCopied;
			if (length != result.length())
				result = cursor.getString(columnIndex);
			else {
				if (mResultBuffer == null || mResultBuffer.sizeCopied < length)
					mResultBuffer = new CharArrayBuffer(length);
				char oldChars[] = mResultBuffer.data;
				char newChars[] = mCopyBuffer.data;
				// Copies the old string into the result buffer so the two texts can be compared
				// character by character from the end.
				result.getChars(0, length, oldChars, 0);
				for (int k = length - 1; k >= 0; k--)
					if (oldChars[k] != newChars[k])
						return new String(newChars, 0, length);

			}
		}

		return result;
	}

	final void startDispatcher() {
		synchronized (this) {
			// The flag is raised before the null check, so a request is recorded whether or not a
			// thread is created.
			mDispatchRequested = true;
			// Only one dispatch thread is created while the field stays non-null, and the lock
			// keeps two concurrent callers from both creating one.
			if (mDispatchThread == null) {
				mDispatchThread = new DownloadDispatchThread(this);
				mDispatchThread.start();
			}
		}
	}

	final void loadAndStartDownload(Cursor cursor, int index, boolean networkAvailable, boolean roaming, long now) {
		int statusColumn = cursor.getColumnIndexOrThrow("status");
		int numFailedColumn = cursor.getColumnIndexOrThrow("numfailed");
		// low 28 bits hold the retry delay, the high bits the redirect count
		int method = cursor.getInt(cursor.getColumnIndexOrThrow("method"));
		// Example: method 0x2000003C gives retryAfter 60 and redirectCount 2. The shift is signed,
		// so a value with the top bit set gives a negative count.
		int retryAfter = method & 0xfffffff;
		int redirectCount = method >> 28;
		DownloadInfo info = new DownloadInfo(cursor.getInt(cursor.getColumnIndexOrThrow("_id")), 
				cursor.getString(cursor.getColumnIndexOrThrow("uri")), 
				cursor.getInt(cursor.getColumnIndexOrThrow("no_integrity")) == 1, 
				cursor.getString(cursor.getColumnIndexOrThrow("hint")), 
				cursor.getString(cursor.getColumnIndexOrThrow("_data")), 
				cursor.getString(cursor.getColumnIndexOrThrow("mimetype")), 
				cursor.getInt(cursor.getColumnIndexOrThrow("destination")), 
				cursor.getInt(cursor.getColumnIndexOrThrow("visibility")), 
				cursor.getInt(cursor.getColumnIndexOrThrow("control")), 
				cursor.getInt(statusColumn), cursor.getInt(numFailedColumn), retryAfter, redirectCount, 
				cursor.getLong(cursor.getColumnIndexOrThrow("lastmod")), 
				cursor.getLong(cursor.getColumnIndexOrThrow("createmod")), 
				cursor.getString(cursor.getColumnIndexOrThrow("extras")), 
				cursor.getString(cursor.getColumnIndexOrThrow("cookiedata")), 
				cursor.getString(cursor.getColumnIndexOrThrow("useragent")), 
				cursor.getString(cursor.getColumnIndexOrThrow("referer")), 
				cursor.getInt(cursor.getColumnIndexOrThrow("total_bytes")), 
				cursor.getInt(cursor.getColumnIndexOrThrow("current_bytes")), 
				cursor.getString(cursor.getColumnIndexOrThrow("etag")), 
				cursor.getString(cursor.getColumnIndexOrThrow("data_1")), 
				cursor.getString(cursor.getColumnIndexOrThrow("data_2")), 
				cursor.getString(cursor.getColumnIndexOrThrow("data_3")), 
				cursor.getString(cursor.getColumnIndexOrThrow("data_4")), 
				cursor.getString(cursor.getColumnIndexOrThrow("data_5")), 
				cursor.getString(cursor.getColumnIndexOrThrow("data_6")), 
				cursor.getString(cursor.getColumnIndexOrThrow("data_7")), 
				cursor.getString(cursor.getColumnIndexOrThrow("data_8")), 
				cursor.getString(cursor.getColumnIndexOrThrow("data_9")), 
				cursor.getLong(cursor.getColumnIndexOrThrow("data_10")), 
				cursor.getInt(cursor.getColumnIndexOrThrow("iswebicon")), 
				cursor.getInt(cursor.getColumnIndexOrThrow("scanned")) == 1);

		// The new entry goes in at the caller's position before any start decision, so it stays
		// listed even when it cannot start now.
		mDownloads.add(index, info);
		// A row starts only if the network may be used, if Wi-Fi is connected for a row whose
		// data9 is "wifi", and if isReadyToStart allows it; otherwise nothing changes. The equals
		// call is made on the literal, so a null data9 passes.
		if (info.canUseNetwork(networkAvailable, roaming) && (!"wifi".equals(info.mData9) || NetworkHelper.isWifiConnected(this)) && info.isReadyToStart(now))
			if (hasFreeDownloadSlot(SdkDownLoader.maxActiveDownloads)) {
				if (!info.mHasActiveThread) {
					// The RUNNING status is written to the provider before the thread starts, and
					// this write is skipped when the row already has that status.
					if (info.mStatus != Downloads.STATUS_RUNNING) {
						info.mStatus = Downloads.STATUS_RUNNING;
						ContentValues values = new ContentValues();
						values.put("status", Integer.valueOf(info.mStatus));
						getContentResolver().update(ContentUris.withAppendedId(Downloads.CONTENT_URI, info.mId), values, null, null);
					}
					DownloadThread thread = new DownloadThread(this, info);
					// The flag is set before start so that a later pass over the same entry does
					// not launch a second thread.
					info.mHasActiveThread = true;
					thread.start();
					info.mNotice = false;
				}
			} else if (info.mStatus != Downloads.STATUS_PENDING) {
				info.mStatus = Downloads.STATUS_PENDING;
				ContentValues pendingValues = new ContentValues();
				pendingValues.put("status", Integer.valueOf(info.mStatus));
				getContentResolver().update(ContentUris.withAppendedId(Downloads.CONTENT_URI, info.mId), pendingValues, null, null);
			}
	}

	/**
	 * Counts provider rows whose status column equals 192 and reports whether that count is below
	 * max. A null cursor gives false, so no new download starts when the query fails.
	 */
	private boolean hasFreeDownloadSlot(int max) {
		boolean flag = false;
		Cursor cursor = getContentResolver().query(Downloads.CONTENT_URI, new String[] {
						"_id" }, "status == '192'", null, null);
		if (cursor != null) {
			flag = cursor.getCount() < max;
			cursor.close();
		}
		return flag;
	}

	boolean scanMediaFile(Cursor cursor, int index) {
		DownloadInfo info = (DownloadInfo) mDownloads.get(index);
		boolean flag;
		// The scan runs under the service lock. Any failure in looking up or invoking the method
		// gives false and leaves mMediaScanned unchanged.
		synchronized (this) {
			if (mMediaScanner != null)
				try {
					Class scannerClass = mMediaScanner.getClass();
					Class paramTypes[] = new Class[2];
					paramTypes[0] = String.class;
					paramTypes[1] = String.class;
					// Looks up a public scanFile(String, String) on the held object, then calls it
					// with the file name and MIME type.
					Method method = scannerClass.getMethod("scanFile", paramTypes);
					Object args[] = new Object[2];
					args[0] = info.mFileName;
					args[1] = info.mMimeType;
					method.invoke(mMediaScanner, args);
					info.mMediaScanned = true;
					if (cursor != null) {
						ContentValues values = new ContentValues();
						values.put("scanned", Integer.valueOf(1));
						// The scanned flag is written to the row whose id the cursor currently
						// points at, not to info.mId. With a null cursor, only the in-memory flag
						// is set.
						getContentResolver().update(ContentUris.withAppendedId(Downloads.CONTENT_URI, cursor.getLong(cursor.getColumnIndexOrThrow("_id"))), values, null,
										null);
					}
					flag = true;
				} catch (SecurityException e) {
					flag = false;
				} catch (NoSuchMethodException e) {
					flag = false;
				} catch (IllegalArgumentException e) {
					flag = false;
				} catch (IllegalAccessException e) {
					flag = false;
				} catch (InvocationTargetException e) {
					flag = false;
				} catch (Exception e) {
					flag = false;
				}
			else {
				flag = false;
			}
		}
		return flag;
	}

	private boolean isScanAllowed(String mimeType) {
		return true;
	}

	final void removeDownload(int index) {
		DownloadInfo info = (DownloadInfo) mDownloads.get(index);
		// A running download is only marked CANCELED in memory and its file is kept. Any other
		// download has its file deleted when the destination is non-zero and a file name is set,
		// and the result of the deletion is ignored.
		if (info.mStatus == Downloads.STATUS_RUNNING)
			info.mStatus = Downloads.STATUS_CANCELED;
		else if (info.mDestination != 0 && info.mFileName != null) {
			File file = new File(info.mFileName);
			file.delete();
		}
		// The entry is removed in every case, so the entries after index move down by one.
		mDownloads.remove(index);
	}

	/**
	 * Refreshes the entry at index in place from the current row, then applies the same start rule
	 * as loadAndStartDownload but with isReadyToRestart. The data fields, including data9 used for
	 * the Wi-Fi check, are not re-read here, so they keep their values from loading.
	 */
	final void updateDownloadInfo(Cursor cursor, int index, boolean networkAvailable, boolean roaming, long now) {
		DownloadInfo info = (DownloadInfo) mDownloads.get(index);
		int statusColumn = cursor.getColumnIndexOrThrow("status");
		int numFailedColumn = cursor.getColumnIndexOrThrow("numfailed");
		info.mId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
		// String fields go through readStringColumn so that an unchanged value keeps its existing
		// String object.
		info.mUri = readStringColumn(info.mUri, cursor, "uri");
		info.mNoIntegrity = cursor.getInt(cursor.getColumnIndexOrThrow("no_integrity")) == 1;
		info.mHint = readStringColumn(info.mHint, cursor, "hint");
		info.mFileName = readStringColumn(info.mFileName, cursor, "_data");
		info.mMimeType = readStringColumn(info.mMimeType, cursor, "mimetype");
		info.mDestination = cursor.getInt(cursor.getColumnIndexOrThrow("destination"));
		info.mVisibility = cursor.getInt(cursor.getColumnIndexOrThrow("visibility"));
		// mControl is assigned while holding the entry's own monitor, so code that synchronizes on
		// the same DownloadInfo sees the update under that lock.
		synchronized (info) {
			info.mControl = cursor.getInt(cursor.getColumnIndexOrThrow("control"));
		}
		info.mStatus = cursor.getInt(statusColumn);
		info.mNumFailed = cursor.getInt(numFailedColumn);

		// low 28 bits hold the retry delay, the high bits the redirect count
		int method = cursor.getInt(cursor.getColumnIndexOrThrow("method"));
		info.mRetryAfter = method & 0xfffffff;
		info.mRedirectCount = method >> 28;

		info.mLastMod = cursor.getLong(cursor.getColumnIndexOrThrow("lastmod"));
		info.mCreateMod = cursor.getLong(cursor.getColumnIndexOrThrow("createmod"));
		info.mCookies = readStringColumn(info.mCookies, cursor, "cookiedata");
		info.mExtras = readStringColumn(info.mExtras, cursor, "extras");
		info.mUserAgent = readStringColumn(info.mUserAgent, cursor, "useragent");
		info.mReferer = readStringColumn(info.mReferer, cursor, "referer");
		info.mTotalBytes = cursor.getInt(cursor.getColumnIndexOrThrow("total_bytes"));
		info.mCurrentBytes = cursor.getInt(cursor.getColumnIndexOrThrow("current_bytes"));
		info.mETag = readStringColumn(info.mETag, cursor, "etag");

		if (info.canUseNetwork(networkAvailable, roaming) && (!"wifi".equals(info.mData9) || NetworkHelper.isWifiConnected(this)) && info.isReadyToRestart(now))
			if (hasFreeDownloadSlot(SdkDownLoader.maxActiveDownloads)) {
				if (!info.mHasActiveThread) {
					// Unlike loadAndStartDownload, this writes the RUNNING status to the provider
					// every time it starts a thread.
					info.mStatus = Downloads.STATUS_RUNNING;
					ContentValues values = new ContentValues();
					values.put("status", Integer.valueOf(info.mStatus));
					getContentResolver().update(ContentUris.withAppendedId(Downloads.CONTENT_URI, info.mId), values, null, null);
					DownloadThread thread = new DownloadThread(this, info);
					info.mHasActiveThread = true;
					thread.start();
					info.mNotice = false;
				}
			} else if (info.mStatus != Downloads.STATUS_PENDING) {
				info.mStatus = Downloads.STATUS_PENDING;
				ContentValues pendingValues = new ContentValues();
				pendingValues.put("status", Integer.valueOf(info.mStatus));
				getContentResolver().update(ContentUris.withAppendedId(Downloads.CONTENT_URI, info.mId), pendingValues, null, null);
			}
	}

	final boolean isMediaScannerAvailable() {
		boolean flag = true;
		if (mMediaScanner == null)
			flag = false;
		return flag;
	}

	final boolean needsCompletionNotice(int index) {
		return ((DownloadInfo) mDownloads.get(index)).hasCompletionNotification();
	}

	final boolean needsMediaScan(int index) {
		DownloadInfo info = (DownloadInfo) mDownloads.get(index);
		boolean flag;
		if (!info.mMediaScanned && info.mDestination == 0 && Downloads.isStatusSuccess(info.mStatus) && !isScanAllowed(info.mMimeType))
			flag = true;
		else
			flag = false;
		return flag;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is refused; work is driven only by start requests through onStart.
		throw new UnsupportedOperationException(
				"Cannot bind to Download Manager Service");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			// Tries the list factory by reflection. Any failure in finding or calling it falls
			// back to a plain ArrayList, so the list is never left null.
			mDownloads = (ArrayList) Class.forName("com.google.android.collect.Lists").getMethod("newArrayList", null)
					.invoke(null);
		} catch (ClassNotFoundException | SecurityException | NoSuchMethodException | IllegalArgumentException
				| IllegalAccessException | InvocationTargetException e) {
			mDownloads = new ArrayList();
		}
		mObserver = new DownloadObserver(this);

		// notifyForDescendants is true, so changes to individual row URIs under CONTENT_URI are
		// reported as well. The list is created before this call, so it already exists when the
		// observer is registered.
		getContentResolver().registerContentObserver(Downloads.CONTENT_URI, true, mObserver);
		mMediaScanner = null;
		mPaused = false;

		mNotifier = new DownloadNotifier(this);
	}

	@Override
	public void onDestroy() {
		// Unregisters the observer added in onCreate, so the resolver no longer holds a reference
		// to the destroyed service.
		getContentResolver().unregisterContentObserver(mObserver);
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Every start request raises the dispatch flag, and repeated starts reuse the existing
		// dispatch thread.
		startDispatcher();
	}
}
