/*
 * Wraps one SubjectNote under the note key on top of BaseModel's status fields.
 */
package com.nordalix.android.dlgico.model;

import com.google.gson.annotations.SerializedName;

public class SubjectNoteModel extends BaseModel {

    @SerializedName("note")
    public SubjectNote note;

}
