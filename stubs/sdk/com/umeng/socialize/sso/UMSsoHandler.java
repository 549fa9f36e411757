// Stand-in for the UMeng social SDK's single-sign-on handler base: registering a platform handler
// with the SDK has no effect here.
package com.umeng.socialize.sso;

public class UMSsoHandler {
    public void addToSocialSDK() {
    }
}
