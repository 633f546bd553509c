package com.ad.adcoresdk.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

/**
 * Stand-in for the ad SDK's privacy dialog: agree is remembered, refuse is handed to the app.
 */
public class PrivacyDialog {
    public static void showPrivacyDialog(Context appContext, Activity activity, PrivacyDialogCallback callback) {
        new AlertDialog.Builder(activity)
                .setTitle("隐私政策")
                .setMessage("本应用收集设备标识用于广告与统计，同意后继续使用。")
                .setCancelable(false)
                .setPositiveButton("同意", (dialog, which) -> {
                    SharedPreferencesTools.preferences(appContext).edit()
                            .putBoolean(SharedPreferencesTools.KEY_SHOW_PRIVACY_DIALOG, false).apply();
                    callback.onAgree();
                })
                .setNegativeButton("拒绝", (dialog, which) -> callback.onRefuse())
                .show();
    }
}
