package com.callalin.core_ktx.core.networking.rpcs.incart

import com.callalin.core_ktx.core.networking.NXPNetworkManager

/**
 * Sends the in-game cart's requests (the commerce server's incart API).
 */
class NXPIncartRequestManager : NXPNetworkManager()
