/*
 * Launches ChoosePhotoActivity with the choose type and a ResultReceiver as extras, then hands the
 * path it sends back to a listener. The constructor stores the context and type, and enqueue
 * builds the receiver and starts the activity, which replies through that receiver.
 */
package com.quarivio.utillib.imagechooser;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.os.ResultReceiver;

public class PhotoRequest implements ImageUtilImp {


    Context context;
    ChooseType chooseType;
    public PhotoRequest(Context context, ChooseType chooseType) {

        this.context = context;
        this.chooseType = chooseType;
    }

    public static void startChoosePhotoActivity(Context context, ChooseType chooseType ,ResultReceiver callback) {
        Intent intent = new Intent(context, ChoosePhotoActivity.class);
        intent.putExtra("request_code", chooseType);
        intent.putExtra("result_receiver", callback);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        }

        // NEW_TASK allows starting the activity from a non-Activity context, such as an
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }
    @Override
    public void enqueue(final OnImageChooserListener callback) {

        // The Handler binds to the calling thread's looper, so onReceiveResult runs on that
        // thread.
        startChoosePhotoActivity(context,chooseType, new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle data) {
                super.onReceiveResult(resultCode, data);
                String imagePath = data.getString("grant_result");
                callback.onImageChoose(imagePath);
            }
        });

    }
}
