/*
 * Binds FieldDialog's rvField to the RecyclerView with id rvField in the dialog's view tree, and
 * clears it on unbind. The one-argument constructor searches the window's decor view, so
 * setContentView must already have run.
 */
package com.nordalix.android.dlgico.dialog;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nordalix.android.dlgico.R;

public class FieldDialog_ViewBinding implements Unbinder {
    private FieldDialog target;

    @UiThread
    public FieldDialog_ViewBinding(FieldDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FieldDialog_ViewBinding(FieldDialog target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has another type, so a
        // layout without rvField fails here.
        target.rvField = Utils.findRequiredViewAsType(source, R.id.rvField, "field 'rvField'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        FieldDialog target = this.target;
        // The target is cleared before the field is nulled, so a second unbind throws instead of
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvField = null;
    }
}
