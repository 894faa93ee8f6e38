package com.ea.nimble.tracking;

import java.util.Map;

/** The tracking component ("com.ea.nimble.tracking"): logs one event with its data. */
public interface ITracking {
    void logEvent(String eventType, Map<String, String> eventData);
}
