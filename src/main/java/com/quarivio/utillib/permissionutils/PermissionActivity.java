package com.quarivio.utillib.permissionutils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.os.ResultReceiver;

/**
 * Invisible activity that shows the system permission dialog and sends the answer back through
 * the "result_receiver" extra. Exactly one result is sent: if the activity goes away before the
 * user answers, an empty (denied) result is sent.
 */
public class PermissionActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    static final String EXTRA_PERMISSIONS = "permissions";
    static final String EXTRA_RESULT_RECEIVER = "result_receiver";
    static final String EXTRA_GRANT_RESULTS = "grant_results";

    private static final int REQUEST_PERMISSIONS = 1001;
    private static final String STATE_REQUESTED = "requested";

    private ResultReceiver resultReceiver;
    private String[] permissions;
    private boolean resultSent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resultReceiver = getIntent().getParcelableExtra(EXTRA_RESULT_RECEIVER);
        permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        if (permissions == null) {
            permissions = new String[0];
        }

        if (permissions.length == 0) {
            sendResult(new int[0]);
            return;
        }

        // After a configuration change the system dialog is still pending; don't ask twice.
        if (savedInstanceState == null || !savedInstanceState.getBoolean(STATE_REQUESTED)) {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_REQUESTED, true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // No super call: Activity.onRequestPermissionsResult only exists from API 23, and on
        // older releases ActivityCompat delivers the answer through the callback interface.
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        int[] results = new int[this.permissions.length];
        // Map by name; a permission missing from the answer (interrupted request) stays denied.
        for (int i = 0; i < this.permissions.length; i++) {
            results[i] = PackageManager.PERMISSION_DENIED;
            if (permissions != null && grantResults != null) {
                for (int j = 0; j < permissions.length && j < grantResults.length; j++) {
                    if (this.permissions[i].equals(permissions[j])) {
                        results[i] = grantResults[j];
                        break;
                    }
                }
            }
        }
        sendResult(results);
    }

    @Override
    public void onBackPressed() {
        sendResult(new int[0]);
    }

    @Override
    protected void onDestroy() {
        if (isFinishing() && !resultSent) {
            sendResult(new int[0]);
        }
        super.onDestroy();
    }

    private void sendResult(int[] grantResults) {
        if (!resultSent) {
            resultSent = true;
            if (resultReceiver != null) {
                Bundle data = new Bundle();
                data.putStringArray(EXTRA_PERMISSIONS, permissions);
                data.putIntArray(EXTRA_GRANT_RESULTS, grantResults);
                boolean allGranted = grantResults.length == permissions.length;
                for (int result : grantResults) {
                    allGranted &= result == PackageManager.PERMISSION_GRANTED;
                }
                resultReceiver.send(allGranted ? RESULT_OK : RESULT_CANCELED, data);
            }
        }
        if (!isFinishing()) {
            finish();
            overridePendingTransition(0, 0);
        }
    }
}
