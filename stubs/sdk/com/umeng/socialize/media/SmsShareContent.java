// Stand-in for the UMeng social SDK's SmsShareContent: what an SMS share would send.
package com.umeng.socialize.media;

public class SmsShareContent extends BaseShareContent {
}
