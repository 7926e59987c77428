/*
 * Records a car's start warehouse and the warehouse chosen for it, with map coordinates, names and
 * addresses that Gson maps from JSON keys that differ from the field names.
 * clearChooseWarehouseInfo resets the choice, and isBlastingWarehouse tests the chosen id for one
 * fixed value.
 */
package com.lorrenix.bentley.entry.domain.warehouse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 仓库信息模块实体
 */

public class CarWarehouseInfo implements Serializable {

    @SerializedName("carId")
    @Expose
    public long carId;
    @SerializedName("startWarehouseId")
    @Expose
    public long startWarehouseId;
    @SerializedName("startWarehouseName")
    @Expose
    public String startWarehouseName;
    @SerializedName("startWarehouseCity")
    @Expose
    public String startWarehouseCity;
    /**
     * The JSON keys for the chosen warehouse use other names: selectedLat, selectedLng,
     * selectedName, wareHouseAddr, wareHouseId, wareHouseName, completeAddr and selectedCityName.
     */
    @SerializedName("selectedLat")
    @Expose
    public String chooseWarehouseLat;
    @SerializedName("selectedLng")
    @Expose
    public String chooseWarehouseLng;
    @SerializedName("selectedName")
    @Expose
    public String chooseWarehouseMapName;
    @SerializedName("carNum")
    @Expose
    public int carNum;
    @SerializedName("wareHouseAddr")
    @Expose
    public String chooseWarehouseAddr;
    @SerializedName("wareHouseId")
    @Expose
    public long chooseWarehouseId;
    @SerializedName("wareHouseName")
    @Expose
    public String chooseWarehouseName;
    @SerializedName("completeAddr")
    @Expose
    public String chooseWarehouseCompleteAddr;
    @SerializedName("selectedCityName")
    @Expose
    public String chooseWarehouseShortAddr;

    /**
     * Resets the chosen name, id, short and complete address, coordinates and map name;
     * chooseWarehouseAddr, carNum and the start warehouse fields keep their values.
     */
    public void clearChooseWarehouseInfo() {
        chooseWarehouseName = "";
        chooseWarehouseId = 0;
        chooseWarehouseShortAddr = "";
        chooseWarehouseCompleteAddr = "";
        chooseWarehouseLat = "";
        chooseWarehouseLng = "";
        chooseWarehouseMapName = "";
    }

    /**
     * true选成双冰了，否者未选择成双冰仓库
     */
    public boolean isBlastingWarehouse() {
        // Only an id of exactly -100 gives true; after clearChooseWarehouseInfo the id is 0, so
        // the result is false.
        return chooseWarehouseId == -100;
    }
}
