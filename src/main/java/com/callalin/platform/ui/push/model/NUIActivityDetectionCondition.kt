package com.callalin.platform.ui.push.model

/**
 * A change of the user's activity that shows the waiting pushes: from before to after (activity
 * names such as "STILL", "WALKING"); isPreviousActivityDetected holds that before was just seen.
 */
data class NUIActivityDetectionCondition(
    val before: String = "",
    val after: String = "",
    var isPreviousActivityDetected: Boolean = false
)
