/*
 * Plain message record with id, title, content, an origin type and a type id and name, filled from
 * JSON through the Gson annotations and passed between Android components as a Parcelable.
 */
package com.lorrenix.bentley.dms.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MsgModelDetail implements Parcelable {
    @Expose
    @SerializedName(value = "msgId")
    public Integer msgId;
    @Expose
    @SerializedName(value = "content")
    public String content;
    @Expose
    @SerializedName(value = "title")
    public String title;
    @Expose
    @SerializedName(value = "comesType")
    public Integer comesType;
    @Expose
    @SerializedName(value = "typeId")
    public Integer typeId;
    @Expose
    @SerializedName(value = "typeName")
    public String typeName;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three Integer fields use writeValue so null survives, while Strings use writeString;
        // changing the order of any write requires the same change in the Parcel constructor.
        dest.writeValue(this.msgId);
        dest.writeString(this.content);
        dest.writeString(this.title);
        dest.writeValue(this.comesType);
        dest.writeValue(this.typeId);
        dest.writeString(this.typeName);
    }

    public MsgModelDetail() {
    }

    protected MsgModelDetail(Parcel in) {
        // Mirrors writeToParcel field for field: id, content, title, comesType, typeId, typeName,
        // casting the writeValue entries back to Integer.
        this.msgId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.content = in.readString();
        this.title = in.readString();
        this.comesType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.typeId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.typeName = in.readString();
    }

    public static final Parcelable.Creator<MsgModelDetail> CREATOR = new Parcelable.Creator<MsgModelDetail>() {
        @Override
        public MsgModelDetail createFromParcel(Parcel source) {
            return new MsgModelDetail(source);
        }

        @Override
        public MsgModelDetail[] newArray(int size) {
            return new MsgModelDetail[size];
        }
    };
}
