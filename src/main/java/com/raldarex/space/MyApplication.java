/*
 * Application subclass exposing the build's channel string as a static constant.
 */
package com.raldarex.space;

import android.app.Application;

public class MyApplication extends Application {

    public static final String ch = BuildConfig.CH;
}
