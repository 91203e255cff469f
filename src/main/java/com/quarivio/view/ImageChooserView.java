/*
 * Builds, entirely in code, a small vertical chooser panel with three tappable text rows: take a
 * photo, choose from the library, and cancel. The usable constructors call init, which nests a
 * white padded container inside this layout and fills it with the two option rows, a wide spacer
 * and a trailing cancel row. The text views are kept in fields so that the three setters can
 * attach click handlers after construction. The panel itself holds no click logic.
 */
package com.quarivio.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

public class ImageChooserView extends LinearLayout {

    /**
     * These are created in init. The setters below rely on them being non-null, which holds for
     * the one- and three-argument constructors.
     */
    private TextView tvCamera;
    private TextView tvGallery;
    private TextView tvCancel;

    public ImageChooserView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Inflating from XML goes through this constructor, which always ends in
     * IllegalAccessException, so the view can only be created in code.
     */
    public ImageChooserView(Context context, AttributeSet attrs) throws IllegalAccessException {
        super(context, attrs);
        throw new IllegalAccessException("Unable to create view using XML");
    }

    public ImageChooserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Margins, paddings and the spacer width here are raw pixels, so the look varies with screen
     * density. Sizes passed to setTextSize are in scaled pixels.
     */
    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setPadding(10,10,10,10);
        LinearLayout.LayoutParams layoutParamsRoot = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParamsRoot.setMargins(16, 16, 16, 16);
        setLayoutParams(layoutParamsRoot);

        LinearLayout containerView = new LinearLayout(context);
        containerView.setOrientation(LinearLayout.VERTICAL);
        containerView.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(30, 30, 30, 30);
        containerView.setPadding(30,30,30,30);
        containerView.setLayoutParams(layoutParams);


        tvCamera = new TextView(context);
        LayoutParams cameraLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        cameraLayoutParams.setMargins(10, 10, 10, 0);
        tvCamera.setLayoutParams(cameraLayoutParams);
        tvCamera.setPadding(20, 20, 20, 20);
        tvCamera.setText("Take Photo");
        tvCamera.setTextSize(20.0f);
        tvCamera.setTextColor(Color.parseColor("#ff3366"));
        // The order of addView calls fixes the on-screen order from top to bottom: camera,
        // gallery, spacer, cancel.
        containerView.addView(tvCamera);


        tvGallery = new TextView(context);
        LayoutParams galleryLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        galleryLayoutParams.setMargins(10, 10, 10, 0);
        tvGallery.setLayoutParams(galleryLayoutParams);
        tvGallery.setPadding(20, 20, 20, 20);
        tvGallery.setText("Choose from Library");
        tvGallery.setTextColor(Color.parseColor("#31e0c3"));
        tvGallery.setTextSize(20.0f);
        containerView.addView(tvGallery);

        // Wide spacer that stretches the dialog content horizontally
        Space spaceView = new Space(context);
        ViewGroup.LayoutParams spaceLayoutParam = new ViewGroup.LayoutParams(6000, 1);
        spaceView.setLayoutParams(spaceLayoutParam);
        containerView.addView(spaceView);

        tvCancel = new TextView(context);
        tvCancel.setTextSize(17.0f);
        LayoutParams cancelLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // In a vertical LinearLayout, a child's gravity aligns it horizontally, which pushes
        // Cancel to the trailing edge of the stretched container.
        cancelLayoutParams.gravity = Gravity.RIGHT | Gravity.END;
        cancelLayoutParams.setMargins(10,0, 0, 0);
        tvCancel.setLayoutParams(cancelLayoutParams);
        tvCancel.setPadding(20, 20, 20, 20);
        tvCancel.setText("Cancel");
        tvCancel.setTextColor(Color.parseColor("#524154"));
        containerView.addView(tvCancel);

        addView(containerView);

    }


    /**
     * A null listener is ignored, so any earlier listener stays attached; none of these setters
     * can clear one.
     */
    public void setCameraSelectListener(OnClickListener listener) {
        if(listener != null) {
            tvCamera.setOnClickListener(listener);
        }
    }
    public void setGallerySelectListener(OnClickListener listener) {
        if(listener != null) {
            tvGallery.setOnClickListener(listener);
        }

    }
    /**
     * Follows the same null rule as the other two setters.
     */
    public void setCancleClickListener(OnClickListener listener) {
        if(listener != null) {
            tvCancel.setOnClickListener(listener);
        }
    }
}
