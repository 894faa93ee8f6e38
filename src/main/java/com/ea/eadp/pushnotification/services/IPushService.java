package com.ea.eadp.pushnotification.services;

import com.ea.eadp.pushnotification.listeners.IPushListener;
import com.ea.eadp.pushnotification.models.PushNotificationConfig;

/** The device's side of the push server: registration and the tracking of received pushes. */
public interface IPushService {
    void setPushListener(IPushListener listener);

    /** Registers the device with the configuration; the listener gets the result. */
    void startWithConfig(PushNotificationConfig config, String inAppUrl);

    /** Sends again the tracking reports that could not be sent. */
    void sendPendingTrackingRequests();
}
