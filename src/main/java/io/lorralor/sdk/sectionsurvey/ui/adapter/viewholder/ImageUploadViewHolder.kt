/*
 * Lets a survey respondent attach images to one question. The upload button opens the media
 * picker, uploads the chosen file through KmmSurveyDataManager, and appends the returned object id
 * paired with the picked bitmap to the question's localImages, from which answers is rebuilt. Each
 * thumbnail carries a remove button tagged with that id, and pressing it drops the view and the
 * matching entries from both lists. After either change the question is saved with
 * updateSurveyQuestionWith and handed to the callback given in onBind. onBind must run first,
 * because the picker and remove handlers read currentQuestion and questionCallback, which it sets.
 */
package io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.content.res.AppCompatResources

import io.lorralor.sdk.common.media.MediaFile
import io.lorralor.sdk.common.media.MediaPicker
import io.lorralor.sdk.common.media.MediaUtil
import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.sectionsurvey.R
import io.lorralor.sdk.sectionsurvey.databinding.ItemImageUploadViewHolderBinding
import io.lorralor.sharedmodule.manager.KmmParseCloud
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.model.KmmSurveyQuestion

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ImageUploadViewHolder(val binding: ItemImageUploadViewHolderBinding) : BaseScrollSurveyViewHolder(binding.root) {

    private var currentQuestion: KmmSurveyQuestion? = null

    /**
     * Runs the picker result handling on the main dispatcher, so the suspend upload can be
     * followed directly by view updates.
     */
    private val scope = CoroutineScope(Job()+ Dispatchers.Main)
    /**
     * A no-op until onBind stores the adapter's callback.
     */
    private var questionCallback: (KmmSurveyQuestion) -> Unit = {}

    companion object {
        fun from(parent: ViewGroup): ImageUploadViewHolder {
            // attachToRoot is false because the RecyclerView adds the item view itself.
            val binding: ItemImageUploadViewHolderBinding = ItemImageUploadViewHolderBinding.inflate(LayoutInflater.from(parent.context), parent,false)
            return ImageUploadViewHolder(binding)
        }
    }

    fun onBind(activity: Activity, question: KmmSurveyQuestion, mediaPicker: MediaPicker, callback: (KmmSurveyQuestion) -> Unit) {
        setHeaderArea(question)
        setAttachmentInteractions()
        setQuestionNumberAndGuideText(activity, question)

        // A question without text gets only its header and guide text; the image list, stored
        // question and upload listener are left as they were.
        if (question.question == null) return
        currentQuestion = question
        questionCallback = callback
        // The holder is reused across questions, so thumbnails from the previous binding are
        // cleared before the new ones are drawn.
        binding.llImageList.removeAllViews()
        addLocalImages(activity, question)

        binding.uploadButton.setOnClickListener {
            showPicker(activity, it, mediaPicker)
        }
    }

    private fun showPicker(activity: Activity, view: View, mediaPicker: MediaPicker) {
        Util.addHaptic(view)
        binding.uploadButton.showLoadingIndicator()
        // The result may be null, for example when nothing is picked. The loading indicator is
        // hidden in either case.
        mediaPicker.show(MediaPicker.PickType.ALL, true) { file ->
            scope.launch {
                file?.run {
                    handleFileUri(activity, file)
                }
                binding.uploadButton.hideLoadingIndicator()
            }
        }
    }

    private suspend fun handleFileUri(activity: Activity, mediaFile: MediaFile) {
        // The question is captured before the suspend upload. The holder may be rebound during the
        // upload, so the redraw below runs only if it still shows this question.
        val currentQuestion = currentQuestion ?: return
        val uploadedThumbnailMap = uploadAndGetThumbnail(activity, mediaFile, currentQuestion)
        val currentLocalImages = currentQuestion.localImages
        // listOfNotNull drops a failed upload, so the list stays the same, but it is still saved
        // and reported.
        val resultLocalImageList = currentLocalImages + listOfNotNull(uploadedThumbnailMap)
        currentQuestion.localImages = resultLocalImageList
        // Each answer is the first key, the object id, of a map. For example,
        // [{"a"→bmp1},{"b"→bmp2}] gives ["a","b"].
        currentQuestion.answers = resultLocalImageList.map { it.keys.toList()[0] }
        KmmSurveyDataManager.updateSurveyQuestionWith(currentQuestion)
        questionCallback(currentQuestion)
        if (this.currentQuestion === currentQuestion) addLocalImages(activity, currentQuestion)
    }

    /**
     * Returns a one-entry map from the uploaded object id to the picked bitmap, or null if the
     * upload throws or has no objectId. The last argument is the next image's 1-based position:
     * with 2 images already attached it is 3. The progress UI is hidden on every path.
     */
    private suspend fun uploadAndGetThumbnail(activity: Activity, mediaFile: MediaFile, question: KmmSurveyQuestion): Map<String, Bitmap>? {
        val kmmImageUpload = try {
            KmmSurveyDataManager.makeUserUploadImage(question.objectId, mediaFile.type.value, mediaFile.path,mediaFile.size, mediaFile.exif , question.localImages.count()+1) { now, total ->
                Util.showUploadProgress(activity, now, total)
                println("progress : $now / $total")
            }
        } catch (throwable: Throwable) {
            Util.hideUploadProgress(activity)
            return null
        }

        return try {
            Util.hideUploadProgress(activity)
            kmmImageUpload?.objectId?.run {
                KmmParseCloud.mapOfNotNull(this to mediaFile.bitmap)
            }
        } catch (e: Throwable) {
            Util.hideUploadProgress(activity)
            null
        }
    }

    private fun addLocalImages(context: Context, question: KmmSurveyQuestion) {
        binding.llImageList.removeAllViews()
        question.localImages.forEach {
            // Each entry's value is taken as the bitmap and its key becomes the tag, which the
            // remove button matches later.
            val bitmap = it.values.first() as Bitmap
            binding.llImageList.addView(getLayout(context, bitmap, it.keys.first()))
        }
    }

    /**
     * Builds a 100dp square tile with 2dp side margins and 1dp padding. The tile is tagged with
     * the object id so the remove handler can find it.
     */
    private fun getLayout(context: Context, bitmap: Bitmap, tag: String): RelativeLayout {
        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.width = Util.convertDpToPixel(context, 100f).toInt()
        layoutParams.height = Util.convertDpToPixel(context, 100f).toInt()
        layoutParams.setMargins(Util.convertDpToPixel(context, 2f).toInt(), 0, Util.convertDpToPixel(context, 2f).toInt(), 0)
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)

        val imageLayout = RelativeLayout(context)
        imageLayout.addView(getUploadedImage(context, bitmap))
        imageLayout.addView(getRemoveImage(context, tag))
        imageLayout.background = AppCompatResources.getDrawable(context, R.drawable.bg_stroke_pale_grey_two_radius_4)
        imageLayout.layoutParams = layoutParams
        imageLayout.tag = tag
        imageLayout.setPadding(Util.convertDpToPixel(context, 1f).toInt(), Util.convertDpToPixel(context, 1f).toInt(), Util.convertDpToPixel(context, 1f).toInt(), Util.convertDpToPixel(context, 1f).toInt())

        return imageLayout
    }

    private fun getRemoveImage(context: Context, tag:String): ImageView {
        val removeImage = ImageView(context)
        removeImage.tag = tag
        removeImage.setImageResource(R.drawable.btn_image_remove_charcoal_grey_32)
        removeImage.scaleType = ImageView.ScaleType.CENTER
        removeImage.setOnClickListener { view ->
            val currentQuestion = currentQuestion ?: return@setOnClickListener
            // The tag is the object id shared by this button and its tile. Ids that are not in
            // answers are ignored.
            val hasUploadedImage = currentQuestion.answers?.contains(view.tag as String) ?: false

            if (hasUploadedImage) {
                // The first child whose tag matches is removed. The index is captured now, and the
                // removal is handed to runOnMainThread.
                for (i in 0 until binding.llImageList.childCount) {
                    val childTag = binding.llImageList.getChildAt(i).tag as String
                    if (childTag == view.tag) {
                        Util.runOnMainThread { binding.llImageList.removeViewAt(i) }
                        break
                    }
                }

                // Both lists are filtered by the same id so that answers and localImages stay
                // aligned.
                currentQuestion.answers = currentQuestion.answers?.filter { it != view.tag }
                currentQuestion.localImages = currentQuestion.localImages.filter { it.keys.first() != view.tag }
                KmmSurveyDataManager.updateSurveyQuestionWith(currentQuestion)

                questionCallback(currentQuestion)
            }
        }

        return removeImage
    }

    private fun getUploadedImage(context: Context, bitmap: Bitmap): ImageView {
        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)

        val width = bitmap.width
        val height = bitmap.height

        val imageView = ImageView(context)
        imageView.layoutParams = layoutParams
        imageView.scaleType = ImageView.ScaleType.CENTER

        // Scales the image to fit a 100dp box while keeping its aspect ratio, using integer
        // division. For example, 400x300 becomes 100 by 100*300/400 = 75, and 300x400 becomes 75
        // by 100.
        val resizedUploadImage: Bitmap = when {
            (width == height) -> MediaUtil.resizeBitmapWithDP(context, bitmap, 100, 100)
            (width > height) -> MediaUtil.resizeBitmapWithDP(context, bitmap, 100, 100 * height / width)
            else -> MediaUtil.resizeBitmapWithDP(context, bitmap, 100 * width / height, 100)
        }
        imageView.setImageBitmap(resizedUploadImage)

        return imageView
    }
}
