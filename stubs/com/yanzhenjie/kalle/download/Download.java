/*
 * Stand-in for Kalle's file download (see Kalle): writes the answer's body into
 * directory/fileName and reports progress while it reads.
 */
package com.yanzhenjie.kalle.download;

import android.os.SystemClock;

import com.yanzhenjie.kalle.Kalle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Download {

    public interface ProgressBar {
        /** progress in percent of the whole, byteCount read so far, speed in bytes a second. */
        void onProgress(int progress, long byteCount, long speed);
    }

    private final String url;
    private String directory;
    private String fileName;
    private ProgressBar progressBar;

    public Download(String url) {
        this.url = url;
    }

    public Download directory(String directory) {
        this.directory = directory;
        return this;
    }

    public Download fileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public Download onProgress(ProgressBar progressBar) {
        this.progressBar = progressBar;
        return this;
    }

    /**
     * Nothing is handed back and onCancel is never called, so a download here cannot be stopped
     * once started, unlike Kalle, whose perform returns a Canceller.
     */
    public void perform(final Callback callback) {
        Kalle.post(callback::onStart);
        Kalle.execute(() -> {
            try {
                final File file = new File(directory, fileName);
                save(file);
                Kalle.post(() -> callback.onFinish(file.getPath()));
            } catch (Exception e) {
                Kalle.post(() -> callback.onException(e));
            }
            Kalle.post(callback::onEnd);
        });
    }

    private void save(File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        int code = connection.getResponseCode();
        Kalle.getConfig().intercept(connection, code);
        if (code / 100 != 2) {
            throw new IOException("HTTP " + code);
        }
        long length = connection.getContentLengthLong();
        long start = SystemClock.elapsedRealtime();
        int reported = -1;
        file.getParentFile().mkdirs();
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            long count = 0;
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                count += n;
                final int progress = length > 0 ? (int) (count * 100 / length) : 0;
                if (progress != reported && progressBar != null) {
                    reported = progress;
                    final long byteCount = count;
                    final long speed = count * 1000 / Math.max(1, SystemClock.elapsedRealtime() - start);
                    Kalle.post(() -> progressBar.onProgress(progress, byteCount, speed));
                }
            }
        }
    }
}
