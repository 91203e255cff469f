/*
 * Choice modes passed to the chooser activity as the request_code extra.
 */
package com.quarivio.utillib.imagechooser;

public enum  ChooseType {
    REQUEST_ANY,
    REQUEST_PICK_PICTURE,
    REQUEST_CAPTURE_PICTURE
}
