/*
 * Keeps one shared instance holding the three callback lists, a count of created activities, a
 * count of started activities and a suspended flag. The static on... methods, called by the
 * activities, update ApplicationEnvironment and Base around fanning each event out, while
 * callbacks register through the instance that getComponent() returns. The counts only track the
 * app's state if every activity reports create before start and pairs each stop with a start and
 * each destroy with a create.
 */
package com.ea.nimble;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The activities forward their lifecycle and events here; each goes to every registered callback.
 * The first activity created starts Nimble (Base) and launches the application; the last started
 * activity stopping suspends it, an activity resuming after that resumes it, and the last activity
 * destroyed, other than for a configuration change, quits it.
 */
public class ApplicationLifecycle implements IApplicationLifecycle {
    private static final ApplicationLifecycle s_instance = new ApplicationLifecycle();

    /**
     * Copy-on-write lists let a callback register or unregister during a dispatch: the running
     * loop keeps iterating the snapshot it began with, so a change takes effect from the next
     * event.
     */
    private final List<ActivityLifecycleCallbacks> m_activityCallbacks = new CopyOnWriteArrayList<ActivityLifecycleCallbacks>();
    private final List<ActivityEventCallbacks> m_eventCallbacks = new CopyOnWriteArrayList<ActivityEventCallbacks>();
    private final List<ApplicationLifecycleCallbacks> m_applicationCallbacks = new CopyOnWriteArrayList<ApplicationLifecycleCallbacks>();
    /**
     * Activities created and not yet destroyed; reaching zero on a destroy that is not a
     * configuration change quits the application.
     */
    private int m_createdCount;
    /**
     * Activities started and not yet stopped; reaching zero suspends the application.
     */
    private int m_startedCount;
    /**
     * Set when the started count reaches zero, so that the next resume also resumes Base and the
     * application callbacks; cleared by that resume and by a quit.
     */
    private boolean m_suspended;

    public static IApplicationLifecycle getComponent() {
        return s_instance;
    }

    @Override
    public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks callbacks) {
        // The contains check keeps a callback from being added twice, which would make it receive
        // every event twice.
        if (!m_activityCallbacks.contains(callbacks)) m_activityCallbacks.add(callbacks);
    }

    @Override
    public void unregisterActivityLifecycleCallbacks(ActivityLifecycleCallbacks callbacks) {
        m_activityCallbacks.remove(callbacks);
    }

    @Override
    public void registerActivityEventCallbacks(ActivityEventCallbacks callbacks) {
        if (!m_eventCallbacks.contains(callbacks)) m_eventCallbacks.add(callbacks);
    }

    @Override
    public void unregisterActivityEventCallbacks(ActivityEventCallbacks callbacks) {
        m_eventCallbacks.remove(callbacks);
    }

    @Override
    public void registerApplicationLifecycleCallbacks(ApplicationLifecycleCallbacks callbacks) {
        if (!m_applicationCallbacks.contains(callbacks)) m_applicationCallbacks.add(callbacks);
    }

    @Override
    public void unregisterApplicationLifecycleCallbacks(ApplicationLifecycleCallbacks callbacks) {
        m_applicationCallbacks.remove(callbacks);
    }

    public static void onActivityCreate(Bundle savedInstanceState, Activity activity) {
        // The activity is stored before Base.start(), so components initialized there can already
        // reach the activity and the application context.
        ApplicationEnvironment.getComponent().setCurrentActivity(activity);
        // Read before Base.start() sets the started flag. Example: activity A created first gives
        // launch true; activity B created while Base runs gives launch false.
        boolean launch = !Base.isStarted();
        if (launch) {
            Base.start();
        }
        // The count rises before any callback runs, so a callback already sees this activity
        // counted.
        s_instance.m_createdCount++;
        for (ActivityLifecycleCallbacks callbacks : s_instance.m_activityCallbacks) {
            // An extended callback gets the raw create just before the plain one.
            if (callbacks instanceof ExtendedActivityLifecycleCallbacks) {
                ((ExtendedActivityLifecycleCallbacks) callbacks).onRawActivityCreated(activity, savedInstanceState);
            }
            callbacks.onActivityCreated(activity, savedInstanceState);
        }
        // onApplicationLaunch runs only after every activity callback has seen the create, and
        // only on the create that started Base.
        if (launch) {
            for (ApplicationLifecycleCallbacks callbacks : s_instance.m_applicationCallbacks) {
                callbacks.onApplicationLaunch(activity.getIntent());
            }
        }
    }

    public static void onActivityStart(Activity activity) {
        s_instance.m_startedCount++;
        for (ActivityLifecycleCallbacks callbacks : s_instance.m_activityCallbacks) {
            if (callbacks instanceof ExtendedActivityLifecycleCallbacks) {
                ((ExtendedActivityLifecycleCallbacks) callbacks).onRawActivityStarted(activity);
            }
            callbacks.onActivityStarted(activity);
        }
    }

    /**
     * Restart reaches only extended callbacks, since the plain interface has no restart method;
     * the counts are not touched.
     */
    public static void onActivityRestart(Activity activity) {
        for (ActivityLifecycleCallbacks callbacks : s_instance.m_activityCallbacks) {
            if (callbacks instanceof ExtendedActivityLifecycleCallbacks) {
                ((ExtendedActivityLifecycleCallbacks) callbacks).onRawActivityRestart(activity);
            }
        }
    }

    public static void onActivityResume(Activity activity) {
        ApplicationEnvironment.getComponent().setCurrentActivity(activity);
        ApplicationEnvironment.getComponent().setActive(true);
        for (ActivityLifecycleCallbacks callbacks : s_instance.m_activityCallbacks) {
            callbacks.onActivityResumed(activity);
        }
        // Example: A stops, the started count goes from 1 to 0 and the flag is set; A resumes, so
        // Base and the application callbacks resume. A pause and resume without a stop in between
        // leaves the flag false and does nothing for the app.
        if (s_instance.m_suspended) {
            s_instance.m_suspended = false;
            // Base resumes its components before the application callbacks hear of the resume.
            Base.resume();
            for (ApplicationLifecycleCallbacks callbacks : s_instance.m_applicationCallbacks) {
                callbacks.onApplicationResume();
            }
        }
    }

    public static void onActivityPause(Activity activity) {
        // Only the active flag drops on pause; the current activity stays set.
        ApplicationEnvironment.getComponent().setActive(false);
        for (ActivityLifecycleCallbacks callbacks : s_instance.m_activityCallbacks) {
            callbacks.onActivityPaused(activity);
        }
    }

    public static void onActivityStop(Activity activity) {
        for (ActivityLifecycleCallbacks callbacks : s_instance.m_activityCallbacks) {
            callbacks.onActivityStopped(activity);
        }
        // Example: A starts (1), B starts (2), A stops (1): no suspend; B stops (0): suspend.
        // Resetting to zero keeps an unpaired stop from pushing the count negative.
        if (--s_instance.m_startedCount <= 0) {
            s_instance.m_startedCount = 0;
            s_instance.m_suspended = true;
            Base.suspend();
            for (ApplicationLifecycleCallbacks callbacks : s_instance.m_applicationCallbacks) {
                callbacks.onApplicationSuspend();
            }
        }
    }

    public static void onActivityDestroy(Activity activity) {
        for (ActivityLifecycleCallbacks callbacks : s_instance.m_activityCallbacks) {
            callbacks.onActivityDestroyed(activity);
        }
        // An activity recreated for a configuration change is destroyed before its replacement is
        // created; without the isChangingConfigurations check the count reaching zero then would
        // quit the app and stop Base in the middle of a rotation.
        if (--s_instance.m_createdCount <= 0 && !activity.isChangingConfigurations()) {
            s_instance.m_createdCount = 0;
            s_instance.m_suspended = false; // the next start is a launch, not a resume
            // Quit callbacks run before Base.stop() clears the registry, so they can still reach
            // the components.
            for (ApplicationLifecycleCallbacks callbacks : s_instance.m_applicationCallbacks) {
                callbacks.onApplicationQuit();
            }
            Base.stop();
            // The current activity is cleared last, which makes isMainApplicationRunning() false.
            ApplicationEnvironment.getComponent().setCurrentActivity(null);
        }
    }

    public static void onActivitySaveInstanceState(Bundle outState, Activity activity) {
        // The order of arguments is swapped for the callback: activity first, then the bundle.
        for (ActivityLifecycleCallbacks callbacks : s_instance.m_activityCallbacks) {
            callbacks.onActivitySaveInstanceState(activity, outState);
        }
    }

    /** No callback takes the restored state; the activity's own fields hold it. */
    public static void onActivityRestoreInstanceState(Bundle savedInstanceState, Activity activity) {
    }

    /** Nothing is retained across a configuration change. */
    public static void onActivityRetainNonConfigurationInstance() {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        // Results, focus, intents, back presses and permissions go to the event callbacks, not the
        // lifecycle list.
        for (ActivityEventCallbacks callbacks : s_instance.m_eventCallbacks) {
            callbacks.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public static void onActivityWindowFocusChanged(boolean hasFocus, Activity activity) {
        for (ActivityEventCallbacks callbacks : s_instance.m_eventCallbacks) {
            // The activity is not passed on; callbacks get only the focus state.
            callbacks.onWindowFocusChanged(hasFocus);
        }
    }

    public static void onNewIntent(Intent intent, Activity activity) {
        for (ActivityEventCallbacks callbacks : s_instance.m_eventCallbacks) {
            callbacks.onNewIntent(activity, intent);
        }
    }

    /** True (the default back handling may run) unless a callback answers false. */
    public static boolean onBackPressed() {
        // Example: callbacks answering true and false give false. The &= evaluates every callback,
        // so each is asked even after one has said false; with no callbacks the answer is true.
        boolean result = true;
        for (ActivityEventCallbacks callbacks : s_instance.m_eventCallbacks) {
            result &= callbacks.onBackPressed();
        }
        return result;
    }

    /**
     * No activity is forwarded with permission results.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (ActivityEventCallbacks callbacks : s_instance.m_eventCallbacks) {
            callbacks.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
