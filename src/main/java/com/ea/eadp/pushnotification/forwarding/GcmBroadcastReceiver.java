package com.ea.eadp.pushnotification.forwarding;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receives GCM's broadcasts and hands each to the app's intent service (getIntentServiceName). */
public abstract class GcmBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(intent).setClassName(context, getIntentServiceName()));
    }

    protected abstract String getIntentServiceName();
}
