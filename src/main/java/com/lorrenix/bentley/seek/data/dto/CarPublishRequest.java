/*
 * Publish payload for a car seek, sent through Gson by its @Expose fields. Boxed Integer fields
 * start as null, and Gson by default skips nulls. Most String fields start as "", so when unset
 * they are written as empty strings rather than omitted. fillLabelIds copies label ids out of a
 * SeekDetail before sending.
 */
package com.lorrenix.bentley.seek.data.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;
import com.lorrenix.bentley.seek.model.SeekDetail;

import java.util.ArrayList;
import java.util.List;

public class CarPublishRequest extends DeviceParams {
    @Expose
    @SerializedName(value = "logisticsCityId")
    public int logisticsCityId;

    @Expose
    @SerializedName(value = "deposit")
    public long deposit;

    @Expose
    @SerializedName(value = "certificate")
    public int certificate;

    @Expose
    @SerializedName(value = "carAndTicket")
    public int carAndTicket;

    @Expose
    @SerializedName(value = "ticketType")
    public int ticketType;

    @Expose
    @SerializedName(value = "sendTicketType")
    public int sendTicketType;

    @Expose
    @SerializedName(value = "labelList")
    public List<Long> labelList;

    /**
     * modelId, seriesId, brandId and the colour ids are primitives, so an unset one is sent as 0.
     */
    @Expose
    @SerializedName(value = "modelId")
    public long modelId;

    @Expose
    @SerializedName(value = "seriesId")
    public long seriesId;

    @Expose
    @SerializedName(value = "brandId")
    public long brandId;

    @Expose
    @SerializedName(value = "outerColorId")
    public long outerColorId;

    @Expose
    @SerializedName(value = "innerColorId")
    public long innerColorId;

    /**
     * cityId, provinceId, priceAdjustWay and validDays are boxed and stay null until set, which
     * lets an unset value differ from 0.
     */
    @Expose
    @SerializedName(value = "cityId")
    public Integer cityId;

    @Expose
    @SerializedName(value = "provinceId")
    public Integer provinceId;

    @Expose
    @SerializedName(value = "priceAdjustWay")
    public Integer priceAdjustWay;

    @Expose
    @SerializedName(value = "validDays")
    public Integer validDays;

    @Expose
    @SerializedName(value = "seekId")
    public long seekId;

    @Expose
    @SerializedName(value = "modelName")
    public String modelName = "";

    @Expose
    @SerializedName(value = "outerColorName")
    public String outerColorName = "";

    @Expose
    @SerializedName(value = "innerColorName")
    public String innerColorName = "";

    @Expose
    @SerializedName(value = "guidePrice")
    public String guidePrice = "";

    @Expose
    @SerializedName(value = "priceAdjustVal")
    public String priceAdjustVal = "";

    @Expose
    @SerializedName(value = "wishPrice")
    public String wishPrice = "";

    @Expose
    @SerializedName(value = "remark")
    public String remark = "";

    /**
     * Gson accepts "spec" or "specId" when reading and writes "spec".
     */
    @Expose
    @SerializedName(value = "spec", alternate = {"specId"})
    public int spec;

    @Expose
    @SerializedName(value = "productionDateType")
    public int productionDateType;

    @Expose
    @SerializedName(value = "pickDateType")
    public int pickDateType;

    @Expose
    @SerializedName(value = "pickDistanceType")
    public int pickDistanceType;

    @Expose
    @SerializedName(value = "isNeededLogistics")
    public int isNeededLogistics;

    @Expose
    @SerializedName(value = "areaId")
    public String areaId = "";

    @Expose
    @SerializedName(value = "logisticsProvinceId")
    public int logisticsProvinceId;

    @Expose
    @SerializedName(value = "pickDateValue")
    public String pickDateValue = "";

    @Expose
    @SerializedName(value = "pickDistanceValue")
    public String pickDistanceValue = "";

    // 将SeekDetail中的标签id填充进来
    public void fillLabelIds(SeekDetail seekInfo) {
        if (seekInfo != null) {
            // A fresh list is built, so labelList does not share the source list.
            ArrayList<Long> labelIds = new ArrayList<>();
            for (int i = 0; i < seekInfo.labelList.size(); i++) {
                labelIds.add(seekInfo.labelList.get(i).labelId);
            }
            this.labelList = labelIds;
        }
    }

}
