/*
 * Fills the activity's view fields by looking up each id under a root view, and clears all of them
 * on unbind.
 */
package com.nordalix.android.dlgico.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jzvd.JzvdStd;

import com.nordalix.android.dlgico.R;

public class VideoActivity_ViewBinding implements Unbinder {
  private VideoActivity target;

  /**
   * This constructor uses the window's decor view as the root, so the layout must already be set,
   * as onCreate does before binding.
   */
  public VideoActivity_ViewBinding(VideoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VideoActivity_ViewBinding(VideoActivity target, View source) {
    this.target = target;

    // The required lookups fail on a missing id, and the description string names the field in
    // that failure.
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", JzvdStd.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.btnFav = Utils.findRequiredView(source, R.id.btnFav, "field 'btnFav'");
    target.btnDownload = Utils.findRequiredView(source, R.id.btnDownload, "field 'btnDownload'");
    target.llNote = Utils.findRequiredView(source, R.id.ll_note, "field 'llNote'");
    target.btnDownloadNote = Utils.findRequiredView(source, R.id.btnDownloadNote, "field 'btnDownloadNote'");
    target.tvNote = Utils.findRequiredViewAsType(source, R.id.tv_note, "field 'tvNote'", TextView.class);
  }

  @Override
  public void unbind() {
    VideoActivity target = this.target;
    // Unbinding works once; a second call throws because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoView = null;
    target.toolbar = null;
    target.btnFav = null;
    target.btnDownload = null;
    target.llNote = null;
    target.btnDownloadNote = null;
    target.tvNote = null;
  }
}
