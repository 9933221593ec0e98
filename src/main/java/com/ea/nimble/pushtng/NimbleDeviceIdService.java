/*
 * Returns the EA device id from the Synergy environment component, or null when that component is
 * unavailable.
 */
package com.ea.nimble.pushtng;

import com.ea.eadp.deviceid.DeviceIdService;
import com.ea.nimble.ISynergyEnvironment;
import com.ea.nimble.Log;
import com.ea.nimble.SynergyEnvironment;

public class NimbleDeviceIdService implements DeviceIdService {

    public NimbleDeviceIdService() {
    }

    @Override
    public String getDeviceId() {
        Log.Helper.LOGFUNC(this);
        String deviceId = null;
        ISynergyEnvironment synergyEnv = SynergyEnvironment.getComponent();
        if (synergyEnv != null) {
            deviceId = synergyEnv.getEADeviceId();
        }
        return deviceId;
    }
}
