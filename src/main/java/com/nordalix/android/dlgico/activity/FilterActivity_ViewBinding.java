/*
 * Binds a FilterActivity to its layout by storing five views in the activity's fields and routing
 * clicks on four views to its onViewClicked. The buttons are each found once and used both as
 * fields and as click sources, while the back image and semester row are kept only in private
 * fields. The single-argument constructor searches the window's decor view, so the layout must be
 * set first, as onCreate does before binding. unbind runs once, clearing the fields and the four
 * listeners, and throws IllegalStateException on a repeat.
 */
package com.nordalix.android.dlgico.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nordalix.android.dlgico.R;

public class FilterActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null here makes a second unbind throw.
   */
  private FilterActivity target;

  /**
   * This and the next three fields keep the four clickable views so unbind can detach their
   * listeners.
   */
  private View view2131296374;

  private View view2131296369;

  private View view2131296617;

  private View view2131296682;

  public FilterActivity_ViewBinding(FilterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FilterActivity_ViewBinding(final FilterActivity target, View source) {
    this.target = target;

    View view;
    target.txtAppBarTitle = Utils.findRequiredViewAsType(source, R.id.txt_AppBarTitle, "field 'txtAppBarTitle'", TextView.class);
    target.txtSemester = Utils.findRequiredViewAsType(source, R.id.txtSemester, "field 'txtSemester'", TextView.class);
    target.imgSemester = Utils.findRequiredViewAsType(source, R.id.imgSemester, "field 'imgSemester'", ImageView.class);
    // btnFilter is both a field and a click source, so the one lookup feeds the cast and the
    // listener.
    view = Utils.findRequiredView(source, R.id.btnFilter, "field 'btnFilter' and method 'onViewClicked'");
    target.btnFilter = Utils.castView(view, R.id.btnFilter, "field 'btnFilter'", Button.class);
    view2131296374 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnClearFilter, "field 'btnClearFilter' and method 'onViewClicked'");
    target.btnClearFilter = Utils.castView(view, R.id.btnClearFilter, "field 'btnClearFilter'", Button.class);
    view2131296369 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The back image and semester row have no activity field; these private fields are their only
    // stored references.
    view = Utils.findRequiredView(source, R.id.img_Back, "method 'onViewClicked'");
    view2131296617 = view;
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
  }

  @Override
  public void unbind() {
    // Kept in a local so the activity's fields can be cleared after this.target is nulled.
    FilterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtAppBarTitle = null;
    target.txtSemester = null;
    target.imgSemester = null;
    target.btnFilter = null;
    target.btnClearFilter = null;

    // Each listener captures the activity, so removing them stops the views from keeping it
    // reachable.
    view2131296374.setOnClickListener(null);
    view2131296374 = null;
    view2131296369.setOnClickListener(null);
    view2131296369 = null;
    view2131296617.setOnClickListener(null);
    view2131296617 = null;
    view2131296682.setOnClickListener(null);
    view2131296682 = null;
  }
}
