package com.sensetime.senseid.ccb.sdk.liveness.interactive.type;

/** Stand-in for the SenseTime SenseID (bank build) log-level annotation. */
public @interface LogLevel {
}
