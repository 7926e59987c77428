/*
 * A car series identified by brand and series ids, with factory id and names, parsed by Gson. It
 * can be sent through an Android Parcel and through Java serialization. extraInfo is not read from
 * JSON but is carried through the Parcel. Equality and hashing depend only on brandId and
 * seriesId.
 */
package com.lorrenix.bentley.entry.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.util.StringUtils;

public class SeriesInfo implements Parcelable, Serializable {

    @Expose
    @SerializedName("brandId")
    public Long brandId;

    @Expose
    @SerializedName("seriesId")
    public Long seriesId;

    @Expose
    @SerializedName("factoryId")
    public Long factoryId;

    @Expose
    @SerializedName("seriesName")
    public String seriesName;

    @Expose
    @SerializedName("factoryName")
    public String factoryName;

    /**
     * Not exposed to Gson, so only local code and the Parcel path set it.
     */
    public String extraInfo;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in SeriesInfo(Parcel). writeValue keeps null
        // Longs distinct from 0.
        dest.writeValue(this.brandId);
        dest.writeValue(this.seriesId);
        dest.writeValue(this.factoryId);
        dest.writeString(this.seriesName);
        dest.writeString(this.factoryName);
        dest.writeString(this.extraInfo);
    }

    public SeriesInfo() {
    }

    protected SeriesInfo(Parcel in) {
        // Reads fields in the same order writeToParcel wrote them. Reordering either side would
        // shift values into the wrong fields.
        this.brandId = (Long) in.readValue(Long.class.getClassLoader());
        this.seriesId = (Long) in.readValue(Long.class.getClassLoader());
        this.factoryId = (Long) in.readValue(Long.class.getClassLoader());
        this.seriesName = in.readString();
        this.factoryName = in.readString();
        this.extraInfo = in.readString();
    }

    public static final Parcelable.Creator<SeriesInfo> CREATOR = new Parcelable.Creator<SeriesInfo>() {
        @Override
        public SeriesInfo createFromParcel(Parcel source) {
            return new SeriesInfo(source);
        }

        @Override
        public SeriesInfo[] newArray(int size) {
            return new SeriesInfo[size];
        }
    };

    @Override
    public boolean equals(Object objSeriesInfo) {
        // Objects with the same brandId and seriesId count as equal. Factory and name fields are
        // ignored, as is extraInfo. The two ids are compared through StringUtils.isSameLong.
        if (objSeriesInfo instanceof SeriesInfo) {
            SeriesInfo _seriesInfo = (SeriesInfo) objSeriesInfo;
            if (StringUtils.isSameLong(this.brandId, _seriesInfo.brandId)
                    && StringUtils.isSameLong(this.seriesId, _seriesInfo.seriesId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same two ids as equals. Each is truncated to an int, and null counts as 0. For
        // example, brandId 1 and seriesId 2 give 31 * 1 + 2 = 33.
        int result = brandId != null ? brandId.intValue() : 0;
        result = 31 * result + (seriesId != null ? seriesId.intValue() : 0);
        return result;
    }

}
