package jp.co.callalin.fmja;

import android.app.Activity;
import android.content.Intent;

/**
 * Eagerly created singleton whose methods all have empty bodies, so calling any of them has no
 * effect.
 */
public class FifaGooglePlayServices
{
	/* Holds the reference to the singleton instance */
	private static FifaGooglePlayServices ourInstance = new FifaGooglePlayServices();
	
	/** Get a reference to our singleton instance */
	public static FifaGooglePlayServices getInstance()
	{
	    return ourInstance;
	}
	
	private FifaGooglePlayServices()	
	{
	}
	
	public void Init(Activity activity)
	{
	}
	
	public void Start(boolean result)
	{
	}
	
	public void Stop()
	{
	}
	
	public void ShowAchievementsRequested()
	{
	}
	
	public void UnlockAchievement(String id)
	{
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
	}
		
}
