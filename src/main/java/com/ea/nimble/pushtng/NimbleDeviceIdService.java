/*
 * Supplies the push library with a device identifier, taken from the EA device id held by the
 * Synergy environment component.
 */
package com.ea.nimble.pushtng;

import com.ea.eadp.deviceid.DeviceIdService;
import com.ea.nimble.Log;
import com.ea.nimble.SynergyEnvironment;

class NimbleDeviceIdService implements DeviceIdService {

    @Override
     public String getDeviceId() {
            Log.Helper.LOGFUNC(this);

            return SynergyEnvironment.getComponent().getEADeviceId();
        }

}
