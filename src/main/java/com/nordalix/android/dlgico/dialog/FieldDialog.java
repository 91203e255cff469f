/*
 * Lists fields of study in a dialog anchored to the bottom of the screen and returns the one the
 * user picks. onCreate inflates the layout, binds rvField and fills it through FieldAdapter. The
 * adapter reports the item and its position, and the dialog forwards only the item to its
 * listener. The dialog never calls dismiss on a pick, so the listener must close it.
 */
package com.nordalix.android.dlgico.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nordalix.android.dlgico.R;
import com.nordalix.android.dlgico.adapter.FieldAdapter;
import com.nordalix.android.dlgico.model.FieldModel;

import java.util.ArrayList;

public class FieldDialog extends Dialog {

    @BindView(R.id.rvField)
    RecyclerView rvField;

    private Context context;
    /**
     * Stored as the caller's own list reference, not copied, so changes made before onCreate reach
     * the adapter.
     */
    private ArrayList<FieldModel.Result> list;
    public OnDialogItemClickListener listener;
    private FieldAdapter adapter;

    public interface OnDialogItemClickListener {
        void onItemClick(FieldModel.Result resultItem);
    }

    public FieldDialog(Context context, ArrayList<FieldModel.Result> list, OnDialogItemClickListener listener) {
        super(context, R.style.DialogSlideAnim);
        this.context = context;
        this.listener = listener;
        this.list = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature is requested before setContentView, as the window requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_field);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        ButterKnife.bind(this);

        // A vertical, non-reversed layout shows the entries top to bottom in list order.
        rvField.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        rvField.setItemAnimator(new DefaultItemAnimator());

        // The adapter is built only in onCreate. The position is dropped, so the listener must
        // identify the pick by the item alone, and it is called without a null check.
        adapter = new FieldAdapter(context, list, new FieldAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(FieldModel.Result resultItem, int position) {
                listener.onItemClick(resultItem);
            }
        });
        rvField.setAdapter(adapter);
    }
}
