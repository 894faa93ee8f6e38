package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * The SDK's plain text field, as the layouts hold it (MTKExpandingEditText, the constant-sum and
 * multiple-choice cells); callers use only the EditText API.
 */
open class MTKEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs)
