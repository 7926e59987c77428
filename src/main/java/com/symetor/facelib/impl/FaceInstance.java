/*
 * Creates one FaceImpl on the first getInstance call and returns that same object to every later
 * caller.
 */
package com.symetor.facelib.impl;

/**
 *封装接口调用
 */
public class FaceInstance {

    private static FaceInterface liveness = null;

    public static FaceInterface getInstance(){
        if(liveness == null){
            liveness = new FaceImpl();
        }
        return liveness;
    }
}
