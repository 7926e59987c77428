/*
 * Holds a bank card id, verification code, type and status, and passes them between screens as a
 * Parcel. As verify-code data it reports the code through getMobile and the type through getType.
 * writeToParcel and the Parcel constructor use the same field order, and the two must stay in
 * step.
 */
package com.lorrenix.bentley.pay.entry.domain.bankBind;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrenix.bentley.pay.activity.pocket.PocketVerifyCodeActivity;

public class BindCardCodeInfo implements PocketVerifyCodeActivity.VerifyCodeData, Parcelable {

    public static final Creator<BindCardCodeInfo> CREATOR = new Creator<BindCardCodeInfo>() {
        @Override
        public BindCardCodeInfo createFromParcel(Parcel in) {
            return new BindCardCodeInfo(in);
        }

        @Override
        public BindCardCodeInfo[] newArray(int size) {
            return new BindCardCodeInfo[size];
        }
    };

    /**
     * 银行卡id
     */
    private Long bankCardId;

    /**
     * 验证码
     */
    private String code;

    /**
     * 验证id
     */
    private Long verifyId;

    /**
     * 类型
     */
    private int type;

    /**
     * 验证状态
     */
    private int status;

    public void setBankCardId(Long bankCardId) {
        this.bankCardId = bankCardId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setVerifyId(Long verifyId) {
        this.verifyId = verifyId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public BindCardCodeInfo() {
    }

    /**
     * Reads in the order writeToParcel writes: card id, code, type, status. verifyId is not in the
     * parcel, so a rebuilt copy has it null.
     */
    protected BindCardCodeInfo(Parcel in) {
        // 银行卡id
        bankCardId = in.readLong();

        // 验证码
        code = in.readString();

        type = in.readInt();

        status = in.readInt();
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String getMobile() {
        return this.code;
    }

    @Override
    public int getType() {
        return this.type;
    }

    public Long getBankCardId() {
        return this.bankCardId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // bankCardId is unboxed to a long here, so it must be set before the object is parceled.
        dest.writeLong(bankCardId);
        dest.writeString(code);
        dest.writeInt(type);
        dest.writeInt(status);
    }
}
