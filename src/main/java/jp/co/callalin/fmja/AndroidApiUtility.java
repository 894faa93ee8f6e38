/*
 * Static helpers that answer platform questions for the app through the activity held in
 * FifaMainActivity.instance: package name, version name, APK location, a writable cache directory,
 * airplane-mode state and a stored launch-type flag. Every method dereferences that static field,
 * so it must be set before any call, and only getApkPath checks it for null. installApk checks a
 * path, loosens file permissions from the APK up to the app's files directory, and then starts a
 * view intent for the platform package installer. It reports failure as a message string and
 * success as an empty string. showSetAirplaneMode posts its activity start to the UI thread with
 * runOnUiThread.
 */
package jp.co.callalin.fmja;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public class AndroidApiUtility {
    static String getNativePackageName() {
        return FifaMainActivity.instance.getPackageName();
    }
    
    static String getVersionNumber() {
        // Stays "NotFound" when the package manager cannot find this package, because the
        // exception below is swallowed.
        String versionStr = "NotFound";
        try {
            PackageInfo packageInfo =
            FifaMainActivity.instance.getPackageManager().getPackageInfo(FifaMainActivity.instance.getPackageName(), 0);

            versionStr = packageInfo.versionName;
        } catch(PackageManager.NameNotFoundException e) {
        }

        return versionStr;
    }

    static String getApkPath() {
        // Stays empty when there is no activity, no package manager, or the lookup throws, so
        // callers get "" rather than null in those cases.
        String strApkPath = "";

        try {
            if (FifaMainActivity.instance != null) {
                PackageManager packageManager = FifaMainActivity.instance.getPackageManager();
                if (packageManager != null) {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                            FifaMainActivity.instance.getPackageName(),0);

                    // sourceDir is the path of the installed base APK file.
                    if (applicationInfo != null)
                        strApkPath = applicationInfo.sourceDir;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {}

        return strApkPath;
    }

    static String getAppCachePath() {
        String dirStr = "";

        //check SD card(state),since we can also use the internal storage when there is no external SD card.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)  )
        {
            // The external branch gives the app-specific directory on shared storage; the else
            // branch falls back to the internal cache directory. Either one is created if absent,
            // and the result of mkdirs is not checked.
            File dir = FifaMainActivity.instance.getExternalFilesDir(null);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            dirStr = dir.getPath();
        }
        else
        {
            File dir = FifaMainActivity.instance.getCacheDir();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            dirStr = dir.getPath();
        }

        return dirStr;
    }

    /**
     * Returns "" only once the installer activity has been started; any other return is a readable
     * error message, so callers test for an empty string.
     */
    static String installApk(String apkPath) {

        if ((apkPath == null) || (apkPath.length() == 0)) {
            return  "Input APK path was NULL or an empty string";
        }

        File apkFile = new File (apkPath);
        // Rejects missing paths and directories before any chmod runs.
        if (!apkFile.exists() || !apkFile.isFile()) {
            return "Input APK path '" + apkPath + "' doesn't exist.";
        }

        //////////////////////////////////////////////////////////////////////////////////////////////////////////
        //Change permissions on downloaded apk file.

        // DO NOT APPLY TO FILES WHICH ARE STORED ON THE SD CARD
        if (!apkPath.startsWith(Environment.getExternalStorageDirectory().getPath())) {
            String filesDir = FifaMainActivity.instance.getFilesDir().getPath();
            String nextPath = apkFile.getAbsolutePath();
            // Walks from the APK file up through each parent and stops before the app's files
            // directory, or at the filesystem root where getParent returns null. Example: for
            // filesDir /data/x/files and APK /data/x/files/dl/a.apk, it runs chmod 644 on a.apk,
            // then 711 on dl, then stops.
            while (nextPath != null && !filesDir.equals(nextPath)) {
                try {
                    // The installer reads the APK and passes through its directories; none becomes writable.
                    String[] command = {"chmod", apkFile.getAbsolutePath().equals(nextPath) ? "644" : "711", nextPath};
                    // exec only launches chmod; it neither waits for it nor checks its exit code,
                    // so only a failure to launch the process aborts the install.
                    Runtime.getRuntime().exec(command);
                } catch (IOException e) {
                    e.printStackTrace();
                    return  "Input APK path '" + apkPath + "' with absolute path '" + nextPath + "' can't have its file permissions changed.";
                }
                File file = new File(nextPath);
                // getParent of "/" is null, which ends the loop for paths outside the files
                // directory.
                nextPath = file.getParent();
            }
        }

        //////////////////////////////////////////////////////////////////////////////////////////////////////////
        //Install downloaded apk.
        Intent installIntent = new Intent();

        installIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        installIntent.setAction(Intent.ACTION_VIEW);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri downloadedApk = FileProvider.getUriForFile(FifaMainActivity.instance, FifaMainActivity.instance.getPackageName() + ".fileprovider", apkFile);
            String intentType = "application/vnd.android.package-archive";

            installIntent.setDataAndType(downloadedApk, intentType);
            // setFlags replaces the flags added earlier, so on this branch the intent carries only
            // the read grant that lets the installer open the content URI.
            installIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            Uri uri = Uri.fromFile(apkFile);
            String intentType = "application/vnd.android.package-archive";

            installIntent.setDataAndType(uri, intentType);
        }

        try {
            // Started from an Activity context, so no FLAG_ACTIVITY_NEW_TASK is needed.
            FifaMainActivity.instance.startActivity(installIntent);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
            return "Unable to start activity application/vnd.android.package-archive";
        }

        return "";
    }

    public static boolean requestPermissions(String permissions) {
        
        Arrays.asList(permissions.split(","));
        
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                
                FifaMainActivity activity = FifaMainActivity.instance;

            }};

    	FifaMainActivity.instance.runOnUiThread(runnable);

        return true;
    }

    /**
     * Returns true only when the stored value is exactly 1, and returns false when the setting
     * does not exist. The key constant is picked by API level because API 17 moved this setting to
     * Settings.Global.
     */
    public static boolean isAirplaneModeActive() {
        try {
            boolean isEnabled = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                isEnabled = (Settings.System.getInt( FifaMainActivity.instance.getContentResolver(),Settings.Global.AIRPLANE_MODE_ON) == 1);
            } else {
                isEnabled = (Settings.System.getInt( FifaMainActivity.instance.getContentResolver(),Settings.System.AIRPLANE_MODE_ON) == 1);
            }
            return isEnabled;
        } catch (Settings.SettingNotFoundException e) {
            return false;
        }
            
    }

    public static void showSetAirplaneMode() {
        Runnable runnable = new  Runnable() {

            @Override
            public void run() {
                // Only opens the system settings screen; whether airplane mode changes is up to
                // the user.
                FifaMainActivity.instance.startActivity(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS));
            }
        };
        
        FifaMainActivity.instance.runOnUiThread(runnable);
    }


    /** 
     * Pressing the Back button in the Android operating system pauses or stops the current app (depending
     * on where in the app the user is). When this code is added to the custom Activity, this enables
     * the user to close the game client app when the player presses the Back button on the various pages 
     * of the app outside of the game. The app is closed from the program call: activity.finish()
     */
    public static void handleBackButton()
    {
        FifaMainActivity.instance.finish();
    }
    
    /**
     * Returns whether the stored launch type says the app was launched from a push notification.
     */
    public static boolean IsLaunchFromNotificationNexon()
    {
        Log.d("NexonToy", "IsLaunchFromNotificationNexon");
        SharedPreferences prefs;
        prefs = FifaMainActivity.instance.getSharedPreferences("NIMBLE_NEXON_SHARED_PREFERCENCES", Context.MODE_PRIVATE);
        // A missing key yields "", which fails the comparison below, so the method returns false.
        String pushLaunchType = prefs.getString("NIMBLE_LAUNCH_TYPE", "");
        Log.d("NexonToy", pushLaunchType);
        // The match is exact and case-sensitive against the one push launch-type value.
        if(pushLaunchType.equals("NIMBLE_LAUNCH_TYPE_PUSH"))
            return true;
        else
            return false;
    }
    
    /**
     * Clears the stored launch type in 'NIMBLE_NEXON_SHARED_PREFERCENCES'.
     */
    public static void ResetIsLaunchFromNotificationNexon()
    {
        Log.d("NexonToy", "ResetIsLaunchFromNotificationNexon");
        SharedPreferences prefs;
        prefs = FifaMainActivity.instance.getSharedPreferences("NIMBLE_NEXON_SHARED_PREFERCENCES", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("NIMBLE_LAUNCH_TYPE","");
        // commit writes synchronously and blocks until the value is stored, so a following
        // IsLaunchFromNotificationNexon call returns false.
        ed.commit();
    }
}
