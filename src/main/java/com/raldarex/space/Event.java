/*
 * Handles events sent from the Unity side. "getChannelId" returns the AdvEvent channel id; any
 * other id that AdvEvent recognises goes to distributeEvent, and those calls return an empty
 * string.
 */
package com.raldarex.space;

import android.util.Log;

import com.raldarex.space.adv.AdvEvent;

public class Event {
    public static String SendEventToNative(String eventId, String eventData) {
        Log.i("Unity", String.format("SendEventToNative eventId: %s  eventData: %s", eventId, eventData));

        if ("getChannelId".equals(eventId)) {
            return AdvEvent.getInstance().getChannelId();
        }
        if (AdvEvent.getInstance().hasEventId(eventId)) {
            AdvEvent.getInstance().distributeEvent(eventId, eventData);
        }
        return "";
    }
}
