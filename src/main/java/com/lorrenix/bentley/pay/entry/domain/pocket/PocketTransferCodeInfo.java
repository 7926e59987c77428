/*
 * Carries the data for a transfer verification-code step and moves it between screens as a Parcel.
 * It uses the same field order as the payment variant: type, code, phone, status, extra, orderNo,
 * token, accountType. Unlike that variant, getMobile returns the code rather than the phone.
 * getType returns the status, while getTypeValue gives the raw type.
 */
package com.lorrenix.bentley.pay.entry.domain.pocket;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrenix.bentley.pay.activity.pocket.PocketVerifyCodeActivity;

public class PocketTransferCodeInfo implements PocketVerifyCodeActivity.VerifyCodeData {

    private String orderNo;

    private String token;

    private Integer accountType;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Integer getAccountType() {
        return accountType;
    }

    public void setAccountType(Integer accountType) {
        this.accountType = accountType;
    }


    private String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    private String code;

    /**
     * 类型
     */
    private int type;

    /**
     * 验证状态
     */
    private int status;

    /**
     * 额外信息
     */
    private String extra;

    public PocketTransferCodeInfo() {
    }

    /**
     * Reads fields in the order writeToParcel writes them; reordering either side would shift
     * every later value.
     */
    public PocketTransferCodeInfo(Parcel in) {
        type = in.readInt();
        code = in.readString();
        phone = in.readString();
        status = in.readInt();
        extra = in.readString();
        orderNo = in.readString();
        token = in.readString();
        // readValue pairs with writeValue, so a null accountType survives the round trip.
        accountType = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public String getMobile() {
        return this.code;
    }

    public int getTypeValue() {
        return type;
    }

    @Override
    public int getType() {
        return this.status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(code);
        dest.writeString(phone);
        dest.writeInt(status);
        dest.writeString(extra);
        dest.writeString(orderNo);
        dest.writeString(token);
        dest.writeValue(accountType);
    }

    /**
     * CREATOR builds instances through the Parcel constructor above, so it depends on the same
     * field order.
     */
    public static final Parcelable.Creator<PocketTransferCodeInfo> CREATOR = new Parcelable.Creator<PocketTransferCodeInfo>() {
        @Override
        public PocketTransferCodeInfo createFromParcel(Parcel in) {
            return new PocketTransferCodeInfo(in);
        }

        @Override
        public PocketTransferCodeInfo[] newArray(int size) {
            return new PocketTransferCodeInfo[size];
        }
    };
}
