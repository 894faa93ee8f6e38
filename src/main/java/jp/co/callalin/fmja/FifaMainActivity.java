/*
 * Hosts the game's native engine as an Android activity: the static initializer loads the native
 * libraries and, if that fails, records an error dialog that replaces normal start-up. onCreate
 * starts the thread, IO, storage and file-system services and runs native pre-initialisation, then
 * calls onCreateImpl, which starts audio, JNI classes and the boot video. onStart and onResume
 * check shared static flags so that each init step has run before they forward lifecycle events.
 * Most lifecycle callbacks, and any activity or permission results not handled here, are passed to
 * ApplicationLifecycle. Native code reaches the activity through the static instance and static
 * entry points for dialogs, screen recording, image compression, sharing and screenshots. A
 * screenshot is armed by the static takeScreenshot, waits in handleScreenshotRequest for any delay
 * and for storage permission, is read back from GL, flipped and colour-swapped, saved as PNG and
 * reported to native code.
 */
package jp.co.callalin.fmja;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLException;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.ea.EAAudioCore.AndroidEAAudioCore;
import com.ea.EAIO.EAIO;
import com.ea.EAMIO.StorageDirectory;
import com.ea.EAThread.EAThread;
import com.ea.ironmonkey.GameActivity;
import com.ea.nimble.ApplicationLifecycle;
import com.ea.rwfilesystem.rwfilesystem;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.IntBuffer;
import java.util.Arrays;
import java.util.Iterator;

/**
 * The live activity is published in the static instance field at the start of onCreate, so static
 * entry points called from native code reach it through GetInstance.
 */
public class FifaMainActivity extends GameActivity {
	
	// flags for default exit fullscreen immersive mode
	private final int VIEW_FLAGS =	View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
								   	View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
								   	View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
								   	View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
								   	View.SYSTEM_UI_FLAG_FULLSCREEN |
								   	View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
	
	private static final String LOG_TAG = "FifaMainActivity";
	private MainRecording mMainRecording;

	/**
	 * Set at the start of onCreate and not cleared in this class; the static helpers and dialog
	 * runnables dereference it, so they must not run before the first onCreate.
	 */
	public  static FifaMainActivity instance;
	/**
	 * Non-null means a native library failed to load in the static initializer. Nothing here
	 * resets it, so the process stays in error-only mode for its lifetime.
	 */
	private static Runnable initErrorRunable;
	/**
	 * Guards ShowConfirmExitDialog against stacking dialogs; only the Cancel button resets it,
	 * because Confirm finishes the activity.
	 */
	private static Runnable initExitRunable;

	/**
	 * onStartImpl and onResume check these flags so the matching init step runs if it has not run
	 * yet; onCreate and onStart call their steps regardless. Because they are static, they stay
	 * true when the activity is recreated in the same process.
	 */
	private static boolean mOnCreateImplInvoked;
	private static boolean mOnStartImplInvoked;
	
	/**
	 * Channel count passed to the audio core both at first start-up and on each ResumeAudio.
	 */
	private static final int channels = 2;
	/**
	 * True after PauseAudio shut the audio core down. It makes pause and resume idempotent, so
	 * repeated focus and pause events neither shut audio down twice nor start it twice.
	 */
	private static boolean mAudioPaused;
	/**
	 * Filled from the package versionCode in onCreateImpl; 0 if the package lookup fails.
	 */
	private static int mainVersion = 0;
	private static int patchVersion = 0;

	private static final boolean verbose = false;
	/**
	 * Set by HideSplashScreen and cleared again by the next onResume.
	 */
	private static boolean mNeedHideSplashScreen;

	/**
	 * Captured once when the class loads and used for the KitKat and Lollipop checks below.
	 */
	private static int currentApiVersion = android.os.Build.VERSION.SDK_INT;
	
	private static long mDownloadProgress;
	
	//Dolphin Download Downloader
	private static String mCurrentDownloadMessage = "";
	
	//Permissions
    private static final String PICTURE_FILE_PROVIDER = ".fileprovider";
	/**
	 * Request code for the storage prompt shown before a screenshot; onRequestPermissionsResult
	 * matches it to resume or fail the pending screenshot.
	 */
	private static final int GAME_REQUEST_EXTERNAL_STORAGE_PERMISSIONS = 101;
	private static boolean mHasUserDismissedPermissionsDialog = true;
	/**
	 * Set by requestScreenshot and consumed by handleScreenshotRequest. A call made while
	 * sScreenshotDelayFrameCount is positive only decrements the count, so the capture happens on
	 * a later call.
	 */
	private boolean mScreenshotRequested = false;
	private static Bundle mSavedInstanceState = null;
	private static final String GLOBAL_PREF_FILE = "nmeAppPrefs";
	//Screenshot
	//Save request variables
	private static String sScreenshotFilename = null;
	/**
	 * Capture rectangle in GL window coordinates, where the origin is at the bottom left as
	 * glReadPixels expects. The static takeScreenshot stores it so the deferred capture can read
	 * it later.
	 */
	private static int sScreenshotX = 0;
	private static int sScreenshotY = 0;
	private static int sScreenshotWidth = 0;
	private static int sScreenshotHeight = 0;
	/**
	 * Number of handleScreenshotRequest calls to skip before capturing. It is 0 for a fresh native
	 * request and 1 after storage permission is granted, so the capture waits one call after the
	 * permission dialog closes.
	 */
	private static int sScreenshotDelayFrameCount = 0;

	/**
	 * Activity results with this code only report a cancellation to native code; results with
	 * other codes go to recording or to ApplicationLifecycle.
	 */
	public static final int APK_INSTALLER_RESULT = 1;
	public FifaMainActivity()
	{
	}
	
	/**
	 * Returns null until the first onCreate has run.
	 */
	public static FifaMainActivity GetInstance()
	{
		return instance;
	}
	
	public String GetPackageName()
	{
		return getPackageName();
	}

	/**
	 * Runs once per process when the class loads, before any instance exists. A failure to load
	 * the game library does not throw; it records an error dialog in initErrorRunable, which
	 * onCreateImpl shows instead of starting the game. Other exceptions are printed and swallowed.
	 */
	static 
	{
        try 
        {
            loadDependencies();
            loadMainGame();
        }
        catch(Exception exception) 
        {
            System.out.println(exception.getMessage());
        }
	}
	
	static void loadDependencies() throws Exception
	{
		// CPU metrics are gathered first because loadMainGame asks DeviceMetrics whether NEON is
		// supported.
		DeviceMetrics.initCpuMetrics();
		
		//Libc++ is included as looking at the Isis build many remainng .so files seem to depend on this.
		System.loadLibrary("c++_shared");
	}
	
	// Return true on init error, false otherwise
	protected boolean initToShowAnErrorOnly()
	{
		// onResume and onStartImpl use this to skip lifecycle forwarding when the process will
		// only show the fatal dialog.
		return initErrorRunable != null;
	}

	/**
	 * Only builds the runnable; nothing appears until onCreateImpl posts it to the UI thread. The
	 * first error wins, so later calls keep the earliest failure's title and message.
	 */
	static void ShowInitErrorDialog(final int titleId, final int messageId)
	{
		// Check whether another initErrorRunable has been set.
		if (initErrorRunable != null)
			return;
		initErrorRunable = new Runnable()
		{
			public void run() {
				Resources res = instance.getResources();

				// build an alertdialog with exit button
				AlertDialog.Builder builder = new AlertDialog.Builder(instance, 4);
				// The dialog cannot be cancelled and its only button kills the process, so the
				// user cannot go on into a game whose native code failed to load.
				builder.setCancelable(false);
				builder.setTitle(res.getString(titleId));
				builder.setMessage(res.getString(messageId));
				builder.setPositiveButton(
					res.getString(R.string.init_error_msgbox_exit_btn),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					}
				);
				AlertDialog dlg = builder.create();
				// Flags and mask are both FLAG_ALT_FOCUSABLE_IM, so only that bit is set and the
				// other window flags are left unchanged.
				dlg.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				dlg.show();
			}
		};
	}

	/**
	 * Chooses between two errors. A device without NEON gets the NEON message and no load is
	 * attempted; a NEON device whose library fails to load gets the library-load message.
	 * UnsatisfiedLinkError is listed because it is an Error rather than an Exception and would
	 * otherwise escape this catch.
	 */
	static void loadMainGame() throws Exception 
	{
		if (DeviceMetrics.isNeonSupported()) 
		{
			try 
			{
				System.loadLibrary("FIFAMobileNeon");
			}
			catch (Exception | UnsatisfiedLinkError e) 
			{
				ShowInitErrorDialog(R.string.jni_lib_load_error_title, R.string.jni_lib_load_error_message);
			}
		}
		else
		{
			ShowInitErrorDialog(R.string.neon_support_error_title, R.string.neon_support_error_message);
		}
	}

	/**
	 * These four callbacks pass a social-dialog outcome straight to their native counterparts and
	 * keep no state.
	 */
	public void onSocialDialogError(String error)
	{
		NativeSocialDialogError(error);
	}
		
	public void onSocialDialogCancelled()
	{
		NativeSocialDialogCancelled();
	}
		
	public void onSocialDialogCompleted()
	{
		NativeSocialDialogCompleted();
	}
		
	public void onSessionStateUpdated()
	{
		NativeSocialSessionStateUpdated();
	}
	
	/**
	 * Starts another app's entry activity through an explicit component. If that app is not
	 * installed, startActivity throws ActivityNotFoundException, and this method does not catch
	 * it.
	 */
	public void openQQ() {
        ComponentName componetName = new ComponentName(
                //这里是需要打开的程序的包名，此处以QQ举例
        		"com.tencent.mobileqq",
                "com.tencent.mobileqq.activity.SplashActivity"
        );

        Intent intent = new Intent();
        intent.setComponent(componetName);
        startActivity(intent);
    }
	
	/**
	 * Passes every launch extra whose value is non-null to native code, converted with toString;
	 * null values are skipped, and with no extras nothing is sent. Example: an extra "mode" with
	 * integer 3 becomes SetStartArgument("mode", "3"). In onCreate this runs before PreInitNative.
	 */
	protected void onCreateStartArguments()
	{
		Bundle bundle = this.getIntent().getExtras();

		if (bundle != null)
		{
			Iterator<String> i = bundle.keySet().iterator();
			Log.d(LOG_TAG,"Dumping Intent start");
			while (i.hasNext())
			{
				String aKey = i.next();
				if (bundle.get(aKey) != null)
				{
					SetStartArgument(aKey, bundle.get(aKey).toString());
					Log.d(LOG_TAG,"kvp found: [" + aKey + "=" + bundle.get(aKey)+"]");
				}
			}
			Log.d(LOG_TAG,"Dumping Intent end");
		}
	}

	/**
	 * Supplies the layout that must contain the surfaceview id looked up by findIsisSurfaceView;
	 * the two must stay in step.
	 */
	@Override
	protected void setMainContentView() {
		setContentView(R.layout.main);
	}

	@Override
	protected SurfaceView findIsisSurfaceView() {
		return (SurfaceView)this.findViewById(R.id.surfaceview);
	}

	/**
	 * The order matters. instance is published first because onCreateImpl and the static helpers
	 * use it. The thread, IO, storage and file-system services start before PreInitNative and the
	 * base onCreate. PreInitialize follows the base onCreate, and initalise runs last, after
	 * recording and play-services setup.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		instance = this;

		mSavedInstanceState = savedInstanceState;

		onCreateStartArguments();
		EAThread.Init();
		EAIO.Startup(this);
		StorageDirectory.Startup(this);
		rwfilesystem.Startup(this);
		PreInitNative(); 
		super.onCreate(mSavedInstanceState);
		PreInitialize();

		RelativeLayout c = (RelativeLayout)this.findViewById(R.id.mainlayout);
		
		ApplicationLifecycle.onActivityCreate(mSavedInstanceState, this);
	
		onCreateImpl();
		
		FifaGooglePlayServices.getInstance().Init(this);

		mMainRecording = new MainRecording();
		mMainRecording.Init(this, getResources().getString(R.string.access_request_external_storage_explanation), "Has not permission or device cannot support!", "FCMobileVideo");
	
		// Uses the same preferences file named by GLOBAL_PREF_FILE. The first launch writes
		// hasFirstLaunch with a synchronous commit, and later launches find it true and skip the
		// write.
		SharedPreferences sp = getSharedPreferences("nmeAppPrefs", MODE_PRIVATE);
        if (!sp.getBoolean("hasFirstLaunch", false)) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("hasFirstLaunch", true);
            editor.commit();
        }
        super.initalise();
	}
		
	/**
	 * New intents are only forwarded; onCreateStartArguments does not run again, so extras on a
	 * later intent do not reach SetStartArgument.
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		ApplicationLifecycle.onNewIntent(intent, this);
	}

	/**
	 * Can be reached from onCreate, onStartImpl or onResume. The flag is set before any work, so a
	 * throw partway through still counts as invoked and is not retried. With a recorded init
	 * error, the method only posts the error dialog and skips all native setup.
	 */
	private void onCreateImpl()
	{
		mOnCreateImplInvoked = true;
		try 
		{
			if (initErrorRunable != null)
			{
				this.runOnUiThread(initErrorRunable);
				return;
			}
			
			Log.d("FIFAMAINActivity", "onCreate1...");

			FifaBootFlowCrashlytics.InitCrashlytics(this);

			Log.d("FIFAMAINActivity", "onCreate2...");

			mainVersion = getVersion();

			Log.d("FIFAMAINActivity", "onCreate3...");
			
			Log.d("FIFAMAINActivity", "onCreate5...");

			// Audio starts here and mAudioPaused is cleared, so the first ResumeAudio from
			// onResume does nothing until a PauseAudio has run.
			AndroidEAAudioCore.Startup(FifaMainActivity.instance, channels);

			Log.d("FIFAMAINActivity", "onCreate6...");

			mAudioPaused = false;

			Log.d("FIFAMAINActivity", "onCreate7...");

			Log.d("FIFAMAINActivity", "pre InitJNIClasses...");

			// JNI classes are set up before initializeApp, whose CheckUserAudio calls into native
			// code.
			InitJNIClasses();

			printDeviceMetrics();

			FifaBootFlow.ShowVideo(this,this);

			initializeApp();

		} 
		catch (Exception e) 
		{
			Log.e(LOG_TAG, "Cannot find own package! MAYDAY!");
			Log.e(LOG_TAG, String.valueOf(e.getMessage()));
			e.printStackTrace();
		}
	}

	/**
	 * Reads versionCode through the package manager; if the package is not found, the result falls
	 * back to 0.
	 */
	private int getVersion()
	{
		int v = 0;
		try
		{
			PackageInfo pi  = getPackageManager().getPackageInfo(getPackageName(), 0);
			v = pi.versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			v = 0;
		}
		return v;
	}
	
	/**
	 * Reports to native code whether other music is playing at start-up. Any exception is printed
	 * and ignored, so start-up continues.
	 */
	protected void initializeApp()
	{
		try {
			CheckUserAudio();
		}
		catch (Exception ex) {
			System.out.println("Exception: " + ex.toString());
		}
	}	
	
	/**
	 * Shuts down the audio core, file system, lifecycle forwarding, storage and IO, mostly in
	 * reverse of their start-up order, before the base onDestroy.
	 */
	@Override
	protected void onDestroy() 
	{
		crashlyticsLog("onDestroy");

		AndroidEAAudioCore.Shutdown();
		rwfilesystem.Shutdown();
		ApplicationLifecycle.onActivityDestroy(this);
		StorageDirectory.Shutdown();
		EAIO.Shutdown();
		super.onDestroy();
	}

	/**
	 * Stops recording, shuts down audio and destroys the boot video before the base onPause.
	 * Losing window focus runs the same audio and video teardown, and mAudioPaused keeps the
	 * second audio shutdown from repeating.
	 */
	@Override
	protected void onPause() {

		crashlyticsLog("onPause start");

		if (mMainRecording != null)
			mMainRecording.stop();

		PauseAudio();

		DestroyVideo();

		ApplicationLifecycle.onActivityPause(this);

		super.onPause();

		crashlyticsLog("onPause end");
	}

	/**
	 * Audio restarts before the base onResume. The flag checks make sure the create and start
	 * steps have run before forwarding. Lifecycle forwarding is skipped when only the error dialog
	 * will be shown, and a pending HideSplashScreen request is consumed by clearing its flag.
	 */
	@Override
	protected void onResume() {

		crashlyticsLog("onResume start");

		ResumeAudio();

		if (!mOnCreateImplInvoked)
			onCreateImpl();
		if (!mOnStartImplInvoked)
			onStartImpl();

		if ( mNeedHideSplashScreen )
		{
			mNeedHideSplashScreen = false;
		}
		
		super.onResume();

		if(!initToShowAnErrorOnly())
		{
			ApplicationLifecycle.onActivityResume(this);
		}

		crashlyticsLog("onResume end");
	}

	/**
	 * The base onStart runs before onStartImpl, so the base class is started before lifecycle
	 * forwarding.
	 */
	@Override
	protected void onStart() {
	
		Log.d("FIFAMAINActivity", "onStart...");
		super.onStart();

		onStartImpl();

		Log.d("FIFAMAINActivity", "onStart 1...");
	}

	/**
	 * Marks itself done, makes sure onCreateImpl has run, then forwards the start event unless the
	 * process is in error-only mode.
	 */
	private void onStartImpl() {
		mOnStartImplInvoked = true;

		if (!mOnCreateImplInvoked)
			onCreateImpl();
		if (!initToShowAnErrorOnly())
			ApplicationLifecycle.onActivityStart(this);

	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		ApplicationLifecycle.onActivityRestoreInstanceState(savedInstanceState, this);
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		ApplicationLifecycle.onActivityRestart(this);
	}

	@Override
	public void onStop()
	{
		// Lifecycle forwarding comes first, then any recording is stopped again, in case it was
		// restarted after onPause.
		ApplicationLifecycle.onActivityStop(this);

		if (mMainRecording != null)
			mMainRecording.stop();

		super.onStop();
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
		ApplicationLifecycle.onActivitySaveInstanceState(savedInstanceState, this);
	}

	// Activity Result
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Routes results three ways. The installer code only reports a cancellation to native code
		// and is not forwarded. A recording request code either starts the recording service with
		// the grant data or cancels the request, then returns without forwarding. Every other code
		// goes to ApplicationLifecycle.
		if (requestCode == APK_INSTALLER_RESULT)
		{
			if (resultCode == RESULT_CANCELED)
				instance.NativeDolphinUserCancelledAfterDownload();
		}
		else
		{
			if (mMainRecording != null && mMainRecording.isRecordingRequest(requestCode))
			{
				if (resultCode == RESULT_OK)
				{
					Intent service = new Intent(this, MainRecording.class);
					service.putExtra("requestCode",	requestCode);
					service.putExtra("resultCode", resultCode );
					service.putExtra("data", data);

					// startForegroundService exists only from API 26, so older versions use
					// startService.
					if (android.os.Build.VERSION.SDK_INT >= 26)
					{
						startForegroundService(service);
					}
					else
					{
						startService(service);
					}
				}
				else {
					mMainRecording.CancelRequest();
				}

				return;
			}

			ApplicationLifecycle.onActivityResult(requestCode, resultCode, data, this);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		crashlyticsLog("onWindowFocusChanged start: " + hasFocus);

		// The immersive flags are applied again on each focus gain because the system can clear
		// them when other windows appear.
		if (currentApiVersion >= android.os.Build.VERSION_CODES.KITKAT && hasFocus) {
			getWindow().getDecorView().setSystemUiVisibility(VIEW_FLAGS);
		}

		super.onWindowFocusChanged(hasFocus);

		// Gaining focus restarts audio if it was paused. Losing focus pauses audio and destroys
		// the boot video, as onPause does.
		if (hasFocus) {
			ResumeAudio();
		}
		else {
			PauseAudio();
			DestroyVideo();
		}

		ApplicationLifecycle.onActivityWindowFocusChanged(hasFocus, this);

		crashlyticsLog("onWindowFocusChanged end");
	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Build.VERSION.SDK is the API level as a string. Only below level 5 is the back key
        // routed to onBackPressed by hand; on later levels the base class handles it.
        if( (Integer.parseInt(android.os.Build.VERSION.SDK) < 5) && (keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0)
        {
        	onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
	@Override
    public void onBackPressed()
    {
        // Native code decides first. In the home menu, or when the native back handler returns
        // true (asked only outside the home menu), the task moves to the background instead of
        // finishing. ApplicationLifecycle is still consulted afterwards in every case, and only
        // its true result lets the base handler run.
        if ( NativeAreWeInHomeMenu() )
        {
            instance.moveTaskToBack(true);
        }
        else if( NativeOnBackPressedMadden() )
        {
            instance.moveTaskToBack(true);
        }

        if(ApplicationLifecycle.onBackPressed() == true){
            super.onBackPressed();
        }
    }
	
	/**
	 * Its strings come from NativeLocalizeString, so the game library must already be loaded.
	 * Confirm uses finishAndRemoveTask from Lollipop on, which also removes the task from recents;
	 * earlier versions only finish.
	 */
	private void ShowConfirmExitDialog()
	{
		if(initExitRunable != null)
			return;
		
		initExitRunable= new Runnable()
		{
			public void run()
			{
				Resources res = instance.getResources();
	    		
				// build an alertdialog with exit button
				AlertDialog.Builder builder = new AlertDialog.Builder(instance, 4);
				builder.setCancelable(false);
				builder.setTitle(NativeLocalizeString("OS_Confirm_Exit_App_Title"));
				builder.setMessage(NativeLocalizeString("OS_Confirm_Exit_App_Message"));
				
				builder.setNegativeButton(
						NativeLocalizeString("OS_Confirm_Exit_App_Cancel"), 
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
								// Clearing the guard lets a later call show the dialog again; the
								// confirm path leaves it set because the activity is finishing.
								initExitRunable = null;
							}
						}
					);
				
				builder.setPositiveButton(
						NativeLocalizeString("OS_Confirm_Exit_App_Confirm"), 
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
								if (currentApiVersion >= android.os.Build.VERSION_CODES.LOLLIPOP)
									instance.finishAndRemoveTask();
								else
									instance.finish();
							}
						}
					);
				AlertDialog dlg = builder.create();
				dlg.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				dlg.show();
			}
		};
    	
		runOnUiThread(initExitRunable);
	}
	
    @Deprecated
    public Object onRetainNonConfigurationInstance()
    {
        // Only notifies ApplicationLifecycle; returning null means nothing is retained across a
        // configuration change.
        ApplicationLifecycle.onActivityRetainNonConfigurationInstance();
        return null;
    }
    
	public static void HideSplashScreen()
	{
		// Only sets a flag, so it can be called from any thread; the next onResume clears it.
		mNeedHideSplashScreen = true;
	}

	//hide system navigation, for default none-immersive mode with fullscreen
	public static void HideSystemNavigation()
	{
		// Safe to call from a non-UI thread because the flags are applied through runOnUiThread.
		// It runs only from KitKat on, where immersive sticky exists.
		if (currentApiVersion >= android.os.Build.VERSION_CODES.KITKAT) {
			Runnable r = new Runnable() 
			{ 
				public void run() {
					instance.getWindow().getDecorView().setSystemUiVisibility(instance.VIEW_FLAGS);		
	          }
			};
	    instance.runOnUiThread(r);
		}
	}

	public static void SendWarningPopup(String title, String text, String okString, String cancelString, boolean cancel)
	{
		FifaMainActivity a = FifaMainActivity.GetInstance();
		// Reorders the arguments for FifaBootFlow, moving the cancel flag ahead of the button
		// labels.
		FifaBootFlow.SendWarningPopup(a,title, text, cancel, okString, cancelString);
	}
	
	public static void UpdateDownloadingAppProgressBar(String title, String message, String extra, int i, int j)
	{
	}

	public static void DismissDolphinPopup()
	{
		// Goes through the static instance, so it needs a created activity.
		FifaBootFlow.DismissDolphinPopup(FifaMainActivity.GetInstance());
	}	

	public static void OpenQQ(){
           FifaMainActivity.GetInstance().openQQ();
    }
	
	private void CheckUserAudio()
	{
		// isMusicActive true calls SetUserAudioOn and false calls SetUserAudioOff. This runs at
		// start-up and on each resume after a pause.
		AudioManager am = (AudioManager)getSystemService(AUDIO_SERVICE);
		
		if (am.isMusicActive())
		{
			SetUserAudioOn();
		}
		else
		{
			SetUserAudioOff();
		}
	}
	
	private void PauseAudio()
	{
		// No-op when audio is already paused; the audio core is fully shut down, not just muted.
		if(!mAudioPaused)
		{
			AndroidEAAudioCore.Shutdown();
			mAudioPaused = true;
		}
	}
	
	private void ResumeAudio()
	{
		// Music state is checked again before the audio core restarts, because it may have changed
		// while paused. This is a no-op unless PauseAudio has run.
		if(mAudioPaused)
		{
			CheckUserAudio();
			AndroidEAAudioCore.Startup(FifaMainActivity.instance, channels);
			mAudioPaused = false;
		}
	}
	
	private void ResumeVideo()
	{
		FifaBootFlow.ResumeVideo();
	}
	
	private void PauseVideo()
	{		
		FifaBootFlow.PauseVideo();
	}
	
	private void DestroyVideo()
	{
		FifaBootFlow.DestroyVideo();
	}

	public boolean IsVideoCompleted(){
		return FifaBootFlow.IsVideoCompleted();
	}

    /**
     * Completion target for recorder snapshots. A null or empty path counts as failure and any
     * other path as success; the file itself is not checked.
     */
    public void screenshotComplete(String filePath)
    {
        Log.d(LOG_TAG, "enter screenshotComplete() filePath:" + filePath);
        NativeOnScreenshotComplete(filePath != null && !filePath.isEmpty());
    }

    /**
     * Scales the image in both axes by ratio, writes it as JPEG or PNG at imageQuality, and
     * reports the outcome to native code once at the end. Example: a 1080x1920 image with ratio
     * 0.5 becomes 540x960. PNG is lossless, so its quality value is ignored. Any other imageType
     * leaves the result false, so the empty output file is deleted.
     */
    public void compressImage(String originalImageFilePath, String compressedImageFilePath, String imageType, float ratio, int imageQuality)
    {
        Log.d(LOG_TAG, "TencentSDK compressImage: " + originalImageFilePath);
        Log.d(LOG_TAG, "TencentSDK compressImage: " + compressedImageFilePath);
        Log.d(LOG_TAG, "TencentSDK compressImage: " + imageType);
        boolean executeResult = false;

        File compressedImageFile = null;
        Bitmap scaledBitmap = null;
        BufferedOutputStream bufferedOutputStream = null;
        Bitmap originalBitmap = null;
        try
        {
            compressedImageFile = new File(compressedImageFilePath);
            Log.d(LOG_TAG, "TencentSDK compressedImageFile:" + compressedImageFile);

            // The output stream is opened before decoding, which creates the file even if decoding
            // fails; the cleanup below removes it.
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(compressedImageFile));

            // decodeFile returns null for a missing or unreadable image; the getWidth call that
            // follows then throws, and the catch turns that into a false result.
            originalBitmap = BitmapFactory.decodeFile(originalImageFilePath);

            Matrix matrix = new Matrix();
            matrix.postScale(ratio,ratio);

            Log.d(LOG_TAG, "TencentSDK originalBitmap:(" + originalBitmap.getWidth() + "," + originalBitmap.getHeight() + ")");
            // The final true enables bilinear filtering while scaling.
            scaledBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
            if(imageType.equals("jpeg"))
            {
                Log.d(LOG_TAG, "TencentSDK jpeg: " + imageType + "(" + originalBitmap.getWidth() + "," + originalBitmap.getHeight() + ")");

                executeResult = scaledBitmap.compress(Bitmap.CompressFormat.JPEG, imageQuality, bufferedOutputStream);
            }
            else if(imageType.equals("png"))
            {
                Log.d(LOG_TAG, "TencentSDK png: " + imageType);
                executeResult = scaledBitmap.compress(Bitmap.CompressFormat.PNG, imageQuality, bufferedOutputStream);
            }
            else
            {
                Log.d(LOG_TAG, "TencentSDK compressImage: " + imageType);
                Log.e(LOG_TAG, "compressImage - Unknown image type: " + imageType);
            }

            if(executeResult)
            {
                bufferedOutputStream.flush();
            }
        }
        catch(Throwable t){
            // a failed flush also counts as failure
            executeResult = false;
            Log.d(LOG_TAG, "TencentSDK compressImage 1001: catch error. " + t.getMessage());
        }
        finally {
            try
            {
                if (scaledBitmap != null) {
                    scaledBitmap.recycle();
                }
                if (originalBitmap != null) {
                    originalBitmap.recycle();
                }
                if(bufferedOutputStream != null)
                {
                    bufferedOutputStream.close();
                }
            }
            catch (Throwable t)
            {
                Log.d(LOG_TAG, "TencentSDK compressImage : finally error.");
            }
        }

        // Runs after the streams are closed, so a failed or partial output file is deleted only
        // after it is closed.
        try
        {
            if(!executeResult)
            {
                if (compressedImageFile != null && compressedImageFile.exists())
                {
                    compressedImageFile.delete();
                }
            }
        }
        catch (Throwable t){
            Log.d(LOG_TAG, "TencentSDK compressImage : clean failed file.");
        }

        NativeOnCompressImageComplete(executeResult);
    }

    public void sharePicture(String filename)
    {
        // From Android 10 the image is copied into the shared media store; earlier versions share
        // the file directly through a URI.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q)
        {
            sharePictureThroughMediaStore(filename);
        }
        else
        {
            sharePictureThroughFileProvider(filename);
        }
    }

    /**
     * Inserts a pending PNG entry under Pictures/FifaMobile/ScreenShots and copies the file into
     * it. It then clears IS_PENDING so other apps can see the entry and opens a share chooser for
     * its URI. A failed copy is only logged; the entry is still published and shared.
     */
    public void sharePictureThroughMediaStore(String filename) {
        ContentResolver resolver = getApplicationContext().getContentResolver();
        Uri imageCollection = null;
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q)
        {
            imageCollection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        }
        else
        {
            imageCollection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, "fcmobile_screenshot.png");
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q)
        {
            contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/FifaMobile/ScreenShots");
            contentValues.put(MediaStore.Images.Media.IS_PENDING, 1);
        }
        Uri imageUri = resolver.insert(imageCollection, contentValues);

        //Turn original image to new one
        try
        {
            OutputStream out = resolver.openOutputStream(imageUri);
            // copy closes both streams itself, so the close calls that follow act on streams that
            // are already closed.
            try (InputStream in = new FileInputStream(new File(filename)))
            {
                copy(out, in);
            }
            catch(Throwable ex)
            {
                if (out != null)
                {
                    try
                    {
                        out.close();
                    }
                    catch (Throwable tmp)
                    {
                        ex.addSuppressed(tmp);
                    }
                }
                throw ex;
            }
            if(out != null)
            {
                out.close();
            }
        }
        catch (Exception e)
        {
            Log.d("", e.toString());
        }

        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q)
        {
            contentValues.clear();
            contentValues.put(MediaStore.Images.Media.IS_PENDING, 0);
            resolver.update(imageUri, contentValues, null, null);
        }

        Log.d("osiris-android", "Shared Picture Uri: " + imageUri.toString());

        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, imageUri);
        share.setType("image/png");

        startActivity(Intent.createChooser(share, "Share screenshot picture..."));
    }

    /**
     * Copies in 1 KB chunks until read returns -1, then closes both streams. Errors are logged and
     * swallowed, so callers cannot tell a partial copy from a complete one.
     */
    private void copy(OutputStream out, InputStream in) {
        try
        {
            byte[] buffer = new byte[1024];
            int read;
            while((read = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, read);
            }

            out.close();
            in.close();
        }
        catch (Exception e)
        {
            Log.d("", e.toString());
        }
    }

    /**
     * From Nougat, file URIs cannot be handed to other apps, so a content URI comes from the
     * FileProvider whose authority is the package name plus .fileprovider (package a.b gives
     * a.b.fileprovider). getUriForFile throws IllegalArgumentException if the file lies outside
     * the paths that provider exposes. The read grant lets the receiving app open the URI.
     */
    private void sharePictureThroughFileProvider(String filename) {
        File image = new File(filename);
        Uri photoUri;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Create authority
            final String authority = getPackageName() + PICTURE_FILE_PROVIDER;

            // Use FileProvider to get the content URI
            photoUri = FileProvider.getUriForFile(this, authority, image);
        } else {
            photoUri = Uri.fromFile(new File(filename));
        }

        Log.d("osiris-android", "Shared Picture Uri: " + photoUri.toString());

        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, photoUri);
        share.setType("image/png");
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        startActivity(Intent.createChooser(share, "Share screenshot picture..."));
    }

    /**
     * Copies the file into a new media store image entry with its size, title and modification
     * time, then reports to native code. The result is true whenever no exception escapes the
     * outer try, so a copy failure caught by the inner try still reports true.
     */
    public void refreshExternalContent(String filePath)
    {
        boolean executeResult = false;

        try{
            File imageFile = new File(filePath);
            ContentValues contentValues = new ContentValues();
            ContentResolver resolver = getApplicationContext().getContentResolver();

            contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            // DATE_MODIFIED is in seconds since the epoch, so milliseconds are divided by 1000.
            contentValues.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
            contentValues.put(MediaStore.Images.Media.SIZE, imageFile.length());
            contentValues.put(MediaStore.Images.Media.TITLE, imageFile.getName());

            Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

            //Turn original image to new one
            try
            {
                OutputStream out = resolver.openOutputStream(imageUri);
                try (InputStream in = new FileInputStream(new File(filePath)))
                {
                    copy(out, in);
                }
                catch(Throwable ex)
                {
                    if (out != null)
                    {
                        try
                        {
                            out.close();
                        }
                        catch (Throwable tmp)
                        {
                            ex.addSuppressed(tmp);
                        }
                    }
                    throw ex;
                }
                if(out != null)
                {
                    out.close();
                }
            }
            catch (Exception e)
            {
                Log.d("", e.toString());
            }

            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q)
            {
                contentValues.clear();
                contentValues.put(MediaStore.Images.Media.IS_PENDING, 0);
                resolver.update(imageUri, contentValues, null, null);
            }
            executeResult = true;
        }
        catch (Exception e)
        {
            Log.e(LOG_TAG, "Exception: Failed to refresh external content.");
            e.printStackTrace();
        }
        NativeOnSavePictureComplete(executeResult);
    }

	/**
	 * Finds a public static method by class name, method name and parameter types, then calls it
	 * with no receiver. Any failure, such as a missing class or a throwing call, is logged as
	 * unavailable and ignored.
	 */
	private void CallMethod(String ClassName, String Method, Class<?>[] CallSignature, Object[] Args) {
		
		try{ 
		    
		    //Get class and method object
		    Class<?> fooClass;
		    fooClass = Class.forName(ClassName);
		    Method fooMethod = fooClass.getMethod(Method, CallSignature);
		    
		    //Call method on object
		    fooMethod.invoke(null, Args);
		    
		} 
		catch(Exception ex) 
		{ 
		    Log.e(LOG_TAG, LOG_TAG + ClassName + " is unavailable");
		} 
		
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
	    Log.d(LOG_TAG, "before onRequestPermissionsResult ; requestCode:" + requestCode + "; permissions:" + Arrays.toString(permissions) + "; grantResults:" + Arrays.toString(grantResults));
	    // Every result goes to ApplicationLifecycle before the screenshot request is handled here.
	    ApplicationLifecycle.onRequestPermissionsResult(requestCode, permissions, grantResults);
	    Log.d(LOG_TAG, "after onRequestPermissionsResult");

		if (requestCode == GAME_REQUEST_EXTERNAL_STORAGE_PERMISSIONS) {
			Log.d(LOG_TAG, "onRequestPermissionsResult GAME_REQUEST_EXTERNAL_STORAGE_PERMISSIONS");
			// Checks the permission again instead of reading grantResults. When it is granted, the
			// pending screenshot is re-armed with a delay of one call; otherwise native code is
			// told the screenshot failed.
			if (hasExternalStoragePermissions()) {
				Log.d(LOG_TAG, "if hasExternalStoragePermissions");
				sScreenshotDelayFrameCount = 1;
				instance.requestScreenshot();
			}
			else {
				Log.d(LOG_TAG, "onRequestPermissionsResult failed.");
				NativeOnScreenshotComplete(false);
			}
		}
		mHasUserDismissedPermissionsDialog = true;
	}

	public static boolean IsCaptureSupported()
	{
		Log.d(LOG_TAG, "enter IsCaptureSupported()");
		// These static entry points reach the recorder through the live activity and assume
		// onCreate has already created mMainRecording.
		return GetInstance().mMainRecording.isSupported();
	}

	public static void StartCaptureScreen()
	{
		Log.d(LOG_TAG, "enter StartCaptureScreen()");
		// The permission outcome goes straight to native code. When the user's answer arrives
		// through onActivityResult with a recording request code, the recording service is started
		// there.
		GetInstance().mMainRecording.startRecording(new MainRecording.RecordingPermissionCallback()
		{
			@Override
			public void Done(boolean success)
			{
				Log.d(LOG_TAG, "enter StartCaptureScreen() Done()" + success);
				GetInstance().NativeOnCaptureScreenPermissionComplete(success);
			}
		});
	}

	public static void StopCaptureScreen()
	{
		Log.d(LOG_TAG, "enter StopCaptureScreen()");
		GetInstance().mMainRecording.stopRecording();
	}

	public static boolean StoreCaptureScreenFile()
	{
		Log.d(LOG_TAG, "enter StoreCaptureScreenFile()");
		return GetInstance().mMainRecording.storeRecordingFile();
	}

	public static boolean IsCapturingScreen()
	{
		Log.d(LOG_TAG, "enter IsCapturingScreen()");
		return GetInstance().mMainRecording.isRecording();
	}

	public static String GetCaptureScreenDirectory()
	{
		Log.d(LOG_TAG, "enter GetCaptureScreenDirectory()");
		return GetInstance().mMainRecording.getStoreRecordingDirectory();
	}

	public static int GetMinimumCaptureScreenFileSize()
	{
		Log.d(LOG_TAG, "enter GetMinimumCaptureScreenFileSize()");
		return GetInstance().mMainRecording.getMinimumStoreRecordingFileSize();
	}

	public void requestScreenshotWithRect(final String filePath, final int screenshotX, final int screenshotY, final int screenshotWidth, final int screenshotHeight) {
		Log.d(LOG_TAG, "enter requestScreenshotWithRect()filePath:" + filePath+ "; screenshotX:" + screenshotX + "; screenshotY:" + screenshotY + "; screenshotWidth:" + screenshotWidth + "; screenshotHeight:" + screenshotHeight);
		// When capture is unsupported, nothing is taken and no completion is reported to native
		// code.
		if ( IsCaptureSupported() ){
			Log.d(LOG_TAG, "enter requestScreenshotWithRect() IsCaptureSupported() ");
			GetInstance().mMainRecording.takeScreenSnapshot(
					filePath, screenshotX, screenshotY, screenshotWidth, screenshotHeight, getSurfaceView().getWidth(), getSurfaceView().getHeight(), new MainRecording.SnapshotCallback() {
						@Override
						public void Done(String filePath) {
							Log.d(LOG_TAG, "enter requestScreenshotWithRect() Done() " + filePath);
							screenshotComplete(filePath);
						}
					}
			);
		}
	}


	@Override
	public void requestScreenshot(){
        Log.d(LOG_TAG, "requestScreenshot");
        // Only arms the flag; the capture itself happens in handleScreenshotRequest.
        mScreenshotRequested = true;
	}

	@Override
	public void handleScreenshotRequest(){
        // Once armed, there are three outcomes. If delay remains, the count drops and the method
        // waits for the next call. If storage permission is missing on API 23 or later, it
        // explains and asks for WRITE_EXTERNAL_STORAGE, and the answer arrives in
        // onRequestPermissionsResult. Otherwise it captures at once. Example: after a grant the
        // count is 1, so the first call drops it to 0 and the second captures.
        if(mScreenshotRequested){
            Log.d(LOG_TAG, "handleScreenshotRequest");
            if (sScreenshotDelayFrameCount > 0) {
                Log.d(LOG_TAG, "handleScreenshotRequest delay");
                --sScreenshotDelayFrameCount;
            }
            else {
                Log.d(LOG_TAG, "not sScreenshotDelayFrameCount > 0");

                // Cleared before either branch, so a denied or cancelled prompt does not retry by
                // itself.
                mScreenshotRequested = false;
                if (!hasExternalStoragePermissions() && android.os.Build.VERSION.SDK_INT >= 23) {
                    Log.d(LOG_TAG, "!hasExternalStoragePermissions() && android.os.Build.VERSION.SDK_INT >= 23");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //Show notice before requesting permissions
                            new AlertDialog.Builder(instance)
                                    .setMessage(getResources().getString(R.string.access_request_external_storage_explanation))
                                    .setCancelable(false)
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            Log.d(LOG_TAG, "enter handleScreenshotRequest() onClick()");

                                            String[] permissions = new String[1];
                                            permissions[0] = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

                                            ActivityCompat.requestPermissions(instance, permissions, GAME_REQUEST_EXTERNAL_STORAGE_PERMISSIONS);
                                        }
                                    })
                                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            Log.d(LOG_TAG, "onRequestPermissionsResult failed.");
                                            NativeOnScreenshotComplete(false);
                                        }
                                    })
                                    .create().show();
                        }
                    });
                } else {
                    Log.d(LOG_TAG, "enter handleScreenshotRequest() --> takeScreenshot()");
                    takeScreenshot();
                }

            }
        }
	}

	
	public static String getScreenshotFilename() {
		Log.d(LOG_TAG, "enter getScreenshotFilename() sScreenshotFilename:" + sScreenshotFilename);
		return sScreenshotFilename;
	}

	public static void clearScreenshotFilename() {
		Log.d(LOG_TAG, "enter clearScreenshotFilename()");
		sScreenshotFilename = null;
	}


	public static void takeScreenshot(String filename, int screenshotX, int screenshotY, int screenshotWidth, int screenshotHeight){
        Log.d(LOG_TAG, "enter static takeScreenshot()filename:" + filename + "; screenshotX:" + screenshotX + "; screenshotY:" + screenshotY + "; screenshotWidth:" + screenshotWidth + "; screenshotHeight:" + screenshotHeight);
        // Entry point for native code. It stores the target file and rectangle, sets no delay and
        // arms the request; handleScreenshotRequest reads the pixels later.
        sScreenshotFilename = filename;
		sScreenshotX = screenshotX;
		sScreenshotY = screenshotY;
		sScreenshotWidth = screenshotWidth;
		sScreenshotHeight = screenshotHeight;
        sScreenshotDelayFrameCount = 0;
        instance.requestScreenshot();

	}

    private void takeScreenshot() {
        // glReadPixels reads from the GL context current on the calling thread, so this must run
        // where the game's context is current.
        getScreenRealSize();
        int screenshotX = sScreenshotX;
        int screenshotY = sScreenshotY;
        int screenshotWidth = sScreenshotWidth;
        int screenshotHeight = sScreenshotHeight;

        Log.d(LOG_TAG, "enter takeScreenshot()screenshotX:" + sScreenshotX + "; screenshotY:" + sScreenshotY + "; screenshotWidth:" + sScreenshotWidth + "; screenshotHeight:" + sScreenshotHeight);

        // One int per pixel; for example, a 4x3 rectangle reads 12 ints.
        int screenshotDataSize = screenshotWidth * screenshotHeight;
        int screenshotDataBuffer[] = new int[screenshotDataSize];
        IntBuffer screenshotDataIntBuffer = IntBuffer.wrap(screenshotDataBuffer);

        screenshotDataIntBuffer.position(0);
        try {
            Log.d(LOG_TAG, "enter GLES20.glReadPixels");

            GLES20.glReadPixels(screenshotX, screenshotY, screenshotWidth, screenshotHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, screenshotDataIntBuffer);

            // flip vertically, GL rows start at the bottom
            int screenshotDataOffset;
            int pixelValue;
            // Swaps row y with row height-1-y for the first height/2 rows; with an odd height, the
            // middle row stays in place.
            for (int y = 0; y < (screenshotHeight / 2); y++) {
                for (int x = 0; x < screenshotWidth; x++) {
                    screenshotDataOffset = y * screenshotWidth;
                    pixelValue = screenshotDataBuffer[screenshotDataOffset + x];
                    screenshotDataOffset = (screenshotHeight - 1 - y) * screenshotWidth;
                    screenshotDataBuffer[y * screenshotWidth + x] = screenshotDataBuffer[screenshotDataOffset + x];
                    screenshotDataBuffer[screenshotDataOffset + x] = pixelValue;
                }
            }
            // swap red and blue channels
            for (int i = 0; i < screenshotDataSize; ++i) {
                int color = screenshotDataBuffer[i];
                // The RGBA bytes read as a little-endian int are 0xAABBGGRR, while ARGB_8888
                // expects 0xAARRGGBB, so red and blue swap while alpha and green stay. Example:
                // 0xFF332211 becomes 0xFF112233.
                screenshotDataBuffer[i] = ((color << 16) & 0xFF0000) | ((color >> 16) & 0xFF) | (color & 0xFF00FF00);
            }
        } catch (GLException e) {
            Log.e(LOG_TAG, "coy takeScreenshot" + e);
        }

        Log.d(LOG_TAG, "before screenshotSaveData()");
        // Create a bitmap before saving it
        Bitmap bitmap = Bitmap.createBitmap(screenshotDataBuffer, screenshotWidth, screenshotHeight, Bitmap.Config.ARGB_8888);

        screenshotSaveData(bitmap);
	}

    /**
     * Writes the bitmap as PNG to the filename stored by the static takeScreenshot; PNG is
     * lossless, so quality 70 has no effect. The stored filename is cleared and native code gets
     * the result whether or not the write succeeded.
     */
    public void screenshotSaveData(Bitmap screenshot) {
        Log.d(LOG_TAG, "enter screenshotSaveData()");
        boolean executeResult = false;
        FileOutputStream outputStream = null;
        // Save the bitmap to a png file
        try {
            File imageFile = null;
            String imageFilePath = getScreenshotFilename();
            Log.d(LOG_TAG, "TencentSDK takeScreenshot:" + imageFilePath);

            imageFile = new File(imageFilePath);
            Log.e(LOG_TAG, "coy screenshotSaveData 1");
			// Opening the FileOutputStream already creates the file.
			outputStream = new FileOutputStream(imageFile);
			if(!imageFile.exists())
            {
                Log.d(LOG_TAG, "screenshotSaveData !imageFile.exists()");
                imageFile.createNewFile();
            }
            int quality = 70;
            Log.d(LOG_TAG, "screenshot.compress(Bitmap.CompressFormat.PNG, 70, outputStream);");
            executeResult = screenshot.compress(Bitmap.CompressFormat.PNG, quality, outputStream);
        } catch(Throwable t){
            Log.e(LOG_TAG, "coy screenshotSaveData catch 0 "+t);
        } finally {
            try {
                 Log.d(LOG_TAG, "outputStream.flush();");
                 outputStream.flush();
                 outputStream.close();
                 Log.d(LOG_TAG, "outputStream.close();");
            } catch (Throwable t) {
                Log.e(LOG_TAG, "coy screenshotSaveData catch 0"+t);
            }
        }


        clearScreenshotFilename();
        Log.d(LOG_TAG,"TencentSDK screenshotSaveData Finished");
        NativeOnScreenshotComplete(executeResult);
    }

    private boolean hasExternalStoragePermissions() {
        Log.d(LOG_TAG, "enter hasExternalStoragePermissions()");
        // Checks the app's own package through the package manager instead of the context
        // permission check; both report whether the permission is granted.
        int checkResult = getPackageManager().checkPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName());
        Log.d(LOG_TAG, "before exit hasExternalStoragePermissions() " +(checkResult == PackageManager.PERMISSION_GRANTED ));
        return checkResult == PackageManager.PERMISSION_GRANTED;
    }

    public String readSharedPreferences(final String filename, final String key)
    {
        String result = "";
        Log.d(LOG_TAG, "enter readSharedPreferences()");

        // A null filename or key, or a missing key, returns an empty string, so callers cannot
        // tell a missing key from a stored empty value.
        if (filename != null && key != null)
        {
            SharedPreferences pref = getSharedPreferences(filename, MODE_PRIVATE);
            result = pref.getString(key, "");
        } 
        
        return result;
    }

    public void writeSharedPreferences(final String filename, final String key, final String value)
    {
        Log.d(LOG_TAG, "enter writeSharedPreferences()");
        // A null filename or key makes this a no-op. commit writes synchronously on the calling
        // thread, and putString with a null value removes the key.
        if (filename != null && key != null)
        {
            SharedPreferences pref = getSharedPreferences(filename, MODE_PRIVATE);
            SharedPreferences.Editor prefEditor = pref.edit();
            prefEditor.putString(key, value);
            prefEditor.commit();
        }
    }

    private void crashlyticsLog(String message)
    {
        // Adds a breadcrumb to the next crash report. Exceptions from the crash library are
        // printed and swallowed so lifecycle callbacks keep running.
        try {
            FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
            firebaseCrashlytics.log(message);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

	/**
	 * Empty hook called from onCreateImpl after the JNI classes are set up; subclasses can
	 * override it.
	 */
	protected void printDeviceMetrics() {}

	// Native methods
	public native void PreInitNative();
	/**
	 * Implemented in the native game library loaded by the static initializer; calling any of
	 * these before that load succeeds throws UnsatisfiedLinkError.
	 */
	public native void PreInitialize();
	public native void InitJNIClasses();
	public native void NativeShowPromoMovieMessage();
	public native void SetUserAudioOn();
	public native void SetUserAudioOff();
	public native boolean NativeAreWeInHomeMenu();
	public native boolean NativeOnBackPressedMadden();
	public native void NativeDolphinOkClicked();
	public native void NativeDolphinCancelClicked();
	public native void NativeDolphinProceedWithDownload();
	public native void NativeDolphinUserCancelledAfterDownload();
	public native void NativeSocialDialogError(String error);
	public native void NativeSocialDialogCancelled();
	public native void NativeSocialDialogCompleted();
	public native void NativeSocialSessionStateUpdated();
	public native String NativeLocalizeString(String Message);
	public native void SetStartArgument(String key, String argument);
	public native void NativeOnScreenshotComplete(boolean complete);
    public native void NativeOnCompressImageComplete(boolean complete);
    public native void NativeOnSavePictureComplete(boolean executeResult);
    public native void NativeOnCaptureScreenPermissionComplete(boolean complete);

	@Override
	public boolean enableImmersive()
	{
		return true;
	}
}
