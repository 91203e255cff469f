/*
 * Lists the subjects of one package, each with a name, a price and a checkbox bound to the
 * Subject's isSubjectSelect flag. SelectCourseAdapter builds a new instance on each package bind.
 * The isCurrentSemester value, fixed for the adapter's lifetime, decides whether prices and
 * checkboxes appear at all. Unchecking a subject reports back through the listener so the package
 * can clear its own flag; checking reports nothing.
 */
package com.nordalix.android.dlgico.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nordalix.android.dlgico.R;
import com.nordalix.android.dlgico.model.Subject;

import java.util.ArrayList;

public class SelectSubjectAdapter extends RecyclerView.Adapter<SelectSubjectAdapter.MyViewHolder> {

    /**
     * Not copied; rows read and write the Subject objects in it directly.
     */
    private ArrayList<Subject> list;
    private OnItemClickListener onItemClickListener;
    private Context context;
    /**
     * The same for every row, because it is fixed when the adapter is built.
     */
    private boolean isCurrentSemester;

    public SelectSubjectAdapter(Context context, ArrayList<Subject> list, boolean isCurrentSemester, OnItemClickListener onItemClickListener) {
        this.list = list;
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        this.isCurrentSemester = isCurrentSemester;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_subject, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder pHolder, int position) {
        pHolder.bind(list.get(position), position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnItemClickListener {
        void onItemUnchecked(Subject subject, int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView txtSubjectName;
        private TextView txtSubjectPrice;
        private CheckBox chkSubject;
        private LinearLayout llSubject;

        public MyViewHolder(View itemView) {
            super(itemView);

            txtSubjectName = itemView.findViewById(R.id.txtSubjectName);
            txtSubjectPrice = itemView.findViewById(R.id.txtSubjectPrice);
            chkSubject = itemView.findViewById(R.id.chkSubject);
            llSubject = itemView.findViewById(R.id.llSubject);
        }

        public void bind(final Subject model, final int position) {

            txtSubjectName.setText(model.getSubjectName());
            if (!isCurrentSemester) {
                // The text is the rs string resource, a space and the amount; for example, 350
                // shows as that prefix followed by " 350".
                txtSubjectPrice.setText(context.getString(R.string.rs) + " " + model.subjectprice);
                chkSubject.setVisibility(View.VISIBLE);
            } else {
                txtSubjectPrice.setVisibility(View.GONE);
                chkSubject.setVisibility(View.GONE);
            }
            // This runs after the semester branch, so a display-only subject loses its checkbox
            // even in a non-current semester, while its price stays visible.
            if (model.isDisplayOnly) {
                chkSubject.setVisibility(View.GONE);
            }
            // Reads the model, which the package checkbox may have changed before
            // notifyDataSetChanged. The previous bind's listener is removed first, so it does not
            // write this state into the subject it showed before.
            chkSubject.setOnCheckedChangeListener(null);
            chkSubject.setChecked(model.isSubjectSelect);
            chkSubject.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    model.isSubjectSelect = isChecked;
                    // Only unchecking calls the listener, and the call has no null check, so the
                    // adapter must be built with a non-null listener.
                    if (!isChecked) {
                        onItemClickListener.onItemUnchecked(model, position);
                    }
                }
            });
        }
    }
}
