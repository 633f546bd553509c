package com.ad.adcoresdk.module;

import android.view.View;

/**
 * Stand-in for the ad SDK's ad callback.
 */
public interface AdCallBack {
    void onClick(View view, int type);

    void onShow(View view, int type);

    void onError(int errorCode, String message);

    void onLoaded();

    void onClose();

    void onSkip();
}
