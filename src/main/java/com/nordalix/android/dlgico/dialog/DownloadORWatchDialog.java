/*
 * Asks the user a yes-or-no question and reports the answer to the caller. The question text comes
 * from a string resource into txtMessage. Button taps reach onViewClicked, which sends 0 for No
 * and 1 for Yes. The dialog never dismisses itself. txtTitle is bound but not written here, so it
 * shows what the layout holds.
 */
package com.nordalix.android.dlgico.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nordalix.android.dlgico.R;

public class DownloadORWatchDialog extends Dialog {

    @BindView(R.id.txtTitle)
    TextView txtTitle;
    @BindView(R.id.txtMessage)
    TextView txtMessage;
    @BindView(R.id.btnNo)
    Button btnNo;
    @BindView(R.id.btnYes)
    Button btnYes;

    private Context context;
    public OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    public DownloadORWatchDialog(Context context, OnItemClickListener listener) {
        super(context, R.style.DialogSlideAnim);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @OnClick({R.id.btnNo, R.id.btnYes})
    public void onViewClicked(View view) {
        // The listener is called without a null check, so one must be passed to the constructor.
        switch (view.getId()) {
            case R.id.btnNo:
                listener.onItemClick(0);
                break;
            case R.id.btnYes:
                listener.onItemClick(1);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The feature request precedes setContentView, since the window refuses it once content
        // exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_download_or_watch);
        // No transparent background is set here, so the window keeps the theme's background.
        getWindow().setGravity(Gravity.CENTER);

        ButterKnife.bind(this);

        // Set only after binding, because txtMessage stays null until ButterKnife.bind fills it.
        txtMessage.setText(context.getString(R.string.toast_download_or_watch));
    }

}
