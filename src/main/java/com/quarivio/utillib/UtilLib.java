package com.quarivio.utillib;

import android.content.Context;

import com.quarivio.utillib.imagechooser.ChoosePhoto;
import com.quarivio.utillib.imagechooser.ChooseType;
import com.quarivio.utillib.imagechooser.ImageUtilImp;
import com.quarivio.utillib.permissionutils.PermissionRequest;

/**
 * Entry point of the library. Both methods only build a request; nothing happens until enqueue is
 * called on the returned object.
 */
public class UtilLib {

    private UtilLib() {
    }

    /**
     * Runtime permission request. When every permission is already granted, enqueue answers at
     * once without starting any activity; otherwise PermissionActivity asks the user.
     */
    public static PermissionRequest getPermission(Context context, String[] permissions) {
        return new PermissionRequest(context, permissions);
    }

    /**
     * Image chooser request; the result is the path of a readable image file, or null.
     */
    public static ImageUtilImp getPhoto(Context context, ChooseType type) {
        return ChoosePhoto.getPhoto(context, type);
    }
}
