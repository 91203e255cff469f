/*
 * Finds AdvertiseDialog's close and ad image views, stores them in its fields and routes clicks on
 * both to onViewClicked; unbind undoes all of this. The lookups throw if a view is absent, so
 * binding must happen after the dialog's layout is set, and unbind may run only once.
 */
package com.nordalix.android.dlgico.dialog;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nordalix.android.dlgico.R;

public class AdvertiseDialog_ViewBinding implements Unbinder {
    private AdvertiseDialog target;

    private View view7f090161;
    private View view7f090160;

    @UiThread
    public AdvertiseDialog_ViewBinding(AdvertiseDialog target) {
        // With no root given, the search starts at the dialog window's decor view, which holds
        // everything set by setContentView.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AdvertiseDialog_ViewBinding(final AdvertiseDialog target, View source) {
        this.target = target;

        View view;
        // If the id is missing from the layout, findRequiredView throws with this description
        // instead of leaving the field null.
        view = Utils.findRequiredView(source, R.id.imgClose, "field 'imgClose' and method 'onViewClicked'");
        target.imgClose = Utils.castView(view, R.id.imgClose, "field 'imgClose'", ImageView.class);
        // The view is kept so unbind can detach its listener later.
        view7f090161 = view;
        // ButterKnife's debouncing listener ignores a click that follows too quickly after
        // another, so a fast double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.imgAdvertise, "field 'imgAdvertise' and method 'onViewClicked'");
        target.imgAdvertise = Utils.castView(view, R.id.imgAdvertise, "field 'imgAdvertise'", ImageView.class);
        view7f090160 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AdvertiseDialog target = this.target;
        // A second call finds target already cleared and throws, so callers must unbind exactly
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgClose = null;
        target.imgAdvertise = null;

        // Removing the listeners drops their references to the dialog, so the views no longer keep
        // it reachable.
        view7f090161.setOnClickListener(null);
        view7f090161 = null;
        view7f090160.setOnClickListener(null);
        view7f090160 = null;
    }
}
