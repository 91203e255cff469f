/*
 * Full-screen-style spinner dialog built only through createProgressDialog, using the Dialog style
 * and the dialog_progress layout. It is non-cancelable, so back presses and outside touches leave
 * it up until code dismisses it.
 */
package com.nordalix.android.dlgico.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.nordalix.android.dlgico.R;

/**
 * A small spinner shown while a request runs.
 */
public class ProgressDialog extends BaseDialog {

    private ProgressDialog(Context context) {
        super(context, R.style.Dialog);
    }

    public static Dialog createProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set when the dialog is first shown, not when it is constructed.
        setContentView(R.layout.dialog_progress);
    }
}
