package com.callalin.core_ktx.core.utils

/**
 * The NX log as the platform's UI reaches it (NUINXLogDelegate): NXPNXLog.
 */
interface NXPNXLogDelegate
