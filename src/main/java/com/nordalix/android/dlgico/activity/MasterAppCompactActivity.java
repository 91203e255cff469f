/*
 * Base class for the app's activities. It creates one non-cancelable progress dialog per activity
 * in onCreate; shows it only when it is not already up and the activity is not finishing; and
 * closes it in onDestroy. Small helpers start another screen, optionally finishing this one or
 * clearing the whole task, and hide the soft keyboard.
 */
package com.nordalix.android.dlgico.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.nordalix.android.dlgico.dialog.ProgressDialog;

/**
 * Base of the app's screens: a progress dialog, screen changes and hiding the keyboard.
 */
public class MasterAppCompactActivity extends AppCompatActivity {

    /**
     * Null until onCreate runs, which both show and dismiss check for.
     */
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = ProgressDialog.createProgressDialog(this);
    }

    public void showProgressDialog() {
        // Not shown on a finishing activity, whose window is about to go away.
        if (progressDialog != null && !progressDialog.isShowing() && !isFinishing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void startAct(Intent intent) {
        startActivity(intent);
    }

    /**
     * Finishing removes this screen, so back does not return to it.
     */
    public void startActFinish(Intent intent) {
        startActivity(intent);
        finish();
    }

    /**
     * Starts the screen as the only one in the task.
     */
    public void startActFinishAll(Intent intent) {
        // CLEAR_TASK with NEW_TASK removes every other activity in the task before the new one
        // starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public void hideKeyBoard() {
        // Without a focused view there is no window token to hide the keyboard from.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog window does not outlive its activity.
        dismissProgressDialog();
        super.onDestroy();
    }
}
