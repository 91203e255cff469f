/*
 * Callback that receives the chosen image path, read from the grant_result key.
 */
package com.quarivio.utillib.imagechooser;

public interface OnImageChooserListener {

    void onImageChoose(String imagePath);
}
