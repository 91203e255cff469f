/*
 * Shows downloaded videos by reusing the wishlist row layout and base binding, then overriding
 * parts of each row. The action button becomes a delete icon that reports to an optional
 * OnDeleteListener. A row tap points the video at its local file and opens OfflineVideoActivity
 * instead of VideoActivity.
 */
package com.nordalix.android.dlgico.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.View;

import com.nordalix.android.dlgico.R;
import com.nordalix.android.dlgico.activity.OfflineVideoActivity;
import com.nordalix.android.dlgico.model.Video;

import java.util.ArrayList;

public class MyDownloadAdapter extends MyWishlistAdapter {

    private OnDeleteListener deleteClickListener;

    public MyDownloadAdapter(Context context, ArrayList<Video> wishlist) {
        super(context, wishlist);
    }

    @Override
    public void onBindViewHolder(final VideoHolder holder, final int position) {
        // The superclass fills the row and sets a click listener that is replaced below. The topic
        // is then set again, this time without upper-casing.
        super.onBindViewHolder(holder, position);
        final Video video = wishlist.get(position);
        holder.btnAction.setImageResource(R.drawable.ic_action_delete);
        holder.tvTopic.setText(video.getVideoname());
        holder.tvDesc.setText(video.getDesc());
        holder.btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // No listener is required; until setOnDeleteClickListener is called, delete taps
                // do nothing.
                if(deleteClickListener != null) {
                    deleteClickListener.onDeleteClicked(position, video);
                }
            }
        });

        // Plays the downloaded file from the public documents folder
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The path is built as documents folder, then the video_path_ string, then the
                // videoId; for example, a videoId of 42 gives <documents>/<video_path_>/42. The
                // Video object is changed in place before it goes to the activity.
                video.setVideopath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/" + context.getString(R.string.video_path_)+"/"+video.getVideoId());
                context.startActivity(OfflineVideoActivity.getStartIntent(context, video));
            }
        });
    }

    /**
     * The field is read at tap time, so rows bound before this call also report to the new
     * listener.
     */
    public void setOnDeleteClickListener(OnDeleteListener listener) {
        this.deleteClickListener = listener;
    }

    public interface OnDeleteListener {
        void onDeleteClicked(int position, Video video);
    }

}
