/*
 * Lists courses in a dialog anchored to the bottom of the screen and hands the course the user
 * picks back to the caller. onCreate inflates the layout, binds the RecyclerView and fills it
 * through CourseAdapter. The adapter reports both the item and its position, and the dialog
 * forwards only the item. The dialog never calls dismiss on a pick; the listener must close it.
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
import com.nordalix.android.dlgico.adapter.CourseAdapter;
import com.nordalix.android.dlgico.model.CourseModel;

import java.util.ArrayList;

public class CourseDialog extends Dialog {

    @BindView(R.id.rvCourse)
    RecyclerView rvCourse;

    private Context context;
    /**
     * The caller's list is kept by reference, not copied, so changes made before onCreate reach
     * the adapter.
     */
    private ArrayList<CourseModel.Result> list;
    public OnDialogItemClickListener listener;
    private CourseAdapter adapter;

    public interface OnDialogItemClickListener {
        void onItemClick(CourseModel.Result resultItem);
    }

    public CourseDialog(Context context, ArrayList<CourseModel.Result> list, OnDialogItemClickListener listener) {
        super(context, R.style.DialogSlideAnim);
        this.context = context;
        this.listener = listener;
        this.list = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature is requested before setContentView, as required once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_course);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        ButterKnife.bind(this);

        // A vertical, non-reversed layout shows the courses top to bottom in list order.
        rvCourse.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        rvCourse.setItemAnimator(new DefaultItemAnimator());

        // The adapter's position argument is dropped, so the listener must identify the pick by
        // the course object alone. It is called without a null check.
        adapter = new CourseAdapter(context, list, new CourseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CourseModel.Result resultItem, int position) {
                listener.onItemClick(resultItem);
            }
        });
        rvCourse.setAdapter(adapter);
    }
}
