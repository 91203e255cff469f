/*
 * Fills the contact form's title, message and submit button fields from a given view tree by id,
 * and unbind sets all three back to null.
 */
package com.nordalix.android.dlgico.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nordalix.android.dlgico.R;

public class ContactUsFragment_ViewBinding implements Unbinder {
  private ContactUsFragment target;

  public ContactUsFragment_ViewBinding(ContactUsFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so the layout must
    // contain all three.
    target.edtTitle = Utils.findRequiredViewAsType(source, R.id.etTitle, "field 'edtTitle'", EditText.class);
    target.edtMessage = Utils.findRequiredViewAsType(source, R.id.etMessage, "field 'edtMessage'", EditText.class);
    target.btn_submit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btn_submit'", Button.class);
  }

  @Override
  public void unbind() {
    ContactUsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtTitle = null;
    target.edtMessage = null;
    target.btn_submit = null;
  }
}
