/*
 * Lists SemesterModel.Result names as tappable rows, and a tap passes the row's model and position
 * to the listener. The isSemester flag, fixed at construction, picks either the item_semester or
 * the item_category layout for every row. Both layouts must contain a txtCategory view, because
 * binding reads only that view.
 */
package com.nordalix.android.dlgico.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nordalix.android.dlgico.R;
import com.nordalix.android.dlgico.model.SemesterModel;
import com.nordalix.android.dlgico.utility.Utility;

import java.util.ArrayList;

public class SemesterAdapter extends RecyclerView.Adapter<SemesterAdapter.MyViewHolder> {

    private ArrayList<SemesterModel.Result> list;
    private OnItemClickListener onItemClickListener;
    private Context context;
    /**
     * getItemViewType is not overridden, so every row shares one view type and this flag alone
     * picks the layout.
     */
    private boolean isSemester;

    public SemesterAdapter(Context context, boolean isSemester, ArrayList<SemesterModel.Result> list, OnItemClickListener onItemClickListener) {
        this.list = list;
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        this.isSemester = isSemester;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        if (isSemester) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_semester, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
        }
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
        void onItemClick(SemesterModel.Result model, int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtCategory;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtCategory = itemView.findViewById(R.id.txtCategory);
        }

        public void bind(final SemesterModel.Result model, final int position) {
            // Logs the name on every bind, including rebinds that happen while scrolling.
            Utility.setLog("Category : " + model.name);
            txtCategory.setText(model.name);
            // A new listener is set on each bind, so it captures this row's model and the position
            // at which it was bound.
            txtCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(model, position);
                }
            });
        }
    }
}
