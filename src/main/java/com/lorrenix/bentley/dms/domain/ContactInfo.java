/*
 * Phonebook contact that travels between Android components as a Parcelable, carrying name,
 * mobile, phone, index letter and an enabled flag.
 */
package com.lorrenix.bentley.dms.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 联系人：姓名、手机号（通讯录里的号码为 phone），letter 为通讯录索引字母，enabled 为该号码已是可用客户
 */
public class ContactInfo implements Parcelable {

    public String name;

    public String mobile;

    public String phone;

    public String letter;

    public boolean enabled;

    public ContactInfo() {
    }

    protected ContactInfo(Parcel in) {
        // Reads fields in exactly the order writeToParcel writes them; reordering either side
        // scrambles the values.
        name = in.readString();
        mobile = in.readString();
        phone = in.readString();
        letter = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false.
        enabled = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(mobile);
        dest.writeString(phone);
        dest.writeString(letter);
        dest.writeByte((byte) (enabled ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this creator to rebuild single contacts, and arrays of them, from a Parcel.
     */
    public static final Creator<ContactInfo> CREATOR = new Creator<ContactInfo>() {
        @Override
        public ContactInfo createFromParcel(Parcel in) {
            return new ContactInfo(in);
        }

        @Override
        public ContactInfo[] newArray(int size) {
            return new ContactInfo[size];
        }
    };
}
