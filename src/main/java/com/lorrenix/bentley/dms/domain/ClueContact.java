/*
 * Plain contact record carrying a client id, name, sex code and mobile number, filled from JSON
 * through the Gson annotations and passed between Android components as a Parcelable or
 * Serializable.
 */
package com.lorrenix.bentley.dms.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ClueContact implements Parcelable, Serializable {
    @Expose
    @SerializedName(value = "clientId")
    public Long clientId;
    @Expose
    @SerializedName(value = "name")
    public String name;
    @Expose
    @SerializedName(value = "sex")
    public Integer sex;
    @Expose
    @SerializedName(value = "mobile")
    public String mobile;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Boxed fields go through writeValue so a null id or sex code survives the round trip; the
        // write order here must match the read order in the Parcel constructor.
        dest.writeValue(this.clientId);
        dest.writeString(this.name);
        dest.writeValue(this.sex);
        dest.writeString(this.mobile);
    }

    public ClueContact() {
    }

    protected ClueContact(Parcel in) {
        // Reads fields in exactly the order writeToParcel wrote them, casting the values written
        // with writeValue back to their boxed types.
        this.clientId = (Long) in.readValue(Long.class.getClassLoader());
        this.name = in.readString();
        this.sex = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mobile = in.readString();
    }

    public static final Parcelable.Creator<ClueContact> CREATOR = new Parcelable.Creator<ClueContact>() {
        @Override
        public ClueContact createFromParcel(Parcel source) {
            return new ClueContact(source);
        }

        @Override
        public ClueContact[] newArray(int size) {
            return new ClueContact[size];
        }
    };
}
