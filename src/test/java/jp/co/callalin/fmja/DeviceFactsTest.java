/*
 * Checks that the device facts the app reports are the ones the test put into Robolectric. Each
 * test arranges state on the application or the started game, then reads it back through
 * GameActivity, DeviceMetrics or AndroidApiUtility. That state includes a sticky battery
 * broadcast, secure settings, external storage state, package meta-data, StatFs numbers,
 * telephony, shared preferences and locale. State the activity reads from its package or intent is
 * set before start(). State got from the game's own system services is set after it.
 */
package jp.co.callalin.fmja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ea.ironmonkey.GameActivity;
import com.ea.ironmonkey.OBBUtilities;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.List;
import java.util.Locale;

public class DeviceFactsTest extends GameTest {
    /** The facts the engine asks GameActivity for: battery, memory, storage, locale, ids, carrier, version, meta-data. */
    @Test
    public void gameActivityReportsTheDevice() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The mounted state stays set for the rest of the test and is what the assertion of 3
        // below reads.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A sticky broadcast is kept by the system and handed to receivers registered later, so
        // the game sees it whenever it asks. Level 45 of scale 100 gives 0.45, and temperature 312
        // in tenths of a degree gives 31.2.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_TEMPERATURE, 312)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        // Stored before start; getMyDeviceId is expected to report exactly this ANDROID_ID.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        Bundle metaData = new Bundle(); // what the manifest's application meta-data would hold
        metaData.putString("game.server", "local");
        // The meta-data goes into the shadow package manager's package info before the activity is
        // built, so the application info the game reads carries the game.server entry.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        // The extra "mode" is what getStartupParameter returns later; -1 is the orientation
        // GameTest requests before setup.
        start(new Intent(app, FifaMainActivity.class).putExtra("mode", "tutorial"), -1);
        // Set after start because the TelephonyManager is taken from the game's context; the
        // carrier is only read at the assertion below.
        shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Callalin Mobile");

        assertEquals(0.45f, game.getBatteryLevel(), 0.001f);
        assertEquals(31.2f, game.getBatteryTemperature(), 0.001f);
        assertTrue(game.isBatteryCharging());
        assertEquals("a1b2", GameActivity.getMyDeviceId());
        // en_US and US come from Robolectric's default configuration locale.
        assertEquals("en_US", GameActivity.getDefaultLanguage());
        assertEquals("US", GameActivity.getDeviceCountryCode());
        assertEquals("Callalin Mobile", game.GetMobileCarrier());
        assertEquals("29.0.07", GameActivity.getApplicationVersion());
        // The same version code 143 makes up the expansion file name checked at the end.
        assertEquals("143", GameActivity.getApplicationVersionCode());
        assertEquals("local", game.getApplicationPropertyString("game.server"));
        assertEquals("tutorial", game.getStartupParameter("mode"));
        assertEquals(3, GameActivity.getExternalStorageState()); // "mounted"
        // Registers 10000 blocks, 5000 free and 4096 available. ShadowStatFs uses 4096-byte
        // blocks, so the available space is 4096 × 4096 = 16777216 bytes. That is 16 MB, which is
        // what the assertion expects.
        ShadowStatFs.registerStats(game.getFilesDir(), 10000, 5000, 4096);
        assertEquals(4096 * 4096 / (1024 * 1024), GameActivity.getFreeSpaceAtPathMB(game.getFilesDir().getPath()));
        File meminfo = new File("/proc/meminfo");
        if (meminfo.exists()) { // the host's own memory, as on a device
            // The first line of /proc/meminfo reads like "MemTotal: 16384000 kB". Dropping every
            // non-digit leaves the kB count, and dividing by 1024 gives MB, here 16000.
            String total = Files.readAllLines(meminfo.toPath()).get(0).replaceAll("\\D", "");
            assertEquals(Integer.parseInt(total) / 1024, game.getTotalMemory());
        }
        // With true the name is main.<versionCode>.<package>.obb.
        assertEquals("main.143.jp.co.callalin.fmja.obb", game.getExpansionAPKFileName(game, true, 143));
    }

    /** DeviceMetrics and AndroidApiUtility, and where the engine's files live: OBB inside the APK, EAIO paths. */
    @Test
    public void metricsStorageAndAppFacts() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        start();
        // Exactly one startup call is logged. Its first argument is true because a non-null
        // AssetManager was passed, followed by the data, files and external storage directories.
        assertEquals(List.of("EAIO.Startup true," + Environment.getDataDirectory().getAbsolutePath() + "," + game.getFilesDir().getAbsolutePath()
                + "," + Environment.getExternalStorageDirectory().getAbsolutePath()), Engine.calls("EAIO.Startup"));
        // Called before the two getters, which are expected to report the OBB as a region inside
        // the APK at sourceDir, at an offset past zero.
        OBBUtilities.CalculateOBBFilenameAndOffset();
        assertEquals(game.getApplicationInfo().sourceDir, OBBUtilities.GetOBBFilenameFromWithinAPK());
        assertTrue(OBBUtilities.GetOBBOffsetInAPK() > 0);

        // Host reports the device's ABI as arm64-v8a; under it the test expects NEON and the Neon
        // module name.
        assertTrue(DeviceMetrics.isNeonSupported());
        assertEquals("FIFAMobileNeon", DeviceMetrics.getModuleName());
        assertTrue(DeviceMetrics.getNumCpuCores() >= 1);
        shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Callalin Mobile");
        assertEquals("Callalin Mobile", DeviceMetrics.getNetworkCarrierName());
        assertEquals(game.getExternalFilesDir(null).getAbsolutePath(), DeviceMetrics.getExternalFilesDir());
        // The receiver is registered before the broadcast, and idle() lets it run on the main
        // looper before the values are read. Level 3 of scale 4 gives 75 percent, and 405 tenths
        // gives 40.5.
        DeviceMetrics.registerBatteryService();
        game.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 3)
                .putExtra(BatteryManager.EXTRA_SCALE, 4).putExtra(BatteryManager.EXTRA_TEMPERATURE, 405));
        idle();
        assertEquals(75f, DeviceMetrics.getBatteryPercent(), 0.001f);
        assertEquals(40.5f, DeviceMetrics.getTemperature(), 0.001f);

        assertEquals("29.0.07", AndroidApiUtility.getVersionNumber());
        assertEquals(game.getApplicationInfo().sourceDir, AndroidApiUtility.getApkPath());
        assertEquals(game.getExternalFilesDir(null).getPath(), AndroidApiUtility.getAppCachePath());
        // Off by default, since nothing has written the key yet.
        assertFalse(AndroidApiUtility.isAirplaneModeActive());
        // a device answers this key of Settings.System from Settings.Global; Robolectric keeps them apart
        Settings.System.putInt(game.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        assertTrue(AndroidApiUtility.isAirplaneModeActive());
        // commit() writes synchronously, so the launch type is in place before the check.
        // Resetting it makes the next check false.
        game.getSharedPreferences("NIMBLE_NEXON_SHARED_PREFERCENCES", Context.MODE_PRIVATE).edit()
                .putString("NIMBLE_LAUNCH_TYPE", "NIMBLE_LAUNCH_TYPE_PUSH").commit();
        assertTrue(AndroidApiUtility.IsLaunchFromNotificationNexon());
        AndroidApiUtility.ResetIsLaunchFromNotificationNexon();
        assertFalse(AndroidApiUtility.IsLaunchFromNotificationNexon());
    }

    /** Network usage on a device whose locale writes decimals with a comma. */
    @Test
    public void networkUsageUnderACommaLocale() {
        // The default locale is switched to Germany, which writes decimals with a comma. It is
        // restored in finally so later tests in the same JVM keep their locale even if an
        // assertion fails.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals(0f, DeviceMetrics.getNetworkReceivedSizeInKB(), 0f);
            assertEquals(0f, DeviceMetrics.getNetworkSendSizeInKB(), 0f);
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** The self-update: a downloaded APK is handed to the installer through the app's file provider; no folder becomes open to other apps. */
    @Test
    public void downloadedApkGoesToTheInstaller() throws Exception {
        start();
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear(); // roots of an earlier test's data dir
        // installApk answers with a message string; an empty string means the install intent was
        // started.
        assertEquals("Input APK path was NULL or an empty string", AndroidApiUtility.installApk(""));
        File apk = new File(game.getFilesDir(), "update/game.apk");
        // The file does not exist yet, so the message reports that.
        assertTrue(AndroidApiUtility.installApk(apk.getPath()).contains("doesn't exist"));
        apk.getParentFile().mkdirs();
        // Two bytes are enough, because the installer is never run; only the intent is checked.
        Files.write(apk.toPath(), new byte[] {'P', 'K'});
        assertEquals("", AndroidApiUtility.installApk(apk.getPath()));
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The URI is the provider's authority, the root name "files" for the app's files
        // directory, then the APK's path relative to that directory.
        assertEquals("content://jp.co.callalin.fmja.fileprovider/files/update/game.apk", install.getDataString());
        // Exactly read permission is granted, with no other flag set.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags());
        Path folder = apk.getParentFile().toPath();
        // Polls for at most 50 × 100 ms, about 5 s, until others lose read on the folder.
        for (int i = 0; i < 50 && Files.getPosixFilePermissions(folder).contains(PosixFilePermission.OTHERS_READ); i++) {
            Thread.sleep(100); // the permissions change in a process of their own
        }
        // With rwx--x--x, group and others can pass through the folder to a known file but cannot
        // list it.
        assertEquals(PosixFilePermissions.fromString("rwx--x--x"), Files.getPosixFilePermissions(folder));
    }
}
