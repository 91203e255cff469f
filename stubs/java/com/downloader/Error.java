// Stand-in for the PRDownloader library (com.mindorks.android:prdownloader), which no registry
// here serves. Only the members this app uses are provided.
package com.downloader;

/** Why a download failed: a non-2xx HTTP response (server error) or an I/O failure (connection error). */
public class Error {

    private boolean isServerError;
    private boolean isConnectionError;
    private int responseCode;
    private String serverErrorMessage;
    private Throwable connectionException;

    public Error() {
    }

    public static Error serverError(int responseCode, String message) {
        Error e = new Error();
        e.isServerError = true;
        e.responseCode = responseCode;
        e.serverErrorMessage = message;
        return e;
    }

    public static Error connectionError(Throwable cause) {
        Error e = new Error();
        e.isConnectionError = true;
        e.connectionException = cause;
        return e;
    }

    public boolean isServerError() {
        return isServerError;
    }

    public void setServerError(boolean serverError) {
        isServerError = serverError;
    }

    public boolean isConnectionError() {
        return isConnectionError;
    }

    public void setConnectionError(boolean connectionError) {
        isConnectionError = connectionError;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getServerErrorMessage() {
        return serverErrorMessage;
    }

    public void setServerErrorMessage(String serverErrorMessage) {
        this.serverErrorMessage = serverErrorMessage;
    }

    public Throwable getConnectionException() {
        return connectionException;
    }

    public void setConnectionException(Throwable connectionException) {
        this.connectionException = connectionException;
    }

    @Override
    public String toString() {
        if (isServerError) {
            return "Error{server, code=" + responseCode + ", message=" + serverErrorMessage + "}";
        }
        return "Error{connection, cause=" + connectionException + "}";
    }
}
