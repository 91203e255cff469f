/*
 * Base dialog that removes the title bar, centers a window with a transparent background and owns
 * a progress dialog that subclasses show and hide around work. The progress dialog is created only
 * in onCreate. Until then, showProgressDialog and dismissProgressDialog do nothing.
 */
package com.nordalix.android.dlgico.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;

import com.nordalix.android.dlgico.R;

public class BaseDialog extends Dialog {

    private Dialog progressDialog;

    public BaseDialog(Context context) {
        super(context, R.style.Dialog);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate and before any subclass adds content, since a window
        // feature cannot be added afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        getWindow().setGravity(Gravity.CENTER);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        progressDialog = ProgressDialog.createProgressDialog(getContext());
    }

    public void showProgressDialog() {
        // The isShowing check turns a repeated show or dismiss into a no-op.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
