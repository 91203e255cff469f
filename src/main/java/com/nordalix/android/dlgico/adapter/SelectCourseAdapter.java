/*
 * Shows each package as a row with its field name, semester name, a select-all checkbox and a
 * collapsible nested list of its subjects. Each bind wires the package checkbox to copy its state
 * into every subject and refresh the nested SelectSubjectAdapter. Unchecking a single subject
 * clears the package flag. Tapping the header flips the package's isDisplaySubject flag and
 * rebinds the whole outer list, which then swaps the icon and shows or hides the nested list. All
 * selection and expansion state lives in the shared Package and Subject objects, so every rebind
 * redraws from those models and not from the views.
 */
package com.nordalix.android.dlgico.adapter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nordalix.android.dlgico.R;
import com.nordalix.android.dlgico.model.PackageModel;
import com.nordalix.android.dlgico.model.Subject;

import java.util.ArrayList;

public class SelectCourseAdapter extends RecyclerView.Adapter<SelectCourseAdapter.MyViewHolder> {

    /**
     * Held by reference, not copied; getItemCount and bind read it live, so a caller that changes
     * it must notify the adapter.
     */
    private ArrayList<PackageModel.Package> packageList;
    private OnItemClickListener onItemClickListener;
    private Context context;

    public SelectCourseAdapter(Context context, ArrayList<PackageModel.Package> packageList, OnItemClickListener onItemClickListener) {
        this.packageList = packageList;
        this.context = context;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_course, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder pHolder, int position) {
        pHolder.bind(packageList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return packageList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(PackageModel.Package model, int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView txtCourseName;
        private TextView txtSemesterName;
        private TextView txtSubjectPrice;
        private RecyclerView rvSubjects;
        public LinearLayout llSubject;
        private ImageView imgSubjects;
        /**
         * Nested adapter for the package bound last, or null when that package has no subjects;
         * the checkbox listener refreshes it only when it is non-null.
         */
        private SelectSubjectAdapter subjectAdapter;
        public CheckBox chkSemesterName;
        public SelectSubjectAdapter.OnItemClickListener subjectListener;
        /**
         * Set on every bind and handed to the nested adapter, which hides subject prices and
         * checkboxes for the current semester.
         */
        private boolean isCurrentSemester = false;

        public MyViewHolder(View itemView) {
            super(itemView);

            txtCourseName = itemView.findViewById(R.id.txtCourseName);
            txtSemesterName = itemView.findViewById(R.id.txtSemesterName);
            txtSubjectPrice = itemView.findViewById(R.id.txtSubjectPrice);
            rvSubjects = itemView.findViewById(R.id.rvSubjects);
            chkSemesterName = itemView.findViewById(R.id.chkSemesterName);
            imgSubjects = itemView.findViewById(R.id.imgSubjects);
            llSubject = itemView.findViewById(R.id.llSubject);
        }

        public void bind(final PackageModel.Package model, final int position) {

            if (model.isDisplayOnly) {
                // INVISIBLE rather than GONE keeps the checkbox's space, so display-only rows keep
                // the same layout as selectable ones.
                chkSemesterName.setVisibility(View.INVISIBLE);
                llSubject.setClickable(false);
            } else {
                chkSemesterName.setVisibility(View.VISIBLE);
            }
            txtCourseName.setText(model.fieldName);
            txtSemesterName.setText(model.semestername);
            int subjectPrice = 0;
            // TextUtils.equals accepts null, so a missing flag counts as not current; only the
            // exact string "yes" matches, so "Yes" does not.
            if (TextUtils.equals(model.isCurrentSemester, "yes")) {
                txtSubjectPrice.setText("Click me");
                isCurrentSemester = true;
            } else {
                // Totals subjectprice over the package's subjects; for example, subjects priced
                // 200 and 350 give 550.
                for (Subject subject : model.subjects) {
                    subjectPrice = subjectPrice + subject.subjectprice;
                }
                txtSubjectPrice.setText("Click me");
                isCurrentSemester = false;
            }
            // The listener is replaced on every bind, so a recycled holder only writes to the
            // model it is now showing. The old one is removed before the box shows this model's
            // selection.
            chkSemesterName.setOnCheckedChangeListener(null);
            chkSemesterName.setChecked(model.isPackageSelect);
            chkSemesterName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // Checking the package selects every subject and unchecking clears them all;
                    // the nested rows then rebind from those flags.
                    model.isPackageSelect = isChecked;
                    for (int i = 0; i < model.subjects.size(); i++) {
                        model.subjects.get(i).isSubjectSelect = isChecked;
                    }
                    // No subject adapter exists for a package without subjects
                    if (subjectAdapter != null) {
                        subjectAdapter.notifyDataSetChanged();
                    }
                }
            });
            // The expanded state picks the ic_remove icon and a visible list; the collapsed state
            // picks ic_add and removes the list from the layout.
            if (model.isDisplaySubject) {
                // The themed getDrawable overload exists only from API 21, so older devices use
                // the one-argument form.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    imgSubjects.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_remove, context.getApplicationContext().getTheme()));
                } else {
                    imgSubjects.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_remove));
                }
                rvSubjects.setVisibility(View.VISIBLE);
            } else {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    imgSubjects.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_add, context.getApplicationContext().getTheme()));
                } else {
                    imgSubjects.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_add));
                }
                rvSubjects.setVisibility(View.GONE);
            }
            if (model.subjects.size() > 0) {
                // The nested adapter gets its own list, but the Subject objects inside it are
                // shared, so a checkbox on either level changes the same models.
                ArrayList<Subject> list = new ArrayList<>();
                list.addAll(model.subjects);
                // A new layout manager, animator and adapter are built on every bind, so a
                // recycled holder never shows the previous package's subjects.
                rvSubjects.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                rvSubjects.setItemAnimator(new DefaultItemAnimator());
                // Unchecking one subject clears only the package's model flag; the package
                // checkbox shows that change on its next bind.
                subjectListener = new SelectSubjectAdapter.OnItemClickListener() {
                    @Override
                    public void onItemUnchecked(Subject subject, int subjectPosition) {
                        model.isPackageSelect = false;
                    }
                };
                subjectAdapter = new SelectSubjectAdapter(context, list, isCurrentSemester, subjectListener);
                rvSubjects.setAdapter(subjectAdapter);
                // The toggle calls the outer adapter's notifyDataSetChanged, which rebinds every
                // row and not just this one, and that rebind runs the icon and visibility choice
                // above.
                llSubject.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (model.isDisplaySubject) {
                            model.isDisplaySubject = false;
                        } else {
                            model.isDisplaySubject = true;
                        }
                        notifyDataSetChanged();
                    }
                });
            } else {
                // A recycled holder drops the previous package's list and header toggle.
                subjectAdapter = null;
                rvSubjects.setAdapter(null);
                llSubject.setOnClickListener(null);
            }
        }
    }
}
