// Stand-in for the UMeng social SDK's UMImage: the image attached to a share; the app only passes it on.
package com.umeng.socialize.media;

public class UMImage {
}
