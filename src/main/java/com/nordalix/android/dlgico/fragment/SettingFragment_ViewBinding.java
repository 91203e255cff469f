/*
 * Connects a SettingFragment to its inflated layout. The constructor looks up each required view
 * by id and stores it in the fragment's field. For eight clickable rows it also installs a
 * debouncing click listener that forwards each click to the fragment's single onViewClicked
 * handler, and keeps those eight views in this binding's own fields. unbind later clears the
 * fragment's fields and detaches those listeners. It can run once per binding; a second call
 * throws.
 */
package com.nordalix.android.dlgico.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nordalix.android.dlgico.R;

/**
 * Holds the target fragment until unbind runs; a null target marks the binding as already cleared.
 */
public class SettingFragment_ViewBinding implements Unbinder {
  private SettingFragment target;

  /**
   * This field and the seven below each keep one clickable view found in the constructor (this one
   * llFaq). unbind nulls the fragment's own fields first, so it needs these references to remove
   * the listeners.
   */
  private View view2131296604;

  private View view2131296613;

  private View view2131296615;

  private View view2131296619;

  private View view2131296616;

  private View view2131296602;

  private View view2131296607;

  private View view2131296610;

  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming the field and method, if the id is absent from source, so a
    // layout missing any of these rows stops binding here instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.llFaq, "field 'llFaq' and method 'onViewClicked'");
    target.llFaq = Utils.castView(view, R.id.llFaq, "field 'llFaq'", LinearLayout.class);
    view2131296604 = view;
    // DebouncingOnClickListener ignores clicks that arrive too soon after an accepted one and then
    // calls doClick. All eight rows share onViewClicked, which gets the clicked view as its
    // argument to tell them apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llAboutUs, "field 'llAboutUs' and method 'onViewClicked'");
    target.llAboutUs = Utils.castView(view, R.id.llAboutUs, "field 'llAboutUs'", LinearLayout.class);
    view2131296602 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llLanguage, "field 'llLanguage' and method 'onViewClicked'");
    target.llLanguage = Utils.castView(view, R.id.llLanguage, "field 'llLanguage'", LinearLayout.class);
    view2131296616 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llSubscription, "field 'llSubscription' and method 'onViewClicked'");
    target.llSubscription = Utils.castView(view, R.id.llSubscription, "field 'llSubscription'", LinearLayout.class);
    view2131296619 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llLegal, "field 'llLegal' and method 'onViewClicked'");
    target.llLegal = Utils.castView(view, R.id.llLegal, "field 'llLegal'", LinearLayout.class);
    view2131296615 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llHowToUse, "field 'llHowToUse' and method 'onViewClicked'");
    target.llHowToUse = Utils.castView(view, R.id.llHowToUse, "field 'llHowToUse'", LinearLayout.class);
    view2131296613 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // llLanguageView, chkEnglish and chkGujarati are bound without a click listener, so they get
    // no view field here and unbind only nulls them on the fragment.
    target.llLanguageView = Utils.findRequiredViewAsType(source, R.id.llLanguageView, "field 'llLanguageView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.llEnglish, "field 'llEnglish' and method 'onViewClicked'");
    target.llEnglish = Utils.castView(view, R.id.llEnglish, "field 'llEnglish'", LinearLayout.class);
    view2131296607 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llGujarati, "field 'llGujarati' and method 'onViewClicked'");
    target.llGujarati = Utils.castView(view, R.id.llGujarati, "field 'llGujarati'", LinearLayout.class);
    view2131296610 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.chkEnglish = Utils.findRequiredViewAsType(source, R.id.chkEnglish, "field 'chkEnglish'", CheckBox.class);
    target.chkGujarati = Utils.findRequiredViewAsType(source, R.id.chkGujarati, "field 'chkGujarati'", CheckBox.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field nulled before any other work, so a repeated
    // call hits the null check and throws instead of unbinding twice.
    SettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llFaq = null;
    target.llAboutUs = null;
    target.llLanguage = null;
    target.llSubscription = null;
    target.llLegal = null;
    target.llHowToUse = null;
    target.llLanguageView = null;
    target.llEnglish = null;
    target.llGujarati = null;
    target.chkEnglish = null;
    target.chkGujarati = null;

    // Listeners are removed through the saved views, not the fragment fields, because those were
    // set to null just above; each saved view is then dropped too.
    view2131296604.setOnClickListener(null);
    view2131296604 = null;
    view2131296602.setOnClickListener(null);
    view2131296602 = null;
    view2131296616.setOnClickListener(null);
    view2131296616 = null;
    view2131296619.setOnClickListener(null);
    view2131296619 = null;
    view2131296615.setOnClickListener(null);
    view2131296615 = null;
    view2131296613.setOnClickListener(null);
    view2131296613 = null;
    view2131296607.setOnClickListener(null);
    view2131296607 = null;
    view2131296610.setOnClickListener(null);
    view2131296610 = null;
  }
}
