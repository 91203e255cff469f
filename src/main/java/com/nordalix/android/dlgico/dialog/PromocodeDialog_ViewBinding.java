/*
 * Binds PromocodeDialog's two buttons, code field, error text and progress bar to their layout
 * ids, and nulls them all on unbind. Every lookup is required, so a layout missing any of these
 * ids fails at bind time rather than on first use.
 */
package com.nordalix.android.dlgico.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nordalix.android.dlgico.R;

public class PromocodeDialog_ViewBinding implements Unbinder {
    private PromocodeDialog target;

    @UiThread
    public PromocodeDialog_ViewBinding(PromocodeDialog target) {
        // Looks up views under the window's decor view, so the dialog's content must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PromocodeDialog_ViewBinding(PromocodeDialog target, View source) {
        this.target = target;

        target.btnApply = Utils.findRequiredViewAsType(source, R.id.d_apply, "field 'btnApply'", Button.class);
        target.btnCancel = Utils.findRequiredViewAsType(source, R.id.d_cancel, "field 'btnCancel'", Button.class);
        target.edtPromocode = Utils.findRequiredViewAsType(source, R.id.edt_promocode, "field 'edtPromocode'", EditText.class);
        target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", TextView.class);
        // progressBar is bound as a plain View with no type check, matching the View type of the
        // dialog's field.
        target.progressBar = Utils.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    }

    @Override
    public void unbind() {
        PromocodeDialog target = this.target;
        // Clearing target first makes a repeated unbind throw instead of silently passing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnApply = null;
        target.btnCancel = null;
        target.edtPromocode = null;
        target.tvError = null;
        target.progressBar = null;
    }
}
