/*
 * Shows a centred dialog that lists universities in a RecyclerView, with a search box above it.
 * Each edit passes the whole current search text to the adapter's filter. Tapping a row hides the
 * soft keyboard first, then forwards the chosen university to OnDialogItemClickListener. The
 * dialog does not dismiss itself on selection.
 */
package com.nordalix.android.dlgico.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nordalix.android.dlgico.R;
import com.nordalix.android.dlgico.adapter.UniversityAdapter;
import com.nordalix.android.dlgico.model.UniversityModel;

import java.util.ArrayList;

public class UniversityDialog extends Dialog {

    @BindView(R.id.rvUniversity)
    RecyclerView rvUniversity;
    @BindView(R.id.edtSearch)
    EditText edtSearch;

    private UniversityAdapter adapter;

    private ArrayList<UniversityModel.Result> list;
    private Context context;
    public OnDialogItemClickListener listener;

    public UniversityDialog(Context context, ArrayList<UniversityModel.Result> list, OnDialogItemClickListener listener) {
        super(context, R.style.DialogSlideAnim);
        this.context = context;
        this.listener = listener;
        this.list = list;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Must precede setContentView, where the framework rejects later feature requests.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_university);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Binding must follow setContentView so the views exist.
        ButterKnife.bind(this);

        rvUniversity.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvUniversity.setItemAnimator(new DefaultItemAnimator());
        // The adapter is created before the TextWatcher is attached, so filter calls find it set.
        adapter = new UniversityAdapter(context, list, new UniversityAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(UniversityModel.Result university, int position) {
                // The keyboard is hidden before the callback runs, while the focused view still
                // exists.
                hideKeyBoard();
                listener.onItemClick(university);
            }
        });
        rvUniversity.setAdapter(adapter);

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit with the full text; typing "ox" filters first by "o", then by
                // "ox".
                if (adapter != null)
                    adapter.filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void hideKeyBoard() {
        // Only hide the keyboard when a view has focus
        View view = this.getCurrentFocus();
        if (view != null) {
            // The input method service comes from the constructor context, and the window token
            // comes from the dialog's focused view.
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Implemented by the caller to receive the chosen university.
     */
    public interface OnDialogItemClickListener {
        void onItemClick(UniversityModel.Result university);
    }
}
