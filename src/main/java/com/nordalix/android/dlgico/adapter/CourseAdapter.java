/*
 * Lists CourseModel.Result entries as tappable text rows in a RecyclerView, reusing the
 * item_category layout. Each bind writes the entry's name into the row and replaces the row's
 * click listener. A tap then reports the entry, and the position it was bound at, to the
 * OnItemClickListener given to the constructor.
 */
package com.nordalix.android.dlgico.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nordalix.android.dlgico.R;
import com.nordalix.android.dlgico.model.CourseModel;

import java.util.ArrayList;

public class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.MyViewHolder> {

    private Context context;

    private ArrayList<CourseModel.Result> list;
    private OnItemClickListener onItemClickListener;

    /**
     * The listener is called on every row tap with no null check, so callers must supply one.
     */
    public CourseAdapter(Context context, ArrayList<CourseModel.Result> list, OnItemClickListener onItemClickListener) {
        this.list = list;
        this.context = context;
        this.onItemClickListener = onItemClickListener;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category,parent,false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, @SuppressLint("RecyclerView") int position) {

        // The bind-time index is stored in the click handler and reported on tap, and the lint
        // warning about keeping it is suppressed. It stays accurate only while items are not moved
        // without a rebind.
        holder.bind(list.get(position), position);
    }

    @Override
    public int getItemCount() {
        // The list must not be null here, because its size is read directly.
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtCategory;

        public MyViewHolder(View view)
        {
            super(view);
            txtCategory = (TextView) view.findViewById(R.id.txtCategory);

        }

        public void bind(CourseModel.Result model, int position)
        {
            txtCategory.setText(model.name);

            txtCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                     onItemClickListener.onItemClick(model,position);
                }
            });

        }

    }

    /**
     * Callback through which the hosting screen learns which course row was tapped, with its model
     * and bind-time position.
     */
    public interface OnItemClickListener
    {
        void onItemClick(CourseModel.Result model, int position);
    }


}
