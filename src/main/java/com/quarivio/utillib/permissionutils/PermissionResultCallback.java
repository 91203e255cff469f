package com.quarivio.utillib.permissionutils;

public interface PermissionResultCallback {

    /**
     * Called once per enqueue, on the thread that called enqueue (or the main thread when that
     * thread had no Looper).
     */
    void onComplete(PermissionResponse permissionResponse);
}
