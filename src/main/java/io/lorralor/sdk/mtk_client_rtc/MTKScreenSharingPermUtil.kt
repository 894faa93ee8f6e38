/*
 * Launches the system screen-capture consent dialog and checks or requests the runtime permissions
 * that screen sharing needs. Both outcomes arrive later in the calling Activity under the caller's
 * request code. Which permissions are checked depends on the device API level.
 */
package io.lorralor.sdk.mtk_client_rtc

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.media.projection.MediaProjectionManager
import android.os.Build

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object MTKScreenSharingPermUtil {

    /**
     * If mediaProjectionManager is null, one is looked up from the application context. Returns
     * true once the consent intent is started, and the user's choice comes back through the
     * activity's onActivityResult with requestCode. Returns false if no intent is produced.
     */
    fun startScreenCapture(activity: Activity, requestCode: Int, mediaProjectionManager: MediaProjectionManager?): Boolean {
        val mediaProjectionManager =
            mediaProjectionManager ?: (activity.applicationContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager)
        // This initiates a prompt dialog for the user to confirm screen projection.
        val callIntent = mediaProjectionManager.createScreenCaptureIntent() ?: return false
        activity.startActivityForResult(callIntent, requestCode)
        return true
    }

    /**
     * Returns true only when everything needed is already granted. Otherwise it starts a
     * permission request and returns false, and the outcome arrives in onRequestPermissionsResult
     * under requestCode. A null activity throws at the !! on either branch.
     */
    fun checkPermissions(activity: Activity?, requestCode: Int): Boolean {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
            if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.FOREGROUND_SERVICE_MEDIA_PROJECTION)
                != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                    activity,
                    arrayOf(Manifest.permission.FOREGROUND_SERVICE_MEDIA_PROJECTION),
                    requestCode
                )
                return false
            }else{
                return true
            }
        }else{
            // Below API 34, camera and microphone must both be granted; if either is missing, both
            // are requested together.
            if(ContextCompat.checkSelfPermission(activity!!, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED){
                return true
            }

            ActivityCompat.requestPermissions(
                activity,
                arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO
                ),
                requestCode
            )
            return false
        }
    }
}
