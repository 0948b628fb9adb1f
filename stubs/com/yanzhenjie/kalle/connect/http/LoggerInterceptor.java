/*
 * Stand-in for Kalle's logging interceptor (see Kalle): logs each request and its status when
 * enabled.
 */
package com.yanzhenjie.kalle.connect.http;

import android.util.Log;

import java.net.HttpURLConnection;

public class LoggerInterceptor {

    private final String tag;
    private final boolean enabled;

    public LoggerInterceptor(String tag, boolean enabled) {
        this.tag = tag;
        this.enabled = enabled;
    }

    public void intercept(HttpURLConnection connection, int code) {
        if (enabled) {
            Log.i(tag, connection.getRequestMethod() + " " + connection.getURL() + " -> " + code);
        }
    }
}
