/*
 * Connects OtpActivity's annotated fields and click handler to the views in its layout. The
 * constructor looks up six views by id, stores them into the activity's fields, and attaches
 * debouncing click listeners to the set-password button and the back image, both of which forward
 * to onViewClicked. unbind undoes all of this once, clearing the fields and listeners, and throws
 * if it is called again.
 */
package com.nordalix.android.dlgico.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nordalix.android.dlgico.R;

public class OtpActivity_ViewBinding implements Unbinder {
  private OtpActivity target;

  private View btnSetPasswordView;
  private View imgBackView;

  /**
   * Searches the whole window's view tree, starting from the decor view.
   */
  public OtpActivity_ViewBinding(OtpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OtpActivity_ViewBinding(final OtpActivity target, View source) {
    this.target = target;

    View view;
    target.edtOtp3 = Utils.findRequiredViewAsType(source, R.id.edt_Otp3, "field 'edtOtp3'", EditText.class);
    target.edtOtp1 = Utils.findRequiredViewAsType(source, R.id.edt_Otp1, "field 'edtOtp1'", EditText.class);
    target.edtOtp4 = Utils.findRequiredViewAsType(source, R.id.edt_Otp4, "field 'edtOtp4'", EditText.class);
    target.edtOtp2 = Utils.findRequiredViewAsType(source, R.id.edt_Otp2, "field 'edtOtp2'", EditText.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_Title, "field 'txtTitle'", TextView.class);
    target.btn_resend = Utils.findRequiredViewAsType(source, R.id.btn_resend, "field 'btn_resend'", Button.class);
    // The button and image are kept in fields so unbind can detach their listeners later.
    view = Utils.findRequiredView(source, R.id.btn_SetPassword, "method 'onViewClicked'");
    btnSetPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_Back, "method 'onViewClicked'");
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    OtpActivity target = this.target;
    // target is nulled right after this check, so a second unbind call fails here instead of
    // clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtOtp3 = null;
    target.edtOtp1 = null;
    target.edtOtp4 = null;
    target.edtOtp2 = null;
    target.txtTitle = null;
    target.btn_resend = null;

    btnSetPasswordView.setOnClickListener(null);
    btnSetPasswordView = null;
    imgBackView.setOnClickListener(null);
    imgBackView = null;
  }
}
