/*
 * Gson model of one car on a transport order: ids, prices, car names, VIN, status name, document
 * statuses and an H5 link. Status fields stay raw ints, and the boolean helpers at the end turn
 * them into checks so callers need not compare codes.
 */
package com.lorrenix.bentley.logistics.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TransportCarDetail{
    @SerializedName("transportCarId")
    @Expose
    public long transportCarId;
    @SerializedName("transportOrderId")
	@Expose
    public long transportOrderId;
    /**
     * Kept as a String, unlike the two single prices below, which are read as ints.
     */
    @SerializedName("insuranceCarPrice")
    @Expose
    public String insuranceCarPrice;//车辆价格
    @SerializedName("insuranceSinglePrice")
    @Expose
    public int insuranceSinglePrice;
    @SerializedName("transportFormSinglePrice")
    @Expose
    public int transportFormSinglePrice;
    @SerializedName("carSeriesName")
    @Expose
    public String carSeriesName;
    @SerializedName("carStandardName")
    @Expose
    public String carStandardName;
    @SerializedName("carBrandName")
    @Expose
    public String carBrandName;
    @SerializedName("carUnique")
    @Expose
    public String carUnique;//vin码
    @SerializedName("carStatusName")
    @Expose
    public String carStatusName;
    /**
     * examImgStatus, insuranceImgStatus and onroadListStatus each count as ready only at 1; any
     * other value, including 0 from a missing key, reads as not ready.
     */
    @SerializedName("examImgStatus")
    @Expose
    public int examImgStatus;
    @SerializedName("insuranceImgStatus")
    @Expose
    public int insuranceImgStatus;
    @SerializedName("onroadListStatus")
    @Expose
    public int onroadListStatus;
    /**
     * Read by three helpers: 0 pending, 1 active, 2 done; any other value makes all three false.
     */
    @SerializedName("pickLetterStatus")
    @Expose
    public int pickLetterStatus;

    @SerializedName("carTransportInfoH5Url")
    @Expose
    public String carTransportInfoH5Url;

    public boolean isExamImgReady() {
        return examImgStatus == 1;
    }

    public boolean isOnroadListReady() {
        return onroadListStatus == 1;
    }

    public boolean isInsuranceImgReady() {
        return insuranceImgStatus == 1;
    }

    public boolean isPickLetterPending() {
        return pickLetterStatus == 0;
    }

    public boolean isPickLetterDone() {
        return pickLetterStatus == 2;
    }

    public boolean isPickLetterActive() {
        return pickLetterStatus == 1;
    }
}
