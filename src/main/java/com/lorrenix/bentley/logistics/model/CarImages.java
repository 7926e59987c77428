/*
 * Gson model of the photo URLs for one car, one String per JSON key, plus a list of MassLossImage
 * entries and an int read from acceptMassLossButtonStatus.
 */
package com.lorrenix.bentley.logistics.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CarImages {

	/**
	 * Field names differ from the JSON keys; Gson binds by the SerializedName value, so renaming a
	 * field keeps the wire format but editing an annotation changes it.
	 */
	@SerializedName("carFrontImgUrl")
	@Expose
	public String leftFront45;
	@SerializedName("carBehindImgUrl")
	@Expose
	public String rightRear45;
	@SerializedName("carInnerImgUrl")
	@Expose
	public String console;
	@SerializedName("carOdometerImgUrl")
	@Expose
	public String dashboard;
	@SerializedName("carNameplateImgUrl")
	@Expose
	public String nameplate;
    @SerializedName("imgLfDoorFrtPillar")
	@Expose
    public String leftFrontDoorA;
    @SerializedName("imgLrDoorCtrPillar")
	@Expose
    public String leftRearDoorB;
    @SerializedName("imgWheel")
	@Expose
    public String wheelHub;
    @SerializedName("imgRfDoorFrtPillar")
	@Expose
    public String rightFrontDoorA;
    @SerializedName("imgEngineCompartment")
	@Expose
    public String engineBay;
    @SerializedName("imgCustom")
	@Expose
    public String custom;

    @SerializedName("carMassLossImgUrl")
	@Expose
	public List<MassLossImage> massLossImgs;
    /**
     * A primitive int, so an absent key leaves it 0.
     */
    @SerializedName("acceptMassLossButtonStatus")
	@Expose
	public int exceptionFlag;
}
