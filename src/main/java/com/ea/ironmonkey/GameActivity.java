/*
 * Hosts a native game engine inside an Android activity: lifecycle callbacks, surface events,
 * touch, key, gamepad and inset changes are logged, passed to the ComponentManager singleton and
 * then forwarded to native methods. Two background threads drive rendering. A pump thread with its
 * own Looper releases permits on the m_EnableRender semaphore from Choreographer vsync callbacks.
 * A tick thread waits on that semaphore and calls nativeOnRunLoopTick while the surface is valid
 * and m_RunLoopLifecycle is Lifecycle_Running. m_Lifecycle tracks the activity state and guards
 * against repeated callbacks; setting it to Lifecycle_Destroyed ends both threads. The other
 * public methods answer device, battery, storage, permission and window queries, and show blocking
 * dialogs that park the caller until a button on the UI thread releases it.
 */
package com.ea.ironmonkey;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Choreographer;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.ea.ironmonkey.components.AudioComponent;
import com.ea.ironmonkey.components.ComponentManager;
import com.ea.ironmonkey.components.PushnoteComponent;
import com.ea.ironmonkey.components.ScreenOrientationComponent;
import com.ea.ironmonkey.components.SensorsComponent;
import com.ea.ironmonkey.components.SplashScreenComponent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Subclasses supply the layout and the surface view through setMainContentView and
 * findIsisSurfaceView. enableImmersive and FindBestDeviceResolution are further overridable hooks
 * with default bodies.
 */
@SuppressLint({ "NewApi" })
public class GameActivity extends Activity
  implements SurfaceHolder.Callback, View.OnTouchListener, ActivityCompat.OnRequestPermissionsResultCallback
{
  public static final String TAG = "osiris-android";
  // Set in onCreate and never cleared, so static helpers such as getApplicationVersion and
  // getMyDeviceId only work after the first onCreate and always see the most recently created
  // instance.
  private static GameActivity m_Self = null;
  // Set by onPause and onStop once the surface exists; while true the tick thread makes an extra
  // nativeOnRunLoopTick on each pass, and only SetAppDeactivated clears it.
  private boolean needToDeactivate = false;
  // Keyed by input device id; an entry is created on the first button or motion event from a
  // device and is never removed.
  private Map<Integer, GameController> m_GameControllers = new HashMap();

  // The Lifecycle_ values are ordered and also index s_LifecycleNames; onStart, onStop and
  // onDestroy compare them with >= and <, so their order must be kept.
  private static int Lifecycle_None = 0;

  private static int Lifecycle_Created = 1;

  private static int Lifecycle_Started = 2;

  private static int Lifecycle_Running = 3;

  private static int Lifecycle_Stopped = 4;

  private static int Lifecycle_Destroyed = 5;

  // Static so the dialog click handlers can clear it; holds the dialog currently shown, if any,
  // for clearAlertDialog to dismiss.
  private static AlertDialog mAlertDialog = null;
  // Activity state, changed only through setLifecycle; onPause moves it from Running back to
  // Started rather than to a separate paused value.
  private int m_Lifecycle;
  private boolean m_HasFocus;
  private IsisSurfaceView m_SurfaceView;
  private boolean m_SurfaceViewValid;
  private boolean m_EnableHistoricalEvents;
  // Separate from m_Lifecycle: the tick thread calls nativeOnRunLoopTick only while this is
  // Lifecycle_Running. onResume and DispatchRunLoopStart set it running; onPause, surfaceDestroyed
  // and DispatchRunLoopStop stop it.
  private int m_RunLoopLifecycle;
  // After any setter call at most one of these three pacing flags is true; with all false the pump
  // thread uses its default pacing.
  private boolean m_FrameRateUnlimited;
  private boolean m_is15Hz;
  private boolean m_is20Hz;
  private Thread m_PumpThread;
  // Starts with no permits; the pump thread drains it and releases one per paced vsync, and the
  // tick thread takes one per tick, so at most one permit is ever waiting.
  Semaphore m_EnableRender;
  // Position in the vsync pacing cycle, read and written only inside the pump thread's frame
  // callback.
  int m_Interval;
  Choreographer.FrameCallback m_FrameCallback;
  Choreographer m_Choreographer;
  Handler m_Handler;
  Thread m_MainThread;
  // Posted with a one-second delay by onSystemUiVisibilityChanged, so system bars that come into
  // view are hidden again shortly afterwards.
  private final Runnable HideSystemKeys = new Runnable()
  {
    public void run()
    {
      if (GameActivity.this.enableImmersive()) {
        // API 19 and later set the full visibility value in one call; on API 14 to 18 only bit 1
        // is set, and only when it is not already set.
        if (GameActivity.isAtLeastAPI(19)) {
          GameActivity.this.getWindow().getDecorView().setSystemUiVisibility(5894);
        } else if ((GameActivity.isAtLeastAPI(14)) && ((
          GameActivity.this.getWindow()
          .getDecorView()
          .getSystemUiVisibility() & 0x1
        ) != 1)) {
          GameActivity.this.getWindow().getDecorView().setSystemUiVisibility(1);
        }
      }
    }
  };
  // Indexed by the Lifecycle_ values, so it must stay in the same order as those constants.
  private static String[] s_LifecycleNames = { "Lifecycle_None", "Lifecycle_Created", "Lifecycle_Started", "Lifecycle_Running", "Lifecycle_Stopped", "Lifecycle_Destroyed" };

  // getExternalStorageState returns the index of the matching entry, so callers depend on this
  // order; for example "mounted" is 3.
  private static String[] s_ExternalStorageStateNames = { "bad_removal", "checking", "ejecting", "mounted", "mounted_ro", "nofs", "removed", "shared", "unknown", "unmountable", "unmounted" };

  // Volatile because showMessageWithOptionalTextField reads it on a caller thread while the UI
  // thread raises it around pause and surface changes; while true, new dialogs are refused.
  private volatile boolean m_NotShowNewAlertDialog = false;
  // Result shared by all dialogs: reset to -2 when a dialog is built and overwritten by its click
  // handler with the chosen index.
  private int m_DialogButton;
  // Text read from the prompt field when a button was clicked; it keeps its last value until
  // another prompt overwrites it.
  private String m_TextPrompt;
  // Latest cutout from the insets listener; null before the first callback, below API 28, and when
  // the window has no cutout.
  private DisplayCutout m_displayCutout = null;
  // Request ids of callers blocked in showMessageWithOptionalTextField; the set is also the
  // monitor they wait on, and every removal is followed by notifyAll so each waiter rechecks its
  // own id.
  private HashSet<Integer> mLock = new HashSet();

  // Last id handed out by getRequestID, so ids start at 1.
  private static Integer CURRENT_REQ_ID = Integer.valueOf(0);

  public GameActivity()
  {
    this.m_Lifecycle = Lifecycle_None;
    this.m_HasFocus = false;
    this.m_SurfaceView = null;
    this.m_SurfaceViewValid = false;
    this.m_EnableHistoricalEvents = false;
    this.m_RunLoopLifecycle = Lifecycle_None;
    this.m_FrameRateUnlimited = false;
    this.m_is15Hz = false;
    this.m_is20Hz = false;
  }

  // Clears the flag set by onPause and onStop, which stops the extra deactivation ticks in the
  // tick thread's loop.
  public void SetAppDeactivated()
  {
    this.needToDeactivate = false;
  }

  // Logs each frame of the calling thread's stack at verbose level, innermost first, including the
  // getStackTrace and dumpStack frames themselves.
  public static void dumpStack()
  {
    StackTraceElement[] bt = Thread.currentThread().getStackTrace();

    for (int i = 0; i < bt.length; i++)
      Log.v("osiris-android", bt[i].toString());
  }

  // Returns the instance set by the latest onCreate, or null before any onCreate; GetInstance
  // returns the same object typed as GameActivity.
  public static Activity GetActivity()
  {
    return m_Self;
  }

  public static GameActivity GetInstance()
  {
    return m_Self;
  }

  // Runs once when the class loads, before any onCreate, so every ComponentManager callback in
  // this class reaches these five components; rotation lock is enabled before the orientation
  // component is added.
  static
  {
    ScreenOrientationComponent.setEnableRotationLock(true);
    ComponentManager.getInstance().add(ScreenOrientationComponent.GetInstance());
    ComponentManager.getInstance().add(SensorsComponent.GetInstance());
    ComponentManager.getInstance().add(AudioComponent.GetInstance());
    ComponentManager.getInstance().add(PushnoteComponent.GetInstance());
    ComponentManager.getInstance().add(SplashScreenComponent.GetInstance());
  }

  @SuppressLint({ "NewApi" })
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    ComponentManager.getInstance().onActivityResult(requestCode, resultCode, data);
  }

  // Called from initalise after nativeOnCreate, so the native side exists before inset values
  // arrive. A rounded-corner radius is sent at once; on API 28 and later the decor view listener
  // then reports cutout safe insets each time window insets are applied, which can replace the
  // corner values.
  private void SetupDisplayCutoutCallback()
  {
    Log.v("osiris-android", "GameActivity::SetupDisplayCutoutCallback");
    try
    {
      int sysui_rounded_size = getRoundedCornerRadius();
      if (sysui_rounded_size > 0) {
        Log.v("osiris-android", "GameActivity    sysui_rounded_size:" + sysui_rounded_size + "px");
        // nativeOnInsetsChanged takes top, left, bottom, right, so a 72 px radius is sent as (0,
        // 72, 0, 72), padding both sides equally.
        nativeOnInsetsChanged(0, sysui_rounded_size, 0, sysui_rounded_size);
      }

      if (Build.VERSION.SDK_INT >= 28)
        getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener()
        {
          public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
            Log.v("osiris-android", "GameActivity    onApplyWindowInsets");
            // Runs on the UI thread on every insets pass; a null cutout sends nothing and leaves
            // the last insets given to native in place.
            GameActivity.this.m_displayCutout = insets.getDisplayCutout();
            if (GameActivity.this.m_displayCutout != null)
            {
              Log.v("osiris-android", "Safe area huawei: left = " + Integer.toString(GameActivity.this.m_displayCutout.getSafeInsetLeft()) + " right = " + Integer.toString(GameActivity.this.m_displayCutout.getSafeInsetRight()) + " bottom = " + Integer.toString(GameActivity.this.m_displayCutout.getSafeInsetBottom()) + " top = " + Integer.toString(GameActivity.this.m_displayCutout.getSafeInsetTop()));

              Context context = GameActivity.this.getApplicationContext();
              // Devices whose vendor utility reports a notch take their insets from
              // getSafeInsetAtHuawei for the current rotation instead of from the cutout.
              if (isHuaweiNotchDevice(context)) {
                int rotation = ((WindowManager)GameActivity.this.getSystemService("window")).getDefaultDisplay().getRotation();

                int[] inset = GameActivity.getSafeInsetAtHuawei(context, rotation);
                GameActivity.this.nativeOnInsetsChanged(inset[0], inset[1], inset[2], inset[3]);
                Log.v("osiris-android", "Safe area 1: left = " + inset[1] + " right = " + inset[3] + " bottom = " + inset[2] + " top = " + inset[0]);
              }
              else {
                // Arguments follow the native order top, left, bottom, right, the same order as
                // the array returned by getSafeInsetAtHuawei.
                GameActivity.this.nativeOnInsetsChanged(GameActivity.this.m_displayCutout.getSafeInsetTop(), GameActivity.this.m_displayCutout.getSafeInsetLeft(), GameActivity.this.m_displayCutout.getSafeInsetBottom(), GameActivity.this.m_displayCutout.getSafeInsetRight());

                Log.v("osiris-android", "Safe area: left = " + Integer.toString(GameActivity.this.m_displayCutout.getSafeInsetLeft()) + " right = " + Integer.toString(GameActivity.this.m_displayCutout.getSafeInsetRight()) + " bottom = " + Integer.toString(GameActivity.this.m_displayCutout.getSafeInsetBottom()) + " top = " + Integer.toString(GameActivity.this.m_displayCutout.getSafeInsetTop()));
              }

            }

            // Returning the insets unchanged leaves the normal inset handling to the framework.
            return insets;
          }
        });
    }
    catch (Exception e)
    {
      // Any exception stops the setup at that point; it is printed and the game carries on.
      e.printStackTrace();
    }
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    Log.v("osiris-android", "GameActivity::onCreate");
    // Published first, so components and static helpers already see this instance during the rest
    // of onCreate.
    m_Self = this;

    // Window features must be requested before any content is set up, so this comes ahead of
    // super.onCreate and CreateSurface.
    requestWindowFeature(1);
    super.onCreate(savedInstanceState);

    // These window flags are the same ones SetScreenDimEnabled (128) and SetScreenLockEnabled (1)
    // later clear or add again.
    getWindow().setFlags(1024, 1024);
    getWindow().addFlags(128);

    getWindow().addFlags(1);

    // On API 28 and later the window may lay out into the cutout area, which is why the insets
    // listener reports the safe region to native.
    if (Build.VERSION.SDK_INT >= 28) {
      getWindow().getAttributes().layoutInDisplayCutoutMode = 1;
    }

    // Components get onCreate before the lifecycle guards, so they are notified even when this
    // call then returns early.
    ComponentManager.getInstance().onCreate(this, savedInstanceState);

    // A fresh instance starts at Lifecycle_None, so both guards only take effect if onCreate
    // reaches the same instance again.
    if (this.m_Lifecycle == Lifecycle_Destroyed) {
      Log.e("osiris-android", "GameActivity::onCreate> calling finish() - m_Lifecycle == Lifecycle_Destroyed");
      finish();
      return;
    }
    if (this.m_Lifecycle >= Lifecycle_Created) {
      Log.w("osiris-android", "GameActivity::onCreate> ignoring - m_Lifecycle == " + s_LifecycleNames[this.m_Lifecycle]);

      return;
    }

    // CreateSurface runs before the rest because HideSystemKeys is posted on m_SurfaceView, and
    // the threads started by CreatePumpThread begin running immediately.
    setLifecycle(Lifecycle_Created);
    CreateSurface();
    if (enableImmersive()) {
      setupSystemUiVisibility();
    }
    setupGlobalLayoutListener();
    CreatePumpThread();
    // The run loop stays non-running until onResume, so no native ticks happen between creation
    // and resume.
    this.m_RunLoopLifecycle = Lifecycle_Created;
  }

  // Does not touch m_Lifecycle; the onStart that follows moves it out of Stopped.
  protected void onRestart()
  {
    Log.v("osiris-android", "GameActivity::onRestart");
    super.onRestart();

    ComponentManager.getInstance().onRestart();
    nativeOnRestart();
  }

  protected void onStart()
  {
    Log.v("osiris-android", "GameActivity::onStart");
    super.onStart();
    ComponentManager.getInstance().onStart();

    // Only Started and Running are ignored; Created, Stopped and Destroyed all pass this check and
    // move to Started.
    if ((this.m_Lifecycle >= Lifecycle_Started) && (this.m_Lifecycle < Lifecycle_Stopped)) {
      Log.w("osiris-android", "GameActivity::onStart> ignoring - m_Lifecycle is already " + LifecycleName(this.m_Lifecycle));

      return;
    }
    setLifecycle(Lifecycle_Started);

    nativeOnStart();
  }

  protected void onResume()
  {
    Log.v("osiris-android", "GameActivity::onResume");
    super.onResume();
    ComponentManager.getInstance().onResume();
    if (this.m_Lifecycle == Lifecycle_Running) {
      Log.w("osiris-android", "GameActivity::onResume> ignoring - m_Lifecycle is currently " + LifecycleName(this.m_Lifecycle));

      return;
    }
    // The run loop is marked running before nativeOnResume, so the tick thread may tick on its
    // next permit as soon as the surface is valid.
    setLifecycle(Lifecycle_Running);
    this.m_RunLoopLifecycle = Lifecycle_Running;
    nativeOnResume();
  }

  protected void onPause()
  {
    Log.v("osiris-android", "GameActivity::onPause");
    super.onPause();
    // Raised before the lifecycle check, so any open dialog is dismissed and every blocked caller
    // woken even when the pause is then ignored; each return path lowers the flag again.
    this.m_NotShowNewAlertDialog = true;
    clearAlertDialog();
    ComponentManager.getInstance().onPause();
    if (this.m_Lifecycle != Lifecycle_Running) {
      Log.w("osiris-android", "GameActivity::onPause> ignoring - m_Lifecycle is currently " + LifecycleName(this.m_Lifecycle));

      this.m_NotShowNewAlertDialog = false;
      return;
    }
    // Returning to Started lets a following onResume pass its guard, and onStop still sees a value
    // below Stopped.
    setLifecycle(Lifecycle_Started);
    // Normal ticking stops here, before nativeOnPause; only the deactivation ticks can still run.
    this.m_RunLoopLifecycle = Lifecycle_Stopped;
    // Without a created surface, native is not told about the pause and needToDeactivate stays
    // unchanged.
    if (!this.m_SurfaceViewValid) {
      Log.w("osiris-android", "GameActivity::onPause message is ignored because the surface hasn't been created yet");

      this.m_NotShowNewAlertDialog = false;
      return;
    }
    this.needToDeactivate = true;
    nativeOnPause();
    this.m_NotShowNewAlertDialog = false;
  }

  protected void onStop()
  {
    Log.v("osiris-android", "GameActivity::onStop");
    super.onStop();
    ComponentManager.getInstance().onStop();
    // Stopped and Destroyed are ignored, so repeated stops reach native only once.
    if (this.m_Lifecycle >= Lifecycle_Stopped) {
      Log.w("osiris-android", "GameActivity::onStop> ignoring - m_Lifecycle is already " + LifecycleName(this.m_Lifecycle));

      return;
    }
    setLifecycle(Lifecycle_Stopped);
    if (!this.m_SurfaceViewValid) {
      Log.w("osiris-android", "GameActivity::onStop message is ignored because the surface hasn't been created yet");

      return;
    }
    // Making the surface view gone lets Android release its surface while stopped;
    // onWindowFocusChanged makes it visible again when focus returns.
    if ((this.m_SurfaceView != null) && (this.m_SurfaceView.getVisibility() == 0)) {
      this.m_SurfaceView.setVisibility(8);
      Log.v("osiris-android", "GameActivity::onPause SurfaceView setVisibility GONE");
    }

    this.needToDeactivate = true;
    nativeOnStop();
  }

  protected void onDestroy()
  {
    Log.v("osiris-android", "GameActivity::onDestroy");
    super.onDestroy();
    ComponentManager.getInstance().onDestroy();
    if (this.m_Lifecycle >= Lifecycle_Destroyed) {
      Log.w("osiris-android", "GameActivity::onDestroy> ignoring - m_Lifecycle is already " + LifecycleName(this.m_Lifecycle));

      return;
    }
    // Setting Destroyed ends the tick thread's while loop and makes the pump thread's next frame
    // callback quit its Looper.
    setLifecycle(Lifecycle_Destroyed);

    nativeOnDestroy();
    try
    {
      // Waits only for the pump thread, which exits on its next vsync callback; the tick thread is
      // not joined and ends after its current wait of at most 100 ms. An interrupt abandons the
      // wait silently.
      this.m_PumpThread.join();
    }
    catch (InterruptedException e)
    {
    }
  }

  @SuppressLint({ "NewApi" })
  public void onTrimMemory(int level) {
    Log.v("osiris-android", "GameActivity::onTrimMemory level=" + level);
    super.onTrimMemory(level);
    nativeOnTrimMemory(level);
  }

  public void onWindowFocusChanged(boolean hasFocus)
  {
    Log.v("osiris-android", "GameActivity::onWindowFocusChanged " + hasFocus);
    super.onWindowFocusChanged(hasFocus);
    // With focus back and a surface created earlier, the view hidden by onStop is shown again
    // before components and native hear about the focus change.
    if ((hasFocus) && (this.m_SurfaceViewValid) && (this.m_SurfaceView != null) && (this.m_SurfaceView.getVisibility() == 8)) {
      this.m_SurfaceView.setVisibility(0);
      Log.v("osiris-android", "GameActivity::onWindowFocusChanged " + hasFocus + "m_SurfaceView setVisibility VISIBLE");
    }

    ComponentManager.getInstance().onWindowFocusChanged(hasFocus);
    this.m_HasFocus = hasFocus;
    nativeOnFocusChanged(this.m_HasFocus);
    // Gaining focus re-arms the delayed HideSystemKeys run.
    if ((this.m_HasFocus) && (enableImmersive()))
      onSystemUiVisibilityChanged();
  }

  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    ComponentManager.getInstance().onSaveInstanceState(outState);
  }

  // Components are notified, but the value returned is whatever the base Activity returns.
  public Object onRetainNonConfigurationInstance()
  {
    ComponentManager.getInstance().onRetainNonConfigurationInstance();
    return super.onRetainNonConfigurationInstance();
  }

  // The only place m_Lifecycle changes, so every transition is logged as old name -> new name.
  private void setLifecycle(int lifecycle)
  {
    Log.i("osiris-android", "GameActivity::setLifecycle> " + LifecycleName(this.m_Lifecycle) + " -> " + LifecycleName(lifecycle));
    this.m_Lifecycle = lifecycle;
  }

  // Values outside 0 to 5 throw ArrayIndexOutOfBoundsException.
  private String LifecycleName(int lifecycle)
  {
    return s_LifecycleNames[lifecycle];
  }

  public SurfaceView getSurfaceView() {
    return this.m_SurfaceView;
  }

  // Requires m_SurfaceView to have been set by CreateSurface.
  public Surface getSurface() {
    return this.m_SurfaceView.getHolder().getSurface();
  }

  // FindBestDeviceResolution runs before native receives the surface and view size.
  // m_SurfaceViewValid is set only after nativeSurfaceCreated returns, so the tick thread never
  // ticks before native has the surface. It is never reset to false; surfaceDestroyed stops
  // ticking through m_RunLoopLifecycle instead.
  public void surfaceCreated(SurfaceHolder holder)
  {
    Log.v("osiris-android", "GameActivity::surfaceCreated");
    ComponentManager.getInstance().surfaceCreated(holder);

    FindBestDeviceResolution();

    nativeSurfaceCreated(this.m_SurfaceView.getHolder().getSurface(), this.m_SurfaceView
      .getWidth(), this.m_SurfaceView.getHeight());

    this.m_SurfaceViewValid = true;
  }

  // Native gets both the holder's new buffer size and the view's laid-out size, which differ once
  // setScreenFixedSize has fixed the buffer. While the native call runs, dialog requests are
  // refused with -2.
  public void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
  {
    Log.v("osiris-android", "GameActivity::surfaceChanged(" + w + ", " + h + ")");
    ComponentManager.getInstance().surfaceChanged(holder, format, w, h);
    this.m_NotShowNewAlertDialog = true;
    clearAlertDialog();
    nativeSurfaceChanged(holder.getSurface(), this.m_SurfaceView, w, h, this.m_SurfaceView
      .getWidth(), this.m_SurfaceView.getHeight());
    this.m_NotShowNewAlertDialog = false;
  }

  public void surfaceDestroyed(SurfaceHolder holder)
  {
    Log.v("osiris-android", "GameActivity::surfaceDestroyed");
    ComponentManager.getInstance().surfaceDestroyed(holder);
    // Ticking is stopped before native releases the surface, and dialogs are refused while it
    // does.
    this.m_RunLoopLifecycle = Lifecycle_Stopped;
    this.m_NotShowNewAlertDialog = true;
    clearAlertDialog();
    nativeSurfaceDestroyed(holder.getSurface());
    this.m_NotShowNewAlertDialog = false;
    Log.i("osiris-android", "GameActivity::surfaceDestroyed> finished");
  }

  // The base setMainContentView does nothing and findIsisSurfaceView returns null, so subclasses
  // must override both: the result is cast to IsisSurfaceView and used immediately. The tick
  // thread's fallback path also calls this on the UI thread, registering the listeners on whatever
  // view is found then.
  protected void CreateSurface()
  {
    setMainContentView();

    this.m_SurfaceView = ((IsisSurfaceView)findIsisSurfaceView());
    this.m_SurfaceView.setOnTouchListener(this);
    this.m_SurfaceView.getHolder().addCallback(this);

    ComponentManager.getInstance().createSurface(
      this.m_SurfaceView, null);
  }

  public void onConfigurationChanged(Configuration newConfig)
  {
    Log.v("osiris-android", "GameActivity::onConfigurationChanged - " + newConfig);
    super.onConfigurationChanged(newConfig);

    ComponentManager.getInstance().onConfigurationChanged(newConfig);
  }

  // Runs on the UI thread; the view must become focusable and take focus before the input method
  // can attach to it, otherwise the request is dropped with an error log.
  public void showKeyboard() {
    runOnUiThread(new Runnable() {
      public void run() {
        GameActivity.this.m_SurfaceView.setFocusableInTouchMode(true);
        if (!GameActivity.this.m_SurfaceView.requestFocus()) {
          Log.e("osiris-android", "GameActivity.showKeyboard was unable to gain focus");
          return;
        }
        InputMethodManager imm = (InputMethodManager)GameActivity.this
          .getSystemService("input_method");
        imm.showSoftInput(GameActivity.this.m_SurfaceView, 2);
      }
    });
  }

  // Undoes showKeyboard: the view stops taking touch focus and the input method is hidden for the
  // view's window.
  public void hideKeyboard() {
    runOnUiThread(new Runnable() {
      public void run() {
        GameActivity.this.m_SurfaceView.setFocusableInTouchMode(false);
        InputMethodManager imm = (InputMethodManager)GameActivity.this
          .getSystemService("input_method");
        imm.hideSoftInputFromWindow(GameActivity.this.m_SurfaceView.getWindowToken(), 0);
      }
    });
  }

  public void onOpenURL(String url) {
    nativeOnOpenURL(url);
  }

  // super.onKeyDown runs first but its result is ignored. Gamepad-source events are consumed as
  // button presses. All others go to native as physical keys and are reported unhandled only for
  // the codes in isSystemKey, so Android still acts on those.
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    super.onKeyDown(keyCode, event);
    if ((event.getSource() & 0x401) == 1025) {
      onGamepadButton(event.getDeviceId(), keyCode, event.getRepeatCount(), true);
      return true;
    }

    // Key code 0 always sends a repeat count of 0.
    int repeatCount = keyCode == 0 ? 0 : event.getRepeatCount();
    nativeOnPhysicalKeyDown(keyCode, event.getScanCode(), repeatCount);

    return !isSystemKey(keyCode);
  }

  public boolean onKeyUp(int keyCode, KeyEvent event)
  {
    // A key up counts as a keyboard key only when its source has the keyboard or d-pad bits and
    // lacks the gamepad bits; super.onKeyUp runs only for these.
    if (((event.getSource() & 0x401) != 1025) && (((event.getSource() & 0x101) == 257) || ((event.getSource() & 0x201) == 513)))
    {
      super.onKeyUp(keyCode, event);
      nativeOnPhysicalKeyUp(keyCode, event.getScanCode());
      return !isSystemKey(keyCode);
    }

    // Everything that is not a plain keyboard event is treated as a gamepad button
    onGamepadButton(event.getDeviceId(), keyCode, event.getRepeatCount(), false);
    return true;
  }

  // Every touch is consumed. The low byte of the action is the action type and the bits above it
  // give the pointer index, so an action of 0x0105 gives actionMasked 5 and pointerIndex 1.
  public boolean onTouch(View v, MotionEvent event) {
    int historySize = event.getHistorySize();
    int numPointers = event.getPointerCount();

    int actionMasked = event.getAction() & 0xFF;
    int pointerIndex = event.getAction() >> 8;

    // For action 2, every pointer is forwarded with its current position; with
    // m_EnableHistoricalEvents set, the batched samples go first, oldest first, all pointers for
    // each sample. Other actions forward only the pointer at pointerIndex.
    if (actionMasked == 2) {
      if (this.m_EnableHistoricalEvents) {
        for (int i = 0; i < historySize; i++) {
          for (int j = 0; j < numPointers; j++) {
            nativeTouchEvent(this.m_SurfaceView, actionMasked, event
              .getPointerId(j), event
              .getHistoricalX(j, i), event
              .getHistoricalY(j, i));
          }
        }
      }

      for (int i = 0; i < numPointers; i++)
        nativeTouchEvent(this.m_SurfaceView, actionMasked, event
          .getPointerId(i), event
          .getX(i), event
          .getY(i));
    }
    else {
      nativeTouchEvent(this.m_SurfaceView, actionMasked, event
        .getPointerId(pointerIndex), event
        .getX(pointerIndex), event
        .getY(pointerIndex));
    }

    return true;
  }

  // Only events whose source contains every bit of the mask and whose action is 2 go to the
  // controller code and are consumed; everything else goes to the base class.
  public boolean onGenericMotionEvent(MotionEvent event)
  {
    if ((event.getSource() & 0x1000010) == 16777232)
    {
      if (event.getAction() == 2) {
        onGameControllerMotionEvent(event);
        return true;
      }
      return super.onGenericMotionEvent(event);
    }

    return super.onGenericMotionEvent(event);
  }

  // super is not called, so Back does not finish the activity by itself; the components decide
  // what it does.
  public void onBackPressed()
  {
    Log.v("osiris-android", "GameActivity::onBackPressed");
    ComponentManager.getInstance().onBackPressed();
  }

  // Creates the GameController for an unseen device on first use, then sends the device id as the
  // controller argument and the key code as mapped by that controller's getKeyCode.
  private void onGamepadButton(int deviceId, int keyCode, int numRepeats, boolean isDown) {
    if (!this.m_GameControllers.containsKey(Integer.valueOf(deviceId))) {
      this.m_GameControllers.put(Integer.valueOf(deviceId), new GameController(deviceId));
    }

    nativeOnGameControllerButton(deviceId, ((GameController)this.m_GameControllers.get(Integer.valueOf(deviceId)))
      .getKeyCode(keyCode), numRepeats, isDown);
  }

  @SuppressLint({ "NewApi" })
  private void onGameControllerMotionEvent(MotionEvent event) {
    int deviceId = event.getDeviceId();
    if (!this.m_GameControllers.containsKey(Integer.valueOf(deviceId))) {
      this.m_GameControllers.put(Integer.valueOf(deviceId), new GameController(deviceId));
    }

    GameController controller = (GameController)this.m_GameControllers.get(Integer.valueOf(deviceId));
    controller.processEvent(event);

    GameController.State currentState = controller.getCurrentState();
    GameController.State prevState = controller.getPreviousState();

    if ((currentState.axisX != prevState.axisX) || (currentState.axisY != prevState.axisY))
    {
      nativeOnGameControllerMotion(controller.getControllerIndex(), GameController.AXIS_X | 
        GameController.AXIS_Y, 
        currentState.axisX, currentState.axisY);
    }
    if ((currentState.axisZ != prevState.axisZ) || (currentState.axisRZ != prevState.axisRZ))
    {
      nativeOnGameControllerMotion(controller.getControllerIndex(), GameController.AXIS_Z | 
        GameController.AXIS_RZ, 
        currentState.axisZ, currentState.axisRZ);
    }

    if (currentState.axisLTrigger != prevState.axisLTrigger) {
      nativeOnGameControllerMotion(controller.getControllerIndex(), GameController.AXIS_LTRIGGER, 
        currentState.axisLTrigger, currentState.axisLTrigger);
    }

    if (currentState.axisRTrigger != prevState.axisRTrigger) {
      nativeOnGameControllerMotion(controller.getControllerIndex(), GameController.AXIS_RTRIGGER, 
        currentState.axisRTrigger, currentState.axisRTrigger);
    }

    int dpadState = controller.getDpadState(event);
    // XOR keeps only the flipped direction bits: previous UP|LEFT against current UP gives LEFT,
    // which is reported as released because its bit in dpadState is now 0.
    int dpadChanged = controller.getPreviousDpadState() ^ dpadState;
    if ((dpadChanged & GameController.BUTTON_DPAD_UP) > 0) {
      nativeOnGameControllerButton(controller.getControllerIndex(), 
        GameController.BUTTON_DPAD_UP, 0, (dpadState & 
        GameController.BUTTON_DPAD_UP) > 0);
    }

    if ((dpadChanged & GameController.BUTTON_DPAD_DOWN) > 0) {
      nativeOnGameControllerButton(controller.getControllerIndex(), 
        GameController.BUTTON_DPAD_DOWN, 0, (dpadState & 
        GameController.BUTTON_DPAD_DOWN) > 0);
    }

    if ((dpadChanged & GameController.BUTTON_DPAD_LEFT) > 0) {
      nativeOnGameControllerButton(controller.getControllerIndex(), 
        GameController.BUTTON_DPAD_LEFT, 0, (dpadState & 
        GameController.BUTTON_DPAD_LEFT) > 0);
    }

    if ((dpadChanged & GameController.BUTTON_DPAD_RIGHT) > 0) {
      nativeOnGameControllerButton(controller.getControllerIndex(), 
        GameController.BUTTON_DPAD_RIGHT, 0, (dpadState & 
        GameController.BUTTON_DPAD_RIGHT) > 0);
    }

    controller.updateState();
  }

  // Let the native side start or stop ticking independently of the activity callbacks; the tick
  // thread reads the field on its next permit.
  public void DispatchRunLoopStart()
  {
    this.m_RunLoopLifecycle = Lifecycle_Running;
  }

  public void DispatchRunLoopStop()
  {
    this.m_RunLoopLifecycle = Lifecycle_Stopped;
  }

  // Applies to the calling thread: tries priority -2 and falls back to -1 if the first is refused;
  // if both fail, the thread keeps its priority and a warning is logged.
  public static void setForegroundPriority()
  {
    try {
      Process.setThreadPriority(-2);
    } catch (IllegalArgumentException|SecurityException e) {
      try {
        Process.setThreadPriority(-1);
      } catch (IllegalArgumentException|SecurityException e1) {
        Log.w("osiris-android", "Couldn't set thread priority.");
      }
    }
  }

  // Called once from onCreate. Starts the tick thread that consumes render permits, then the pump
  // thread that produces them; the semaphore is created first so both threads see it.
  private void CreatePumpThread()
  {
    Log.i("osiris-android", "Creating pump thread");
    this.m_EnableRender = new Semaphore(0);

    this.m_MainThread = new Thread()
    {
      public void run()
      {
        WindowManager wm = (WindowManager)GameActivity.this
          .getSystemService("window");

        GameActivity.setForegroundPriority();

        int rotation = wm.getDefaultDisplay().getRotation();

        // Picks the first supported display mode whose refresh rate is within 10 Hz of 60: with
        // modes of 120 and 60 Hz the 60 Hz mode is chosen, and with only 90 and 120 Hz none is
        // chosen.
        if (GameActivity.isAtLeastAPI(23)) {
          Display.Mode[] supportedModes = wm.getDefaultDisplay().getSupportedModes();
          for (Display.Mode supportedMode : supportedModes) {
            if (Math.abs(supportedMode.getRefreshRate() - 60.0F) < 10) {
              GameActivity.this.getWindow().getAttributes().preferredDisplayModeId = supportedMode.getModeId();
              break;
            }
          }

        }

        boolean createdFirstSurface = false;
        int emergencySurfaceCreation = 0;
        boolean dispatchedTime = false;
        // Runs until onDestroy sets Lifecycle_Destroyed. Each pass first reports a display
        // rotation change to native, then waits up to 100 ms for a render permit.
        while (GameActivity.this.m_Lifecycle != GameActivity.Lifecycle_Destroyed) {
          int curRotation = wm.getDefaultDisplay().getRotation();
          if (curRotation != rotation)
          {
            rotation = curRotation;

            GameActivity.this.nativeOnRotation();
          }

          try
          {
            // A timeout falls through to the deactivation check without ticking.
            if (GameActivity.this.m_EnableRender.tryAcquire(100L, TimeUnit.MILLISECONDS))
            {
              // After a normal tick, continue skips the deactivation check, so the extra tick only
              // happens on passes that did not tick here.
              if ((GameActivity.this.m_SurfaceViewValid) && (GameActivity.this.m_RunLoopLifecycle == GameActivity.Lifecycle_Running))
              {
                GameActivity.this.nativeOnRunLoopTick();
                dispatchedTime = true;
                continue;
              }

              // The run loop is running but no valid surface arrived: recreate it once after enough frames
              if ((!createdFirstSurface) && (GameActivity.this.m_RunLoopLifecycle == GameActivity.Lifecycle_Running)
                && (++emergencySurfaceCreation > 500))
              {
                // The counter advances only on permits taken while running without a valid
                // surface, so the 501st such permit lands here; at the default pacing of one
                // permit per two vsyncs on a 60 Hz display, that is about 16.7 seconds.
                emergencySurfaceCreation = 0;
                GameActivity.this.runOnUiThread(new Runnable() {
                  public void run() {
                    GameActivity.this.CreateSurface();
                    int width = GameActivity.this.m_SurfaceView.getWidth();
                    int height = GameActivity.this.m_SurfaceView.getHeight();
                    if ((width > 0) && (height > 0)) {
                      // Fixes the buffer to the view's laid-out size when it has one; a zero width
                      // or height leaves the holder unchanged.
                      GameActivity.this.setScreenFixedSize(width, height);
                    }

                  }

                });
                // Set right after posting, so this fallback runs at most once per tick thread,
                // even if the posted work has not run yet.
                createdFirstSurface = true;
              }
            }

          }
          catch (InterruptedException e)
          {
          }

          // Keep ticking while the native side has not yet acknowledged the deactivation
          if ((GameActivity.this.needToDeactivate) && (GameActivity.this.m_SurfaceViewValid) && (dispatchedTime)) {
            // dispatchedTime requires at least one normal tick first; after that, this runs once
            // per pass, after each permit or 100 ms timeout, until SetAppDeactivated clears the
            // flag.
            Log.i("osiris-android", "Tick - about to deactivate");
            GameActivity.this.nativeOnRunLoopTick();
            Log.i("osiris-android", "Tick - returned from deactivate");
          }
        }
      }
    };
    this.m_MainThread.start();

    this.m_PumpThread = new Thread()
    {
      @SuppressLint({ "NewApi" })
      public void run()
      {
        GameActivity.setForegroundPriority();
        // Owns a Looper so the Choreographer callbacks arrive on this thread; Looper.loop blocks
        // until a callback quits it after seeing Lifecycle_Destroyed.
        Looper.prepare();
        // API 16 and later pace from display vsync; older devices use a fixed 33 ms handler timer,
        // about 30 permits per second.
        if (Build.VERSION.SDK_INT >= 16)
        {
          Log.i("osiris-system", "Trying choreographer object for vsync");
          GameActivity.this.m_Interval = 0;
          GameActivity.this.m_Choreographer = Choreographer.getInstance();
          GameActivity.this.m_FrameCallback = new Choreographer.FrameCallback() {
            public void doFrame(long frameTimeNanos) {
              // Checked on every frame, so the Looper quits and the thread ends on the first vsync
              // after onDestroy.
              if (GameActivity.this.m_Lifecycle == GameActivity.Lifecycle_Destroyed) {
                Looper.myLooper().quit();
                return;
              }

              // Release a render permit every vsync, every 2nd at 20Hz or every 3rd at 15Hz
              if (GameActivity.this.m_Interval == 0 || GameActivity.this.m_FrameRateUnlimited) {
                // Draining first makes the count equal to the permits the tick thread never took,
                // that is, paced frames it missed; releasing one afterwards leaves exactly one
                // waiting.
                GameActivity.this.m_Interval = 1;
                int count = GameActivity.this.m_EnableRender.drainPermits();
                GameActivity.this.nativeCountMissedVsync(count);
                GameActivity.this.m_EnableRender.release();
              } else if (GameActivity.this.m_Interval == 1) {
                if (GameActivity.this.m_is20Hz || GameActivity.this.m_is15Hz) {
                  GameActivity.this.m_Interval = 2;
                } else {
                  GameActivity.this.m_Interval = 0;
                }
              } else if (GameActivity.this.m_Interval == 2) {
                if (GameActivity.this.m_is15Hz) {
                  GameActivity.this.m_Interval = 3;
                } else {
                  GameActivity.this.m_Interval = 0;
                }
              } else if (GameActivity.this.m_Interval == 3) {
                GameActivity.this.m_Interval = 0;
              }
              // Choreographer frame callbacks fire once per post, so the callback re-posts itself
              // to keep receiving vsyncs.
              GameActivity.this.m_Choreographer.postFrameCallback(this);
            }
          };
          GameActivity.this.m_Choreographer.postFrameCallback(
            GameActivity.this.m_FrameCallback);
        }
        else {
          GameActivity.this.m_Handler = new Handler();
          Runnable runnable = new Runnable() {
            public void run() {
              if (GameActivity.this.m_Lifecycle == GameActivity.Lifecycle_Destroyed) {
                Looper.myLooper().quit();
                return;
              }
              // Same drain, report and release step as the vsync path, but every 33 ms and with no
              // pacing flags applied.
              int count = GameActivity.this.m_EnableRender.drainPermits();
              GameActivity.this.nativeCountMissedVsync(count);
              GameActivity.this.m_EnableRender.release();
              GameActivity.this.m_Handler.postDelayed(this, 33L);
            }
          };
          GameActivity.this.m_Handler.postDelayed(runnable, 33L);
        }
        Looper.loop();
      }
    };
    this.m_PumpThread.start();
  }

  // Turning one pacing mode on clears the other two; turning one off clears only itself, so all
  // three false selects the default pacing. The pump thread picks up the change on its next vsync.
  public void setFrameRateUnlimited(boolean unlimited)
  {
    this.m_FrameRateUnlimited = unlimited;
    if (this.m_FrameRateUnlimited) {
      this.m_is15Hz = false;
      this.m_is20Hz = false;
    }
  }

  public boolean isFrameRateUnlimited() {
    return this.m_FrameRateUnlimited;
  }

  // Follows the same exclusive rule as setFrameRateUnlimited.
  public void setIs15Hz(boolean enabled) {
    this.m_is15Hz = enabled;
    if (this.m_is15Hz) {
      this.m_FrameRateUnlimited = false;
      this.m_is20Hz = false;
    }
  }

  public boolean getIs15Hz() {
    return this.m_is15Hz;
  }

  public void setIs20Hz(boolean enabled) {
    this.m_is20Hz = enabled;
    if (this.m_is20Hz) {
      this.m_FrameRateUnlimited = false;
      this.m_is15Hz = false;
    }
  }

  public boolean getIs20Hz() {
    return this.m_is20Hz;
  }

  // Bytes of Java heap currently in use, allocated total minus free; native allocations are not
  // included.
  public long getJavaAppUsedMemory() {
    Runtime info = Runtime.getRuntime();
    return info.totalMemory() - info.freeMemory();
  }

  // Returns ActivityManager's large memory class, the heap limit in megabytes for apps that
  // request a large heap, not the memory that is currently free.
  public int getAvailableAppMemoryMB() {
    ActivityManager activityManager = (ActivityManager)getSystemService("activity");
    return activityManager.getLargeMemoryClass();
  }

  // Can be called from any thread: the holder is read now and resized later on the UI thread. Does
  // nothing while m_SurfaceView or its holder is null.
  public void setScreenFixedSize(final int width, final int height) {
    if (this.m_SurfaceView != null) {
      final SurfaceHolder holder = this.m_SurfaceView.getHolder();
      if (holder != null) {
        runOnUiThread(new Runnable() {
          public void run() {
            holder.setFixedSize(width, height);
            Log.i("osiris-android", "setScreenFixedSize: " + width + "x" + height);
          }
        });
      }
    }
  }

  // Below API 14 the answer is always true, which steers getScreenRealSize to the display metrics
  // path.
  public boolean hasLockedMenu() {
    if (isAtLeastAPI(14)) {
      ViewConfiguration config = ViewConfiguration.get(this);
      return config.hasPermanentMenuKey();
    }
    return true;
  }

  // On API 17 and later without a permanent menu key, returns the full display size from
  // getRealSize, falling back to getSize where that method is missing; otherwise returns the width
  // and height from the display metrics.
  public Point getScreenRealSize() {
    Point screenrealsize = new Point();
    Display display = getWindowManager().getDefaultDisplay();
    if ((!isAtLeastAPI(17)) || (hasLockedMenu())) {
      DisplayMetrics d = new DisplayMetrics();
      display.getMetrics(d);
      screenrealsize.x = d.widthPixels;
      screenrealsize.y = d.heightPixels;
    } else {
      try {
        display.getRealSize(screenrealsize);
      }
      catch (NoSuchMethodError e) {
        display.getSize(screenrealsize);
      }
    }
    return screenrealsize;
  }

  // Keeps each external files directory containing /Android/data, cut back before its last
  // /files/external, and drops those under the primary storage path. For example,
  // /storage/sdcard1/Android/data/pkg/files/external becomes /storage/sdcard1/Android/data/pkg.
  // The set removes duplicates, and the array order is unspecified.
  public String[] getExtraStorageLocations() {
    String primaryStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
    Set validStoragePaths = new HashSet();
    List<File> paths = new ArrayList();

    Context context = getApplicationContext();
    for (File file : context.getExternalFilesDirs("external"))
    {
      if (file == null) {
        continue;
      }
      String path = file.getAbsolutePath();
      if (path.indexOf("/Android/data") >= 0)
      {
        int trimStartIndex = path.lastIndexOf("/files/external");

        if (trimStartIndex >= 0) {
          path = path.substring(0, trimStartIndex);
        }

        if (!path.startsWith(primaryStoragePath)) {
          validStoragePaths.add(path);
        }
      }
    }

    return (String[])validStoragePaths.toArray(new String[0]);
  }

  // Bytes free for the app, truncated to whole MiB: 4096-byte blocks times 262144 available blocks
  // is 1073741824 bytes, which gives 1024.
  public static int getFreeSpaceAtPathMB(String path)
  {
    StatFs stats = new StatFs(path);

    long bytes = stats.getBlockSizeLong() * stats.getAvailableBlocksLong();

    return (int)(bytes / 1048576L);
  }

  // registerReceiver with a null receiver only returns the last sticky battery broadcast. The
  // extra is in tenths of a degree Celsius, so 312 gives 31.2; a missing extra gives 0.0.
  public float getBatteryTemperature()
  {
    Intent intent = getApplicationContext().registerReceiver(null, 
      new IntentFilter("android.intent.action.BATTERY_CHANGED"));

    return intent.getIntExtra("temperature", 0) / 10.0F;
  }

  // A status of 2 or 5 counts as charging; a missing extra (-1) counts as not charging.
  public boolean isBatteryCharging()
  {
    Intent intent = getApplicationContext().registerReceiver(null, 
      new IntentFilter("android.intent.action.BATTERY_CHANGED"));

    int status = intent.getIntExtra("status", -1);
    return (status == 2) || (status == 5);
  }

  // Reads one long property straight from the BatteryManager service, a call that exists from API
  // 21 onwards.
  @SuppressLint({ "NewApi" })
  public long getBatteryCurrent()
  {
    BatteryManager bm = (BatteryManager)getApplicationContext().getSystemService("batterymanager");
    return bm.getLongProperty(2);
  }

  // Level divided by scale as a fraction, so 45 of 100 gives 0.45; if both extras are missing,
  // -1/-1 gives 1.0.
  public float getBatteryLevel()
  {
    Intent intent = getApplicationContext().registerReceiver(null, 
      new IntentFilter("android.intent.action.BATTERY_CHANGED"));

    int level = intent.getIntExtra("level", -1);
    int scale = intent.getIntExtra("scale", -1);
    float battery = (float)level / scale;

    return battery;
  }

  // Returns the named string extra of the intent that started the activity, or null when there are
  // no extras or no string under that name.
  public String getStartupParameter(String paramname) {
    Intent intent = getIntent();
    Bundle extras = intent.getExtras();
    if (extras != null) {
      return extras.getString(paramname);
    }
    return null;
  }

  // Reads the named entry from the application's manifest meta-data. A failed package lookup
  // returns the empty string; a missing key returns what Bundle.getString gives for it, which is
  // null.
  public String getApplicationPropertyString(String name)
  {
    String value = "";
    try {
      ApplicationInfo app = getPackageManager().getApplicationInfo(
        getPackageName(), 128);

      Bundle bundle = app.metaData;
      value = bundle.getString(name);
    } catch (PackageManager.NameNotFoundException e) {
    }
    return value;
  }

  // Copies the new intent's data into the activity's current intent, so later
  // getIntent().getDataString() calls see the latest launch URL, then hands that URL to native.
  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    ComponentManager.getInstance().onNewIntent(intent);
    getIntent().setData(intent.getData());
    nativeHandleLaunchURL(intent.getDataString());
    Log.v("osiris-android", "GameActivity::onNewIntent, data=" + intent.getDataString());
  }

  // Not a lifecycle callback; it runs only when called. The order is native creation, then the
  // rounded-corner and cutout inset setup, then the launch URL from the current intent, which
  // onNewIntent may have updated.
  public void initalise() {
    nativeOnCreate();
    SetupDisplayCutoutCallback();
    nativeHandleLaunchURL(getIntent().getDataString());
    Log.v("osiris-android", "GameActivity::onInitialise, data=" + getIntent().getDataString());
  }

  public DisplayMetrics getDisplayMetrics()
  {
    return getResources().getDisplayMetrics();
  }

  public static String getDeviceName()
  {
    return Build.MODEL;
  }

  // Reads through GetInstance, so it needs an existing instance; a null setting becomes
  // "<unknown>".
  public static String getMyDeviceId()
  {
    String id = Settings.Secure.getString(GetInstance().getContentResolver(), "android_id");
    if (id == null)
      id = "<unknown>";
    return id;
  }

  public static String getDefaultLanguage()
  {
    return Locale.getDefault().toString();
  }

  // Upper-cases the default locale's country using that same locale; a locale without a country
  // gives the empty string.
  public static String getDeviceCountryCode()
  {
    Locale deflocale = Locale.getDefault();
    return deflocale.getCountry().toUpperCase(deflocale);
  }

  // Parses the MemTotal line of /proc/meminfo and converts kB to MB by integer division:
  // "MemTotal: 3809420 kB" gives 3809420 / 1024 = 3720. Returns 0 if the file is missing or the
  // number does not parse. Any other exception, such as a line without a colon before MemTotal,
  // ends the scan with an error log.
  public int getTotalMemory()
  {
    int mTotal = 0;
    File file = new File("/proc/meminfo");
    if (file.exists())
    {
      try
      {
        FileReader fstream = new FileReader(file);
        BufferedReader reader = new BufferedReader(fstream);

        String str;
        while ((str = reader.readLine()) != null) {
          Log.d("mem", str);
          String[] parts = str.split(":");
          Log.d("mem", parts[0]);
          Log.d("mem", parts[1]);
          if (parts[0].trim().toLowerCase().equals("memtotal")) {
            String[] valueAndUnit = parts[1].trim().split(" ");
            Log.d("mem", valueAndUnit[0]);
            try {
              mTotal = Integer.parseInt(valueAndUnit[0].trim()) / 1024;
            }
            catch (NumberFormatException e) {
              Log.d("mem", e.toString());
            }
            break;
          }
        }
        reader.close();
      }
      catch (Exception e)
      {
        Log.e("osiris-android", String.format("Error reading system file: %s (%s)", new Object[] { file.getAbsolutePath(), e.getMessage() }));
      }

    }

    Log.d("mem", "totalmemory=" + mTotal);

    return mTotal;
  }

  // Static and reads m_Self, so it needs a prior onCreate; a failed lookup prints the stack trace
  // and returns the fixed "1.0.1".
  public static String getApplicationVersion() {
    try {
      return m_Self.getPackageManager().getPackageInfo(m_Self.getPackageName(), 0).versionName;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      e.printStackTrace(); }
    return "1.0.1";
  }

  // Same lookup as getApplicationVersion, returning the version code as a string, or "1" when the
  // lookup fails.
  public static String getApplicationVersionCode()
  {
    try
    {
      int versionCode = m_Self.getPackageManager().getPackageInfo(m_Self.getPackageName(), 0).versionCode;
      return String.valueOf(versionCode);
    }
    catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace(); }
    return "1";
  }

  // Compares the platform's state string exactly against s_ExternalStorageStateNames; an unlisted
  // state returns -1.
  public static int getExternalStorageState()
  {
    String state = Environment.getExternalStorageState();

    for (int i = 0; i < s_ExternalStorageStateNames.length; i++){
      if (state.equals(s_ExternalStorageStateNames[i]))
        return i;
    }
    return -1;
  }

  public String GetMobileCarrier()
  {
    TelephonyManager manager = (TelephonyManager)getSystemService("phone");
    return manager.getNetworkOperatorName();
  }

  // Posted to the main looper so the window can be changed from any thread. Allowing dim clears
  // window flag 128 and disallowing adds it back. The try covers only creating the Handler and
  // posting, not the flag change itself.
  public void SetScreenDimEnabled(final boolean allowDim)
  {
    try {
      Handler refresh = new Handler(Looper.getMainLooper());
      refresh.post(new Runnable() {
        public void run() {
          if (allowDim) {
            GameActivity.this.getWindow().clearFlags(128);
          }
          else
            GameActivity.this.getWindow().addFlags(128);
        }
      });
    }
    catch (Exception e)
    {
      Log.e("osiris-android", "Screen-Dimming: " + e.getMessage());
    }
  }

  // Same pattern with window flag 1: allowing lock adds it and disallowing clears it.
  public void SetScreenLockEnabled(final boolean allowLock)
  {
    try {
      Handler refresh = new Handler(Looper.getMainLooper());
      refresh.post(new Runnable() {
        public void run() {
          if (allowLock) {
            GameActivity.this.getWindow().addFlags(1);
          }
          else
            GameActivity.this.getWindow().clearFlags(1);
        }
      });
    }
    catch (Exception e) {
      Log.e("osiris-android", "Screen-Locking: " + e.getMessage());
    }
  }

  // Called from onCreate only when enableImmersive is true; the listener re-hides the bars after
  // any visibility change, but only while the window has focus.
  private void setupSystemUiVisibility() {
    if (enableImmersive()) {
      if (isAtLeastAPI(19)) {
        getWindow().addFlags(33554432);
        getWindow().addFlags(134217728);
      }
      if (isAtLeastAPI(14))
        getWindow()
          .getDecorView()
          .setOnSystemUiVisibilityChangeListener(
          new View.OnSystemUiVisibilityChangeListener() {
          public void onSystemUiVisibilityChange(int visibility) {
            if ((GameActivity.this.m_HasFocus) && (GameActivity.this.enableImmersive()))
              GameActivity.this.onSystemUiVisibilityChanged();
          }
        });
    }
  }

  // The delay runs on m_SurfaceView's message queue, so it needs the surface view created by
  // CreateSurface.
  private void onSystemUiVisibilityChanged()
  {
    if (enableImmersive())
      this.m_SurfaceView.postDelayed(this.HideSystemKeys, 1000L);
  }

  // Keyboard height is the surface view's height minus the bottom of the visible window frame: a
  // 2340 px view with a visible frame ending at 1500 gives 840. Only changes are reported,
  // starting from 0, so the first report comes when the keyboard opens.
  private void setupGlobalLayoutListener()
  {
    final View decorView = getWindow().getDecorView();
    decorView
      .getViewTreeObserver()
      .addOnGlobalLayoutListener(
      new ViewTreeObserver.OnGlobalLayoutListener() {
      private final Rect windowVisibleDisplayFrame = new Rect();
      private int lastKeyboardHeight = 0;

      public void onGlobalLayout() {
        if (GameActivity.this.m_SurfaceView == null) {
          return;
        }

        decorView.getWindowVisibleDisplayFrame(this.windowVisibleDisplayFrame);
        Log.v("osiris-android", "GameActivity::getWindowVisibleDisplayFrame: " + this.windowVisibleDisplayFrame.toShortString());
        int currentKeyboardHeight = GameActivity.this.m_SurfaceView.getHeight() - this.windowVisibleDisplayFrame.bottom;

        if (currentKeyboardHeight != this.lastKeyboardHeight) {
          this.lastKeyboardHeight = currentKeyboardHeight;
          GameActivity.this.onKeyboardHeightChanged(currentKeyboardHeight);
        }
      }
    });
  }

  private void onKeyboardHeightChanged(int height)
  {
    Log.v("osiris-android", "GameActivity::onKeyboardHeightChanged: " + height);
    nativeOnKeyboardHeightChanged(height);
  }

  public static boolean isAtLeastAPI(int level)
  {
    return Build.VERSION.SDK_INT >= level;
  }

  public void exitApplication()
  {
    Log.v("osiris-android", "GameActivity::exitApplication");
    ExitActivity.exitApplication(getApplicationContext());
  }

  // Kills this process at once; no further activity callbacks or native lifecycle calls run.
  public void terminateProcess()
  {
    Log.v("osiris-android", "GameActivity::terminateProcess");
    Process.killProcess(Process.myPid());
  }

  // On API 23 and later the check goes through ActivityCompat, on older versions through the
  // package manager; either way a check result of 0 counts as granted.
  public boolean hasPermission(String permission) {
    Log.v("osiris-android", "GameActivity::hasPermission - testing " + permission);
    boolean result;
    if (isAtLeastAPI(23)) {
      result = ActivityCompat.checkSelfPermission(this, permission) == 0;
      Log.v("osiris-android", "GameActivity::hasPermission - VERSION_CODES.M - " + permission + ", result=" + result);
    }
    else {
      result = m_Self.getPackageManager().checkPermission(permission, 
        getPackageName()) == 0;
      Log.v("osiris-android", "GameActivity::hasPermission - not VERSION_CODES.M - " + permission + ", result=" + result);
    }
    return result;
  }

  // Below API 23 nothing is requested; the outcome of a request arrives later through the
  // activity's permission result callback, carrying requestCode.
  public void requestPermission(String permission, int requestCode) {
    Log.v("osiris-android", "GameActivity::requestPermission, permission=" + permission + ", requestCode=" + requestCode);
    if (isAtLeastAPI(23)) {
      Log.v("osiris-android", "GameActivity::requestPermission - at least M, attempting request");
      ActivityCompat.requestPermissions(this, new String[] { permission }, requestCode);
    }
  }

  // Returns true only when a request was actually sent, always with request code 0; false covers
  // both a device below API 23 and an existing grant.
  public boolean checkAndRequestPermission(String permission) {
    Log.v("osiris-android", "GameActivity::checkAndRequestPermission, permission=" + permission);

    if (!isAtLeastAPI(23)) {
      Log.v("osiris-android", "GameActivity::checkAndRequestPermission - not at least M, returning false");
      return false;
    }

    if (ActivityCompat.checkSelfPermission(this, permission) == 0) {
      Log.v("osiris-android", "GameActivity::checkAndRequestPermission - already granted, returning false");
      return false;
    }

    Log.v("osiris-android", "GameActivity::checkAndRequestPermission - attempting request");
    int requestCode = 0;
    ActivityCompat.requestPermissions(this, new String[] { permission }, requestCode);

    return true;
  }

  // Builds the expansion file name from its parts: main true, apkversion 12 and package
  // com.example.game give main.12.com.example.game.obb, while main false uses the patch. prefix.
  public String getExpansionAPKFileName(Context context, boolean main, int apkversion)
  {
    StringBuilder mainPath = new StringBuilder();

    mainPath.append(main ? "main." : "patch.");
    mainPath.append(apkversion);
    mainPath.append(".");
    mainPath.append(context.getPackageName());
    mainPath.append(".obb");
    return mainPath.toString();
  }

  // URLs whose scheme is gmr, in any letter case, get two extra intent flags before starting. Any
  // exception, including a URL with no scheme or no app able to open it, is printed and dropped.
  public void openURL(String url)
  {
    try {
      Uri uri = Uri.parse(url);
      Log.v("osiris-android", "GameActivity::openURL, url=" + uri);
      Intent intent = new Intent("android.intent.action.VIEW", uri);

      if (uri.getScheme().equalsIgnoreCase("gmr")) {
        intent.addFlags(268435456);
        intent.addFlags(536870912);
      }

      startActivity(intent);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public String GetTextPrompt()
  {
    return this.m_TextPrompt;
  }

  // Synchronized on the class because callers may be on different threads; each call returns the
  // previous value plus one.
  private int getRequestID() {
    synchronized (GameActivity.class) {
      CURRENT_REQ_ID = Integer.valueOf(CURRENT_REQ_ID.intValue() + 1);
      return CURRENT_REQ_ID.intValue();
    }
  }

  // Runs on the UI thread and builds a non-cancelable dialog from the button count. More than two
  // buttons become a list whose item index is the result; two become positive (0) and negative
  // (1); one becomes a positive button (0). Each handler stores the index and any field text,
  // removes reqId from mLock and wakes waiters. With zero buttons only clearAlertDialog can
  // release the caller.
  private void showAlertDialogWithOptionalTextField(String textPrompt, String message, String[] buttons, Runnable dialogRunnable, boolean alwaysOpen, final int reqId)
  {
    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
    EditText input = null;

    if (textPrompt != null) {
      // Prefilled with textPrompt; with a single button the field is shown, but its text is never
      // read back.
      final EditText finalInput = new EditText(this);
      finalInput.setInputType(524289);
      finalInput.setText(textPrompt);
      alertDialogBuilder.setView(finalInput);
      input = finalInput;
    }

    alertDialogBuilder.setCancelable(false);
    // -2 remains the result if the dialog goes away without any click handler running.
    this.m_DialogButton = -2;
    if (buttons.length > 2) {
      if (input != null) {
        // With a text field the message becomes the title; without one it is shown in its own
        // TextView as the dialog's view.
        alertDialogBuilder.setTitle(message);
      } else {
        TextView alertMessage = new TextView(this);
        alertMessage.setText(message);
        alertDialogBuilder.setView(alertMessage);
      }

      final EditText finalInput = input;
      alertDialogBuilder.setItems(buttons, new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface dialog, int which) {
          GameActivity.this.m_DialogButton = which;
          if (finalInput != null)
            GameActivity.this.m_TextPrompt = finalInput.getText().toString();
          dialog.cancel();
          GameActivity.mAlertDialog = null;
          synchronized (GameActivity.this.mLock) {
            Log.v("osiris-android", "Remove from dialog lock1:" + reqId);
            GameActivity.this.mLock.remove(Integer.valueOf(reqId));
            GameActivity.this.mLock.notifyAll();
          }
        }
      });
    }
    else if (buttons.length == 2) {
      if (input != null) {
        alertDialogBuilder.setTitle(message);
      } else {
        alertDialogBuilder.setMessage(message);
      }

      final EditText finalInput = input;
      alertDialogBuilder.setPositiveButton(buttons[0], 
        new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface dialog, int id) {
          GameActivity.this.m_DialogButton = 0;
          if (finalInput != null)
            GameActivity.this.m_TextPrompt = finalInput.getText().toString();
          dialog.cancel();
          GameActivity.mAlertDialog = null;
          synchronized (GameActivity.this.mLock) {
            Log.v("osiris-android", "Remove from dialog lock2:" + reqId);
            GameActivity.this.mLock.remove(Integer.valueOf(reqId));
            GameActivity.this.mLock.notifyAll();
          }
        }

      });
      alertDialogBuilder.setNegativeButton(buttons[1], 
        new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface dialog, int id) {
          GameActivity.this.m_DialogButton = 1;
          if (finalInput != null)
            GameActivity.this.m_TextPrompt = finalInput.getText().toString();
          dialog.cancel();
          GameActivity.mAlertDialog = null;
          synchronized (GameActivity.this.mLock) {
            Log.v("osiris-android", "Remove from dialog lock3:" + reqId);
            GameActivity.this.mLock.remove(Integer.valueOf(reqId));
            GameActivity.this.mLock.notifyAll();
          }
        }

      });
    }
    else if (buttons.length == 1) {
      alertDialogBuilder.setMessage(message);
      alertDialogBuilder.setPositiveButton(buttons[0], 
        new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface dialog, int id) {
          GameActivity.this.m_DialogButton = 0;
          dialog.cancel();
          GameActivity.mAlertDialog = null;
          synchronized (GameActivity.this.mLock) {
            Log.v("osiris-android", "Remove from dialog lock4:" + reqId);
            GameActivity.this.mLock.remove(Integer.valueOf(reqId));
            GameActivity.this.mLock.notifyAll();
          }
        }

      });
    }

    // Stored in the static field before show() so that clearAlertDialog can dismiss it.
    AlertDialog mAlertDialog = alertDialogBuilder.create();
    GameActivity.mAlertDialog = mAlertDialog;

    mAlertDialog.show();

    // With alwaysOpen the positive button's view listener is replaced after show(), so a press
    // wakes the waiting caller but leaves the dialog open and sets neither m_DialogButton nor
    // m_TextPrompt.
    if (alwaysOpen)
      mAlertDialog.getButton(-1)
        .setOnClickListener(
        new View.OnClickListener()
        {
          public void onClick(View v)
          {
            synchronized (GameActivity.this.mLock) {
              Log.v("osiris-android", "Remove from dialog lock5:" + reqId);
              GameActivity.this.mLock.remove(Integer.valueOf(reqId));
              GameActivity.this.mLock.notifyAll();
            }
          }
        });
  }

  // Blocks the calling thread until its dialog releases reqId or clearAlertDialog empties mLock,
  // then returns m_DialogButton. Callers must be off the UI thread: there, runOnUiThread shows the
  // dialog at once, and wait then blocks the thread that would deliver the clicks. While
  // m_NotShowNewAlertDialog is set, it sleeps 200 ms and returns -2 without showing anything.
  private int showMessageWithOptionalTextField(final String textPrompt, final String message, final String[] buttons, final boolean alwaysOpen)
  {
    final int reqId = getRequestID();

    if (this.m_NotShowNewAlertDialog) {
      Log.w("osiris-android", "Try use showMessageWithOptionalTextField in bad time, sleep and ignore!");
      try {
        Thread.sleep(200L);
      }
      catch (InterruptedException e)
      {
      }
      this.m_DialogButton = -2;
      return -2;
    }

    Runnable dialogRunnable = new Runnable() {
      public void run()
      {
        GameActivity.this.showAlertDialogWithOptionalTextField(textPrompt, message, buttons, this, alwaysOpen, reqId);
      }
    };
    // Block the calling thread until the dialog on the UI thread releases this request
    synchronized (this.mLock) {
      Log.v("osiris-android", "Add to dialog lock:" + reqId);
      // Adding the id and posting the dialog inside the same synchronized block means a click
      // handler cannot notify before this thread is waiting, because the handler needs the mLock
      // monitor first.
      this.mLock.add(Integer.valueOf(reqId));
      runOnUiThread(dialogRunnable);
      try {
        // Loops because notifyAll from any dialog wakes every waiter; an interrupt ends the wait
        // early and returns the current m_DialogButton.
        while (this.mLock.contains(Integer.valueOf(reqId))) {
          Log.v("osiris-android", "Wait dialog lock:" + reqId);
          this.mLock.wait();
          Log.v("osiris-android", "Finish dialog lock:" + this.mLock.contains(Integer.valueOf(reqId)));
        }

      }
      catch (InterruptedException e)
      {
      }

    }

    return this.m_DialogButton;
  }

  // Empties mLock so every blocked caller returns at once with the current m_DialogButton, then
  // dismisses the dialog on screen. Its callers in this class are UI-thread callbacks, the same
  // thread that sets and clears the static dialog.
  private void clearAlertDialog() {
    synchronized (this.mLock) {
      Log.v("osiris-android", "Clear dialog lock");
      if (this.mLock.size() > 0) {
        this.mLock.clear();
        this.mLock.notifyAll();
      }
    }
    Log.v("osiris-android", "clearShowMessage dialog lock:" + (mAlertDialog == null) + "," + this.m_DialogButton);
    if (mAlertDialog != null) {
      mAlertDialog.dismiss();
      mAlertDialog = null;
    }
  }

  // Returns the same codes as showMessageWithOptionalTextField, with no text field; ShowTextPrompt
  // adds a field prefilled with textPrompt.
  public int ShowMessage(String message, String[] buttons, boolean alwaysOpen)
  {
    return showMessageWithOptionalTextField(null, message, buttons, alwaysOpen);
  }

  public int ShowTextPrompt(String textPrompt, String message, String[] buttons, boolean alwaysOpen)
  {
    return showMessageWithOptionalTextField(textPrompt, message, buttons, alwaysOpen);
  }

  public void requestScreenshot() {
  }

  public void handleScreenshotRequest() {
  }

  // kvpairs alternates keys and values and must have even length, since the loop reads kvpairs[i +
  // 1]. The launch intent carries them as string extras and is scheduled through AlarmManager 200
  // ms from now; this method does not end the current process itself.
  public void restartApplication(String[] kvpairs) {
    Context context = getApplicationContext();
    PackageManager packageManager = context.getPackageManager();
    Intent intent = packageManager.getLaunchIntentForPackage(context.getPackageName());

    for (int i = 0; i < kvpairs.length; i += 2) {
      intent.putExtra(kvpairs[i], kvpairs[(i + 1)]);
    }
    int mPendingIntentId = 0;
    // from Android 12 (target 31) a PendingIntent must say whether it is mutable, or it throws
    PendingIntent mPendingIntent = PendingIntent.getActivity(context, mPendingIntentId, intent, 268435456 | PendingIntent.FLAG_IMMUTABLE);
    AlarmManager mgr = (AlarmManager)context.getSystemService("alarm");
    mgr.set(1, System.currentTimeMillis() + 200L, mPendingIntent);
  }

  // Always throws a new DebugCrashException and never returns normally.
  public void crash() throws GameActivity.DebugCrashException {
    throw new DebugCrashException();
  }

  // Opens this app's details page in the system settings; unlike openURL, exceptions from
  // startActivity reach the caller.
  public void OpenSystemSettings() {
    Uri uri = Uri.parse("package:" + getPackageName());
    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
    intent.setData(uri);
    startActivity(intent);
  }

  public void OpenAppStore() {
    String package_name = getPackageName();

    Uri uri = Uri.parse("market://details?id=" + package_name);
    Intent intent = new Intent("android.intent.action.VIEW", uri);
    PackageManager pm = getPackageManager();
    List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
    for (ResolveInfo res : list)
    {
      if (!res.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
        Uri uriExt = Uri.parse("https://play.google.com/store/apps/details?id=" + package_name);
        Intent intentExt = new Intent("android.intent.action.VIEW", uriExt);
        startActivity(intentExt);
      }
      else {
        ActivityInfo activity = res.activityInfo;
        ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
        intent.addFlags(268435456);
        intent.addFlags(2097152);
        intent.addFlags(67108864);
        intent.setComponent(name);
        startActivity(intent);
        break;
      }
    }
  }

  // Reads the sysui_rounded_size secure setting, 0 when absent, and uses 26 when it is 0 and
  // isEdgeDevice is true. A non-zero value goes through TypedValue.applyDimension with unit 1 and
  // the display metrics and is rounded to whole pixels; 0 stays 0.
  private int getRoundedCornerRadius() {
    float rounded_corner = Settings.Secure.getFloat(getContentResolver(), "sysui_rounded_size", 0.0F);
    if ((rounded_corner == 0.0F) && (isEdgeDevice())) {
      rounded_corner = 26.0F;
    }
    if (rounded_corner > 0.0F) {
      Display display = getWindowManager().getDefaultDisplay();
      DisplayMetrics dm = new DisplayMetrics();
      display.getMetrics(dm);
      return Math.round(TypedValue.applyDimension(1, rounded_corner, dm));
    }
    return 0;
  }

  // Finds the vendor SDK class by reflection and calls its static isFeatureEnabled with 7; a
  // missing class, a missing method or any invocation exception leaves the result false.
  private boolean isEdgeDevice()
  {
    Boolean hasCocktailPanel = Boolean.valueOf(false);
    try {
      Class SlookClass = Class.forName("com.samsung.android.sdk.look.SlookImpl");
      if (SlookClass != null) {
        Log.v("osiris-android", "Found the samsung Slook SDK.");
        Method isFeatureEnabledMethod = SlookClass.getMethod("isFeatureEnabled", new Class[] { Integer.TYPE });
        if (isFeatureEnabledMethod != null) {
          Log.v("osiris-android", "Found the samsung Slook isFeatureEnabled method.");
          hasCocktailPanel = (Boolean)isFeatureEnabledMethod.invoke(null, new Object[] { Integer.valueOf(7) });
        }
        Log.v("osiris-android", "hasCocktailPanel: " + hasCocktailPanel);
      }
    } catch (Exception e) {
    }
    return hasCocktailPanel.booleanValue();
  }

  // True only in Stopped; a paused activity reports Started.
  public boolean isLifecycleStopped()
  {
    return this.m_Lifecycle == Lifecycle_Stopped;
  }

  // Calls the vendor notch utility by reflection on each insets callback; any failure, including a
  // Throwable, leaves the result false.
  public static boolean isHuaweiNotchDevice(Context context)
  {
    boolean hasNotch = false;
    try {
      Class HwNotchSizeUtil = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
      Method hasNotchInScreen = HwNotchSizeUtil.getMethod("hasNotchInScreen");
      hasNotch = (Boolean)hasNotchInScreen.invoke(HwNotchSizeUtil);
    } catch (ClassNotFoundException e) {
      Log.e("Notch", "isHuaweiNotchDevice ClassNotFoundException");
    } catch (NoSuchMethodException e) {
      Log.e("Notch", "isHuaweiNotchDevice NoSuchMethodException");
    } catch (Exception e) {
      Log.e("Notch", "isHuaweiNotchDevice Exception");
    } catch (Throwable e) {
    }
    return hasNotch;
  }

  // Returns {top, left, bottom, right}; the notch height is placed on the side given by the rotation
  public static int[] getSafeInsetAtHuawei(Context context, int rotation)
  {
    // If the reflective call fails, notchSize stays {0, 0}, so every returned inset is 0.
    int[] notchSize = { 0, 0 };
    int[] safeInset = { 0, 0, 0, 0 };
    try {
      Class HwNotchSizeUtil = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
      Method getNotchSize = HwNotchSizeUtil.getMethod("getNotchSize");
      notchSize = (int[])getNotchSize.invoke(HwNotchSizeUtil);
    } catch (ClassNotFoundException e) {
      Log.e("osiris-android", "getSafeInsetAtHuawei ClassNotFoundException");
    } catch (NoSuchMethodException e) {
      Log.e("osiris-android", "getSafeInsetAtHuawei NoSuchMethodException");
    } catch (Exception e) {
      Log.e("osiris-android", "getSafeInsetAtHuawei Exception");
    } catch (Throwable e) {
    }

    // Only notchSize[1] is used, placed on the side given by rotation 0 to 3: rotation 1 with a
    // notch size of {100, 80} gives {0, 80, 0, 0}, and any other rotation returns all zeros.
    switch (rotation) {
    case 0:
      Log.i("osiris-android", "ROTATION_0 ");
      safeInset[0] = notchSize[1];
      break;
    case 1:
      Log.i("osiris-android", "ROTATION_90 ");
      safeInset[1] = notchSize[1];
      break;
    case 2:
      Log.i("osiris-android", "ROTATION_180 ");
      safeInset[2] = notchSize[1];
      break;
    case 3:
      Log.i("osiris-android", "ROTATION_270 ");
      safeInset[3] = notchSize[1];
      break;
    }
    return safeInset;
  }

  // Overridable; returning false disables HideSystemKeys, setupSystemUiVisibility and the re-hide
  // on focus changes.
  public boolean enableImmersive() {
    return true;
  }

  // Hook run in surfaceCreated before the surface reaches native; it does nothing here.
  public void FindBestDeviceResolution() {
  }

  // Hook for subclasses to set the layout holding the surface view; CreateSurface calls it just
  // before findIsisSurfaceView.
  protected void setMainContentView(){
  }

  // Must return the IsisSurfaceView from that layout; the null default cannot be used, since
  // CreateSurface calls methods on the result at once.
  protected SurfaceView findIsisSurfaceView(){
      return null;
  }

  private native void nativeOnCreate();

  private native void nativeOnMemoryWarning();

  private native void nativeOnRestart();

  private native void nativeOnStart();

  private native void nativeOnResume();

  // Called only from the tick thread, for normal ticks and for deactivation ticks.
  private native void nativeOnRunLoopTick();

  private native void nativeOnPause();

  private native void nativeOnStop();

  private native void nativeOnDestroy();

  private native void nativeOnTrimMemory(int level);

  private native void nativeOnFocusChanged(boolean hasFocus);

  private native void nativeTouchEvent(SurfaceView view, int action, int pointerId, float x, float y);

  private native void nativeOnOpenURL(String url);

  private native void nativeHandleLaunchURL(String url);

  private native void nativeSurfaceCreated(Surface surface, int width, int height);

  private native void nativeSurfaceChanged(Surface surface, SurfaceView view, int width, int height, int viewWidth, int viewHeight);

  private native void nativeSurfaceDestroyed(Surface surface);

  // Called from the pump thread with the number of permits left untaken since the previous
  // release.
  private native void nativeCountMissedVsync(int missedCount);

  private native void nativeOnPhysicalKeyDown(int keyCode, int scanCode, int repeatCount);

  private native void nativeOnPhysicalKeyUp(int keyCode, int scanCode);

  private native void nativeOnGameControllerButton(int controller, int button, int numRepeats, boolean isDown);

  private native void nativeOnGameControllerMotion(int controllerIndex, int axes, float x, float y);

  private native void nativeOnKeyboardHeightChanged(int height);

  private native void nativeOnRotation();

  // The only public native here; arguments are ordered top, left, bottom, right.
  public native void nativeOnInsetsChanged(int top, int left, int bottom, int right);

  // The eight codes listed are reported unhandled by onKeyDown and onKeyUp, so Android still
  // processes them after native has seen them.
  private boolean isSystemKey(int keyCode)
  {
    switch (keyCode) {
    case 25:
    case 24:
    case 26:
    case 27:
    case 3:
    case 91:
    case 5:
    case 6:
      return true;
    }
    return false;
  }

  // Checked exception thrown only by crash().
  private class DebugCrashException extends Exception
  {
    private DebugCrashException()
    {
    }
  }
}
