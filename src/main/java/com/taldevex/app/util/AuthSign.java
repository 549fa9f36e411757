/*
 * Builds a signed authorization request string for the Alipay account-auth API. The fixed
 * parameters are written as key="value" pairs joined by &, and that exact text is RSA-signed with
 * the private key through SignUtils. The URL-encoded signature and sign_type are then appended to
 * the same pairs. The sign_date is formatted once, when the class loads, so every call in a
 * process carries the same date.
 */
package com.taldevex.app.util;

import android.annotation.SuppressLint;

import com.taldevex.app.alipay.SignUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AuthSign {

	// 商户PID
	private static final String PID = "YOUR_PID";
	private static final String APP_ID = "YOUR_APP_ID";
	private static final String APINAME = "com.alipay.account.auth";
	private static final String APP_NAME = "mc";
	private static final String BIZ_TYPE = "openservice";
	private static final String PRODUCT_ID = "WAP_FAST_LOGIN";
	private static final String SCOPE = "kuaijie";
	private static final String TARGET_ID = "ysbbAndroid";

	private static final String AUTH_TYPE = "AUTHACCOUNT";
	private static final String SIGN_TYPE = "RSA";
	@SuppressLint("SimpleDateFormat")
	static SimpleDateFormat formatter = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	/**
	 * This runs once at class initialisation, not on each call to Sign.
	 */
	static Date curDate = new Date(System.currentTimeMillis());
	static String formattedDate = formatter.format(curDate);
	private static final String SIGN_DATE = formattedDate;

	// 商户私钥
	public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";
	private static String SIGN = "";

	/**
	 * 对要请求的数据串进行签名。
	 */
	public static String Sign() {
		// The signature covers exactly the pairs that come before sign in the returned string, so
		// this text and the return text must change together, in the same order and with the same
		// quotes.
		String sign = sign("apiname=\"" + APINAME + "\"&app_id=\"" + APP_ID
				+ "\"&app_name=\"" + APP_NAME + "\"&auth_type=\"" + AUTH_TYPE
				+ "\"&biz_type=\"" + BIZ_TYPE + "\"&pid=\"" + PID
				+ "\"&product_id=\"" + PRODUCT_ID + "\"&scope=\"" + SCOPE
				+ "\"&target_id=\"" + TARGET_ID + "\"&sign_date=\""
				+ formattedDate + "\"");
		try {
			// If encoding throws, the raw signature is kept and still returned.
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "apiname=\"" + APINAME + "\"&app_id=\"" + APP_ID
				+ "\"&app_name=\"" + APP_NAME + "\"&auth_type=\"" + AUTH_TYPE
				+ "\"&biz_type=\"" + BIZ_TYPE + "\"&pid=\"" + PID
				+ "\"&product_id=\"" + PRODUCT_ID + "\"&scope=\"" + SCOPE
				+ "\"&target_id=\"" + TARGET_ID + "\"&sign_date=\""
				+ formattedDate + "\"&sign=\"" + sign + "\"&sign_type=\""
				+ SIGN_TYPE + "\"";
	}

	public static String sign(String content) {
		return SignUtils.sign(content, AuthSign.RSA_PRIVATE);
	}
}
