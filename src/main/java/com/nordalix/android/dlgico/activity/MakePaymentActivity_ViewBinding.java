/*
 * Fills MakePaymentActivity's view fields by id and clears them again in unbind. Each lookup is a
 * required one, so a view missing from the layout or of the wrong type fails at bind time, naming
 * the field. One binding serves one activity; a second unbind throws.
 */
package com.nordalix.android.dlgico.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nordalix.android.dlgico.R;

public class MakePaymentActivity_ViewBinding implements Unbinder {
  private MakePaymentActivity target;

  public MakePaymentActivity_ViewBinding(MakePaymentActivity target) {
    // With no source view given, lookups search the activity's whole window through its decor
    // view.
    this(target, target.getWindow().getDecorView());
  }

  public MakePaymentActivity_ViewBinding(MakePaymentActivity target, View source) {
    this.target = target;

    target.rvSubjects = Utils.findRequiredViewAsType(source, R.id.rvSubjects, "field 'rvSubjects'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The pay button is looked up as a plain View, with no cast, since the activity field is typed
    // View.
    target.btnPay = Utils.findRequiredView(source, R.id.btn_pay, "field 'btnPay'");
    target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'tvTotal'", TextView.class);
    target.btnPromocode = Utils.findRequiredViewAsType(source, R.id.btn_promocode, "field 'btnPromocode'", TextView.class);
    target.tvDiscount = Utils.findRequiredViewAsType(source, R.id.tv_discount, "field 'tvDiscount'", TextView.class);
  }

  @Override
  public void unbind() {
    MakePaymentActivity target = this.target;
    // Clearing target first makes any second call fail with IllegalStateException, not silently
    // repeat.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvSubjects = null;
    target.toolbar = null;
    target.btnPay = null;
    target.tvTotal = null;
    target.btnPromocode = null;
    target.tvDiscount = null;
  }
}
