// Stand-in for the UMeng social SDK's CircleShareContent: what a WeChat Moments share would post.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}
