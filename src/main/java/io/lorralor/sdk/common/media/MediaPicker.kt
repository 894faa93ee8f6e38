/*
 * Lets a ComponentActivity pick an image or video from content providers, or capture one with the
 * camera, and returns a MediaFile or null. show stores the callback, asks for storage permissions
 * (below Android Q) and the camera permission, then launches a chooser. The host must forward
 * onRequestPermissionsResult and onActivityResult here, and both filter on the same request code.
 * cameraPhotoPath links startPickerIntent to onActivityResult: it holds the MediaStore Uri
 * reserved for a camera photo, and that entry is deleted if the result does not use it.
 */
package io.lorralor.sdk.common.media

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.activity.ComponentActivity
import java.util.Date

class MediaPicker(val activity: ComponentActivity) {
    companion object {
        /**
         * Used for both the permission request and the chooser launch, so both result callbacks
         * filter on this one code.
         */
        private const val REQUEST_CODE_MEDIA_PICKER = 4999
    }

    enum class PickType(val mimeType: Array<String>) {
        IMAGE(arrayOf("image/*")),
        VIDEO(arrayOf("video/*")),
        ALL(arrayOf("image/*", "video/*"))
    }

    /**
     * String form of the MediaStore Uri inserted for a camera photo; null when no photo entry was
     * reserved.
     */
    private var cameraPhotoPath: String? = null
    private var onMediaPicked: (MediaFile?) -> Unit = {}
    /**
     * Set by requestPermission to resume the picker flow once the permission dialog answers; reset
     * to a no-op when getPermissions returns true at once.
     */
    private var onPermissionResult: (Boolean) -> Unit = {}


    fun show(
        pickType: PickType,
        useCamera: Boolean,
        onMediaPicked: (MediaFile?) -> Unit
    ) {
        this.onMediaPicked = onMediaPicked
        this.requestPermission(useCamera) { ok ->
            if (!ok) {
                onMediaPicked(null)
                return@requestPermission
            }
            this.startPickerIntent(useCamera, pickType)
        }
    }

    /**
     * Returns true when the request code belongs to this picker, so the host knows the result was
     * handled; the answer reaches onPermissionResult through
     * PermissionManager.handleDeniedPermissions.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray): Boolean {
        if (requestCode != REQUEST_CODE_MEDIA_PICKER) return false
        PermissionManager.handleDeniedPermissions(activity, permissions, grantResults) { isRequest ->
            this.onPermissionResult(isRequest)
        }
        return true
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_CODE_MEDIA_PICKER) return
        // Read and cleared first so a later result cannot reuse or delete the same entry.
        val photoPath = this.cameraPhotoPath
        this.cameraPhotoPath = null
        // On cancel or failure the reserved photo entry is removed and the caller gets null.
        if (resultCode != Activity.RESULT_OK) {
            this.deletePhotoFile(photoPath)
            this.onMediaPicked(null)
        } else {
            // Without a result Uri, use the Uri reserved for the camera photo
            val uri = (data?.dataString ?: photoPath)?.ifEmpty { null }?.let { Uri.parse(it) }
            if (uri?.toString() != photoPath) {
                this.deletePhotoFile(photoPath)
            }
            val media = uri?.let { MediaFile.fromUri(activity, it) }
            this.onMediaPicked(media)
        }
    }

    /**
     * Storage permissions are only added below Android Q, so on Q or later with useCamera false
     * the list is empty.
     */
    private fun requestPermission(useCamera: Boolean, callMediaPickIntent: (Boolean) -> Unit) {
        val permissions = mutableListOf<String>()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        if (useCamera) {
            permissions.add(Manifest.permission.CAMERA)
        }

        // A true result runs the callback at once; otherwise the callback waits in
        // onPermissionResult until onRequestPermissionsResult forwards the answer.
        val result = PermissionManager.getPermissions(activity, permissions.toTypedArray(), REQUEST_CODE_MEDIA_PICKER)
        if (result) {
            this.onPermissionResult = {}
            callMediaPickIntent(true)
        } else {
            this.onPermissionResult = { callMediaPickIntent(it) }
        }
    }

    internal fun startPickerIntent(
        useCamera: Boolean,
        pickType: PickType
    ) {
        val intentList = mutableListOf<Intent>()
        this.cameraPhotoPath = null
        // Only image capture gets a reserved output Uri; if the insert returns null, the camera
        // intent is left out of the chooser.
        if (useCamera && (pickType == PickType.ALL || pickType == PickType.IMAGE)) {
            val imageFileUri = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

            if (imageFileUri.resolveActivity(activity.packageManager) != null) {
                val file = this.createPhotoFile(activity.applicationContext)
                if (file != null) {
                    this.cameraPhotoPath = file.toString()
                    imageFileUri.putExtra(MediaStore.EXTRA_OUTPUT, file)
                    intentList.add(imageFileUri)
                }
            }
        }
        // Video capture is added without an output Uri, so for video onActivityResult relies on
        // the returned Intent data.
        if (useCamera && (pickType == PickType.ALL || pickType == PickType.VIDEO)) {
            val videoFileUri = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
            if (videoFileUri.resolveActivity(activity.packageManager) != null) {
                intentList.add(videoFileUri)
            }
        }

        val initialIntents = intentList.toTypedArray()
        val mediaIntent = Intent(Intent.ACTION_GET_CONTENT)
        mediaIntent.type = "*/*"
        mediaIntent.putExtra(Intent.EXTRA_MIME_TYPES, pickType.mimeType)

        val chooserIntent = Intent(Intent.ACTION_CHOOSER)
        chooserIntent.putExtra(Intent.EXTRA_INTENT, mediaIntent)
        // Camera intents appear as extra choices beside the content picker.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, initialIntents)
        activity.startActivityForResult(chooserIntent, REQUEST_CODE_MEDIA_PICKER)
    }

    private fun deletePhotoFile(path: String?) {
        if (path.isNullOrEmpty()) return
        activity.contentResolver.delete(Uri.parse(path), null, null)
    }

    /**
     * Inserts an empty MediaStore image row named with the current time in milliseconds and
     * returns its Uri, or null when the resolver returns null.
     */
    private fun createPhotoFile(context: Context): Uri? {
        val collection = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        } else {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }

        val contentValues = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "photo_${Date().time}.jpg")
        }
        val resolver = context.contentResolver

        return resolver.insert(collection, contentValues)
    }
}
