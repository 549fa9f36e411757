// Stand-in for the UMeng social SDK's SinaShareContent: what a Sina Weibo share would post.
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
    public SinaShareContent() {
    }

    public SinaShareContent(UMImage image) {
        setShareImage(image);
    }
}
