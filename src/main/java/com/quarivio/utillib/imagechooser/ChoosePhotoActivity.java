/*
 * Picks or takes a photo for a caller and returns it as a file path. onCreate reads the receiver
 * and the mode, then opens the gallery, the camera, or a chooser view whose buttons do the same.
 * onActivityResult turns the returned uri or camera bitmap into a file path. sendResult answers
 * once and closes. Cancel, back and a missing app all end through sendResult.
 */
package com.quarivio.utillib.imagechooser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.os.ResultReceiver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quarivio.view.ImageChooserView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Started by PhotoRequest: takes a photo or picks one from the library, as the "request_code"
 * extra asks, and sends the image's file path back through the "result_receiver" extra under
 * "grant_result" (null when cancelled).
 */
public class ChoosePhotoActivity extends Activity {

    /**
     * These request codes tell which result came back. Only REQUEST_CAMERA lets the bitmap extra
     * be used.
     */
    private static final int REQUEST_CAMERA = 2001;
    private static final int REQUEST_GALLERY = 2002;

    private ResultReceiver resultReceiver;
    /**
     * Ensures only one answer is sent, even if sendResult is reached more than once before the
     * activity finishes.
     */
    private boolean resultSent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resultReceiver = getIntent().getParcelableExtra("result_receiver");

        // Any other value, including a missing extra, shows the chooser.
        ChooseType chooseType = (ChooseType) getIntent().getSerializableExtra("request_code");
        if (chooseType == ChooseType.REQUEST_PICK_PICTURE) {
            openGallery();
        } else if (chooseType == ChooseType.REQUEST_CAPTURE_PICTURE) {
            openCamera();
        } else {
            showChooser();
        }
    }

    private void showChooser() {
        ImageChooserView chooserView = new ImageChooserView(this);
        chooserView.setCameraSelectListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
            }
        });
        chooserView.setGallerySelectListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
            }
        });
        chooserView.setCancleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendResult(RESULT_CANCELED, null);
            }
        });
        FrameLayout root = new FrameLayout(this);
        root.addView(chooserView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
    }

    private void openGallery() {
        startForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY);
    }

    /**
     * Without an output uri the camera returns a small bitmap in the "data" extra.
     */
    private void openCamera() {
        startForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    /**
     * When no app handles the intent, the request answers cancelled at once instead of leaving
     * this activity open.
     */
    private void startForResult(Intent intent, int requestCode) {
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            sendResult(RESULT_CANCELED, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = null;
        // A uri is preferred over the bitmap extra. A non-OK result, a camera result with neither,
        // or an IOException leaves path null, and the answer is RESULT_CANCELED.
        if (resultCode == RESULT_OK && data != null) {
            try {
                if (data.getData() != null) {
                    path = copyToCache(data.getData());
                } else if (requestCode == REQUEST_CAMERA && data.getExtras() != null
                        && data.getExtras().get("data") instanceof Bitmap) {
                    path = saveBitmap((Bitmap) data.getExtras().get("data"));
                }
            } catch (IOException e) {
                path = null;
            }
        }
        sendResult(path != null ? RESULT_OK : RESULT_CANCELED, path);
    }

    @Override
    public void onBackPressed() {
        sendResult(RESULT_CANCELED, null);
    }

    /**
     * A file:// uri already names a file; other content is copied into the cache.
     */
    private String copyToCache(Uri uri) throws IOException {
        // A file uri is returned as its path without copying, so that path may lie outside the
        // cache directory.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File file = newCacheFile();
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // The resolver can return null for the stream, which is turned into an IOException and
            // so into a cancelled answer.
            if (in == null) {
                throw new IOException("cannot read " + uri);
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return file.getAbsolutePath();
    }

    private String saveBitmap(Bitmap bitmap) throws IOException {
        File file = newCacheFile();
        try (OutputStream out = new FileOutputStream(file)) {
            // The bitmap is stored as JPEG at quality 90 under the .jpg name from newCacheFile.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    private File newCacheFile() throws IOException {
        File dir = new File(getCacheDir(), "choose_photo");
        // The choose_photo directory under the cache is created on demand, and failing to create
        // it raises an IOException. Names come from the current time in milliseconds.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * Sends one answer, then closes. PhotoRequest reads the bundle even when cancelled.
     */
    private void sendResult(int resultCode, String path) {
        if (!resultSent && resultReceiver != null) {
            resultSent = true;
            Bundle bundle = new Bundle();
            bundle.putString("grant_result", path);
            resultReceiver.send(resultCode, bundle);
        }
        // The activity finishes even when no answer is sent, so every path through here closes it.
        finish();
    }
}
