/*
 * Reads the product id, sell id and server URLs from configuration values under the
 * com.ea.nimble.synergy. prefix, reading them anew on every call. The device id is a random UUID
 * kept in DOCUMENT persistence.
 */
package com.ea.nimble;

import java.util.UUID;

/**
 * The game's environment from the app's configuration: the meta-data com.ea.nimble.synergy.productId,
 * com.ea.nimble.synergy.sellId and com.ea.nimble.synergy.KEY for each server URL key such as
 * "ens.url". The EA device id is made once and kept.
 */
public class SynergyEnvironment implements ISynergyEnvironment
{
    private static final String PREFIX = "com.ea.nimble.synergy.";
    private static SynergyEnvironment s_instance = null;

    public static synchronized ISynergyEnvironment getComponent()
    {
        if (s_instance == null)
            s_instance = new SynergyEnvironment();
        return s_instance;
    }

    private static String configured(String key)
    {
        String value = NimbleApplicationConfiguration.getConfigValueAsString(PREFIX + key, null);
        // An empty string counts as unset, so the getters return null for both a missing value and
        // an empty one.
        return Utility.validString(value) ? value : null;
    }

    @Override
    public String getProductId()
    {
        return configured("productId");
    }

    @Override
    public String getSellId()
    {
        return configured("sellId");
    }

    @Override
    public String getServerUrlWithKey(String key)
    {
        return configured(key);
    }

    @Override
    public synchronized String getEADeviceId()
    {
        Persistence persistence = PersistenceService.getPersistenceForNimbleComponent("com.ea.nimble.synergy", Persistence.Storage.DOCUMENT);
        String deviceId = (String) persistence.getValue("eaDeviceId");
        // The first call creates and saves the id, and later calls get the saved one, even after a
        // restart. Synchronization keeps two threads from creating two different ids.
        if (deviceId == null)
        {
            deviceId = UUID.randomUUID().toString();
            persistence.setValue("eaDeviceId", deviceId);
            persistence.synchronize();
        }
        return deviceId;
    }
}
