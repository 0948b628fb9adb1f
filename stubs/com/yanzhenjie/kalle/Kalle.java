/*
 * Stand-in for the Kalle HTTP client (not served by any registry): only the members this
 * project calls. Real HTTP over HttpURLConnection on a worker thread, every callback posted to
 * the main thread.
 */
package com.yanzhenjie.kalle;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.kalle.simple.SimpleUrlRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Kalle {

    static final ExecutorService WORKER = Executors.newCachedThreadPool();
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static KalleConfig config = KalleConfig.newBuilder().build();

    private Kalle() {
    }

    public static void setConfig(KalleConfig kalleConfig) {
        config = kalleConfig;
    }

    public static KalleConfig getConfig() {
        return config;
    }

    /** Runs the work on a worker thread. */
    public static void execute(Runnable work) {
        WORKER.execute(work);
    }

    /** Runs the callback on the main thread. */
    public static void post(Runnable callback) {
        MAIN.post(callback);
    }

    public static SimpleUrlRequest get(String url) {
        return new SimpleUrlRequest(url);
    }

    public static final class Download {

        private Download() {
        }

        public static com.yanzhenjie.kalle.download.Download get(String url) {
            return new com.yanzhenjie.kalle.download.Download(url);
        }
    }
}
