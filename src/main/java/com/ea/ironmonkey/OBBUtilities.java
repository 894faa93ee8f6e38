package com.ea.ironmonkey;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class OBBUtilities
{
	public static final String TAG = "osiris-android";
    
    /**
     * The location of the APK, which also contains the OBB.
     */
    private static String apkFilePath;

    /**
     * The expansion APK/OBB offset from within the apk
     */
    private static long obbOffset;
    
	/**
	 * Resolves the APK path and the byte offset of the main expansion file stored inside it as the
	 * asset "obb/<name>.png". Each failure returns early or is swallowed, leaving earlier values
	 * in place (initially null and 0).
	 */
	public static void CalculateOBBFilenameAndOffset()
	{
		GameActivity activity = GameActivity.GetInstance();
		PackageManager packageManager = activity.getPackageManager();
        try 
        {
            // get ApplicationInfo for our app
            ApplicationInfo ai = packageManager.getApplicationInfo(activity.getPackageName(), 0);
            apkFilePath = ai.sourceDir;
        } 
        catch (PackageManager.NameNotFoundException e) 
        {
            // Neither field is updated when the package cannot be found.
            return;
        }

		int apkVersion = 0;
    	// The expansion file name is based on the app's version code and package name
    	try
    	{
    		apkVersion = packageManager.getPackageInfo(activity.getPackageName(), 0).versionCode;
    	}
    	catch(PackageManager.NameNotFoundException e)
    	{
            Log.e(TAG,"OBBUtilities: Unexpected error retrieving package info");
    		return;
    	}
    	
    	String mainFileNameAndPath = activity.getExpansionAPKFileName(activity, true, apkVersion);
        AssetManager assets = activity.getAssets();
        
        try
        {
            // openFd works only on assets stored uncompressed. A compressed or absent asset throws
            // IOException, which is ignored, so obbOffset keeps its previous value.
            AssetFileDescriptor afd = assets.openFd("obb" + File.separator + mainFileNameAndPath + ".png");
            if (afd != null)
            {
                // The start offset counts from the beginning of the APK file, so it is only
                // meaningful together with apkFilePath.
                obbOffset = afd.getStartOffset();
                afd.close();
            }
        }
        catch(IOException e) {}
	}
	
    /**
     * Get the offset from the start of the APK file at which the OBB is contained.
     * 
     * @return The offset from the start of the APK file at which the OBB is contained.
     */
    public static long GetOBBOffsetInAPK() 
    {
        return obbOffset;
    }

    /**
     * Get the location of the APK, which also contains the OBB.
     * @return The location of the APK, which also contains the OBB.
     */
    public static String GetOBBFilenameFromWithinAPK() 
    {
        return apkFilePath;
    }
}
