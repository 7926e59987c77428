/*
 * Gson-mapped seller merchant page: name, logo, address and id, deal counts, tags, the car listing
 * with its total, and contact people. It extends ApiResult for the envelope. Each contact is a
 * SellerPhone that can be passed as a Parcelable or a Serializable. Its parcel layout is written
 * by writeToParcel and read back by the Parcel constructor, and the two must agree.
 */
package com.lorrenix.bentley.source.data.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.domain.CarInfo;
import com.lorrenix.bentley.entry.domain.model.Tag;
import com.lorrenix.bentley.entry.model.ApiResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SellerMerchantInfoResponse extends ApiResult {
    @SerializedName("total")
    @Expose
    public Integer total;
    @SerializedName("address")
    @Expose
    public String address;
    @SerializedName("searchResult")
    @Expose
    public List<CarInfo> searchResult;
    @SerializedName("merchantName")
    @Expose
    public String merchantName;
    @SerializedName("dealOrderCount")
    @Expose
    public int dealOrderCount;
    @SerializedName("dealCarCount")
    @Expose
    public int dealCarCount;
    /**
     * The JSON key is mhcMerchantId while the field is merchantId, and the id is kept as a String
     * rather than a number.
     */
    @SerializedName("mhcMerchantId")
    @Expose
    public String merchantId;
    @SerializedName("merchantLogo")
    @Expose
    public String merchantLogo;

    @SerializedName("tags")
    @Expose
    public ArrayList<Tag> tags;

    @SerializedName("contracts")
    @Expose
    public ArrayList<SellerPhone> contracts;

    /**
     * Contact entry for the merchant page. It carries name, phone and portrait image, and
     * implements both Parcelable and Serializable so it can travel either way.
     */
    public static class SellerPhone implements Parcelable, Serializable {
        /**
         * 姓名
         */
        @SerializedName("name")
        @Expose
        public String name;
        /**
         * 手机号
         */
        @SerializedName("phone")
        @Expose
        public String phone;
        /**
         * 头像
         */
        @SerializedName("portraitImg")
        @Expose
        public String portraitImg;

        @Override
        public int describeContents() {
            // Returns 0 because no file descriptors are written into the parcel.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes name, phone and portraitImg in this order. The Parcel constructor reads them
            // back in the same order, so any added field must go into both at the same position.
            dest.writeString(this.name);
            dest.writeString(this.phone);
            dest.writeString(this.portraitImg);
        }

        public SellerPhone() {
        }

        /**
         * Reads the three strings in the order writeToParcel wrote them. A mismatch in order would
         * swap values between fields.
         */
        protected SellerPhone(Parcel in) {
            this.name = in.readString();
            this.phone = in.readString();
            this.portraitImg = in.readString();
        }

        /**
         * Creator here is the nested Parcelable.Creator interface. Android finds this public
         * static CREATOR field by name to rebuild single instances and arrays.
         */
        public static final Creator<SellerPhone> CREATOR = new Creator<SellerPhone>() {
            @Override
            public SellerPhone createFromParcel(Parcel source) {
                return new SellerPhone(source);
            }

            @Override
            public SellerPhone[] newArray(int size) {
                return new SellerPhone[size];
            }
        };
    }
}
