/*
 * Stand-in for Kalle's configuration (see Kalle): holds the interceptors that each request
 * passes through.
 */
package com.yanzhenjie.kalle;

import com.yanzhenjie.kalle.connect.http.LoggerInterceptor;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public final class KalleConfig {

    private final List<LoggerInterceptor> interceptors;

    private KalleConfig(List<LoggerInterceptor> interceptors) {
        this.interceptors = interceptors;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** Hands the connection that was just answered to every interceptor. */
    public void intercept(HttpURLConnection connection, int code) {
        for (LoggerInterceptor interceptor : interceptors) {
            interceptor.intercept(connection, code);
        }
    }

    public static final class Builder {

        private final List<LoggerInterceptor> interceptors = new ArrayList<>();

        public Builder addInterceptor(LoggerInterceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public KalleConfig build() {
            return new KalleConfig(new ArrayList<>(interceptors));
        }
    }
}
