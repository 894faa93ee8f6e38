/*
 * Gathers the activity's asset manager and three directory paths and hands them to native code in
 * one call; Shutdown is entirely native.
 */
package com.ea.EAIO;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.File;

public class EAIO  {
    public static void Startup(Activity activity) {
        // The system data directory is what goes out as the externalAppDir argument.
        File externalAppDir = Environment.getDataDirectory();
        File localAppDir = activity.getFilesDir();
        File externalStorageDir = Environment.getExternalStorageDirectory();
        StartupNativeImpl(activity.getAssets(), externalAppDir.getAbsolutePath(), localAppDir.getAbsolutePath(), externalStorageDir.getAbsolutePath());
    }

    public static native void Shutdown();

    private static native void StartupNativeImpl(AssetManager assetManager, String externalAppDir, String localAppDir, String externalStorageDir);

}
