/*
 * Shows the system permission dialog for the permissions in its intent. When the answer comes
 * back, it sends the grant results, in the order the permissions were asked, to the intent's
 * ResultReceiver and then finishes.
 */
package com.quarivio.utillib.permissionutils;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.os.ResultReceiver;

/**
 * Invisible activity that shows the system permission dialog and sends the answer back through
 * the "result_receiver" extra, as imagechooser's ChoosePhotoActivity does with its photo.
 */
public class PermissionActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    static final String EXTRA_PERMISSIONS = "permissions";
    static final String EXTRA_RESULT_RECEIVER = "result_receiver";
    static final String EXTRA_GRANT_RESULTS = "grant_results";

    private static final int REQUEST_PERMISSIONS = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request is made as soon as the activity is created, and the callback does not check
        // the fixed request code.
        ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), REQUEST_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ResultReceiver resultReceiver = getIntent().getParcelableExtra(EXTRA_RESULT_RECEIVER);
        Bundle data = new Bundle();
        data.putIntArray(EXTRA_GRANT_RESULTS, grantResults);
        resultReceiver.send(RESULT_OK, data);
        finish();
    }
}
