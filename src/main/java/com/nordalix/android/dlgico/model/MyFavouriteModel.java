/*
 * Wishlist reply built on BaseModel, holding Video entries under the wishlist key. The list stays
 * null when absent, and the setter lets callers replace it after parsing.
 */
package com.nordalix.android.dlgico.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MyFavouriteModel extends BaseModel {

    @SerializedName("wishlist")
    @Expose
    private ArrayList<Video> wishlist = null;

    public ArrayList<Video> getWishlist() {
        return wishlist;
    }

    public void setWishlist(ArrayList<Video> wishlist) {
        this.wishlist = wishlist;
    }

}
