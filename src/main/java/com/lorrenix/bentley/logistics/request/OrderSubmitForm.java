/*
 * Collects an order's route ids and names, car list, pick-up contact, addresses, date and price
 * for submission, on top of DeviceSession's fields. checkField is meant to run before sending: it
 * returns the prompt for the first missing entry, or an empty string when all pass. The two Extra
 * address parts carry no @Expose, so a Gson built to require it leaves them out; the getComplete
 * methods join each base location with its Extra text.
 */
package com.lorrenix.bentley.logistics.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceSession;
import com.lorrenix.bentley.logistics.model.TransportCarInfo;
import com.lorrenix.bentley.util.StringUtils;

import java.io.Serializable;
import java.util.List;

public class OrderSubmitForm extends DeviceSession implements Serializable {

    @Expose
    @SerializedName(value = "arriveCountyId")
    public int arriveCountyId;

    @Expose
    @SerializedName(value = "arriveLocationName")
    public String arriveLocationName;

    @Expose
    @SerializedName(value = "transportType")
    public int transportType;

    @Expose
    @SerializedName(value = "carInfoList")
    public List<TransportCarInfo> carInfoList;

    @Expose
    @SerializedName(value = "arriveCarLocation")
    public String arriveCarLocation;
    public String arriveCarLocationExtra;

    @Expose
    @SerializedName(value = "pickCarLocation")
    public String pickCarLocation;
    public String pickCarLocationExtra;

    @Expose
    @SerializedName(value = "startLocationId")
    public int startLocationId;

    @Expose
    @SerializedName(value = "transportFormDate")
    public String transportFormDate;

    @Expose
    @SerializedName(value = "startCountyId")
    public int startCountyId;

    @Expose
    @SerializedName(value = "startLocationName")
    public String startLocationName;

    @Expose
    @SerializedName(value = "pickCarContactName")
    public String pickCarContactName;

    @Expose
    @SerializedName(value = "arriveLocationId")
    public int arriveLocationId;

    @Expose
    @SerializedName(value = "pickCarContactPhone")
    public String pickCarContactPhone;

    @Expose
    @SerializedName(value = "totalPrice")
    public String totalPrice;

    /**
     * Checks in a fixed order (date, contact name, contact phone, pick-up detail, destination
     * detail) and returns the first failure's prompt. For example, with a date set but no contact
     * name it returns 请输入发车联系人姓名 without looking further. Only the Extra address parts are
     * checked, not the base locations.
     */
    public String checkField() {

        if (StringUtils.isEmpty(transportFormDate)) {
            return "请选择发车时间";
        }

        if (StringUtils.isEmpty(pickCarContactName)) {
            return "请输入发车联系人姓名";
        }

        if (StringUtils.isEmpty(pickCarContactPhone)) {
            return "请输入发车联系人联系电话";
        }

        if (StringUtils.isEmpty(pickCarLocationExtra)) {
            return "请输入发车地详细地址";
        }

        if (StringUtils.isEmpty(arriveCarLocationExtra)) {
            return "请输入目的地详细地址";
        }

        // Empty string signals that every check passed; callers test for emptiness rather than
        // null.
        return "";
    }

    /**
     * Plain concatenation with no separator: base 北京朝阳 and extra 5号 give 北京朝阳5号.
     */
    public String getCompletePickLocation() {
        return pickCarLocation + pickCarLocationExtra;
    }

    public String getCompleteArriveLocation() {
        return arriveCarLocation + arriveCarLocationExtra;
    }

}
