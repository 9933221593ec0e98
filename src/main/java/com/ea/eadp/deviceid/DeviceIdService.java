package com.ea.eadp.deviceid;

/**
 * Knows the device's id with the game's servers.
 */
public interface DeviceIdService
{
    String getDeviceId();
}
