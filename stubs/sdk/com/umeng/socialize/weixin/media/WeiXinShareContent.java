// Stand-in for the UMeng social SDK's WeiXinShareContent: what a WeChat chat share would send.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;

public class WeiXinShareContent extends BaseShareContent {
    public void setShareMedia(UMImage image) {
        setShareImage(image);
    }
}
