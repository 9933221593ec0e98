package com.ea.nimble;

/**
 * The game's environment on EA's servers: its product and sell ids, server URLs and the device's
 * EA device id.
 */
public interface ISynergyEnvironment
{
    String getProductId();

    String getSellId();

    String getServerUrlWithKey(String key);

    String getEADeviceId();
}
