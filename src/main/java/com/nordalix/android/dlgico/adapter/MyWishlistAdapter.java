/*
 * Binds wishlisted videos into item_wishlist rows showing the upper-cased video name, subject
 * name, semester name and an expandable description. A row tap opens VideoActivity with the video
 * and a null subject id. The fields, holder and onBindViewHolder are open to subclasses such as
 * MyDownloadAdapter, which bind on top of this base and give the action button their own use.
 */
package com.nordalix.android.dlgico.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nordalix.android.dlgico.R;
import com.nordalix.android.dlgico.activity.VideoActivity;
import com.nordalix.android.dlgico.model.Video;
import com.nordalix.android.dlgico.view.ExpandableTextView;

import java.util.ArrayList;

public class MyWishlistAdapter extends RecyclerView.Adapter<MyWishlistAdapter.VideoHolder> {

    /**
     * Package-visible so MyDownloadAdapter can read context and wishlist directly.
     */
    Context context;
    ArrayList<Video> wishlist;
    public MyWishlistAdapter(Context context, ArrayList<Video> wishlist) {
        this.context = context;
        this.wishlist = wishlist;
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoHolder(LayoutInflater.from(context).inflate(R.layout.item_wishlist,parent, false));
    }

    @Override
    public void onBindViewHolder(final VideoHolder holder, final int position) {
        final Video video = wishlist.get(position);
        // Upper-cased with the device's default locale; a video whose name is null fails at this
        // call.
        holder.tvTopic.setText(video.getVideoname().toUpperCase());
        holder.tvSubjectName.setText(video.getSubjectName());
        holder.tvSemesterName.setText(video.getSemesterName());
        holder.tvDesc.setText(video.getDesc());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The null third argument takes the place of the subject id that
                // DashboardSubjectVideoAdapter passes.
                context.startActivity(VideoActivity.getStartIntent(context, video,null));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null wishlist counts as empty.
        if(wishlist == null) {
            return 0;
        }
        return wishlist.size();
    }

    /**
     * Returns the very list the adapter reads, not a copy, so a caller that edits it must also
     * notify the adapter.
     */
    public ArrayList<Video> getList() {
        return wishlist;
    }

    public class VideoHolder extends RecyclerView.ViewHolder {

        ExpandableTextView tvDesc;
        TextView tvTopic, tvSubjectName, tvSemesterName;
        /**
         * Gets no listener in this class; MyDownloadAdapter turns it into a delete button.
         */
        ImageView btnAction;

        public VideoHolder(View view) {
            super(view);
            tvDesc = view.findViewById(R.id.expandableTextView);
            tvTopic = view.findViewById(R.id.tvTopic);
            tvSubjectName = view.findViewById(R.id.txtSubjectName);
            tvSemesterName = view.findViewById(R.id.txtSemesterName);
            btnAction = view.findViewById(R.id.btn_action);
        }
    }
}
