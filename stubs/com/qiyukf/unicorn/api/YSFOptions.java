package com.qiyukf.unicorn.api;

/** Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn), which no registry serves: only what the app calls. */
public class YSFOptions {

    public StatusBarNotificationConfig statusBarNotificationConfig;

    public SavePowerConfig savePowerConfig;

    public OnMessageItemClickListener onMessageItemClickListener;

    public UICustomization uiCustomization;
}
