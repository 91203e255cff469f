/*
 * Lists one subject's videos inside a dashboard row, showing each video's name and description,
 * plus a lock mark when the video is locked. The row tap and the play button share one handler.
 * For a locked video it opens UnlockVideoDialog. For an unlocked video it opens a
 * DownloadORWatchDialog, whose callback either starts a download through DownloadUtil or starts
 * VideoActivity with the video and the subjectId given to the constructor, then dismisses the
 * dialog. The separate download button is hidden on every bind.
 */
package com.nordalix.android.dlgico.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonSyntaxException;
import com.nordalix.android.dlgico.R;
import com.nordalix.android.dlgico.activity.MasterAppCompactActivity;
import com.nordalix.android.dlgico.activity.VideoActivity;
import com.nordalix.android.dlgico.dialog.DownloadORWatchDialog;
import com.nordalix.android.dlgico.dialog.UnlockVideoDialog;
import com.nordalix.android.dlgico.model.Video;
import com.nordalix.android.dlgico.utility.DownloadUtil;

import java.util.ArrayList;

public class DashboardSubjectVideoAdapter extends RecyclerView.Adapter<DashboardSubjectVideoAdapter.ViewHolder> {

    MasterAppCompactActivity context;

    private final ArrayList<Video> videos;
    /**
     * One field is shared by all rows and both tap targets. Each tap overwrites it with a new
     * dialog, and the callback dismisses whichever dialog the field holds when the choice is made.
     */
    private DownloadORWatchDialog downloadORWatchDialog;

    /**
     * Handed to VideoActivity.getStartIntent for every video started from this list.
     */
    private String subjectId;

    public DashboardSubjectVideoAdapter(MasterAppCompactActivity context, String subjectId, ArrayList<Video> videos) {
        this.context = context;
        this.subjectId = subjectId;
        this.videos = videos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dashboard_content,parent,false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Only Gson's JsonSyntaxException is caught and printed; any other exception thrown while
        // binding still propagates.
        try {
            Video video = videos.get(position);
            holder.subject_topic_name.setText(video.getVideoname());
            holder.subject_topic_desc.setText(video.getDesc());
            // Downloads are reached only through the choice dialog, not through a button on the
            // row.
            holder.btnDownloadVideo.setVisibility(View.GONE);
            if(video.isLoacked()) {
                holder.lock_1.setVisibility(View.VISIBLE);
                // A disabled view receives no clicks, so for a locked video the row and the lock
                // mark are the taps that lead to UnlockVideoDialog.
                holder.btnPlayVideo.setEnabled(false);
            } else {
                holder.lock_1.setVisibility(View.GONE);
                holder.btnPlayVideo.setEnabled(true);
            }
            // Choice 0 downloads the video, any other choice plays it
            holder.llVideoDetail.setOnClickListener(view -> {
                if(video.isLoacked()) new UnlockVideoDialog(context).show();
                else {
                    downloadORWatchDialog = new DownloadORWatchDialog(context ,value -> {
                        if (value == 0) {
                            DownloadUtil.startDownload(context, video);
                            downloadORWatchDialog.dismiss();
                        } else {
                            context.startActivity(VideoActivity.getStartIntent(context, video, subjectId));
                            downloadORWatchDialog.dismiss();
                        }
                    });
                    downloadORWatchDialog.show();
                }
            });
            // Same handling as the row tap, reachable only while the button is enabled, that is,
            // for unlocked videos.
            holder.btnPlayVideo.setOnClickListener(view -> {
                if(video.isLoacked()) new UnlockVideoDialog(context).show();
                else {
                    downloadORWatchDialog = new DownloadORWatchDialog(context ,value -> {
                        if (value == 0) {
                            DownloadUtil.startDownload(context, video);
                            downloadORWatchDialog.dismiss();
                        } else {
                            context.startActivity(VideoActivity.getStartIntent(context, video, subjectId));
                            downloadORWatchDialog.dismiss();
                        }
                    });
                    downloadORWatchDialog.show();
                }
            });
            // Opens the unlock dialog without checking the video's state; the mark is visible only
            // for videos bound as locked.
            holder.lock_1.setOnClickListener(view -> new UnlockVideoDialog(context).show());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null video list gives zero rows, so a subject without videos expands to an empty list.
        if(videos == null)
        {
            return 0;
        }
        return videos.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView subject_topic_name;
        TextView subject_topic_desc;
        private View lock_1, btnPlayVideo, btnDownloadVideo;
        LinearLayout llVideoDetail;

        public ViewHolder(View view) {
            super(view);
            subject_topic_name = view.findViewById(R.id.subject_topic_name);
            subject_topic_desc = view.findViewById(R.id.subject_topic_desc);
            lock_1 = view.findViewById(R.id.lock_1);
            btnPlayVideo = view.findViewById(R.id.btn_play_video);
            btnDownloadVideo = view.findViewById(R.id.btn_download_video);
            llVideoDetail = view.findViewById(R.id.llVideoDetail);
        }
    }
}
