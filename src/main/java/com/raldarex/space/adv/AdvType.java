/*
 * Kinds of ad that sendAdvStatis posts by name.
 */
package com.raldarex.space.adv;

public enum AdvType {
    SPLASH
}
