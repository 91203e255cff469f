package com.quarivio.utillib.permissionutils;

import android.content.pm.PackageManager;

/**
 * The permissions that were asked for and the answer for each, in the same order.
 */
public class PermissionResponse {

    private final String[] permissions;
    private final int[] grantResults;

    public PermissionResponse(String[] permissions, int[] grantResults) {
        this.permissions = permissions;
        this.grantResults = grantResults;
    }

    /**
     * True only when every permission has an answer and all are PERMISSION_GRANTED; a request the
     * person dismissed has no answers.
     */
    public boolean isAllGranted() {
        if (grantResults == null || grantResults.length < permissions.length) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
