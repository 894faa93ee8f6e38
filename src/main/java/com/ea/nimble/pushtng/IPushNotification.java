package com.ea.nimble.pushtng;

import com.ea.eadp.pushnotification.listeners.IPushListener;

import java.util.Date;

/** The PushTNG component (PushNotification.getComponent()): the device's registration with the push server. */
public interface IPushNotification {
    void startWithDefaults(String userAlias, Date dob, IPushListener listener);

    void startAsDisabled(String userAlias, Date dob, String reason, IPushListener listener);

    boolean getRegistrationStatus();

    String getDisableStatus();

    void sendPendingTrackingRequests();
}
