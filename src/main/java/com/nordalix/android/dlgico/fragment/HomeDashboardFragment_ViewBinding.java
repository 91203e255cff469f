/*
 * Binds HomeDashboardFragment's three view fields from the inflated root and releases them again.
 * The constructor looks up each id and casts it, failing at once if a view is missing or of the
 * wrong type. unbind nulls the fields and the target, so a second call throws.
 */
package com.nordalix.android.dlgico.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nordalix.android.dlgico.R;

import me.relex.circleindicator.CircleIndicator;

public class HomeDashboardFragment_ViewBinding implements Unbinder {
  private HomeDashboardFragment target;

  public HomeDashboardFragment_ViewBinding(HomeDashboardFragment target, View source) {
    this.target = target;

    // The quoted field name appears in the exception message when the lookup fails.
    target.rvSemester = Utils.findRequiredViewAsType(source, R.id.rvSemester, "field 'rvSemester'", RecyclerView.class);
    target.vpAdvertise = Utils.findRequiredViewAsType(source, R.id.vpAdvertise, "field 'vpAdvertise'", ViewPager.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CircleIndicator.class);
  }

  @Override
  public void unbind() {
    HomeDashboardFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvSemester = null;
    target.vpAdvertise = null;
    target.indicator = null;
  }
}
