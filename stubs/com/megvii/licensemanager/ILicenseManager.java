package com.megvii.licensemanager;

/** Stand-in for the Megvii FaceID SDK (vendor AAR, served by no registry): a licence of one SDK part. */
public interface ILicenseManager {
    long checkCachedLicense();
}
