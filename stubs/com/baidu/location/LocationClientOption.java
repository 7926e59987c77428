package com.baidu.location;

/** Stand-in for the Baidu Location SDK's options (not served by a registry); it only holds nothing. */
public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    public void setLocationMode(LocationMode mode) { }
    public void setCoorType(String type) { }
    public void setScanSpan(int span) { }
    public void setIsNeedAddress(boolean need) { }
    public void setIsNeedLocationDescribe(boolean need) { }
    public void setNeedDeviceDirect(boolean need) { }
    public void setLocationNotify(boolean notify) { }
    public void setIgnoreKillProcess(boolean ignore) { }
    public void setIsNeedLocationPoiList(boolean need) { }
    public void SetIgnoreCacheException(boolean ignore) { }
    public void setOpenGps(boolean open) { }
    public void setIsNeedAltitude(boolean need) { }
}
