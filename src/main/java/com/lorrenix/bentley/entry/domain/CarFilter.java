/*
 * A filter condition mapped from JSON by Gson, holding a name, a type code and a value list, which
 * can also be passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must keep the same field order, name then type then list, or values would be read
 * into the wrong fields.
 */
package com.lorrenix.bentley.entry.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 二级筛选条件的子对象
 */
public class CarFilter implements Parcelable {

    @SerializedName("filterName")
    @Expose
    public String filterName;                   //条件名称

    @SerializedName("filterType")
    @Expose
    public int filterType;                      //filterType filterValue 枚举

    @SerializedName("filterValues")
    @Expose
    public List<FilterValue> filterValues;      //条件内容数组

    /**
     * Entries go into the parcel through writeList, which accepts them because they are
     * Serializable.
     */
    public static class FilterValue implements Serializable {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.filterName);
        dest.writeInt(this.filterType);
        dest.writeList(this.filterValues);
    }

    public CarFilter() {
    }

    protected CarFilter(Parcel in) {
        this.filterName = in.readString();
        this.filterType = in.readInt();
        // The list is created before readList fills it, so the restored field is never null.
        this.filterValues = new ArrayList<FilterValue>();
        in.readList(this.filterValues, FilterValue.class.getClassLoader());
    }

    public static final Parcelable.Creator<CarFilter> CREATOR = new Parcelable.Creator<CarFilter>() {
        @Override
        public CarFilter createFromParcel(Parcel source) {
            return new CarFilter(source);
        }

        @Override
        public CarFilter[] newArray(int size) {
            return new CarFilter[size];
        }
    };
}
