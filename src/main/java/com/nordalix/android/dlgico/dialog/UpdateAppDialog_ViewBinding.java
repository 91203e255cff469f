/*
 * Fills the dialog's message text and next button fields by looking their ids up in a view tree,
 * and unbind sets both fields back to null.
 */
package com.nordalix.android.dlgico.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nordalix.android.dlgico.R;

public class UpdateAppDialog_ViewBinding implements Unbinder {
  private UpdateAppDialog target;

  public UpdateAppDialog_ViewBinding(UpdateAppDialog target) {
    // Searches the dialog window's decor view, so the dialog's content must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  public UpdateAppDialog_ViewBinding(UpdateAppDialog target, View source) {
    this.target = target;

    target.tv_message = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tv_message'", TextView.class);
    target.btn_next = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btn_next'", ImageView.class);
  }

  @Override
  public void unbind() {
    UpdateAppDialog target = this.target;
    // A second unbind on the same binding throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_message = null;
    target.btn_next = null;
  }
}
