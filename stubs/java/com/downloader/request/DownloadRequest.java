// Stand-in for the PRDownloader library (com.mindorks.android:prdownloader), which no registry
// here serves. Only the members this app uses are provided.
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;

import com.downloader.Error;
import com.downloader.OnDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One download. {@link #start(OnDownloadListener)} fetches the URL with HttpURLConnection (or the
 * URL's own connection for other schemes, e.g. file:) on a background thread into
 * dirPath/fileName, writing a ".part" file first and renaming it when complete. The listener is
 * called on the main looper.
 */
public class DownloadRequest {

    private static final int MAX_REDIRECTS = 5;
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final Map<Integer, DownloadRequest> RUNNING = new ConcurrentHashMap<>();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger n = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "PRDownloader-" + n.getAndIncrement());
            t.setDaemon(true);
            return t;
        }
    });

    private final DownloadRequestBuilder builder;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;
    private int downloadId;

    DownloadRequest(DownloadRequestBuilder builder) {
        this.builder = builder;
    }

    public String getUrl() {
        return builder.url;
    }

    public String getDirPath() {
        return builder.dirPath;
    }

    public String getFileName() {
        return builder.fileName;
    }

    public int getDownloadId() {
        return downloadId;
    }

    /** Starts the download and returns its id (for {@code PRDownloader.cancel}). */
    public int start(final OnDownloadListener listener) {
        downloadId = NEXT_ID.getAndIncrement();
        RUNNING.put(downloadId, this);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Error error = null;
                try {
                    error = download();
                } catch (Throwable t) {
                    error = Error.connectionError(t);
                } finally {
                    RUNNING.remove(downloadId);
                }
                final Error result = error;
                if (cancelled || listener == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cancelled) {
                            return;
                        }
                        if (result == null) {
                            listener.onDownloadComplete();
                        } else {
                            listener.onError(result);
                        }
                    }
                });
            }
        });
        return downloadId;
    }

    public void cancel() {
        cancelled = true;
    }

    /** Cancels the running download with this id, if any. */
    public static void cancelRunning(int id) {
        DownloadRequest r = RUNNING.get(id);
        if (r != null) {
            r.cancel();
        }
    }

    /** Cancels all running downloads. */
    public static void cancelAllRunning() {
        for (DownloadRequest r : RUNNING.values()) {
            r.cancel();
        }
    }

    /** Returns null on success. */
    private Error download() throws IOException {
        if (builder.url == null || builder.dirPath == null || builder.fileName == null) {
            return Error.connectionError(new IllegalArgumentException("url, dirPath and fileName are required"));
        }
        File dir = new File(builder.dirPath);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return Error.connectionError(new IOException("Cannot create directory " + dir));
        }
        File target = new File(dir, builder.fileName);
        File part = new File(dir, builder.fileName + ".part");

        URL url = new URL(builder.url);
        URLConnection connection = null;
        for (int redirects = 0; ; redirects++) {
            connection = url.openConnection();
            connection.setConnectTimeout(builder.connectTimeout);
            connection.setReadTimeout(builder.readTimeout);
            for (Map.Entry<String, String> h : builder.headers.entrySet()) {
                connection.setRequestProperty(h.getKey(), h.getValue());
            }
            if (!(connection instanceof HttpURLConnection)) {
                break;
            }
            HttpURLConnection http = (HttpURLConnection) connection;
            http.setInstanceFollowRedirects(true);
            int code = http.getResponseCode();
            if (code >= 300 && code < 400 && code != 304) {
                String location = http.getHeaderField("Location");
                http.disconnect();
                if (location == null || redirects >= MAX_REDIRECTS) {
                    return Error.serverError(code, "Bad redirect");
                }
                // Also follows redirects between http and https, which HttpURLConnection does not.
                url = new URL(url, location);
                continue;
            }
            if (code < 200 || code >= 300) {
                String message = http.getResponseMessage();
                http.disconnect();
                return Error.serverError(code, message);
            }
            break;
        }

        InputStream in = null;
        OutputStream out = null;
        try {
            in = connection.getInputStream();
            out = new FileOutputStream(part);
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (cancelled) {
                    break;
                }
                out.write(buffer, 0, n);
            }
            out.close();
            out = null;
            if (cancelled) {
                part.delete();
                return Error.connectionError(new IOException("cancelled"));
            }
            if (target.exists() && !target.delete()) {
                part.delete();
                return Error.connectionError(new IOException("Cannot replace " + target));
            }
            if (!part.renameTo(target)) {
                part.delete();
                return Error.connectionError(new IOException("Cannot rename to " + target));
            }
            return null;
        } catch (IOException e) {
            part.delete();
            return Error.connectionError(e);
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
