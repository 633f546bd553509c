/*
 * The stages of an ad that sendAdvStatis posts by name.
 */
package com.raldarex.space.adv;

public enum AdvEventType {
    REQUEST,
    SHOW,
    CLICK
}
