/*
 * Lets a caller pick a file, or take a photo or video, and receive the result as a URI string
 * through NUIFileChooserListener. show requests camera permission, plus storage write permission
 * on API 28 and below. When everything is granted, it builds a system chooser around
 * ACTION_GET_CONTENT with capture intents as extra entries, registers the result handler, and then
 * launches the chooser. For a photo, createPhotoFile inserts a MediaStore image row beforehand.
 * That row's URI is kept so registerActivityResultCallback can report it when the result carries
 * no data. A finishing activity, empty or denied grants, and a non-OK result each end in
 * onReceiveResult(null).
 */
package com.callalin.platform.ui.web

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import com.callalin.core.toylog.ToyLog
import com.callalin.core.util.NXToastUtil
import com.callalin.core_ktx.core.utils.NXPGooglePlayGamesUtil
import com.callalin.platform.ui.R
import com.callalin.platform.ui.policy.permission.NUIPermissionRequestCodes
import com.callalin.platform.ui.policy.permission.NUIRequestPermissionInfo
import com.callalin.platform.ui.policy.permission.NUIRuntimePermission
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.web.interfaces.NUIFileChooserListener
import java.util.Date
import kr.co.callalin.mdev.android.activity.NPActivityResultManager

object NUIFileChooser {
    /**
     * The chooser launch and its result registration share this code.
     */
    private const val REQUEST_FILECHOOSER_EX = 10011

    fun show(activity: Activity, requestPermissionTitle: String?,
             acceptType: String?, fileChooserListener: NUIFileChooserListener?) {
        val info = NUIRequestPermissionInfo()
        info.title = requestPermissionTitle
        info.addPermission(Manifest.permission.CAMERA, NUILocaleManager.getString(activity.applicationContext,
            R.string.npres_runtime_permission_group_camera_description_2))
        // On API 29 and above, createPhotoFile inserts through MediaStore's primary external
        // volume, and this permission is not requested.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            info.addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, NUILocaleManager.getString(activity.applicationContext,
                R.string.npres_runtime_permission_group_read_storage_description_2))
        }

        NUIRuntimePermission.requestPermissionsInternal(activity, info, NUIPermissionRequestCodes.REQUEST_PERMISSIONS_FILE_CHOOSER.code) { requestCode, permissions, grantResults ->
            if (activity.isFinishing) {
                fileChooserListener?.onReceiveResult(null)
                return@requestPermissionsInternal
            }

            // An empty grant array means the permission request did not complete, so it is treated
            // like a refusal.
            if (grantResults.isEmpty()) {
                fileChooserListener?.onReceiveResult(null)
                return@requestPermissionsInternal
            }

            // A single denial is enough to stop here. The toast text switches when
            // NXPGooglePlayGamesUtil.isHpePlatform is true, and the listener gets null.
            if (!NUIRuntimePermission.isGrantsAllPermission(grantResults)) {
                var result = NUILocaleManager.getString(activity, R.string.npres_runtime_permission_short_message_after_deny)
                if (NXPGooglePlayGamesUtil.isHpePlatform(activity)) {
                    result = NUILocaleManager.getString(activity, R.string.npres_runtime_permission_not_supported_env)
                }

                NXToastUtil.show(activity, result)

                fileChooserListener?.onReceiveResult(null)
                return@requestPermissionsInternal
            }

            ToyLog.dd("FileChooser acceptType: $acceptType")
            val calculatedAcceptType = if(acceptType?.isNotEmpty() == true) {
                acceptType
            } else {
                "*/*"
            }

            var photoFilePath:String? = null
            val intents = arrayListOf<Intent>()
            if (calculatedAcceptType.contains("*/*") || calculatedAcceptType.contains("image")) {
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // A capture intent is offered only when some app resolves it. A photo also needs a
                // MediaStore URI; if none is created, the photo entry is omitted and photoFilePath
                // stays null.
                if (intent.resolveActivity(activity.packageManager) != null) {
                    val photoFile = createPhotoFile(activity.applicationContext)
                    if (photoFile != null) {
                        // photoFilePath holds the MediaStore row's URI string, not a filesystem
                        // path.
                        photoFilePath = photoFile.toString()
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoFile)

                        intents.add(intent)
                    }
                }
            }

            if (calculatedAcceptType.contains("*/*") || calculatedAcceptType.contains("video")) {
                val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                if (intent.resolveActivity(activity.packageManager) != null) {
                    intents.add(intent)
                }
            }

            // Capture intents go in EXTRA_INITIAL_INTENTS so they appear next to the pickers that
            // answer ACTION_GET_CONTENT for calculatedAcceptType.
            val initialIntents = intents.toTypedArray()
            val contentSelectionIntent = Intent(Intent.ACTION_GET_CONTENT)
            contentSelectionIntent.type = calculatedAcceptType

            val intentChooser = Intent(Intent.ACTION_CHOOSER)
            intentChooser.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent)
            intentChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, initialIntents)

            // Registered before the launch so the result under REQUEST_FILECHOOSER_EX reaches this
            // listener together with the photo URI.
            registerActivityResultCallback(photoFilePath, fileChooserListener)
            @Suppress("DEPRECATION")
            activity.startActivityForResult(intentChooser, REQUEST_FILECHOOSER_EX)
        }
    }

    /**
     * Inserts an image row named photo_<current epoch millis>.jpg and returns its URI, or null if
     * the insert yields none. The row is created before any photo is taken.
     */
    internal fun createPhotoFile(context: Context): Uri? {
        val contentResolver = context.contentResolver
        val contentCollection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        } else {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }

        val contentDetails = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "photo_${Date().time}.jpg")
        }

        return contentResolver.insert(contentCollection, contentDetails)
    }

    internal fun registerActivityResultCallback(cameraPhotoPath: String?, fileChooserListener: NUIFileChooserListener?) {
        NPActivityResultManager.getInstance().registerActivityResultCallback(REQUEST_FILECHOOSER_EX) { requestCode, resultCode, data ->
            if (fileChooserListener == null) {
                return@registerActivityResultCallback
            }
            if(resultCode != Activity.RESULT_OK) {
                fileChooserListener.onReceiveResult(null)
            } else {
                // A picked item comes back as data.data and is returned as a string. When the data
                // or its URI is null, the result falls back to cameraPhotoPath, which is itself
                // null when no photo entry was offered.
                val result = if(data != null && data.data != null) data.dataString else cameraPhotoPath

                fileChooserListener.onReceiveResult(result)
            }
        }
    }
}
