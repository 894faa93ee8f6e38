/*
 * Gathers helpers shared across the SDK: dp/pixel conversion, JSON conversion in both directions,
 * duration and date formatting, fade animations, keyboard and haptic control, JPEG screenshots,
 * and an upload progress overlay attached to an activity's content view. Many entry points are
 * @JvmStatic, or are extension functions paired with a @JvmName wrapper so Java callers can reach
 * them. UI work that may start on any thread is posted to the main looper through a Handler.
 * SurfaceView screenshots finish asynchronously on a short-lived background thread. The only
 * shared state is two nullable fields on the singleton object.
 */
package io.lorralor.sdk.common.util

import android.animation.Animator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.provider.MediaStore
import android.text.format.DateFormat
import android.util.Base64
import android.util.DisplayMetrics
import android.view.PixelCopy
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.view.children

import io.lorralor.sdk.common.custom.widget.MTKUploadProgressView

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.util.Locale

import kotlin.math.ceil

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object Util {
    /**
     * Process-wide because it lives on the singleton object; stays null until some caller assigns
     * it.
     */
    var currentPlatfrom: String? = null

    /**
     * Nullable flag rather than a plain Boolean, so null means it has not been set yet.
     */
    var isDebug: Boolean? = null

    @JvmStatic
    fun convertDpToPixel(context: Context, dp: Float): Float {
        val densityDpi = context.resources.displayMetrics.densityDpi
        return dp * (densityDpi / DisplayMetrics.DENSITY_DEFAULT.toFloat())
    }

    /**
     * Inverse of convertDpToPixel: at 480 dpi, 30 px becomes 10 dp.
     */
    fun convertPixelsToDp(context: Context, px: Float): Float {
        val densityDpi = context.resources.displayMetrics.densityDpi
        return px / (densityDpi / DisplayMetrics.DENSITY_DEFAULT.toFloat())
    }

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T> convertJSONArrayToList(jsonArray: JSONArray?): List<T> {
        val list: MutableList<T> = ArrayList()
        if (jsonArray != null) {
            try {
                val count = jsonArray.length()
                for (i in 0 until count) {
                    // The cast to T is unchecked because of erasure, so a wrong T only fails
                    // later, where the element is used.
                    list.add(jsonArray[i] as T)
                }
            } catch (e: JSONException) {
                // On failure the list keeps the elements already added before the exception.
                e.printStackTrace()
            }
        }
        return list
    }

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    @Throws(JSONException::class)
    fun convertJSONToMap(json: JSONObject): Map<String, Any> {
        val map = HashMap<String, Any>()
        val iter: Iterator<String?> = json.keys()
        while (iter.hasNext()) {
            val key: String? = iter.next()
            var value = json.get(key)
            if (value is JSONArray) {
                value = convertJSONArrayToList<Any>(value)
            } else if (value is JSONObject) {
                value = convertJSONToMap(value)
            }
            // A JSON null arrives as the JSONObject.NULL sentinel, not a Kotlin null, so it is
            // stored as that sentinel.
            map[key!!] = value!!
        }
        return map
    }

    /**
     * Keys must be Strings, since the cast below throws ClassCastException otherwise. A
     * JSONException for one entry is logged and the remaining entries are still added.
     */
    fun convertMapToJSON(data: Map<*, *>): JSONObject {
        val json = JSONObject()
        for ((key, value) in data.entries) {
            try {
                // JSONObject.wrap converts maps, collections, arrays and primitives. A value it
                // cannot wrap becomes null, and putting null leaves that key out.
                json.put(key as String, JSONObject.wrap(value))
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return json
    }

    /**
     * Rounds up to whole seconds and drops leading zero fields. For example, 42.0 gives "(42
     * sec)", 59.1 rounds to 60 and gives "(01:00)", and 3725.2 rounds to 3726, giving hour 1, min
     * 2, sec 6 and "(01:02:06)".
     */
    fun timeFormatted(duration: Double): String {
        val totalSecs = ceil(duration).toInt()
        val sec = totalSecs % 60
        val min = totalSecs / 60 % 60
        val hour = totalSecs / 3600
        return if (hour == 0) if (min == 0) String.format("(%d sec)", sec) else String.format("(%02d:%02d)", min, sec) else String.format("(%02d:%02d:%02d)", hour, min, sec)
    }

    @JvmStatic
    fun convertMediaFileToBase64(uri: String?): String? {
        if (uri == null) return null
        val file = File(uri)
        val imageStream: FileInputStream
        try {
            imageStream = FileInputStream(file)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return null
        }
        val baos = ByteArrayOutputStream()
        val buffer = ByteArray(1024)
        var len = 0
        // read bytes from the input stream and store them in buffer
        try {
            while (imageStream.read(buffer).also { len = it } != -1) {
                baos.write(buffer, 0, len)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                imageStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        // Base64.DEFAULT wraps the output with line breaks, so callers receive multi-line text.
        return String(Base64.encode(baos.toByteArray(), Base64.DEFAULT))
    }

    @JvmStatic
    fun startFadeInAnimation(view: View?, duration: Long) {
        view ?: return
        // Skips views already fully shown. A partly faded view is reset to alpha 0 and fades in
        // from there.
        if (view.visibility == View.VISIBLE && view.alpha == 1.0f) return
        view.apply {
            alpha = 0.0f
            visibility = View.VISIBLE
            animate()
                .setDuration(duration)
                .alpha(1.0f)
                .setListener(null)
        }
    }

    @JvmStatic
    fun startFadeOutAnimation(view: View?, duration: Long) {
        view ?: return
        // The view keeps its layout space while fading and is only set to GONE once the animation
        // ends.
        if (view.visibility == View.GONE && view.alpha == 0.0f) return
        view.animate()
            .alpha(0.0f)
            .setDuration(duration)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    view.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
    }

    @JvmStatic
    fun getImageColorFilter(colorId: Int): ColorFilter? {
       // SRC_ATOP paints colorId over the image's opaque pixels only. The compat call can return
       // null, hence the nullable result.
       return BlendModeColorFilterCompat.createBlendModeColorFilterCompat(colorId, BlendModeCompat.SRC_ATOP)
    }

    //File Manager
    @JvmStatic
    fun showPhoto(context: Context, photoUri: String?) {
        // A null URI is ignored and no screen opens.
        photoUri ?: return
        MTKImageActivity.open(context, photoUri)
    }

    // this is only for video
    fun showVideo(activity: Activity, videoUri: Uri?) {
        val videoIntent = Intent()
        videoIntent.action = Intent.ACTION_VIEW
        videoIntent.setDataAndType(videoUri, "video/*")
        activity.startActivity(videoIntent)
    }

    fun View?.addHaptic() {
        // Vibrates only when the stored preference allows it. A null receiver performs nothing.
        if (hapticEnabled(this?.context)) this?.performHapticFeedback(16)
    }

    @JvmName("addHapticTo") fun addHaptic(view: View?) = view.addHaptic()

    fun hapticEnabled(context: Context?): Boolean {
        val sharedPreferences = context?.getSharedPreferences("haptic_feedback",0)
        // Defaults to enabled when the preference was never written or the context is null.
        return sharedPreferences?.getBoolean("haptic_feedback", true) ?: true
    }

    @JvmStatic
    fun showToastMessage(context: Context, message: String?, isLongDuration: Boolean) {
        // Null or empty messages are dropped. Posting to the main looper lets callers on any
        // thread show a toast.
        if (message != null && message.isNotEmpty()) {
            val duration = if(isLongDuration) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
            Handler(Looper.getMainLooper()).post { Toast.makeText(context, message, duration).show() }
        }
    }

    fun runOnMainThread(callback: (Unit) -> Unit) {
        // Always posts, so even when called on the main thread the callback runs later, not
        // inline.
        Handler(Looper.getMainLooper()).post { callback(Unit) }
    }

    /**
     * Uses a transparent GradientDrawable as spacing between children only, not before the first
     * or after the last. With isVertical and sizePx 24, each gap is 20 wide and 24 high.
     */
    fun LinearLayout.setDivider(isVertical: Boolean, sizePx: Int) {
        showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        val shape = GradientDrawable()
        shape.setColor(Color.TRANSPARENT)
        if (isVertical) shape.setSize(20, sizePx) else shape.setSize(sizePx, 20)
        dividerDrawable = shape
    }

    @JvmName("setDividerOf") fun setDivider(layout: LinearLayout, isVertical: Boolean, sizePx: Int) = layout.setDivider(isVertical, sizePx)

    //----------------------------------------------------------------------------------------
    fun Context.getActivity(): Activity? = when (this) {
        is Activity -> this
        is ContextWrapper -> baseContext.getActivity()
        else -> null
    }

    /**
     * The context must not be null and must return an InputMethodManager, since the cast is
     * unchecked. A null v passes a null window token.
     */
    fun hideKeyBoard(context: Context, v: TextView?) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(v?.windowToken, 0)
    }


    /******* Utility Function */
    @JvmStatic
    fun getMediaPath(context: Context, uri: Uri?): String? {
        // Reads MediaStore's DATA column. getColumnIndexOrThrow throws IllegalArgumentException if
        // the provider lacks that column.
        uri ?: return null
        val projection = arrayOf(MediaStore.Images.Media.DATA)
        val cursor: Cursor? = context.contentResolver.query(uri, projection, null, null, null)
        cursor?.use {
            val column_index: Int = it.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            if (!it.moveToFirst()) return null
            // Returns the data column of the first row. The result is null when the query
            // returns no cursor or no rows.
            return it.getString(column_index)
        }
        return null
    }

    @JvmStatic
    fun runAfterDelay(sec: Float, code: () -> Unit) {
        // toLong() drops the fraction, so 1.5 waits 1000 ms, not 1500.
        runAfterDelay(sec.toLong(), code)
    }

    @JvmStatic
    fun runAfterDelay(sec: Long, code: () -> Unit) {
        // The code runs on the main thread after sec * 1000 milliseconds.
        Handler(Looper.getMainLooper()).postDelayed({
            code()
        }, sec * 1000)
    }

    /**
     * In the US locale the pattern is returned unchanged. Elsewhere it is localized as a skeleton,
     * and brackets placed around weekday fields are removed.
     */
    fun getDateFormat(default_format: String): String {
        var format = default_format
        if (Locale.US != Locale.getDefault()) {
            format = DateFormat.getBestDateTimePattern(Locale.getDefault(), default_format)
            format = format.replace("(EEE)", "EEE")
            format = format.replace("(EE)", "EE")
        }
        return format
    }

    @JvmStatic
    fun dismissKeyboardOnInput(context: Context?, input: View?) {
        // Unlike hideKeyBoard, this tolerates a null context or view and then does nothing.
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(input?.windowToken, 0)
    }

    fun takeScreenShot(view: View, onSuccess: (ByteArray?) -> Unit) {
        // View.draw does not capture SurfaceView content, so SurfaceViews go through PixelCopy,
        // with the callback on a background thread. Other views call onSuccess synchronously, and
        // only when the bitmap exists; a zero-size view gets no callback.
        if (view is SurfaceView) {
            takeSurfaceViewScreenshot(view, onSuccess)
        } else {
            takeScreenShot(view)?.run(onSuccess)
        }
    }

    private fun takeSurfaceViewScreenshot(view: SurfaceView, onSuccess: (ByteArray?) -> Unit) {
        // PixelCopy needs API 24. Below that, onSuccess is never called.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return

        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // Each call starts its own thread for the PixelCopy callback, and the thread is ended with
        // quitSafely once a result is delivered.
        val pixelCopyHandlerThread = HandlerThread("PixelCopier").apply {
            start()
        }
        val pixelCopyHandler = Handler(pixelCopyHandlerThread.looper)

        try {
            // The bitmap matches the view's current size. A failed copy reports null instead of
            // partial data.
            PixelCopy.request(view, bitmap, { copyResult ->
                if (PixelCopy.SUCCESS == copyResult) {
                    onSuccess(makeJpeg(bitmap))
                } else {
                    onSuccess(null)
                }
                pixelCopyHandlerThread.quitSafely()
            }, pixelCopyHandler)
        } catch (e: IllegalArgumentException) {
            onSuccess(null)
            pixelCopyHandlerThread.quitSafely()
        }
    }

    /**
     * Captures the whole window through its decor view. A null activity or window gives null.
     */
    fun takeScreenShot(activity: Activity?): ByteArray? {
        activity?.window?.decorView?.run {
            return takeScreenShot(this)
        }
        return null
    }

    fun takeScreenShot(view: View): ByteArray? {
        return takeScreenShotToBitmap(view)?.run { makeJpeg(this) }
    }

    private fun makeJpeg(bitmap: Bitmap): ByteArray {
        val stream = ByteArrayOutputStream()
        // Quality 20 out of 100 keeps the output small at the cost of visible compression.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 20, stream)
        return stream.toByteArray()
    }

    fun takeScreenShotToBitmap(activity: Activity?): Bitmap? {
        (activity?.window?.decorView)?.run {
            return takeScreenShotToBitmap(this)
        }
        return null
    }

    fun takeScreenShotToBitmap(view: View): Bitmap? {
        // Views not yet laid out have zero size, and createBitmap would reject them, so they
        // return null.
        if (view.width == 0 || view.height == 0) return null
        Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            .run {
                // Renders the view hierarchy in software onto the new ARGB_8888 bitmap.
                view.draw(Canvas(this))
                return this
            }
    }


    /**
     * Runs block only when both values are non-null. For example, Pair("a", null).allLet { a, b ->
     * a + b } returns null without calling block.
     */
    inline fun <T1: Any, T2: Any, R: Any> Pair<T1?, T2?>.allLet(block: (T1, T2) -> R?): R? {
        return let { (it1, it2) ->
            if (it1 != null && it2 != null) block(it1, it2) else null
        }
    }

    /**
     * Three-value version of allLet: any null component skips block and yields null.
     */
    inline fun <A: Any, B: Any, C: Any, R: Any> Triple<A?, B?, C?>.allLet(block: (A, B, C) -> R?): R? {
        return let { (it1, it2, it3) ->
            if (it1 != null && it2 != null && it3 != null) block(it1, it2, it3) else null
        }
    }

    inline fun <R: Any> String.notBlankLet(block: (String) -> R?): R? {
        // Whitespace-only strings count as blank, so "  " returns null without calling block.
        return if (this.isNotBlank()) block(this) else null
    }

    @JvmName("notBlankLetOf") inline fun <R: Any> notBlankLet(s: String, block: (String) -> R?): R? = s.notBlankLet(block)

    @SuppressLint("RestrictedApi")
    fun Activity.showUploadProgress(progress: Long, max: Long) {
        val parent = findViewById<ViewGroup>(android.R.id.content)

        // Searches only direct children of the content view for the tagged overlay.
        val progressView: MTKUploadProgressView? = parent.children.find {
            it.tag == 111234
        } as? MTKUploadProgressView

        // An overlay already in place is updated on the calling thread, and nothing new is added.
        progressView?.run {
            setUploadProgress(progress, max)
            return
        }

        // With no overlay present, a finished upload (progress equal to max) adds none. Adding the
        // view and its first update are posted to the UI thread.
        if (progress != max) {
            val uploadProgressView = MTKUploadProgressView(this).apply {
                layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                )
            }
            runOnUiThread {
                parent.addView(uploadProgressView)
                uploadProgressView.setUploadProgress(progress, max)
            }
        }
    }

    @JvmName("showUploadProgressOn") fun showUploadProgress(activity: Activity, progress: Long, max: Long) = activity.showUploadProgress(progress, max)

    fun Activity.hideUploadProgress() {
        val parent = findViewById<ViewGroup>(android.R.id.content)

        // Uses the same tag lookup as showUploadProgress, so only an overlay that matches it is
        // removed.
        val progressView: MTKUploadProgressView? = parent.children.find {
            it.tag == 111234
        } as? MTKUploadProgressView
        progressView?.also { view ->
            runOnMainThread {
                // Removal is posted to the main looper, so the view stays attached until the post
                // runs.
                parent.removeView(view)
            }
        }
    }

    @JvmName("hideUploadProgressOn") fun hideUploadProgress(activity: Activity) = activity.hideUploadProgress()
}
