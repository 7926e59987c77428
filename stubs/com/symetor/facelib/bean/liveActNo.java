package com.symetor.facelib.bean;

/**
 * Stand-in for the face-check SDK's com.symetor.facelib.bean.liveActNo (not served by any registry):
 * the action count that FaceImpl serialises.
 */
public class liveActNo {
    public String liveActNo;
}
