package com.ea.ironmonkey.components;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Handle push notification and local notification launches on Android.
 * 
 * When the game is launched or resumed from a notification, the launch URL
 * found in the intent extras is reported to the native game code.
 * 
 */
public class PushnoteComponent extends GameComponent
{
	private static final String TAG = "osiris-android-pn";
	private static PushnoteComponent s_instance;
	public static final String PUSH_NOTIFICATION = "PushNotification";
	public static final String LAUNCH_URL = "launchURL";
	private static Activity s_activity;

	private String pushNoteLaunchURL = null;
	private String localNoteLaunchURL = null;

	native private void nativePushnoteReceived( String launchPath );
	native private void nativeLocalnoteReceived( String launchPath );

	public static PushnoteComponent GetInstance()
	{
		if( s_instance == null )
			s_instance = new PushnoteComponent();
		return s_instance;
	}

	private PushnoteComponent()
	{
	}

	/**
	 * Null until onCreate has run.
	 */
	public static Activity GetActivity()
	{
		return s_activity;
	}

	/**
	 * Only records the URL. With a PushNotification key it counts as push, otherwise as local.
	 * Extras without launchURL leave any stored URL unchanged.
	 */
	private void SetLaunchURLStrings( Intent intent )
	{
		if( intent == null ) return;

		Bundle bundle = intent.getExtras();
		if( bundle != null && !bundle.isEmpty() ) // extras exist
		{
			if( bundle.get( LAUNCH_URL ) != null ) // launchURL is the key in extras
			{
				// getStringExtra yields null when the value is not a String, and then nothing is
				// reported.
				String extraValue = intent.getStringExtra( LAUNCH_URL );
				// If PushNotification key is in extras, launch from status bar for PUSH
				if( bundle.get( PUSH_NOTIFICATION ) != null )
					pushNoteLaunchURL = extraValue;
				else // else it is from LOCAL notification
					localNoteLaunchURL = extraValue;
			}
		} // end bundle has content
	}

	private void HandleLaunchURLStrings()
	{
		// At most one URL is reported per call, push first. A pending local URL stays until the
		// next resume or new intent.
		if( pushNoteLaunchURL != null )
		{
			nativePushnoteReceived( pushNoteLaunchURL );
			pushNoteLaunchURL = null;
		}
		else if( localNoteLaunchURL != null ) // local notification
		{
			nativeLocalnoteReceived( localNoteLaunchURL );
			localNoteLaunchURL = null;
		}
	}

	@Override
	public void onCreate( Activity activity, Bundle savedInstanceState )
	{
		s_activity = activity; // store our activity
		// The launch intent is only recorded here. It is reported in onResume.
		SetLaunchURLStrings( activity.getIntent() ); // handle the notification extras
	}

	@Override
	public void onResume()
	{
		HandleLaunchURLStrings();
	}

	@Override
	public void onNewIntent( Intent intent )
	{
		super.onNewIntent( intent );
		SetLaunchURLStrings( intent );
		// Reported immediately. Each field is cleared once sent, so a following onResume does not
		// repeat it.
		HandleLaunchURLStrings();
	}

}
