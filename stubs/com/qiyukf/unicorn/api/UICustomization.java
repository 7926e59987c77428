package com.qiyukf.unicorn.api;

/** Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn), which no registry serves: only what the app calls. */
public class UICustomization {

    public boolean titleCenter;

    public String rightAvatar;

    public String leftAvatar;
}
