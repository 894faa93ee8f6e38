package com.ea.nimble;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The app's Nimble settings: the application's meta-data in the manifest, where a setting whose
 * value is a resource (android:resource) reads as that resource's id.
 */
public class NimbleApplicationConfiguration {
    public static boolean configValueExists(String key) {
        Bundle metaData = metaData();
        return metaData != null && metaData.containsKey(key);
    }

    /** The int value of the setting, 0 when it is missing. */
    public static int getConfigValueAsInt(String key) {
        Bundle metaData = metaData();
        return metaData == null ? 0 : metaData.getInt(key);
    }

    static String getConfigValueAsString(String key) {
        Bundle metaData = metaData();
        return metaData == null ? null : metaData.getString(key);
    }

    private static Bundle metaData() {
        Context context = ApplicationEnvironment.getComponent().getApplicationContext();
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
