/*
 * Schedules local notifications under caller-chosen ids and cancels them one at a time or all at
 * once. It also switches them on or off and keeps a badge count that a badge provider can take
 * over once one is set.
 */
package com.ea.nimble;

import java.util.Date;

/**
 * Local notifications scheduled by the application, and its badge count.
 */
public interface INimbleLocalNotifications
{
    Error scheduleNotification(String title, String message, String notificationId, Date date);

    void cancelNotification(String notificationId);

    void cancelAllNotifications();

    boolean isEnabled();

    void setEnabled(boolean enabled);

    int getBadgeCount();

    Error setBadgeCount(int count, String title, String message);

    void setBadgeProvider(INimbleBadgeProvider badgeProvider);
}
