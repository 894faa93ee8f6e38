package com.ea.eadp.deviceid;

/** The id under which the push server knows this device; the app hands in its own. */
public interface DeviceIdService {
    String getDeviceId();
}
