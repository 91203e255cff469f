/*
 * Binds UniversityDialog's rvUniversity list and edtSearch field to their ids under the window's
 * decor view, and nulls both on unbind. Both lookups are required and type-checked.
 */
package com.nordalix.android.dlgico.dialog;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nordalix.android.dlgico.R;

public class UniversityDialog_ViewBinding implements Unbinder {
    private UniversityDialog target;

    @UiThread
    public UniversityDialog_ViewBinding(UniversityDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UniversityDialog_ViewBinding(UniversityDialog target, View source) {
        this.target = target;

        target.rvUniversity = Utils.findRequiredViewAsType(source, R.id.rvUniversity, "field 'rvUniversity'", RecyclerView.class);
        // The search field must be an EditText, or the lookup throws.
        target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edtSearch, "field 'edtSearch'", EditText.class);
    }

    @Override
    public void unbind() {
        UniversityDialog target = this.target;
        // Clearing target first makes a repeated unbind throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvUniversity = null;
        target.edtSearch = null;
    }
}
