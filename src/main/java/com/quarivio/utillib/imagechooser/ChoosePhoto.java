/*
 * Static entry point that wraps a context and choose type into a PhotoRequest.
 */
package com.quarivio.utillib.imagechooser;

import android.content.Context;

public class ChoosePhoto {

    public static PhotoRequest getPhoto(Context context,ChooseType type){

        return  new PhotoRequest(context,type);
    }
}
