package com.quarivio.utillib.imagechooser;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.os.ResultReceiver;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;

import com.quarivio.view.ImageChooserView;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * Transparent activity started by PhotoRequest. Depending on the "request_code" ChooseType it shows
 * ImageChooserView (REQUEST_ANY) or goes straight to the camera or the gallery, then sends exactly
 * one result through the "result_receiver" extra: RESULT_OK with the path of an image file in the
 * cache dir under "grant_result", or RESULT_CANCELED with no path.
 */
public class ChoosePhotoActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private static final String EXTRA_REQUEST_CODE = "request_code";
    private static final String EXTRA_RESULT_RECEIVER = "result_receiver";
    private static final String KEY_GRANT_RESULT = "grant_result";

    private static final int REQUEST_CAMERA = 2001;
    private static final int REQUEST_GALLERY = 2002;
    private static final int REQUEST_CAMERA_PERMISSION = 2003;

    private static final String STATE_CAMERA_URI = "camera_uri";
    private static final String STATE_PICKER_OPEN = "picker_open";

    private ResultReceiver resultReceiver;
    private ChooseType chooseType;
    // MediaStore entry the camera writes into; removed again once the image is copied.
    private Uri cameraUri;
    private boolean pickerOpen;
    private boolean chooserShown;
    private boolean resultSent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resultReceiver = getIntent().getParcelableExtra(EXTRA_RESULT_RECEIVER);
        Serializable type = getIntent().getSerializableExtra(EXTRA_REQUEST_CODE);
        chooseType = type instanceof ChooseType ? (ChooseType) type : ChooseType.REQUEST_ANY;

        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable(STATE_CAMERA_URI);
            pickerOpen = savedInstanceState.getBoolean(STATE_PICKER_OPEN);
        }

        if (chooseType == ChooseType.REQUEST_ANY) {
            showChooser();
        }
        // Recreated while the camera or gallery is open: just wait for onActivityResult.
        if (pickerOpen) {
            return;
        }
        if (chooseType == ChooseType.REQUEST_PICK_PICTURE) {
            openGallery();
        } else if (chooseType == ChooseType.REQUEST_CAPTURE_PICTURE) {
            openCamera();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_CAMERA_URI, cameraUri);
        outState.putBoolean(STATE_PICKER_OPEN, pickerOpen);
    }

    private void showChooser() {
        chooserShown = true;

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0x99000000);
        // A tap outside the chooser cancels.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendResult(RESULT_CANCELED, null);
            }
        });

        ImageChooserView chooserView = new ImageChooserView(this);
        // Keeps taps on the chooser itself from reaching the root's cancel listener.
        chooserView.setClickable(true);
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

        root.addView(chooserView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
    }

    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(intent, REQUEST_GALLERY);
            pickerOpen = true;
        } catch (ActivityNotFoundException e) {
            Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pick.setType("image/*");
            launchOrCancel(pick, REQUEST_GALLERY);
        }
    }

    private void openCamera() {
        if (needsCameraPermission()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            return;
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraUri = createCameraUri();
        if (cameraUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // Without an output uri the camera returns only a thumbnail bitmap in the "data" extra.
        launchOrCancel(intent, REQUEST_CAMERA);
    }

    private void launchOrCancel(Intent intent, int requestCode) {
        try {
            startActivityForResult(intent, requestCode);
            pickerOpen = true;
        } catch (ActivityNotFoundException | SecurityException e) {
            deleteCameraEntry();
            sendResult(RESULT_CANCELED, null);
        }
    }

    /**
     * A declared but not granted CAMERA permission makes ACTION_IMAGE_CAPTURE throw, so it must be
     * asked for first. When the app doesn't declare it, none is needed.
     */
    private boolean needsCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    if (Manifest.permission.CAMERA.equals(permission)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Treated as not declared.
        }
        return false;
    }

    /**
     * A content uri the camera app may write to (a file:// uri would throw FileUriExposedException
     * from API 24). Null when MediaStore refuses the insert.
     */
    private Uri createCameraUri() {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void deleteCameraEntry() {
        if (cameraUri != null) {
            try {
                getContentResolver().delete(cameraUri, null, null);
            } catch (RuntimeException e) {
                // Nothing more to do; the entry stays in the gallery.
            }
            cameraUri = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // No super call: Activity.onRequestPermissionsResult only exists from API 23.
        if (requestCode != REQUEST_CAMERA_PERMISSION) {
            return;
        }
        if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else if (!chooserShown) {
            sendResult(RESULT_CANCELED, null);
        }
        // With the chooser shown, a denial leaves it open so the library can still be used.
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY) {
            return;
        }
        pickerOpen = false;

        String path = null;
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                path = cameraResultPath(data);
            } else if (data != null && data.getData() != null) {
                path = copyToCache(data.getData());
            }
        }
        deleteCameraEntry();

        if (path != null) {
            sendResult(RESULT_OK, path);
        } else {
            sendResult(RESULT_CANCELED, null);
        }
    }

    private String cameraResultPath(Intent data) {
        if (cameraUri != null) {
            String path = copyToCache(cameraUri);
            if (path != null) {
                return path;
            }
        }
        // Some camera apps ignore EXTRA_OUTPUT and return a uri or a thumbnail instead.
        if (data != null) {
            if (data.getData() != null) {
                String path = copyToCache(data.getData());
                if (path != null) {
                    return path;
                }
            }
            Object thumbnail = data.getExtras() != null ? data.getExtras().get("data") : null;
            if (thumbnail instanceof Bitmap) {
                return saveBitmap((Bitmap) thumbnail);
            }
        }
        return null;
    }

    /**
     * A file:// uri already has a real path; anything else is copied into a new cache file.
     * Returns null when nothing could be read.
     */
    private String copyToCache(Uri uri) {
        if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
            File file = new File(uri.getPath());
            return file.isFile() && file.length() > 0 ? file.getAbsolutePath() : null;
        }

        File file = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            file = newCacheFile(extensionFor(uri));
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long total = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                total += read;
            }
            out.flush();
            if (total == 0) {
                file.delete();
                return null;
            }
            return file.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            if (file != null) {
                file.delete();
            }
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private String saveBitmap(Bitmap bitmap) {
        File file = null;
        OutputStream out = null;
        try {
            file = newCacheFile("jpg");
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                file.delete();
                return null;
            }
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            if (file != null) {
                file.delete();
            }
            return null;
        } finally {
            closeQuietly(out);
        }
    }

    private File newCacheFile(String extension) throws IOException {
        File dir = new File(getCacheDir(), "choose_photo");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            dir = getCacheDir();
        }
        return File.createTempFile("IMG_" + System.currentTimeMillis() + "_", "." + extension, dir);
    }

    private String extensionFor(Uri uri) {
        String mimeType = null;
        try {
            mimeType = getContentResolver().getType(uri);
        } catch (RuntimeException e) {
            // Fall back to the uri's own extension.
        }
        String extension = mimeType != null ? MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType) : null;
        if (TextUtils.isEmpty(extension)) {
            extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        }
        return TextUtils.isEmpty(extension) ? "jpg" : extension;
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // Ignored.
            }
        }
    }

    @Override
    public void onBackPressed() {
        sendResult(RESULT_CANCELED, null);
    }

    @Override
    protected void onDestroy() {
        // Every request gets an answer, even when the activity is finished from outside.
        if (isFinishing() && !resultSent) {
            deleteCameraEntry();
            sendResult(RESULT_CANCELED, null);
        }
        super.onDestroy();
    }

    /**
     * Sends the single result and finishes. The bundle is always non-null because PhotoRequest
     * reads "grant_result" from it unconditionally.
     */
    private void sendResult(int resultCode, String path) {
        if (!resultSent) {
            resultSent = true;
            if (resultReceiver != null) {
                Bundle data = new Bundle();
                data.putString(KEY_GRANT_RESULT, path);
                resultReceiver.send(resultCode, data);
            }
        }
        if (!isFinishing()) {
            finish();
            overridePendingTransition(0, 0);
        }
    }
}
