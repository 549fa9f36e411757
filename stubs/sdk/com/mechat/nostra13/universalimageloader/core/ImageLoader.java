// Stand-in for the image loader that the MeChat SDK carries repackaged: hands on to the real
// Universal Image Loader 1.9.5 singleton, initialising it only if nothing has yet.
package com.mechat.nostra13.universalimageloader.core;

public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void init(ImageLoaderConfiguration configuration) {
        com.nostra13.universalimageloader.core.ImageLoader real =
                com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        if (!real.isInited()) real.init(configuration.real);
    }
}
