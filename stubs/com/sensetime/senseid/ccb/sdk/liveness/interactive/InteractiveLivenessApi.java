package com.sensetime.senseid.ccb.sdk.liveness.interactive;

/**
 * Stand-in for the SenseTime SenseID liveness SDK's InteractiveLivenessApi (vendor AAR, served by no
 * registry): only the version string that FaceImpl puts into its device field.
 */
public class InteractiveLivenessApi {

    public static String getVersion() {
        return "0";
    }
}
