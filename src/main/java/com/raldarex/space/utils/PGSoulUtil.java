/*
 * Hides the system bars in sticky immersive mode and draws whether an ad plays.
 */
package com.raldarex.space.utils;

import android.app.Activity;
import android.view.View;

public class PGSoulUtil {
    public static void hideNavigationBar(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    // True with a chance of probability in 100.
    public static boolean canPlayAdv(int probability) {
        // 0 or less never plays; 100 or more always does.
        return Math.random() * 100 < probability;
    }
}
