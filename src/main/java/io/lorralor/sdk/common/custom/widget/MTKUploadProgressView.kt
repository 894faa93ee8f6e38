/*
 * Inflates the upload progress layout into itself and shows upload progress as a whole percentage.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import io.lorralor.sdk.common.databinding.MtkUploadProgressViewBinding
import io.lorralor.sdk.common.util.Util

internal class MTKUploadProgressView(context: Context) : ConstraintLayout(context, null) {
    val binding = MtkUploadProgressViewBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        tag = 111234
    }

    /**
     * Divides in float and truncates toward zero: 512 of 2048 gives 25%, and 999 of 1000 gives
     * 99%. The text update is wrapped in Util.runOnMainThread.
     */
    fun setUploadProgress(progress: Long, total: Long) {
        Util.runOnMainThread {
            binding.progressTextView.text = "${(progress.toFloat() / total.toFloat() * 100).toInt()}%"
        }
    }
}
