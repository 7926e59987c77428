/*
 * Holds one car model line read by Gson: name, quantity, colour and a list of per-vehicle refund
 * entries. allCarUniquesRepaid walks that list and is true only when the list is non-empty and
 * every entry's isRepayed() holds.
 */
package com.lorrenix.bentley.trade.entry.domian;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class CarModel {

    @Expose
    @SerializedName("modelName")
    public String modelName;

    @Expose
    @SerializedName("buyNum")
    public Integer buyNum;

    @Expose
    @SerializedName("colorName")
    public String colorName;

    @Expose
    @SerializedName("carUniqueList")
    public List<CarUniqueRefund> carUniqueList;

    public boolean allCarUniquesRepaid() {
        // A missing or empty list counts as not repaid, so a model with no vehicles never reports
        // true.
        if (carUniqueList == null || carUniqueList.size() == 0) return false;
        for (CarUniqueRefund carUnique : carUniqueList) {
            if (!carUnique.isRepayed()) {
                return false;
            }
        }
        return true;
    }

    public static class CarUniqueRefund {

        @Expose
        @SerializedName("carUnique")
        public String carUnique;

        @Expose
        @SerializedName("isRepayed")
        public Integer isRepayed;

        @Expose
        @SerializedName("refundUrl")
        public String refundUrl;

        public boolean isRepayed() {
            // A null flag or any value but 1 reads as not repaid.
            return isRepayed != null && isRepayed == 1;
        }
    }

}
