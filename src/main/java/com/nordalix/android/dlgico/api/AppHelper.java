package com.nordalix.android.dlgico.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

/**
 * Helpers for building multipart uploads.
 */
public class AppHelper {

    private static final int JPEG_QUALITY = 80;

    /**
     * The drawable encoded as JPEG. A BitmapDrawable's bitmap is used as is; any other drawable
     * (Glide's drawables, transitions, colours) is drawn into a new bitmap of its intrinsic size,
     * or of its bounds when it has none. A null drawable gives an empty array.
     */
    public static byte[] getFileDataFromDrawable(Context context, Drawable drawable) {
        if (drawable == null) {
            return new byte[0];
        }

        Bitmap bitmap = null;
        boolean drawn = false;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        }
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = drawToBitmap(drawable);
            drawn = true;
        }

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, byteArrayOutputStream);
        if (drawn) {
            bitmap.recycle();
        }
        return byteArrayOutputStream.toByteArray();
    }

    private static Bitmap drawToBitmap(Drawable drawable) {
        Rect bounds = drawable.getBounds();
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : bounds.width();
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : bounds.height();
        width = Math.max(width, 1);
        height = Math.max(height, 1);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // JPEG has no alpha: transparent areas become white instead of black.
        canvas.drawColor(Color.WHITE);
        Rect oldBounds = new Rect(bounds);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        drawable.setBounds(oldBounds);
        return bitmap;
    }
}
