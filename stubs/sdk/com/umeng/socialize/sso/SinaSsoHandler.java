// Stand-in for the UMeng social SDK's SinaSsoHandler: the Sina Weibo sign-on handler, no server.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
