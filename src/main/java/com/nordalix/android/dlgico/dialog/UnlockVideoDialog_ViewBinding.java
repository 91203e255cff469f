/*
 * Binds UnlockVideoDialog's course list, close and next image buttons, and progress bar to their
 * ids under the window's decor view, and nulls them all on unbind. Each lookup is required and
 * type-checked, so a layout missing an id or using another view type fails at bind time.
 */
package com.nordalix.android.dlgico.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nordalix.android.dlgico.R;

public class UnlockVideoDialog_ViewBinding implements Unbinder {
    private UnlockVideoDialog target;

    @UiThread
    public UnlockVideoDialog_ViewBinding(UnlockVideoDialog target) {
        // The decor view holds the dialog's content, so setContentView must already have run.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UnlockVideoDialog_ViewBinding(UnlockVideoDialog target, View source) {
        this.target = target;

        target.rvCourse = Utils.findRequiredViewAsType(source, R.id.rvCourse, "field 'rvCourse'", RecyclerView.class);
        target.btn_close = Utils.findRequiredViewAsType(source, R.id.btn_close, "field 'btn_close'", ImageView.class);
        target.btn_next = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btn_next'", ImageView.class);
        // The progress bar must be a real ProgressBar here, or the typed lookup throws.
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        UnlockVideoDialog target = this.target;
        // Clearing target before nulling the fields makes a second unbind throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvCourse = null;
        target.btn_close = null;
        target.btn_next = null;
        target.progressBar = null;
    }
}
