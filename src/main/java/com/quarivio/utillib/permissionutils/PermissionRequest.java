/*
 * Holds a context and a permission list until enqueue, which checks each permission and either
 * answers at once or starts PermissionActivity with a ResultReceiver. The receiver wraps the
 * returned grant array in a PermissionResponse paired with the same permission array.
 */
package com.quarivio.utillib.permissionutils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.os.ResultReceiver;

/**
 * Works like imagechooser's PhotoRequest: the answer comes back from PermissionActivity through a
 * ResultReceiver.
 */
public class PermissionRequest {

    Context context;
    String[] permissions;

    public PermissionRequest(Context context, String[] permissions) {
        this.context = context;
        this.permissions = permissions;
    }

    /**
     * Extras are put under PermissionActivity's own keys, which it reads back from its intent.
     */
    public static void startPermissionActivity(Context context, String[] permissions, ResultReceiver callback) {
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(PermissionActivity.EXTRA_PERMISSIONS, permissions);
        intent.putExtra(PermissionActivity.EXTRA_RESULT_RECEIVER, callback);

        // context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    /**
     * Answers at once, without any activity, when every permission is already granted.
     */
    public void enqueue(final PermissionResultCallback callback) {
        // current holds each permission's present state in order, so the direct answer has the
        // same shape as one from the dialog. allGranted starts true, so an empty list answers at
        // once.
        int[] current = new int[permissions.length];
        boolean allGranted = true;
        for (int i = 0; i < permissions.length; i++) {
            current[i] = ContextCompat.checkSelfPermission(context, permissions[i]);
            allGranted &= current[i] == PackageManager.PERMISSION_GRANTED;
        }
        if (allGranted) {
            callback.onComplete(new PermissionResponse(permissions, current));
            return;
        }

        // The receiver pairs the grant array from PermissionActivity's bundle with the permissions
        // that were requested.
        startPermissionActivity(context, permissions, new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle data) {
                super.onReceiveResult(resultCode, data);
                callback.onComplete(new PermissionResponse(permissions, data.getIntArray(PermissionActivity.EXTRA_GRANT_RESULTS)));
            }
        });
    }
}
