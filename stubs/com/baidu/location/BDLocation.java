package com.baidu.location;

/** Stand-in for the Baidu Location SDK's fix; the stand-in client never delivers one. */
public class BDLocation {
    private String city, province, district, addrStr;
    private double longitude, latitude;

    public String getCity() { return city; }
    public String getProvince() { return province; }
    public String getDistrict() { return district; }
    public String getAddrStr() { return addrStr; }
    public double getLongitude() { return longitude; }
    public double getLatitude() { return latitude; }
}
