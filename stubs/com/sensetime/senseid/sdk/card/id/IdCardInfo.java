/*
 * No constructor or setter fills the fields, so every getter gives null or zero.
 */
package com.sensetime.senseid.sdk.card.id;

import android.graphics.Bitmap;

/** Stand-in for the SenseTime SenseID ID-card result: the getters IdCardActivity reads (none is ever made). */
public class IdCardInfo {
    private int side;
    private String name, sex, nation, birthday, address, number, authority, timeLimit;
    private Bitmap frontImage, backImage;

    public int getSide() { return side; }
    public String getName() { return name; }
    public String getSex() { return sex; }
    public String getNation() { return nation; }
    public String getBirthday() { return birthday; }
    public String getAddress() { return address; }
    public String getNumber() { return number; }
    public String getAuthority() { return authority; }
    public String getTimeLimit() { return timeLimit; }
    public Bitmap getFrontImage() { return frontImage; }
    public Bitmap getBackImage() { return backImage; }
}
