package com.quarivio.utillib.permissionutils;

import android.content.pm.PackageManager;

/**
 * The permissions that were asked for and the answer for each, in the same order.
 */
public class PermissionResponse {

    private final String[] permissions;
    private final int[] grantResults;

    public PermissionResponse(String[] permissions, int[] grantResults) {
        this.permissions = permissions != null ? permissions : new String[0];
        this.grantResults = grantResults != null ? grantResults : new int[0];
    }

    /**
     * True only when there is a grant result for every permission and all of them are
     * PERMISSION_GRANTED. An interrupted request (no results) counts as denied.
     */
    public boolean isAllGranted() {
        if (grantResults.length < permissions.length) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public int[] getGrantResults() {
        return grantResults;
    }
}
