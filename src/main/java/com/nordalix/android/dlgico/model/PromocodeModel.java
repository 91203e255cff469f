/*
 * Promo code reply on BaseModel whose detail block holds the code's text and the rule for its
 * discount.
 */
package com.nordalix.android.dlgico.model;

import com.google.gson.annotations.SerializedName;

public class PromocodeModel extends BaseModel {

    @SerializedName("promocode_detail")
    public PromocodeDetail promocodeDetail;

    public class PromocodeDetail {

        @SerializedName("id")
        public String id;
        @SerializedName("promocode_title")
        public String promocode_title;
        @SerializedName("promocode_description")
        public String promocode_description;
        @SerializedName("max_discount")
        public float max_discount;
        /**
         * Read from promocode_percentage_less as a percent, so 15 means 15 percent of the amount.
         */
        @SerializedName("promocode_percentage_less")
        public float discount_percent;
        @SerializedName("coupen_code")
        public String coupon_code;


        /**
         * Returns the smallest of the percentage discount, max_discount and amount. With 10
         * percent of 500 the discount is 50, under a cap of 100, so 50; with 20 percent of 1000 it
         * is 200, over the cap, so 100. Bounding by amount keeps the discount from exceeding the
         * price.
         */
        public float getDiscount(float amount) {

            float disAmount = (discount_percent * amount) / 100;

            if (disAmount > max_discount) {
                if (amount < max_discount)
                    return amount;
                else return max_discount;
            } else {
                if (amount < disAmount)
                    return amount;
                else
                    return disAmount;
            }
        }

    }


}
