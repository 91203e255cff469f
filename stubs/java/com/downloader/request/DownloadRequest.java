// Stand-in for the PRDownloader library, which no registry here serves. Only the members this app
// uses are provided.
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

/**
 * One download: {@link #start(OnDownloadListener)} fetches the URL on a background thread into
 * dirPath/fileName, through a ".part" file renamed when complete, and calls the listener on the
 * main looper.
 */
public class DownloadRequest {

    private final DownloadRequestBuilder builder;

    DownloadRequest(DownloadRequestBuilder builder) {
        this.builder = builder;
    }

    /**
     * In this stub start returns nothing, unlike PRDownloader, whose start returns the int id of
     * the download.
     */
    public void start(final OnDownloadListener listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final Error error = download();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (error == null) {
                            listener.onDownloadComplete();
                        } else {
                            listener.onError(error);
                        }
                    }
                });
            }
        }, "PRDownloader");
        thread.setDaemon(true);
        thread.start();
    }

    private Error download() {
        File dir = new File(builder.dirPath);
        File part = new File(dir, builder.fileName + ".part");
        HttpURLConnection connection = null;
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return new Error("cannot create " + dir);
            }
            connection = (HttpURLConnection) new URL(builder.url).openConnection();
            connection.setInstanceFollowRedirects(true);
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                return new Error("HTTP " + code + " " + connection.getResponseMessage());
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            File target = new File(dir, builder.fileName);
            if (target.exists() && !target.delete() || !part.renameTo(target)) {
                return new Error("cannot write " + target);
            }
            return null;
        } catch (IOException e) {
            part.delete();
            return new Error(e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
