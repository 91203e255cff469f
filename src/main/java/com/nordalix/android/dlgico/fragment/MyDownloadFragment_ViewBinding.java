/*
 * Binds the RecyclerView and the empty view of MyDownloadFragment from the inflated root, failing
 * at once if either is missing. unbind nulls both fields and the target, so calling it twice
 * throws.
 */
package com.nordalix.android.dlgico.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nordalix.android.dlgico.R;

public class MyDownloadFragment_ViewBinding implements Unbinder {
  private MyDownloadFragment target;

  public MyDownloadFragment_ViewBinding(MyDownloadFragment target, View source) {
    this.target = target;

    target.rvMyWishlist = Utils.findRequiredViewAsType(source, R.id.rv_mywishlist, "field 'rvMyWishlist'", RecyclerView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
  }

  @Override
  public void unbind() {
    MyDownloadFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvMyWishlist = null;
    target.emptyView = null;
  }
}
