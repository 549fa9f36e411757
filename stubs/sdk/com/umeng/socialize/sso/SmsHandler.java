// Stand-in for the UMeng social SDK's SmsHandler: the SMS share platform handler; sends nothing.
package com.umeng.socialize.sso;

public class SmsHandler extends UMSsoHandler {
}
