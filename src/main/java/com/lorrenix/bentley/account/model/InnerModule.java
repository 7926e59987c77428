/*
 * Gson model for one entry inside an OuterModule, carrying routing, auth-check and display fields.
 */
package com.lorrenix.bentley.account.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InnerModule {

    @Expose
    @SerializedName("nativeValue")
    public String nativeValue;

    @Expose
    @SerializedName("type")
    public Integer type;

    @Expose
    @SerializedName("buttonType")
    // 1 => 占一整排
    public int buttonType;

    @Expose
    @SerializedName("checkType")
    public String checkType;

    @Expose
    @SerializedName("pointName")
    public String pointName;

    @Expose
    @SerializedName("productType")
    public Integer productType;

    @Expose
    @SerializedName("checkErrorMsg")
    // 错误提示语
    public String checkErrorMsg;

    @Expose
    @SerializedName("redPoint")
    // 是否有小红点
    public int redPoint;

    @Expose
    @SerializedName("backgroundImg")
    public String backgroundImg;

    // 根据 buttonType 判断需要几列
    public int getSpanCount() {
        // buttonType 1 gives 2 columns; any other value, including 0 when the JSON omits it, gives
        // 1, matching isLarge below.
        return  buttonType == 1 ? 2 : 1;
    }

    // 是否是 large 样式
    public boolean isLarge() {
        return buttonType == 1;
    }


}
