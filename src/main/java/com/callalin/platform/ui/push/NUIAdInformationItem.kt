package com.callalin.platform.ui.push

/**
 * A row of the push settings: its place (1 ad pushes, 2 night pushes, 3 phone number, 4 e-mail,
 * 5 exact alarms), title, description, switch state and whether the switch can be used.
 */
data class NUIAdInformationItem(
    val adInformationViewOrder: Int,
    val title: String,
    val desc: String,
    var isChecked: Boolean,
    var enabled: Boolean = true
)
