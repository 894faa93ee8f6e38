package com.ea.nimble;

import android.app.Activity;
import android.content.Context;

/**
 * The application context and the current activity, as ApplicationLifecycle reports them.
 */
public class ApplicationEnvironment {
    private static final ApplicationEnvironment s_instance = new ApplicationEnvironment();

    private Context m_applicationContext;
    private Activity m_currentActivity;
    private boolean m_active;

    public static ApplicationEnvironment getComponent() {
        return s_instance;
    }

    public Context getApplicationContext() {
        return m_applicationContext;
    }

    /** The activity last created or resumed, null once the last one is destroyed. */
    public static Activity getCurrentActivity() {
        return s_instance.m_currentActivity;
    }

    /** An activity of the app is in the foreground (resumed). */
    public static boolean isMainApplicationActive() {
        return s_instance.m_active;
    }

    /** An activity of the app exists. */
    public static boolean isMainApplicationRunning() {
        return s_instance.m_currentActivity != null;
    }

    void setCurrentActivity(Activity activity) {
        if (activity != null) {
            m_applicationContext = activity.getApplicationContext();
        }
        m_currentActivity = activity;
    }

    /** The application is known from its start, before any activity: a push is taken without one. */
    void setApplicationContext(Context context) {
        m_applicationContext = context.getApplicationContext();
    }

    void setActive(boolean active) {
        m_active = active;
    }
}
