// Stand-in for the PRDownloader library (com.mindorks.android:prdownloader), which no registry
// here serves. Only the members this app uses are provided.
package com.downloader;

import android.content.Context;

import com.downloader.request.DownloadRequest;
import com.downloader.request.DownloadRequestBuilder;

/**
 * Entry point: {@code PRDownloader.download(url, dirPath, fileName).build().start(listener)}
 * downloads url into dirPath/fileName on a background thread and reports on the main thread.
 */
public final class PRDownloader {

    private static volatile Context appContext;

    private PRDownloader() {
    }

    /** Keeps the application context. Downloads also work without it. */
    public static void initialize(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            appContext = app != null ? app : context;
        }
    }

    public static Context getContext() {
        return appContext;
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    /** Cancels a running download started with {@link DownloadRequest#start}; no callback follows. */
    public static void cancel(int downloadId) {
        DownloadRequest.cancelRunning(downloadId);
    }

    /** Cancels all running downloads; no callbacks follow. */
    public static void cancelAll() {
        DownloadRequest.cancelAllRunning();
    }
}
