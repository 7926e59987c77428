/*
 * Groups the service charge, its deduction and the logistics offers read by Gson; the offers list
 * suits LogisticsFee.pickCheapest.
 */
package com.lorrenix.bentley.trade.entry.domian;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class ServiceCharge {

    @Expose
    @SerializedName("serviceCharge")
    public Long serviceCharge;

    @Expose
    @SerializedName("serviceChargeSubtract")
    public Long serviceChargeSubtract;

    @Expose
    @SerializedName("logisticsDeliveryVOList")
    public List<LogisticsFee> logisticsDeliveryList;

}
