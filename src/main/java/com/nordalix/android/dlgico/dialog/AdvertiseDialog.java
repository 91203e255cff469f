/*
 * Shows one advertisement image in a centered dialog with a transparent background and reports
 * taps to its caller. Glide loads the image in onCreate. Taps on the image or the close icon reach
 * onViewClicked, which passes 1 or 0 to the listener. The dialog never dismisses itself, so the
 * listener decides what each tap leads to.
 */
package com.nordalix.android.dlgico.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.nordalix.android.dlgico.R;
import com.nordalix.android.dlgico.utility.Utility;

public class AdvertiseDialog extends Dialog {

    @BindView(R.id.imgClose)
    ImageView imgClose;
    @BindView(R.id.imgAdvertise)
    ImageView imgAdvertise;

    private Context context;
    /**
     * Read only in onCreate, so the URL must be set by the constructor before the dialog is first
     * shown.
     */
    private String imageUrl = "";

    public OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    public AdvertiseDialog(Context context, String imageUrl, OnItemClickListener listener) {
        super(context, R.style.DialogSlideAnim);
        this.context = context;
        this.imageUrl = imageUrl;
        this.listener = listener;
    }

    /**
     * Index 1 means the ad was tapped and 0 means close. The listener is called without a null
     * check, so it must be supplied.
     */
    @OnClick({R.id.imgClose, R.id.imgAdvertise})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imgAdvertise:
                listener.onItemClick(1);
                break;
            case R.id.imgClose:
                listener.onItemClick(0);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature must be requested before setContentView, since a window rejects
        // feature requests once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_advertise);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Binding has to follow setContentView, because the views it looks up exist only after the
        // layout is inflated.
        ButterKnife.bind(this);

        Utility.setLog("Image url : " + imageUrl);

        // The launcher icon fills the image view while the ad image is loading.
        Glide.with(context)
                .load(imageUrl)
                .placeholder(R.mipmap.ic_launcher)
                .into(imgAdvertise);
    }

}
