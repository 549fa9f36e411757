package com.taldevex.app.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * The app's one HTTP client. Paths are relative to the server's base address, which comes from the
 * setting "taldevex.server" (a system property), so runs and tests point it at a server on this
 * machine; "taldevex.upload" does the same for photo uploads.
 */
public class RestClient {
    public static final String SERVER_SETTING = "taldevex.server";
    /** host:port that goods photos are uploaded to; unset, the upload SDK uses its own host. */
    public static final String UPLOAD_SETTING = "taldevex.upload";
    private static final String DEFAULT_BASE_URL = "http://203.0.113.10:8080/ysbb/";
    private static final AsyncHttpClient client = new AsyncHttpClient();

    static {
        client.setTimeout(20 * 1000);
    }

    public static String getBaseUrl() {
        String url = System.getProperty(SERVER_SETTING, DEFAULT_BASE_URL);
        return url.endsWith("/") ? url : url + "/";
    }

    public static String getAbsoluteUrl(String relativeUrl) {
        return getBaseUrl() + relativeUrl;
    }

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(getAbsoluteUrl(url), params, responseHandler);
    }
}
