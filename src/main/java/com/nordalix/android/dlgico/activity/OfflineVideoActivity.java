/*
 * Reuses the video screen for a locally stored video, filling the launch intent from a Video model
 * and hiding the download button and note area. The note fetch is replaced by a no-op, so no
 * subject note is loaded here.
 */
package com.nordalix.android.dlgico.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.nordalix.android.dlgico.model.Video;

public class OfflineVideoActivity extends VideoActivity {


    /**
     * Stores the video's path, upper-cased name and id under the parent's extra keys; the name
     * must be non-null.
     */
    public static Intent getStartIntent(Context context, Video video) {
        Intent intent = new Intent(context, OfflineVideoActivity.class);
        intent.putExtra(EXTRA_VIDEO_URL, video.getVideopath());
        intent.putExtra(EXTRA_VIDEO_TITLE, video.getVideoname().toUpperCase());
        intent.putExtra(EXTRA_VIDEO_ID, video.getVideoId());
        return intent;
    }


    @Override
    protected void setListener() {
        // The parent's listeners are set up first, then the two views are hidden, so they stay
        // gone whatever the parent does to them.
        super.setListener();
        btnDownload.setVisibility(View.GONE);
        llNote.setVisibility(View.GONE);
    }

    @Override
    protected void getSubjectNote() {

    }
}
