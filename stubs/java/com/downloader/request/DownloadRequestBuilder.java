// Stand-in for the PRDownloader library, which no registry here serves. Only the members this app
// uses are provided.
package com.downloader.request;

/** Collects the parameters of one download; {@link #build()} makes the request. */
public class DownloadRequestBuilder {

    final String url;
    final String dirPath;
    final String fileName;

    public DownloadRequestBuilder(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest build() {
        return new DownloadRequest(this);
    }
}
