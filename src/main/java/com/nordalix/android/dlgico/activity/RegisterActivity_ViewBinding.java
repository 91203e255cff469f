/*
 * Connects RegisterActivity's annotated fields to views in its layout and routes taps on img_Back
 * and btnNext to onViewClicked. It keeps those two views so that unbind can detach their
 * listeners. The constructor does the binding once and unbind reverses it; after unbind the
 * activity's view fields are null.
 */
package com.nordalix.android.dlgico.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nordalix.android.dlgico.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  private View imgBackView;

  private View btnNextView;

  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's content can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the field if the id is missing or has another type,
    // so the layout must contain all seven views.
    target.edtName = Utils.findRequiredViewAsType(source, R.id.edtName, "field 'edtName'", EditText.class);
    target.edtMobile = Utils.findRequiredViewAsType(source, R.id.edtMobile, "field 'edtMobile'", EditText.class);
    target.edtFatherMobile = Utils.findRequiredViewAsType(source, R.id.edtFatherMobile, "field 'edtFatherMobile'", EditText.class);
    target.edtEmail = Utils.findRequiredViewAsType(source, R.id.edtEmail, "field 'edtEmail'", EditText.class);
    target.edtCity = Utils.findRequiredViewAsType(source, R.id.edtCity, "field 'edtCity'", EditText.class);
    target.tc = Utils.findRequiredViewAsType(source, R.id.tc, "field 'tc'", TextView.class);
    target.pp = Utils.findRequiredViewAsType(source, R.id.pp, "field 'pp'", TextView.class);
    // img_Back is only a click source here; RegisterActivity has no field for it.
    view = Utils.findRequiredView(source, R.id.img_Back, "method 'onViewClicked'");
    imgBackView = view;
    // ButterKnife's debouncing listener keeps rapid repeated taps from each calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnNext, "method 'onViewClicked'");
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // Clearing target first makes a second unbind call fail at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtName = null;
    target.edtMobile = null;
    target.edtFatherMobile = null;
    target.edtEmail = null;
    target.edtCity = null;
    target.tc = null;
    target.pp = null;

    imgBackView.setOnClickListener(null);
    imgBackView = null;
    btnNextView.setOnClickListener(null);
    btnNextView = null;
  }
}
