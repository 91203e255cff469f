// Stand-in for the PRDownloader library, which no registry here serves. Only the members this app
// uses are provided.
package com.downloader;

/** Receives the outcome of a download on the main thread. */
public interface OnDownloadListener {

    /** The file is complete at dirPath/fileName. */
    void onDownloadComplete();

    /** The download failed; no file was left at dirPath/fileName. */
    void onError(Error error);
}
