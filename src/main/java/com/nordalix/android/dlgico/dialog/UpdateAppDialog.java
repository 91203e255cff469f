/*
 * Shows a blocking dialog with a given message whose only way out is its next button, which sends
 * the user to the app's store page and then closes both the dialog and the activity that opened
 * it.
 */
package com.nordalix.android.dlgico.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nordalix.android.dlgico.R;
import com.nordalix.android.dlgico.api.EndPoints;
import com.nordalix.android.dlgico.utility.Utility;

public class UpdateAppDialog extends BaseDialog implements View.OnClickListener {

    private String message;
    private Activity context;

    @BindView(R.id.btn_next)
    ImageView btn_next;
    @BindView(R.id.tv_message)
    TextView tv_message;

    public UpdateAppDialog(Activity context, String message) {
        super(context);
        this.context = context;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_update_app);
        // Binding must follow setContentView, since the views are looked up in the layout it
        // inflates.
        ButterKnife.bind(this);

        // With both flags off, back presses and taps outside the dialog leave it open.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        btn_next.setOnClickListener(this);

        tv_message.setText(message);

    }

    @Override
    public void onClick(View v) {

        if (v == btn_next) {
            // Open the store page, then close the dialog and the activity
            Utility.openURL(context, EndPoints.getPlayStoreUrl(context));
            dismiss();
            context.finish();
        }
    }

}
