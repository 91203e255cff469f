/*
 * Shows a bottom-anchored dialog that lists the given semesters in a vertical RecyclerView and
 * forwards the tapped one to OnDialogItemClickListener. The list is handed to SemesterAdapter once
 * in onCreate, with a false flag, and the adapter's row position is dropped. Choosing a semester
 * does not close the dialog.
 */
package com.nordalix.android.dlgico.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nordalix.android.dlgico.R;
import com.nordalix.android.dlgico.adapter.SemesterAdapter;
import com.nordalix.android.dlgico.model.SemesterModel;

import java.util.ArrayList;

public class SemesterDialog extends Dialog {

    @BindView(R.id.rvSemester)
    RecyclerView rvSemester;

    private SemesterAdapter adapter;

    /**
     * Passed to the adapter in onCreate; nothing here tells the adapter about later changes to it.
     */
    private ArrayList<SemesterModel.Result> list;
    private Context context;
    public OnDialogItemClickListener listener;

    public SemesterDialog(Context context, ArrayList<SemesterModel.Result> list, OnDialogItemClickListener listener) {
        super(context, R.style.DialogSlideAnim);
        this.context = context;
        this.listener = listener;
        this.list = list;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Must come before setContentView, or the framework rejects the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_semester);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Binding needs the content view set above.
        ButterKnife.bind(this);

        rvSemester.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvSemester.setItemAnimator(new DefaultItemAnimator());
        adapter = new SemesterAdapter(context, false, list, new SemesterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SemesterModel.Result semester, int position) {
                // listener is not null-checked, so the caller must supply one.
                listener.onItemClick(semester);
            }
        });
        rvSemester.setAdapter(adapter);
    }

    public interface OnDialogItemClickListener {
        void onItemClick(SemesterModel.Result semester);
    }
}
