/*
 * Holds one table from event id to listener, which callers fill with registerEvent and query with
 * hasEventId before distributeEvent, and posts login and ad statistics to the control host's
 * statistics script. Both kinds of statistic go through postStatis, which adds the build's CH
 * value as ch and posts from a new thread, so the caller never waits on the network and never sees
 * the answer.
 */
package com.raldarex.space.adv;

import com.raldarex.space.BuildConfig;
import com.raldarex.space.SplashActivity;
import com.raldarex.space.utils.HttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The listeners that the game registers under its event ids, and the statistics.
 */
public class AdvEvent {
    public static final String statisUrl = SplashActivity.controlHost + "/1.0/1.0.0/statis_prd.php";
    private static final AdvEvent instance = new AdvEvent();
    /**
     * Touched only inside synchronized methods of the one instance; registering an id again
     * replaces its listener.
     */
    private final Map<String, EventListener> listeners = new HashMap<>();

    public interface EventListener {
        void onEvent(String eventData);
    }

    public static AdvEvent getInstance() {
        return instance;
    }

    public String getChannelId() {
        return BuildConfig.CHANNELID;
    }

    public synchronized void registerEvent(String eventId, EventListener listener) {
        listeners.put(eventId, listener);
    }

    public synchronized boolean hasEventId(String eventId) {
        return listeners.containsKey(eventId);
    }

    /**
     * Expects an id that hasEventId reports; the listener runs while this object's lock is held.
     */
    public synchronized void distributeEvent(String eventId, String eventData) {
        listeners.get(eventId).onEvent(eventData);
    }

    public static void sendLoginStatis(String deviceId) {
        postStatis("deviceId", deviceId);
    }

    public static void sendAdvStatis(AdvType advType, AdvEventType advEventType) {
        postStatis("advType", advType.name(), "advEventType", advEventType.name());
    }

    // Posts the channel and these name, value pairs off the main thread.
    private static void postStatis(String... fields) {
        // For example, SPLASH and SHOW give ch, advType=SPLASH and advEventType=SHOW; a field
        // named ch would replace the channel.
        final Map<String, String> map = new HashMap<>();
        map.put("ch", BuildConfig.CH);
        for (int i = 0; i < fields.length; i += 2) {
            map.put(fields[i], fields[i + 1]);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpUtils.submitPostData(statisUrl, map, "utf-8");
            }
        }).start();
    }
}
