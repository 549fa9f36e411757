// Stand-in for the getui (igexin) SDK's DownloadObserver: any change to the download table asks the
// service for a dispatch pass.
package com.igexin.download;

import android.database.ContentObserver;

class DownloadObserver extends ContentObserver {
    private final DownloadService service;

    DownloadObserver(DownloadService service) {
        super(null);
        this.service = service;
    }

    @Override
    public void onChange(boolean selfChange) {
        service.startDispatcher();
    }
}
