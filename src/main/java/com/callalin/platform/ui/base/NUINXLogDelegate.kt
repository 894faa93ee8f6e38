/*
 * Keeps one mutable, static NXPNXLogDelegate, which starts as NXLog's instance cast to that type.
 */
package com.callalin.platform.ui.base

import com.callalin.core_ktx.core.utils.NXPNXLogDelegate
import com.callalin.platform.stat.NXLog

class NUINXLogDelegate private constructor() {
    companion object {
        var nxLogDelegate: NXPNXLogDelegate? = NXLog.getInstance() as NXPNXLogDelegate?
    }
}
