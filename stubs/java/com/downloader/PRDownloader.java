// Stand-in for the PRDownloader library, which no registry here serves. Only the members this app
// uses are provided.
package com.downloader;

import android.content.Context;

import com.downloader.request.DownloadRequestBuilder;

/**
 * Entry point: {@code PRDownloader.download(url, dirPath, fileName).build().start(listener)}
 * downloads url into dirPath/fileName on a background thread and reports on the main thread.
 */
public final class PRDownloader {

    private PRDownloader() {
    }

    /** The real library keeps its settings here; this stand-in needs none. */
    public static void initialize(Context context) {
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }
}
