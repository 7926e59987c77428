package com.lorrenix.bentley.logistics.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CarImages {

	@SerializedName("carFrontImgUrl")
	@Expose
	public String frontImgUrl;
	@SerializedName("carBehindImgUrl")
	@Expose
	public String behindImgUrl;
	@SerializedName("carInnerImgUrl")
	@Expose
	public String innerImgUrl;
	@SerializedName("carOdometerImgUrl")
	@Expose
	public String odometerImgUrl;
	@SerializedName("carNameplateImgUrl")
	@Expose
	public String nameplateImgUrl;
    @SerializedName("imgLfDoorFrtPillar")
	@Expose
    public String leftFrontDoorPillarImg;
    @SerializedName("imgLrDoorCtrPillar")
	@Expose
    public String leftRearDoorPillarImg;
    @SerializedName("imgWheel")
	@Expose
    public String wheelImg;
    @SerializedName("imgRfDoorFrtPillar")
	@Expose
    public String rightFrontDoorPillarImg;
    @SerializedName("imgEngineCompartment")
	@Expose
    public String engineCompartmentImg;
    @SerializedName("imgCustom")
	@Expose
    public String customImg;

    @SerializedName("carMassLossImgUrl")
	@Expose
	public List<MassLossImage> massLossImages;
    /**
     * Defaults to 0 when the key is absent.
     */
    @SerializedName("acceptMassLossButtonStatus")
	@Expose
	public int acceptMassLossButtonStatus;
}
