/*
 * Maps a city reply: the city and province ids and names plus a list of labels, with a toString
 * that prints them.
 */
package com.lorrenix.bentley.seek.data.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.seek.model.LabelItem;

import java.util.List;

public class CityResponse {
    @Expose
    @SerializedName("labelList")
    public List<LabelItem> labelList;
    /**
     * The ids are boxed Integer, so they stay null rather than 0 when the key is missing.
     */
    @Expose
    @SerializedName("cityId")
    public Integer cityId;
    @Expose
    @SerializedName("cityName")
    public String cityName;
    @Expose
    @SerializedName("provinceId")
    public Integer provinceId;
    @Expose
    @SerializedName("provinceName")
    public String provinceName;

    /**
     * With labels A, B and C the tail reads labelList=A-----B. With one label it prints the list's
     * own toString, and a null list prints null.
     */
    @Override
    public String toString() {
        // Shows the first two label descriptions when labelList has at least two items, otherwise the list itself.
        return "SeekPublishInitResponse{" +
                "cityId=" + cityId +
                ", cityName='" + cityName + '\'' +
                ", provinceId=" + provinceId +
                ", provinceName='" + provinceName + '\'' +
                ", labelList=" + (labelList != null && labelList.size() >= 2
                ? labelList.get(0).labelDes + "-----" + labelList.get(1).labelDes : labelList) + '}';
    }
}
