/*
 * A compound confirm button that shows a progress spinner in place of the button's label while
 * loading. The label is kept in buttonTitle, which is set from the styled attribute, from setText,
 * or captured when the spinner shows, and it is written back when the spinner hides. Spinner
 * changes and setEnabled are posted to the main looper, so they run later, in the order they were
 * posted. Click listeners go to both the container and the inner button.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import io.lorralor.sdk.common.R

class MTKConfirmButton(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    private var button: Button? = null
    private var loading: ProgressBar? = null
    /**
     * Label that hideLoadingSpinner restores. It stays "" when the widget is built without
     * attributes and setText is never called.
     */
    private var buttonTitle : CharSequence? = ""

    init {
        View.inflate(context, R.layout.mtk_bottom_confirm_botton_layout, this)
        button = findViewById(R.id.confirm_button_internal)
        loading = findViewById(R.id.loading_spinner)
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.MTKConfirmButton, 0, 0)

            // If the attribute is absent, getResourceId returns the common confirm string as the
            // default.
            val textResourceId = typedArray.getResourceId(R.styleable.MTKConfirmButton_mtk_button_title, R.string.common_text_confirm)
            val text = this.resources.getText(textResourceId)
            button?.text = text
            buttonTitle = text

            typedArray.recycle()
        }
    }

    fun setText(str:String){
        buttonTitle = str
        button?.text = str
    }

    fun setTextColor(color:Int){
        button?.setTextColor(color)
    }

    fun showLoadingSpinner() {
        // Visibility is checked on the calling thread before posting, so a call made while the
        // widget is GONE posts nothing.
        if (visibility == View.GONE) return
            Handler(Looper.getMainLooper()).post {
                // Because of this guard, a second show is ignored and cannot capture the blanked
                // "" as the title.
                if (loading?.visibility != View.VISIBLE) {
                    loading?.visibility = View.VISIBLE
                    // Remember the title so it can be restored when loading ends
                    buttonTitle = button?.text
                    button?.text = ""
                    if (button?.isEnabled == true) button?.isEnabled = false
                }
            }
    }

    fun hideLoadingSpinner() {
        if (visibility == View.GONE) return
        Handler(Looper.getMainLooper()).post {
            // Only the first hide after a show restores the label and re-enables the button.
            if (loading?.visibility != View.GONE) {
                loading?.visibility = View.GONE
                button?.text = buttonTitle
                if (button?.isEnabled == false) button?.isEnabled = true
            }
        }
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        super.setOnClickListener(listener)
        // The inner Button handles its own clicks, so it needs the listener as well for taps on it
        // to reach it.
        button?.setOnClickListener(listener)
    }

    override fun setEnabled(enabled: Boolean) {
        // Posted like the spinner calls, so the enabled state and text colour are applied after
        // any spinner change that was queued earlier.
        Handler(Looper.getMainLooper()).post {
            super.setEnabled(enabled)
            button?.isEnabled = enabled

            if(enabled){
                button?.setTextColor(this.resources.getColor(R.color.mtk_common_lightTextColor))
            } else{
                button?.setTextColor(this.resources.getColor(R.color.mtk_common_base2TextColor))
            }
        }

    }
}
