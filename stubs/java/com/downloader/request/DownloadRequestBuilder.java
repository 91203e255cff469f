// Stand-in for the PRDownloader library (com.mindorks.android:prdownloader), which no registry
// here serves. Only the members this app uses are provided.
package com.downloader.request;

import java.util.HashMap;
import java.util.Map;

/** Collects the parameters of one download; {@link #build()} makes the request. */
public class DownloadRequestBuilder {

    final String url;
    final String dirPath;
    final String fileName;
    final Map<String, String> headers = new HashMap<>();
    int connectTimeout = 20_000;
    int readTimeout = 20_000;

    public DownloadRequestBuilder(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequestBuilder setHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public DownloadRequestBuilder setConnectTimeout(int millis) {
        connectTimeout = millis;
        return this;
    }

    public DownloadRequestBuilder setReadTimeout(int millis) {
        readTimeout = millis;
        return this;
    }

    public DownloadRequest build() {
        return new DownloadRequest(this);
    }
}
