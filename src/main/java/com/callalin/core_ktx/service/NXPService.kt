package com.callalin.core_ktx.service

import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestManager
import com.callalin.core_ktx.core.networking.rpcs.bolt.auth.request.NXPGetCountryRequest
import com.callalin.core_ktx.core.networking.rpcs.bolt.auth.response.NXPGetCountryResponse
import kr.co.callalin.npaccount.auth.result.internal.model.NXPLorralorUsage

/**
 * The service as the platform knows it: its settings (where its members sign in, the user-test SDK
 * parts it uses, whether its members may delete their accounts), which the platform's answer when
 * the game enters it sets (setServiceInfo; until then TPA and nothing allowed), and the country the
 * server locates the device in.
 */
object NXPService {
    @Volatile
    private var authenticationEnvironment = NXPAuthenticationEnvironment.TPA

    @Volatile
    private var lorralorUsage = NXPLorralorUsage()

    @Volatile
    private var krpcAccountDeletion = false

    @Volatile
    private var globalAccountDeletion = false

    @JvmStatic
    fun getInstance(): NXPService = this

    fun setServiceInfo(
        authenticationEnvironment: NXPAuthenticationEnvironment,
        lorralorUsage: NXPLorralorUsage,
        canDeleteKRPCAccount: Boolean,
        canDeleteGlobalAccount: Boolean
    ) {
        this.authenticationEnvironment = authenticationEnvironment
        this.lorralorUsage = lorralorUsage
        krpcAccountDeletion = canDeleteKRPCAccount
        globalAccountDeletion = canDeleteGlobalAccount
    }

    fun getAuthenticationEnvironment(): NXPAuthenticationEnvironment = authenticationEnvironment

    fun getLorralorUsage(): NXPLorralorUsage = lorralorUsage

    fun canDeleteKRPCAccount(): Boolean = krpcAccountDeletion

    fun canDeleteGlobalAccount(): Boolean = globalAccountDeletion

    /**
     * Asks the Bolt server; the callback runs on the network's thread.
     */
    fun getCountry(mnc: Int, mcc: Int, callback: NXPNetworkCallback<NXPGetCountryResponse>) {
        NXPBoltRequestManager().enqueue(NXPGetCountryRequest(mnc, mcc), NXPGetCountryResponse::class.java, callback)
    }
}
