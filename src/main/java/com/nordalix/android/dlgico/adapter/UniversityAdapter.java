/*
 * Shows a searchable list of university names in the item_category layout, and a tap passes the
 * row's model and position to the listener. filter rebuilds the displayed list in place, keeping
 * names that contain the query regardless of case. A null or empty query restores every item from
 * the snapshot taken at construction.
 */
package com.nordalix.android.dlgico.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nordalix.android.dlgico.R;
import com.nordalix.android.dlgico.model.UniversityModel;
import com.nordalix.android.dlgico.utility.Utility;

import java.util.ArrayList;

public class UniversityAdapter extends RecyclerView.Adapter<UniversityAdapter.MyViewHolder> {

    /**
     * list is the caller's own list, which filter rewrites in place, so the caller sees the
     * filtered contents; listCopy is the full snapshot, so items added to the caller's list later
     * are dropped by the next filter.
     */
    private ArrayList<UniversityModel.Result> list, listCopy;
    private OnItemClickListener onItemClickListener;
    private Context context;

    public UniversityAdapter(Context context, ArrayList<UniversityModel.Result> list, OnItemClickListener onItemClickListener) {
        this.list = list;
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        // The snapshot is a separate list, so clearing list in filter does not empty it.
        listCopy = new ArrayList<>();
        listCopy.addAll(list);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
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
        void onItemClick(UniversityModel.Result model, int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtCategory;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtCategory = itemView.findViewById(R.id.txtCategory);
        }

        public void bind(final UniversityModel.Result model, final int position) {
            Utility.setLog("Category : " + model.name);
            txtCategory.setText(model.name);
            txtCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is the row's index in the list as currently filtered, not its
                    // index in listCopy.
                    onItemClickListener.onItemClick(model, position);
                }
            });
        }
    }

    public void filter(String charText) {
        // A null query is checked first, so it restores the full list instead of throwing on
        // equals.
        if (charText == null || charText.equals("")) {
            list.clear();
            list.addAll(listCopy);
        } else {
            list.clear();
            for (int i = 0; i < listCopy.size(); i++) {
                // Both sides are lowercased before contains, so a query of "UNI" keeps a name such
                // as "City University".
                if (listCopy.get(i).name.toLowerCase().contains(charText.toLowerCase())) {
                    list.add(listCopy.get(i));
                }
            }
        }
        // One full refresh follows the rebuild, because rows may have been both removed and added.
        notifyDataSetChanged();
    }
}
