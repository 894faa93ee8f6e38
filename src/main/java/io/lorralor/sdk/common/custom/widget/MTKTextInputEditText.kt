package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputEditText

/**
 * The field inside MTKBoxedTextField's TextInputLayout (mtk_text_input_layout); callers use only
 * the TextInputEditText API.
 */
open class MTKTextInputEditText(context: Context, attrs: AttributeSet?) : TextInputEditText(context, attrs)
