/*
 * Looks up CourseDialog's RecyclerView into rvCourse and clears it in unbind; no click handling is
 * wired here.
 */
package com.nordalix.android.dlgico.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nordalix.android.dlgico.R;

public class CourseDialog_ViewBinding implements Unbinder {
    private CourseDialog target;

    @UiThread
    public CourseDialog_ViewBinding(CourseDialog target) {
        // Searches from the dialog's decor view, so the layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CourseDialog_ViewBinding(CourseDialog target, View source) {
        this.target = target;

        // Throws, naming rvCourse, if the id is missing or the view is not a RecyclerView.
        target.rvCourse = Utils.findRequiredViewAsType(source, R.id.rvCourse, "field 'rvCourse'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CourseDialog target = this.target;
        // A second unbind throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvCourse = null;
    }
}
