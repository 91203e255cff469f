/*
 * Builds the dashboard list of subjects. Each row shows the video count, subject name and semester
 * name above a nested RecyclerView of that subject's videos. Every bind creates a fresh
 * DashboardSubjectVideoAdapter from the activity, the subjectId and the video list, so taps on
 * individual videos are handled there. A toggle strip shows or hides the nested list and swaps
 * between the plus and minus icons. Nothing records which rows were open, so a rebound row is
 * collapsed again.
 */
package com.nordalix.android.dlgico.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nordalix.android.dlgico.R;
import com.nordalix.android.dlgico.activity.MasterAppCompactActivity;
import com.nordalix.android.dlgico.model.Subject;

import java.util.ArrayList;

public class DashboardAdapter extends RecyclerView.Adapter<DashboardAdapter.ViewHolder> {

    private FragmentManager fragmentManager;

    ArrayList<Subject> subjects;
    /**
     * Typed as MasterAppCompactActivity rather than Context because the nested video adapter's
     * constructor requires that type.
     */
    MasterAppCompactActivity context;

    public DashboardAdapter(MasterAppCompactActivity context, ArrayList<Subject> subjects) {
        this.context = context;
        this.subjects = subjects;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the inflater does not apply layout params from
        // item_dashboard's root to the row.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dashboard,null));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Subject subject = subjects.get(position);

        holder.tvVideoCount.setText(subject.getVideoCount());
        holder.subject_title.setText(subject.getSubjectName());
        holder.subject_semester.setText(subject.getSemestername());

        // Each bind gives the nested list its own vertical LinearLayoutManager and a new adapter.
        // A recycled holder therefore never keeps the previous subject's videos.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        holder.subject_expandable.setLayoutManager(mLayoutManager);
        final DashboardSubjectVideoAdapter adapter = new DashboardSubjectVideoAdapter(context, subject.subjectId, subject.getVideos());
        holder.subject_expandable.setAdapter(adapter);
        // A bound row starts collapsed, whatever the recycled row showed before.
        holder.subject_expandable.setVisibility(View.GONE);
        holder.subject_toggle_button.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_plus));
        // Toggles the subject's video list and swaps the plus/minus icon
        holder.buttonToggle.setOnClickListener(view -> {
            // Expanded state lives only in the row's view, not in Subject.
            if(holder.subject_expandable.getVisibility() == View.GONE) {
                holder.subject_expandable.setVisibility(View.VISIBLE);
                holder.subject_toggle_button.setImageDrawable(context.getResources().getDrawable(R.drawable.minus_logo));
            } else{
                holder.subject_expandable.setVisibility(View.GONE);
                holder.subject_toggle_button.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_plus));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null subject list counts as empty, so the dashboard shows no rows instead of failing.
        if(subjects == null)
        {
            return 0;
        }
        return subjects.size();
    }

    /**
     * Looks up the row's views once, so onBindViewHolder can fill them without repeated
     * findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvVideoCount,
        subject_title,
        subject_semester;
        ImageView video_online_1,
                video_online_2,
                video_online_3,
                subject_toggle_button,
                lock_1,
                lock_2,
                lock_3;
        private RecyclerView subject_expandable;
        RelativeLayout layout;
        LinearLayout buttonToggle;

        public ViewHolder(View view) {
            super(view);
            // buttonToggle is the clickable strip that receives taps, while subject_toggle_button
            // is only the icon whose drawable gets swapped.
            buttonToggle = view.findViewById(R.id.subject_content_toggle);
            subject_toggle_button = view.findViewById(R.id.subject_content_toggle_button);
            subject_expandable = view.findViewById(R.id.rv_dashboard_content);
            layout = view.findViewById(R.id.subject_content_expandableLayout);
            tvVideoCount = view.findViewById(R.id.tv_video_count);
            subject_title = view.findViewById(R.id.subject_title);
            subject_semester = view.findViewById(R.id.subject_semester);
        }
    }

}
