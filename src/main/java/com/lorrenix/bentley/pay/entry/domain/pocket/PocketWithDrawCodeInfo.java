/*
 * Carries the data for a withdrawal verification step and moves it between screens as a Parcel.
 * The fields are type, amount id, target bank card id, code, status, extra text, token and account
 * type. The verify-code interface sees the code through getMobile and the status through getType.
 * The Parcel constructor reads the fields in the order writeToParcel writes them.
 */
package com.lorrenix.bentley.pay.entry.domain.pocket;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrenix.bentley.pay.activity.pocket.PocketVerifyCodeActivity;

public class PocketWithDrawCodeInfo implements PocketVerifyCodeActivity.VerifyCodeData {

    private String token;

    private Integer accountType;

    public String getToken() {
        return token;
    }

    public Integer getAccountType() {
        return accountType;
    }


    /**
     * 类型
     */
    private int type;

    /**
     * 提现金额id
     */
    private Long allAmountId;

    /**
     * 提现到的银行卡 id
     */
    private Long bankCardId;

    /**
     * 验证码
     */
    private String code;

    /**
     * 验证状态
     */
    private int status;

    /**
     * 额外信息
     */
    private String extra;

    public PocketWithDrawCodeInfo() {

    }

    /**
     * Always reads two longs after type, one for allAmountId and one for bankCardId.
     */
    public PocketWithDrawCodeInfo(Parcel in) {
        type = in.readInt();
        allAmountId = in.readLong();
        bankCardId = in.readLong();
        code = in.readString();
        status = in.readInt();
        extra = in.readString();
        token = in.readString();
        accountType = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<PocketWithDrawCodeInfo> CREATOR = new Parcelable.Creator<PocketWithDrawCodeInfo>() {
        @Override
        public PocketWithDrawCodeInfo createFromParcel(Parcel in) {
            return new PocketWithDrawCodeInfo(in);
        }

        @Override
        public PocketWithDrawCodeInfo[] newArray(int size) {
            return new PocketWithDrawCodeInfo[size];
        }
    };

    public int getTypeValue() {
        return type;
    }

    public Long getAllAmountId() {
        return allAmountId;
    }

    public Long getBankCardId() {
        return bankCardId;
    }

    @Override
    public String getMobile() {
        return this.code;
    }

    @Override
    public int getType() {
        return this.status;
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        // The ids are written only when non-null, while the Parcel constructor always reads both,
        // so the later fields line up only when both ids are set.
        if (allAmountId != null) {
            dest.writeLong(allAmountId);
        }
        if (bankCardId != null ) {
            dest.writeLong(bankCardId);
        }
        dest.writeString(code);
        dest.writeInt(status);
        dest.writeString(extra);
        dest.writeString(token);
        // writeValue lets a null accountType be written and read back as null.
        dest.writeValue(accountType);
    }
}
