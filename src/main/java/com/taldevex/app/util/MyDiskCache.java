package com.taldevex.app.util;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;

import java.io.File;

/** The image loader's disk cache, kept in the app's cache folder. */
public class MyDiskCache extends UnlimitedDiskCache {
    public MyDiskCache(File cacheDir) {
        super(cacheDir);
    }
}
