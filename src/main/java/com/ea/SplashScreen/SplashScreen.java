/*
 * Keeps one process-wide instance bound to the main activity and uses it to show or hide a
 * full-screen splash dialog built from the splash_screen layout. CreateInstance must run before
 * ShowSplashScreen, which reads the static instance without a null check, while HideSplashScreen
 * does nothing when there is no instance. Both hand their work to the activity's UI thread through
 * runOnUiThread, which runs it at once when already on that thread and otherwise queues it. As a
 * result the dialog field is read and written only on the UI thread. A new show dismisses any
 * dialog still open before creating its own.
 */
package com.ea.SplashScreen;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import jp.co.callalin.fmja.FifaMainActivity;
import jp.co.callalin.fmja.R;

public class SplashScreen {

    /**
     * Set only by CreateInstance; the static methods below work through it.
     */
    public static SplashScreen mInstance;           // Remember our instance
    /**
     * Null when no splash is up; written only inside the UI-thread runnables.
     */
    private Dialog mLoadingDialog;                  // Currently shown splash dialog
    private static final String LOG_TAG = "SplashScreen";

    public FifaMainActivity mMainActivityInstance;                     // Pointer to MainActivity

    //-------------------------------------
    // Get the instance
    public static SplashScreen GetInstance() { return mInstance; }
    public static void init(){}                             // just initialise to start with

    //-------------------------------------
    public static SplashScreen CreateInstance(FifaMainActivity mainActivityInstance) {
        // The first call creates the instance. Later calls return the existing instance and point
        // it at the activity passed.
        if( mInstance  == null ) {
            mInstance = new SplashScreen(mainActivityInstance);
        } else {
            mInstance.mMainActivityInstance = mainActivityInstance;
        }
        return mInstance;
    }

    //-------------------------------------
    // Constructor
    protected SplashScreen(FifaMainActivity mainActivityInstance) {
        mMainActivityInstance = mainActivityInstance;
        mLoadingDialog = null;
    }

    /**
     * An object built here has no activity and is not the one GetInstance returns.
     */
    public SplashScreen () {}

    //-------------------------------------
    // Show Splash Screen
    //-------------------------------------
    public static void ShowSplashScreen () {

        Log.e(LOG_TAG, "Showing Splash Screen");

        // Do all Android stuff here
        final SplashScreen instance = GetInstance();

        // Dialog work must happen on the UI thread, so everything below runs in this runnable.
        instance.mMainActivityInstance.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Log.e(LOG_TAG, "Showing Splash in runnable");
                    Dialog dialog = instance.mLoadingDialog;
                    FifaMainActivity context = instance.mMainActivityInstance;

                    // Dismissing the previous dialog first keeps repeated shows from stacking
                    // windows.
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    dialog = new Dialog(context, R.style.BlankBackgroundStyle);
                    // The immersive flags used here need API 19; on older versions the dialog is
                    // shown with its style alone.
                    if (Build.VERSION.SDK_INT >= 19) {
                        dialog.setCanceledOnTouchOutside(false);
                        // Set before show and cleared again once the dialog is shown, so the
                        // window is not focusable while it first appears and becomes focusable
                        // afterwards.
                        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                        // Keeps the display awake for as long as the splash window is up.
                        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    }
                    int orientation;
                    Display display = instance.mMainActivityInstance.getWindowManager().getDefaultDisplay();
                    android.graphics.Point size = new android.graphics.Point();

                    float screenRatio;

                    display.getSize(size);
                    if (size.x < size.y)
                    {
                        screenRatio = (float) size.x / (float) size.y;
                        orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    }

                    else if (size.x == size.y)
                    {
                        screenRatio = (float) size.x / (float) size.y;
                        orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    }

                    else
                    {
                        screenRatio = (float) size.y / (float) size.x;
                        orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    }

                    dialog.setContentView(R.layout.splash_screen);
                    // Back cannot close it; only HideSplashScreen or the next ShowSplashScreen
                    // removes it.
                    dialog.setCancelable(false);
                    dialog.show();

                    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

                    // Remember our settings
                    instance.mLoadingDialog = dialog;


                    Log.e(LOG_TAG, "DONE Showing Splash Screen");

                } catch (Exception e) {
                    // Failures are logged and swallowed, so the caller gets no signal that the
                    // splash did not appear.
                    Log.e("SplashScreen", "Exceptions " + e.getMessage(), e);
                }
            }
        });      // End Run on UI thread


    }

    //-------------------------------------
    // Hide Splash Screen
    //-------------------------------------
    public static void HideSplashScreen () {

        Log.e(LOG_TAG, "Hiding Splash Screen");

        // May be null if CreateInstance was never called; in that case the call is a no-op.
        final SplashScreen instance = GetInstance();

        // The dialog is checked and dismissed on the UI thread, after any pending show.
        if( instance != null ) {

            instance.mMainActivityInstance.runOnUiThread(new Runnable() {
                public void run() {
                    try
                    {
                        // Null when nothing was shown or it was already hidden, so repeated hides
                        // are harmless.
                        if (instance.mLoadingDialog == null) {
                            return;
                        }
                        instance.mLoadingDialog.dismiss();
                        // Cleared so a later show or hide does not dismiss the same dialog again.
                        instance.mLoadingDialog = null;
                    }
                    catch (Exception e)
                    {
                        System.out.println("Exception: "+e.toString());
                    }
                }
            });

        }
    }
}
