/*
 * Stand-in for Kalle's GET request (see Kalle): params are added to the URL's query, the body
 * is read as UTF-8 text.
 */
package com.yanzhenjie.kalle.simple;

import com.yanzhenjie.kalle.Kalle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class SimpleUrlRequest {

    private final StringBuilder url;

    public SimpleUrlRequest(String url) {
        this.url = new StringBuilder(url);
    }

    public SimpleUrlRequest param(String key, String value) {
        try {
            url.append(url.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(key, "UTF-8"))
                    .append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    /**
     * Nothing is handed back, so this request cannot be cancelled, unlike Kalle, whose perform
     * returns a Canceller.
     */
    public void perform(final SimpleCallback<String> callback) {
        final String target = url.toString();
        Kalle.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
                int code = connection.getResponseCode();
                Kalle.getConfig().intercept(connection, code);
                final SimpleResponse<String, String> response;
                if (code / 100 == 2) {
                    response = new SimpleResponse<>(read(connection.getInputStream()), null);
                } else {
                    response = new SimpleResponse<>(null, "HTTP " + code);
                }
                connection.disconnect();
                Kalle.post(() -> callback.onResponse(response));
            } catch (Exception e) {
                Kalle.post(() -> callback.onException(e));
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
