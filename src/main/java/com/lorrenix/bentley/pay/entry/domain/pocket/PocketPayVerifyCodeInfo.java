/*
 * Carries the data for a payment verification-code step and moves it between screens as a Parcel.
 * The fields are type, code, phone, status, extra text, order number, token and account type. The
 * verify-code interface sees the phone through getMobile and the status through getType, while the
 * raw type is read with getTypeValue. orderNo, token and accountType are filled by the Parcel
 * constructor.
 */
package com.lorrenix.bentley.pay.entry.domain.pocket;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrenix.bentley.pay.activity.pocket.PocketVerifyCodeActivity;

public class PocketPayVerifyCodeInfo implements PocketVerifyCodeActivity.VerifyCodeData {

    private String orderNo;

    private String token;

    private Integer accountType;

    public String getOrderNo() {
        return orderNo;
    }

    public String getToken() {
        return token;
    }

    public Integer getAccountType() {
        return accountType;
    }

    public static final Parcelable.Creator<PocketPayVerifyCodeInfo> CREATOR = new Parcelable.Creator<PocketPayVerifyCodeInfo>() {
        @Override
        public PocketPayVerifyCodeInfo createFromParcel(Parcel in) {
            return new PocketPayVerifyCodeInfo(in);
        }

        @Override
        public PocketPayVerifyCodeInfo[] newArray(int size) {
            return new PocketPayVerifyCodeInfo[size];
        }
    };

    /**
     * 类型
     */
    private int type;

    /**
     * 验证码
     */
    private String code;

    /**
     * 验证手机
     */
    private String phone;

    /**
     * 验证id
     */
    private Long verifyId;

    /**
     * 验证状态
     */
    private int status;

    /**
     * 额外信息
     */
    private String extra;

    public PocketPayVerifyCodeInfo() {
    }

    /**
     * Must read in exactly the order writeToParcel writes. verifyId is not parceled, so it is null
     * after rebuilding.
     */
    public PocketPayVerifyCodeInfo(Parcel in) {
        type = in.readInt();
        code = in.readString();
        phone = in.readString();
        status = in.readInt();
        extra = in.readString();
        orderNo = in.readString();
        token = in.readString();
        // accountType goes through writeValue/readValue, so a null Integer comes back as null
        // instead of failing to unbox.
        accountType = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public int getTypeValue() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setVerifyId(Long verifyId) {
        this.verifyId = verifyId;
    }

    @Override
    public String getMobile() {
        return this.phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public int getType() {
        return this.status;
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
        // This field order is the contract with the Parcel constructor; a new field has to be
        // added at the same position in both.
        dest.writeInt(type);
        dest.writeString(code);
        dest.writeString(phone);
        dest.writeInt(status);
        dest.writeString(extra);
        dest.writeString(orderNo);
        dest.writeString(token);
        dest.writeValue(accountType);
    }
}
