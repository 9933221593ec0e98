package com.ea.nimble;

/**
 * Takes over the badge count from NimbleLocalNotifications once set.
 */
public interface INimbleBadgeProvider
{
    int getBadgeCount();

    Error setBadgeCount(int count, String title, String message);
}
