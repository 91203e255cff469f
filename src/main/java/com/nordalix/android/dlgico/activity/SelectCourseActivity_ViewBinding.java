/*
 * Binds SelectCourseActivity's four view fields from its layout and routes taps on img_Back and
 * btnGoInside to onViewClicked. It keeps both tapped views so that unbind can clear their
 * listeners. img_Back is looked up once and serves both as the imgBack field and as a click
 * source. unbind throws if it is called a second time, and it nulls every field it set.
 */
package com.nordalix.android.dlgico.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nordalix.android.dlgico.R;

public class SelectCourseActivity_ViewBinding implements Unbinder {
  private SelectCourseActivity target;

  private View imgBackView;

  private View btnGoInsideView;

  public SelectCourseActivity_ViewBinding(SelectCourseActivity target) {
    // Searches from the window's decor view, so any view in the activity's content can be found.
    this(target, target.getWindow().getDecorView());
  }

  public SelectCourseActivity_ViewBinding(final SelectCourseActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.img_Back, "field 'imgBack' and method 'onViewClicked'");
    // castView checks that the view already found is an AppCompatImageView and fails with the
    // field name if it is not.
    target.imgBack = Utils.castView(view, R.id.img_Back, "field 'imgBack'", AppCompatImageView.class);
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.txtAppBarTitle = Utils.findRequiredViewAsType(source, R.id.txt_AppBarTitle, "field 'txtAppBarTitle'", TextView.class);
    target.rvCourse = Utils.findRequiredViewAsType(source, R.id.rvCourse, "field 'rvCourse'", RecyclerView.class);
    // emptyView is bound as a plain View, so any view type with that id fits.
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    view = Utils.findRequiredView(source, R.id.btnGoInside, "method 'onViewClicked'");
    btnGoInsideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SelectCourseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBack = null;
    target.txtAppBarTitle = null;
    target.rvCourse = null;
    target.emptyView = null;

    // The listeners are detached as well as the references dropped, so the views no longer call
    // back into the released activity.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    btnGoInsideView.setOnClickListener(null);
    btnGoInsideView = null;
  }
}
