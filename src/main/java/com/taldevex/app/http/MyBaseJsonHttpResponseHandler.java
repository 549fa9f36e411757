package com.taldevex.app.http;

import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.util.DefaultGson;

import org.apache.http.Header;

/**
 * Description:解析数据
 */
public abstract class MyBaseJsonHttpResponseHandler<Data extends JsonRet<?>>
        extends BaseJsonHttpResponseHandler<Object> {

    /**
     * Called on the main thread through postRunnable when the body's resultCode is "0000".
     */
    public abstract void onSuccess(final Data data);

    /**
     * Called when the body parses but its resultCode is anything other than "0000"; HTTP or parse
     * errors go to onError instead.
     */
    public abstract void onFailure(final Data data);

    /**
     * Subclasses return a TypeToken for the full response type, so Gson can bind the generic data
     * field.
     */
    public abstract TypeToken<Data> getTypeToken();

    public void onError(Throwable t){}

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
        postRunnable(new Runnable() {
            @Override
            public void run() {
                onError(throwable);
            }
        });
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
    }

    @Override
    protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
        // Parsing runs off the main thread, so callbacks are posted rather than called directly.
        JsonParser parser = new JsonParser();
        // Throws if the body isn't a JSON object or lacks resultCode; the throw becomes the HTTP
        // failure path and ends in onError.
        String resultCode  = parser
                .parse(rawJsonData)
                .getAsJsonObject()
                .get("resultCode")
                .getAsString();
        final Data parsed;
        if (JsonRet.REQUEST_SUCCESS.equals(resultCode)) {
            parsed = DefaultGson.get().fromJson(rawJsonData, getTypeToken().getType());
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    onSuccess(parsed);
                }
            });
        } else {
            parsed = DefaultGson.get().fromJson(rawJsonData, getTypeToken().getType());
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    onFailure(parsed);
                }
            });
        }
        return parsed;
    }
}
