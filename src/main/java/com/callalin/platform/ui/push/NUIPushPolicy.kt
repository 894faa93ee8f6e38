package com.callalin.platform.ui.push

/**
 * One push policy: its key ("1" ad pushes, "2" night pushes, else a game's own) and whether the
 * device receives those pushes.
 */
data class NUIPushPolicy(val key: String = "", var enable: Boolean = false)
