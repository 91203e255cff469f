/*
 * Holds a plain list of semester names; it has no Gson mapping and the list starts null.
 */
package com.nordalix.android.dlgico.model;

import java.util.ArrayList;

public class FilterSemesterModel {

    public ArrayList<String> semesterName;

}
