// Stand-in for the PRDownloader library, which no registry here serves. Only the members this app
// uses are provided.
package com.downloader;

/** Why a download failed. */
public class Error {

    private final String message;

    public Error(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "Error{" + message + "}";
    }
}
