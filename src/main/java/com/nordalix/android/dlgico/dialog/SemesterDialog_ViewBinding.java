/*
 * Binds SemesterDialog's rvSemester to the RecyclerView with id rvSemester found under the
 * window's decor view, and nulls it on unbind. The lookup is required, so the layout must contain
 * that id.
 */
package com.nordalix.android.dlgico.dialog;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nordalix.android.dlgico.R;

public class SemesterDialog_ViewBinding implements Unbinder {
    private SemesterDialog target;

    @UiThread
    public SemesterDialog_ViewBinding(SemesterDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SemesterDialog_ViewBinding(SemesterDialog target, View source) {
        this.target = target;

        target.rvSemester = Utils.findRequiredViewAsType(source, R.id.rvSemester, "field 'rvSemester'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SemesterDialog target = this.target;
        // Clearing target first makes a second unbind throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvSemester = null;
    }
}
