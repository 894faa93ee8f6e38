package com.callalin.core_ktx.core.networking.rpcs.bolt

import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.interfaces.NXPDecryptable
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.rpcs.NXPResponseBase

/**
 * A Bolt server's answer: encrypted with its crypto type, keyed by the signed-in member's npsn; its
 * errorCode tells success (0) or the server's error.
 */
open class NXPBoltResponseBase : NXPResponseBase(), NXPResponse, NXPDecryptable {
    override val cryptoType: NXPCryptoType
        get() = NXPCryptoType.COMMON

    override val cryptoKey: Long?
        get() = NXToySessionManager.getInstance().authRequestCredential.npsn
}
