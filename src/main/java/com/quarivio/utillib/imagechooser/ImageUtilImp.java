/*
 * Contract for starting a request whose chosen image path reaches a listener.
 */
package com.quarivio.utillib.imagechooser;

public interface ImageUtilImp {

    void enqueue(OnImageChooserListener callback);
}
