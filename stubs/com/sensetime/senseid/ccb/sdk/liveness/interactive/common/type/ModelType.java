package com.sensetime.senseid.ccb.sdk.liveness.interactive.common.type;

/** Stand-in for the SenseTime SenseID (bank build) model entry: a model path and its not-found code. */
public class ModelType {
    public final String path;
    public final ResultCode notFoundCode;

    public ModelType(String path, ResultCode notFoundCode) {
        this.path = path;
        this.notFoundCode = notFoundCode;
    }
}
