/*
 * Binds a CourseSelectionActivity to its layout by storing eleven views in the activity's fields
 * and routing clicks on six views to its onViewClicked. The constructor looks up each required
 * view by id, with a missing or wrongly typed view ending the lookup with an exception. It keeps
 * each clickable view in a private field for later. unbind may run once: it clears the activity's
 * view fields, removes the six listeners and drops the stored views, and a second call throws
 * IllegalStateException.
 */
package com.nordalix.android.dlgico.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nordalix.android.dlgico.R;

public class CourseSelectionActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  private CourseSelectionActivity target;

  /**
   * This and the next five fields keep the six clickable views, so unbind can remove their
   * listeners even for views the activity holds no field for.
   */
  private View view2131296377;

  private View view2131296617;

  private View view2131296666;

  private View view2131296670;

  private View view2131296682;

  private View view2131296687;

  /**
   * Searches from the window's decor view, so the activity's content view must already be set or
   * the required lookups fail.
   */
  public CourseSelectionActivity_ViewBinding(CourseSelectionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CourseSelectionActivity_ViewBinding(final CourseSelectionActivity target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field in the exception thrown when the id is absent or the view
    // has another type.
    target.edtEnrollment = Utils.findRequiredViewAsType(source, R.id.edtEnrollment, "field 'edtEnrollment'", EditText.class);
    target.txtAppBarTitle = Utils.findRequiredViewAsType(source, R.id.txt_AppBarTitle, "field 'txtAppBarTitle'", TextView.class);
    target.txtCourse = Utils.findRequiredViewAsType(source, R.id.txtCourse, "field 'txtCourse'", TextView.class);
    target.imgCourse = Utils.findRequiredViewAsType(source, R.id.imgCourse, "field 'imgCourse'", ImageView.class);
    target.txtField = Utils.findRequiredViewAsType(source, R.id.txtField, "field 'txtField'", TextView.class);
    target.imgField = Utils.findRequiredViewAsType(source, R.id.imgField, "field 'imgField'", ImageView.class);
    target.txtSemester = Utils.findRequiredViewAsType(source, R.id.txtSemester, "field 'txtSemester'", TextView.class);
    target.imgSemester = Utils.findRequiredViewAsType(source, R.id.imgSemester, "field 'imgSemester'", ImageView.class);
    target.txtUniversity = Utils.findRequiredViewAsType(source, R.id.txtUniversity, "field 'txtUniversity'", TextView.class);
    target.imgUniversity = Utils.findRequiredViewAsType(source, R.id.imgUniversity, "field 'imgUniversity'", ImageView.class);
    // btnNext is both a bound field and a click source, so it is found once, then cast for the
    // field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = Utils.castView(view, R.id.btnNext, "field 'btnNext'", Button.class);
    view2131296377 = view;
    // Every listener here calls the same onViewClicked, which must tell the views apart by id;
    // each anonymous listener captures target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The back image and the four rows below are only click sources, so the private field is their
    // sole stored reference.
    view = Utils.findRequiredView(source, R.id.img_Back, "method 'onViewClicked'");
    view2131296617 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.llCourse, "method 'onViewClicked'");
    view2131296666 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.llField, "method 'onViewClicked'");
    view2131296670 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.llSemester, "method 'onViewClicked'");
    view2131296682 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.llUniversity, "method 'onViewClicked'");
    view2131296687 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local so the activity's fields can still be cleared after this.target is nulled.
    CourseSelectionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtEnrollment = null;
    target.txtAppBarTitle = null;
    target.txtCourse = null;
    target.imgCourse = null;
    target.txtField = null;
    target.imgField = null;
    target.txtSemester = null;
    target.imgSemester = null;
    target.txtUniversity = null;
    target.imgUniversity = null;
    target.btnNext = null;

    // Removing the listeners matters because each one captures the activity and would otherwise
    // keep it reachable through the views.
    view2131296377.setOnClickListener(null);
    view2131296377 = null;
    view2131296617.setOnClickListener(null);
    view2131296617 = null;
    view2131296666.setOnClickListener(null);
    view2131296666 = null;
    view2131296670.setOnClickListener(null);
    view2131296670 = null;
    view2131296682.setOnClickListener(null);
    view2131296682 = null;
    view2131296687.setOnClickListener(null);
    view2131296687 = null;
  }
}
