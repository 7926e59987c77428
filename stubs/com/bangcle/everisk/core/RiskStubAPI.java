package com.bangcle.everisk.core;

/**
 * Stand-in for the Bangcle Everisk SDK's com.bangcle.everisk.core.RiskStubAPI (vendor AAR, served by
 * no registry): the device id that FaceImpl sends as its terminal number. This one knows no device.
 */
public class RiskStubAPI {

    public static String getEveriskUdid() {
        return "";
    }
}
