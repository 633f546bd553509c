package com.ad.adcoresdk.manager;

/**
 * Stand-in for the ad SDK's configuration (no ad network here): keeps the channel and product keys.
 */
public class ReadAssetsConfig {
    static String keyChannel;
    static String keyProduct;

    public static void setKeyChannel(String channel) {
        keyChannel = channel;
    }

    public static void setKeyProduct(String product) {
        keyProduct = product;
    }
}
