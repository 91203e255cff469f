/*
 * Finds DownloadORWatchDialog's title, message and both buttons and assigns them to its fields. It
 * attaches click listeners that send both button taps to onViewClicked. unbind reverses all of it.
 * Every lookup throws if its view is missing, so binding needs the dialog's layout to be set
 * first. Calling unbind twice throws.
 */
package com.nordalix.android.dlgico.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nordalix.android.dlgico.R;

public class DownloadORWatchDialog_ViewBinding implements Unbinder {
    private DownloadORWatchDialog target;

    private View view7f09007a;
    private View view7f09007b;

    @UiThread
    public DownloadORWatchDialog_ViewBinding(DownloadORWatchDialog target) {
        // Uses the dialog window's decor view as the root for every lookup.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DownloadORWatchDialog_ViewBinding(final DownloadORWatchDialog target, View source) {
        this.target = target;

        View view;
        // This typed lookup throws if the view is missing or is not a TextView, naming the field
        // in the message.
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
        target.txtMessage = Utils.findRequiredViewAsType(source, R.id.txtMessage, "field 'txtMessage'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btnNo, "field 'btnNo' and method 'onViewClicked'");
        target.btnNo = Utils.castView(view, R.id.btnNo, "field 'btnNo'", Button.class);
        // Kept so unbind can remove this button's listener.
        view7f09007a = view;
        // The debouncing listener ignores a click that follows too soon after another, so a quick
        // double tap sends one answer, not two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnYes, "field 'btnYes' and method 'onViewClicked'");
        target.btnYes = Utils.castView(view, R.id.btnYes, "field 'btnYes'", Button.class);
        view7f09007b = view;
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
        DownloadORWatchDialog target = this.target;
        // target doubles as the "still bound" flag; null means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtTitle = null;
        target.txtMessage = null;
        target.btnNo = null;
        target.btnYes = null;

        // Detaching the listeners removes their references to the dialog from the buttons.
        view7f09007a.setOnClickListener(null);
        view7f09007a = null;
        view7f09007b.setOnClickListener(null);
        view7f09007b = null;
    }
}
