/*
 * Gson-mapped description of a configurable button: visibility and control flags, label, image,
 * colour, and the name and data of the function it triggers. The JSON keys 'show' and 'control'
 * fill isShow and isControl, which stay false when those keys are absent.
 */
package com.lorrenix.bentley.entry.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FunctionButton implements Serializable {
    @SerializedName("show")
    @Expose
    public boolean isShow;

    @SerializedName("control")
    @Expose
    public boolean isControl;

    @SerializedName("btnName")
    @Expose
    public String btnName;

    @SerializedName("btnImgUrl")
    @Expose
    public String btnImgUrl;

    @SerializedName("btnColor")
    @Expose
    public String btnColor;

    @SerializedName("functionName")
    @Expose
    public String functionName;

    @SerializedName("functionData")
    @Expose
    public String functionData;

}
