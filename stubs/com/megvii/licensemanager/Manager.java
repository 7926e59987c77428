package com.megvii.licensemanager;

import android.content.Context;

/**
 * Stand-in for the Megvii FaceID SDK (vendor AAR, served by no registry). It fetches licences from
 * the vendor's server; this one reaches no server, so every licence stays refused.
 */
public class Manager {
    public Manager(Context context) {
    }

    public void registerLicenseManager(ILicenseManager licenseManager) {
    }

    public void takeLicenseFromNetwork(String uuid) {
    }
}
