package com.ad.adcoresdk.tools;

/**
 * Stand-in for the ad SDK's privacy dialog callback.
 */
public interface PrivacyDialogCallback {
    void onAgree();

    void onRefuse();
}
