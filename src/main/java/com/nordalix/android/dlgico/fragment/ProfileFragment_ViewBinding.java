/*
 * Connects the profile fragment's annotated fields and its university-row handler to views in the
 * inflated layout, and undoes this on unbind. The constructor looks up each required view by id,
 * assigns it to the fragment, and routes clicks on llUniversity to onViewClicked. unbind nulls
 * every field and detaches the listener, and it may run once only.
 */
package com.nordalix.android.dlgico.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nordalix.android.dlgico.R;

public class ProfileFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private ProfileFragment target;

  /**
   * Held so unbind can remove the click listener it installed.
   */
  private View llUniversity;

  public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view is of another type; the quoted text names the field
    // in that error.
    target.editname = Utils.findRequiredViewAsType(source, R.id.etName, "field 'editname'", EditText.class);
    target.editmobile = Utils.findRequiredViewAsType(source, R.id.etPhoneNo, "field 'editmobile'", EditText.class);
    target.editemail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'editemail'", EditText.class);
    target.editcity = Utils.findRequiredViewAsType(source, R.id.etcity, "field 'editcity'", EditText.class);
    target.editField = Utils.findRequiredViewAsType(source, R.id.etField, "field 'editField'", EditText.class);
    target.editSemester = Utils.findRequiredViewAsType(source, R.id.etSemester, "field 'editSemester'", EditText.class);
    target.edtEnrollment = Utils.findRequiredViewAsType(source, R.id.edtEnrollment, "field 'edtEnrollment'", EditText.class);
    target.btnupdate = Utils.findRequiredViewAsType(source, R.id.btnupdate, "field 'btnupdate'", Button.class);
    target.profile_image = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profile_image'", ImageView.class);
    target.btn_ptofile = Utils.findRequiredViewAsType(source, R.id.btn_profile, "field 'btn_ptofile'", ImageView.class);
    target.txtUniversity = Utils.findRequiredViewAsType(source, R.id.txtUniversity, "field 'txtUniversity'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llUniversity, "method 'onViewClicked'");
    llUniversity = view;
    // The debouncing listener drops rapid repeat clicks so the dialog is not opened twice from one
    // burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ProfileFragment target = this.target;
    // A second unbind fails fast instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editname = null;
    target.editmobile = null;
    target.editemail = null;
    target.editcity = null;
    target.editField = null;
    target.editSemester = null;
    target.edtEnrollment = null;
    target.btnupdate = null;
    target.profile_image = null;
    target.btn_ptofile = null;
    target.txtUniversity = null;

    // Detaching the listener drops its reference to the fragment held through target.
    llUniversity.setOnClickListener(null);
    llUniversity = null;
  }
}
