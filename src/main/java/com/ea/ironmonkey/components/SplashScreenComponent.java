/*
 * Shows or clears a splash image as the background of the game's SurfaceView. surfaceCreated and
 * the static SetSplashEnabled both go through setSplashEnabled, which records the flag at once and
 * posts a SplashScreenTask to the main thread to change the view background. When the caller's
 * thread has a looper, a LocalHandler on that thread receives a completion message after a nonzero
 * splash is shown. createSurface and onCreate must supply the view and activity before any splash
 * call, and SetSplashID must be called before enabling for an image to appear.
 */
package com.ea.ironmonkey.components;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

public class SplashScreenComponent extends GameComponent
{
    //--------------------------------------------------------------------------
    // Singleton

    public static SplashScreenComponent GetInstance()
    {
        if (s_instance == null)
            s_instance = new SplashScreenComponent();

        return s_instance;
    }

    private SplashScreenComponent() {}

    private static SplashScreenComponent s_instance = null;

    //--------------------------------------------------------------------------

    public void createSurface(SurfaceView surfaceView, ViewGroup layout)
    {
        m_SurfaceView = surfaceView;
    }

    public void surfaceCreated(SurfaceHolder holder)
    {
        // A new surface turns the splash on automatically, using whatever ID SetSplashID stored
        // last.
        setSplashEnabled(true);
    }

    public void onCreate(final Activity activity, Bundle savedInstanceState)
    {
        m_Activity = activity;
    }

    public static void SetSplashID(int id)
    {
        // The ID is static and read when setSplashEnabled runs, so a change after that call
        // affects only later calls.
        m_splashID = id;
    }

    public static boolean GetSplashEnabled()
    {
        return GetInstance().splashScreenEnabled;
    }

    public static void SetSplashEnabled(boolean enable)
    {
        GetInstance().setSplashEnabled(enable);
    }

    private void setSplashEnabled(boolean enable)
    {
        Log.w(TAG,"SplashScreenComponent::SetSplashEnabled called with status " + enable);
        // The flag changes right away, before the posted task updates the view, so
        // GetSplashEnabled can report true while the old background is still showing.
        splashScreenEnabled = enable;
        LocalHandler handler = null;
        try
        {
            // A Handler needs a looper on its thread. Without one, no handler is made and the task
            // sends no completion message.
            if (Looper.myLooper() != null)
            {
                // If the calling thread has a looper
                handler = new LocalHandler(this);
            }

            // Disabling uses ID 0, which the task treats as clearing the background.
            int splashId = enable ? m_splashID : 0;

            // Post to run on main thread
            Handler mainHandler = new Handler(Looper.getMainLooper());
            // View changes must happen on the main thread, so the task is posted there whatever
            // thread called this.
            mainHandler.post(new SplashScreenTask(handler, m_SurfaceView, splashId, m_Activity));
        }
        catch (Exception e)
        {
            // Any failure is only logged by its message. The flag set above stays changed even if
            // the post fails.
            Log.e(TAG, "SplashScreenComponent::SetSplashEnabled> "+e.getMessage());
        }
    }

    class LocalHandler extends Handler
    {
        private SplashScreenComponent m_Component;

        LocalHandler(SplashScreenComponent component)
        {
            // Binds to the creating thread's looper, so handleMessage runs on the thread that
            // called setSplashEnabled.
            super(Looper.myLooper());
            m_Component = component;
        }

        public void handleMessage(Message msg)
        {
            if (msg.what == SPLASH_TASK_COMPLETE_MSG)
            {
                m_Component.postSplashEnabledSurfaceCreatedCallback();
            }
        }
    }

    class SplashScreenTask implements Runnable
    {
        private Handler m_Handler;
        private int m_SplashResourceId;
        private SurfaceView m_View;
        private Activity m_Activity;

        SplashScreenTask(Handler handler, SurfaceView view, int splashResourceId, Activity activity)
        {
            m_Handler = handler;
            m_View = view;
            m_SplashResourceId = splashResourceId;
            m_Activity = activity;
        }

        public void run()
        {
            // With an activity and a nonzero ID, the drawable is loaded for the display's exact
            // density. For example, a 480 dpi screen picks the 480 dpi version of the resource.
            if (m_Activity != null && m_SplashResourceId != 0) {
                DisplayMetrics metrics = new DisplayMetrics();
                m_Activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                Drawable d = m_Activity.getResources().getDrawableForDensity(m_SplashResourceId, metrics.densityDpi);
                m_View.setBackgroundDrawable(d);
            } else {
                // Reached when the ID is 0, which removes the background, or when there is no
                // activity, in which case the resource is loaded with the view's own defaults.
                m_View.setBackgroundResource(m_SplashResourceId);
            }

            Log.w(TAG, "SplashScreenComponent::SplashScreenTask::run"+"   Splash screen is now "+((m_SplashResourceId != 0) ? "Enabled" : "Disabled"));
            // Completion is signalled only after a splash was shown, never after clearing it.
            if (m_Handler != null && m_SplashResourceId != 0)
            {
                m_Handler.sendEmptyMessage(SPLASH_TASK_COMPLETE_MSG);
            }
        }
    }

    private void postSplashEnabledSurfaceCreatedCallback()
    {
    }

    private static final String TAG = "osiris-android";
    private boolean splashScreenEnabled = false;
    private static int m_splashID = 0;

    private SurfaceView m_SurfaceView = null;
    /**
     * This message code tells LocalHandler that a SplashScreenTask finished showing a splash.
     */
    private static int SPLASH_TASK_COMPLETE_MSG = 45636;
    private Activity m_Activity = null;
}
