// Stand-in for PRDownloader (com.downloader), which no registry here serves: just what the app calls.
// It downloads over HTTP on a background thread and calls back on the main thread.
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Unlike the public PRDownloader, this class needs no initialize(Context) call before download and
 * has no pause or resume.
 */
public final class PRDownloader {
    private static final AtomicInteger nextId = new AtomicInteger(1);
    private static final Map<Integer, Request> running = new ConcurrentHashMap<>();

    private PRDownloader() {
    }

    public static Builder download(String url, String dirPath, String fileName) {
        return new Builder(url, new File(dirPath, fileName));
    }

    public static void cancel(int downloadId) {
        Request request = running.get(downloadId);
        if (request != null) {
            request.cancelled = true;
        }
    }

    /**
     * The public builder also takes headers, tags and timeouts; this one can only build.
     */
    public static final class Builder {
        private final String url;
        private final File file;

        Builder(String url, File file) {
            this.url = url;
            this.file = file;
        }

        public Request build() {
            return new Request(url, file);
        }
    }

    public static final class Request {
        private final String url;
        private final File file;
        private final Handler mainThread = new Handler(Looper.getMainLooper());
        private OnCancelListener cancelListener;
        private OnProgressListener progressListener;
        volatile boolean cancelled;

        Request(String url, File file) {
            this.url = url;
            this.file = file;
        }

        public Request setOnCancelListener(OnCancelListener listener) {
            cancelListener = listener;
            return this;
        }

        public Request setOnProgressListener(OnProgressListener listener) {
            progressListener = listener;
            return this;
        }

        public int start(OnDownloadListener listener) {
            int id = nextId.getAndIncrement();
            running.put(id, this);
            Thread thread = new Thread(() -> {
                try {
                    run();
                    if (cancelled) {
                        file.delete();
                        if (cancelListener != null) {
                            mainThread.post(cancelListener::onCancel);
                        }
                    } else {
                        mainThread.post(listener::onDownloadComplete);
                    }
                } catch (Exception e) {
                    Error error = new Error(e.toString());
                    mainThread.post(() -> listener.onError(error));
                } finally {
                    running.remove(id);
                }
            }, "download-" + id);
            thread.start();
            return id;
        }

        private void run() throws Exception {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new Exception("HTTP " + connection.getResponseCode());
                }
                long total = connection.getContentLengthLong();
                file.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long current = 0;
                    int read;
                    while (!cancelled && (read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                        current += read;
                        if (progressListener != null) {
                            Progress progress = new Progress(current, total);
                            mainThread.post(() -> progressListener.onProgress(progress));
                        }
                    }
                }
            } finally {
                connection.disconnect();
            }
        }
    }
}
