package com.ea.nimble.tracking;

import java.util.Map;

/**
 * Nimble's tracking component, which logs events with their parameters.
 */
public interface ITracking
{
    void logEvent(String eventType, Map<String, Object> parameters);
}
