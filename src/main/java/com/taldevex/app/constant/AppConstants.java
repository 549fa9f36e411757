package com.taldevex.app.constant;

public class AppConstants {
    /** Sent to the server with feed requests. */
    public static String appVersion = "1.0";
    public static String WxContent = "批发好货, 尽在Taldevex";
    public static String XLWBContent = "批发好货, 尽在Taldevex";
    public static String SmsContent = "我在用Taldevex做批发生意, 一起来吧";
}
