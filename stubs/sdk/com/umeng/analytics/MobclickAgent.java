// Stand-in for the UMeng analytics SDK's MobclickAgent: page views are not recorded or sent anywhere.
package com.umeng.analytics;

public class MobclickAgent {
    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }
}
