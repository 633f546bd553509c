/*
 * Returns the ANDROID_ID secure setting, which Launch sets to device0001 under Robolectric.
 */
package com.raldarex.space.utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceIdUtil {
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
