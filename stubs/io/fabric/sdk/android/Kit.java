package io.fabric.sdk.android;

/** Stand-in for Fabric's kit type (Fabric is not served by a registry). */
public abstract class Kit {
}
