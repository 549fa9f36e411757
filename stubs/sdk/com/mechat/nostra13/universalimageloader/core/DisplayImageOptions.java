// Stand-in for the MeChat SDK's repackaged DisplayImageOptions: the builder passes each setting to
// the real Universal Image Loader builder and wraps the options it builds.
package com.mechat.nostra13.universalimageloader.core;

import android.graphics.Bitmap;

public class DisplayImageOptions {
    final com.nostra13.universalimageloader.core.DisplayImageOptions real;

    private DisplayImageOptions(com.nostra13.universalimageloader.core.DisplayImageOptions real) {
        this.real = real;
    }

    /**
     * This builder has only these five setters, unlike Universal Image Loader's builder, which
     * also offers showImageOnLoading, displayer, considerExifParams and more.
     */
    public static class Builder {
        private final com.nostra13.universalimageloader.core.DisplayImageOptions.Builder real =
                new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();

        public Builder showImageForEmptyUri(int imageRes) {
            real.showImageForEmptyUri(imageRes);
            return this;
        }

        public Builder showImageOnFail(int imageRes) {
            real.showImageOnFail(imageRes);
            return this;
        }

        public Builder cacheInMemory(boolean cache) {
            real.cacheInMemory(cache);
            return this;
        }

        public Builder cacheOnDisc(boolean cache) {
            real.cacheOnDisk(cache);
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config config) {
            real.bitmapConfig(config);
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(real.build());
        }
    }
}
