/*
 * Lists FieldModel.Result entries as tappable text rows, reusing the same item_category layout as
 * the course list. Each bind logs the entry's name and writes it into the row. It also sets a
 * click listener that reports the entry and its bind-time position to the OnItemClickListener
 * passed in. That listener is called without a null check, so one must be supplied.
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
import com.nordalix.android.dlgico.model.FieldModel;
import com.nordalix.android.dlgico.utility.Utility;

import java.util.ArrayList;

public class FieldAdapter extends RecyclerView.Adapter<FieldAdapter.MyViewHolder>
{

    private Context context;

    private ArrayList<FieldModel.Result> list;
    private OnItemClickListener onItemClickListener;

    public FieldAdapter(Context context, ArrayList<FieldModel.Result> list, OnItemClickListener onItemClickListener)
    {
        this.list = list;
        this.context = context;
        this.onItemClickListener = onItemClickListener;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category,parent,false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, @SuppressLint("RecyclerView") int position)
    {
        // The position passed on is the bind-time index, kept in the click handler until the row
        // is bound again.
        holder.bind(list.get(position), position);
    }

    @Override
    public int getItemCount() {
        // The list must not be null, because its size is read directly.
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtCategory;

        public MyViewHolder(View view)
        {
            super(view);
            txtCategory = (TextView) view.findViewById(R.id.txtCategory);

        }

        public void bind(FieldModel.Result model, int position)
        {
            // Logs once per bind, including each rebind when rows scroll back into view.
            Utility.setLog("Category : "+model.name);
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
     * Callback through which the hosting screen learns which field entry was picked, with its
     * model and bind-time position.
     */
    public interface OnItemClickListener
    {
        void onItemClick(FieldModel.Result model, int position);
    }


}
