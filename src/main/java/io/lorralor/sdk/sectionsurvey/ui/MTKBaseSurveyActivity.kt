package io.lorralor.sdk.sectionsurvey.ui

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import io.lorralor.sdk.common.media.MediaPicker
import io.lorralor.sdk.common.media.PermissionManager
import java.io.File

/**
 * Base activity for survey screens. Handles permission requests, media picking results
 * and video previews.
 */
open class MTKBaseSurveyActivity : AppCompatActivity() {
    /**
     * Built during construction, before onCreate, with this activity as its host.
     */
    protected val mediaPicker = MediaPicker(this)
    private var permissionCallBack: ((grantedPermission: Boolean) -> Unit)? = null

    /**
     * Displays the system permission dialog.
     *
     * @param requestCode Code to identify the request.
     * @param permissions Array of permissions strings.
     * @param callBack Callback invoked after the `onRequestPermissionsResult` is called.
     */
    fun requestPermission(requestCode: Int, permissions: Array<out String>?, callBack: (Boolean) -> Unit) {
        // Only one callback is held, so a second request before the first result arrives replaces
        // the first callback.
        permissionCallBack = callBack
        // A null permissions array throws here.
        ActivityCompat.requestPermissions(this, permissions!!, requestCode)
    }

    /**
     * Callback for the result from requesting permissions.
     * Invokes `permissionCallBack`
     *
     * @param requestCode Code to identify the request.
     * @param permissions permissions in an array of Strings.
     * @param grantResults PERMISSION_GRANTED or PERMISSION_DENIED
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results the media picker handles stop here, so permissionCallBack is not invoked for
        // them.
        if (mediaPicker.onRequestPermissionsResult(requestCode, permissions, grantResults)) return

        PermissionManager.handleDeniedPermissions(this, permissions, grantResults) {
            // The callback stays set after it runs and is reused by later results.
            permissionCallBack?.invoke(it)
        }
    }

    /**
     * Forwards activity results to the media picker.
     *
     * @param requestCode Code to identify the request.
     * @param resultCode Result code returned by the started activity.
     * @param intentData An Intent, which can return result data to the caller
     * (various data can be attached to Intent "extras").
     *
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intentData: Intent?) {
        super.onActivityResult(requestCode, resultCode, intentData)
        mediaPicker.onActivityResult(requestCode, resultCode, intentData)
    }

    fun playPreviewVideo(file: File?) {
        // A null file does nothing.
        file?.let {
            val intent = Intent(Intent.ACTION_VIEW)
            val uri = FileProvider.getUriForFile(
                this,
                this.applicationContext.packageName + ".provider",
                it
            )
            intent.setDataAndType(uri, "video/*")
            // Lets the chosen video player read the content URI without storage permission.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivity(intent)
        }
    }
}
