package com.ad.adcoresdk.manager;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ad.adcoresdk.module.AdCallBack;

/**
 * Stand-in for the ad SDK's manager (no ad network): a plain placeholder ad that closes itself.
 */
public class AdManager {
    private static final AdManager instance = new AdManager();
    private boolean hasAd;

    public static AdManager getInstance() {
        return instance;
    }

    public boolean hasAd() {
        return hasAd;
    }

    public void init(Activity activity, Handler handler) {
        hasAd = ReadAssetsConfig.keyChannel != null && ReadAssetsConfig.keyProduct != null;
        handler.sendEmptyMessage(hasAd ? 100 : 101); // show the full-screen ad, or go to the next page
    }

    public void showAd(int type, Activity activity, AdCallBack callBack, FrameLayout container, int width, int height) {
        TextView view = new TextView(activity);
        view.setText("AD");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0xC0, 0x40, 0x00));
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(v -> callBack.onClick(v, type));
        container.addView(view); // full size: FrameLayout's default
        callBack.onLoaded();
        callBack.onShow(view, type);
        view.postDelayed(() -> {
            container.removeView(view);
            callBack.onClose();
        }, 3000);
    }
}
