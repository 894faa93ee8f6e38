/*
 * Keeps the game activity's screen orientation consistent with the orientation it was launched
 * with, and with the system auto-rotate setting. onCreate records the activity's requested
 * orientation and, when the static rotation-lock flag is set, registers an observer on system
 * settings so each settings change re-runs updateScreenOrientationConfiguration. That method
 * either pins the activity to the landscape or portrait side the display currently shows, or lets
 * it rotate within the same family. The static getScreenOrientation and
 * isNaturalOrientationLandscape helpers go through the singleton's stored activity, so onCreate
 * must run first. onConfigurationChanged separately corrects the surface's parent size to match
 * the launch orientation.
 */
package com.ea.ironmonkey.components;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class ScreenOrientationComponent extends GameComponent
{
    private static final String TAG = "osiris-android";

    //--------------------------------------------------------------------------
    // Singleton

    public static ScreenOrientationComponent GetInstance()
    {
        // Created on the first call; every later call, including the static helpers below, reaches
        // this same instance and therefore the activity stored by onCreate.
        if (s_instance == null)
            s_instance = new ScreenOrientationComponent();
        return s_instance;
    }

    private ScreenOrientationComponent() {}

    private static ScreenOrientationComponent s_instance = null;

    //--------------------------------------------------------------------------

    public static void setEnableRotationLock(boolean enable)
    {
        // Only EnableRotationLock, called from onCreate, registers the settings observer. Setting
        // this to true after onCreate therefore registers nothing. Setting it to false makes the
        // observer callback and the lock methods do nothing.
        s_enable = enable;
    }

    public static boolean enableRotationLock()
    {
        return s_enable;
    }

    public void createSurface(SurfaceView surfaceView, ViewGroup layout)
    {
        // Kept so onConfigurationChanged can measure the surface; it must be set before the first
        // configuration change, which dereferences it.
        m_SurfaceView = surfaceView;
    }

    public void onCreate(final Activity activity, Bundle savedInstanceState)
    {
        m_activity = activity;
        // This baseline drives every later orientation decision and the backbuffer aspect
        // correction, so it is read once, before any lock changes the requested orientation.
        m_defaultOrientation = activity.getRequestedOrientation();
        EnableRotationLock();
    }

    public void onConfigurationChanged(Configuration newConfig)
    {
        Log.v(TAG, "ScreenOrientationComponent::onConfigurationChanged - " + newConfig);
        super.onConfigurationChanged(newConfig);

        // These are the sizes from the last layout pass. They may still reflect the old
        // orientation, which is why they are swapped below when needed.
        int width = m_SurfaceView.getMeasuredWidth();
        int height = m_SurfaceView.getMeasuredHeight();

        // Forces the size to match the launch orientation's shape. For example, a landscape
        // default with a measured 1080x1920 becomes 1920x1080, and a portrait default with
        // 1920x1080 becomes 1080x1920.
        switch (m_defaultOrientation)
        {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
            {
                if (width < height)
                {
                    int tmp = width;
                    width = height;
                    height = tmp;
                }
            } break;

            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT:
            {
                if (width > height)
                {
                    int tmp = width;
                    width = height;
                    height = tmp;
                }
            } break;

            // Unspecified, sensor or user defaults have no fixed shape, so the measured size is
            // left as is.
            default:
            {
                Log.w(TAG, "Not forcing backbuffer aspect ratio for screen orientation: " + m_defaultOrientation);
            } break;
        }

        final View parent = (View)m_SurfaceView.getParent();
        // The parent's layout parameters receive the corrected size only below API 23. On newer
        // versions the size is computed but not applied.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            parent.getLayoutParams().width  = width;
            parent.getLayoutParams().height = height;
        }
    }

    private void EnableRotationLock()
    {
        // Dropping any earlier observer first keeps repeated calls from stacking observers that
        // would each re-run the update.
        if (m_settingsObserver != null)
            m_activity.getContentResolver().unregisterContentObserver(m_settingsObserver);
        if (enableRotationLock())
        {
            // The descendants flag is true, so a change to any system setting, including
            // auto-rotate, reaches onChange. Callbacks arrive through a Handler bound to the
            // calling thread's looper.
            m_activity.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true,
                    m_settingsObserver = new ContentObserver(new Handler()) {

                        public void onChange(boolean selfChange)
                        {
                            // Forwards to the two-argument form with a null Uri, so both callback
                            // paths behave the same.
                            this.onChange(selfChange, null);
                        }

                        public void onChange(boolean selfChange, Uri uri) {

                            // If the user has changed their rotation lock setting, and our game client wants
                            // us to lock rotation, we will need to re-update our rotation lock setting.
                            if (enableRotationLock())
                            {
                                updateScreenOrientationConfiguration();

                            }
                        }
                    }
            );

            // Applies the current auto-rotate setting immediately instead of waiting for the first
            // settings change.
            updateScreenOrientationConfiguration();
        }
    }

    private void updateScreenOrientationConfiguration()
    {
        if (enableRotationLock())
        {
            // A missing setting defaults to 1, which is treated the same as auto-rotate being on.
            int rotationLockSetting = Settings.System.getInt(m_activity.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION, 1);
            // A value of 0 means the user turned auto-rotate off, so the activity is pinned to one
            // side within its launch family.
            if (rotationLockSetting == 0) // If rotation lock is enabled, we perform the lock!
            {

                switch (m_defaultOrientation)
                {
                    case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                    case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                    case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                        lockToLandscape();
                        break;
                    case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
                    case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                        lockToPortrait();
                        break;
                    case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                        lockToPortrait();
                        break;
                    // Values not listed here, such as USER_LANDSCAPE, USER_PORTRAIT or
                    // unspecified, cannot be mapped, so the launch orientation is requested again
                    // unchanged.
                    default:
                        Log.w(TAG, "Unable to lock rotation: " + m_defaultOrientation);
                        m_activity.setRequestedOrientation(m_defaultOrientation);
                }
            }
            else
            {
                // With auto-rotate on, the activity may turn within its family. For example, a
                // LANDSCAPE default becomes SENSOR_LANDSCAPE, which allows both landscape sides
                // but never portrait.
                if (m_defaultOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || m_defaultOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE || m_defaultOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
                {
                    m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
                else if(m_defaultOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT || m_defaultOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT)
                {
                    m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }
                else if(m_defaultOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                {
                    m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }
                else
                {
                    Log.w(TAG, "Unable to lock rotation: " + m_defaultOrientation);
                    m_activity.setRequestedOrientation(m_defaultOrientation);
                }
            }
        }
    }

    private void lockToLandscape()
    {
        if (enableRotationLock())
        {
            // Pins whichever landscape side is currently shown, so locking does not flip the
            // picture by 180 degrees. A device held in reverse landscape stays REVERSE_LANDSCAPE,
            // and any other reading gives LANDSCAPE.
            if (ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE ==
                    ScreenOrientationComponent.getScreenOrientation())
            {
                m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            } else
            {
                m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    private void lockToPortrait()
    {
        if (enableRotationLock())
        {
            // Same rule as lockToLandscape: a device currently in reverse portrait stays there,
            // and anything else becomes PORTRAIT.
            if (ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT == ScreenOrientationComponent.getScreenOrientation())
            {
                m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            } else
            {
                m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    public static int getScreenOrientation()
    {
        int screenOrientation;
        // Converts the display rotation, which is relative to the device's natural orientation,
        // into an ActivityInfo constant. This needs onCreate to have stored the activity.
        final int rotation = ((WindowManager) GetInstance().m_activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        final int screenWidth = GetInstance().getDisplayMetrics().widthPixels;
        final int screenHeight = GetInstance().getDisplayMetrics().heightPixels;

        // Trace for a phone whose natural orientation is portrait: ROTATION_90 gives LANDSCAPE and
        // ROTATION_270 gives REVERSE_LANDSCAPE. On a landscape-natural tablet, ROTATION_90 gives
        // PORTRAIT.
        if (isNaturalOrientationLandscape())
        {
            switch (rotation)
            {
                case Surface.ROTATION_0:
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    Log.w(TAG, "Unknown screen orientation (" + rotation + "). Defaulting to landscape.");
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
        }
        else
        {
            switch (rotation)
            {
                case Surface.ROTATION_0:
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    Log.w(TAG, "Unknown screen orientation (" + rotation + "). Defaulting to portrait.");
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
        }

        return screenOrientation;
    }

    public static boolean isNaturalOrientationLandscape()
    {
        final int rotation = ((WindowManager) GetInstance().m_activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        final int screenWidth = GetInstance().getDisplayMetrics().widthPixels;
        final int screenHeight = GetInstance().getDisplayMetrics().heightPixels;

        // Infers the natural orientation from the current rotation and shape. A 1080x2340 display
        // at ROTATION_0 is taller than wide, so the result is false (portrait). The same display
        // at ROTATION_90 reporting 2340x1080 is also false. A square display always yields true.
        if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && screenHeight > screenWidth) ||
                ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && screenWidth > screenHeight))
        {
            return false;
        }

        return true;
    }

    private DisplayMetrics getDisplayMetrics()
    {
        return m_activity.getResources().getDisplayMetrics();
    }

    private static boolean s_enable = false;

    private Activity m_activity = null;
    private SurfaceView m_SurfaceView = null;
    private ContentObserver m_settingsObserver = null;
    /**
     * Holds the orientation the activity requested at onCreate. It is never changed afterwards.
     */
    private int m_defaultOrientation;
}
