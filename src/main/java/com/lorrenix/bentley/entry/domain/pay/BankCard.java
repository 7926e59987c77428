/*
 * Describes a withdrawable bank card that Gson fills from JSON and that can travel between Android
 * components as a Parcel. writeToParcel and the Parcel constructor must handle the same five
 * fields in the same order, and CREATOR is what Android uses to rebuild instances from a Parcel.
 */
package com.lorrenix.bentley.entry.domain.pay;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 可提现银行卡信息实体。
 */

public class BankCard implements Parcelable{  //Parcelable实现序列化

    @SerializedName(value="bankId")
    @Expose
    public Long bankId;

    @SerializedName(value="bankIconUrl")
    @Expose
    public String bankIconUrl;

    @SerializedName(value="bankName")
    @Expose
    public String bankName;

    @SerializedName(value="lastUsed")
    @Expose
    public int lastUsed;

    @SerializedName(value="letter")
    @Expose
    public String letter;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used for the Long so that a null bankId can be written; the read side uses
        // readValue to match.
        dest.writeValue(this.bankId);
        dest.writeString(this.bankName);
        dest.writeString(this.bankIconUrl);
        dest.writeInt(this.lastUsed);
        dest.writeString(this.letter);
    }

    public BankCard() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them (bankId, bankName, bankIconUrl,
     * lastUsed, letter); swapping two writes without also swapping the reads would put values into
     * the wrong fields.
     */
    protected BankCard(Parcel in) {
        this.bankId = (Long) in.readValue(Long.class.getClassLoader());
        this.bankName = in.readString();
        this.bankIconUrl = in.readString();
        this.lastUsed = in.readInt();
        this.letter = in.readString();
    }

    public static final Parcelable.Creator<BankCard> CREATOR = new Parcelable.Creator<BankCard>() {
        @Override
        public BankCard createFromParcel(Parcel source) {
            return new BankCard(source);
        }

        @Override
        public BankCard[] newArray(int size) {
            return new BankCard[size];
        }
    };
}
