package com.megvii.livenessdetection;

import android.content.Context;

import com.megvii.licensemanager.ILicenseManager;

/**
 * Stand-in for the Megvii FaceID SDK (vendor AAR, served by no registry). The licence check stays
 * in force: with no licence from the vendor this refuses (0).
 */
public class LivenessLicenseManager implements ILicenseManager {
    public LivenessLicenseManager(Context context) {
    }

    @Override
    public long checkCachedLicense() {
        return 0;
    }
}
