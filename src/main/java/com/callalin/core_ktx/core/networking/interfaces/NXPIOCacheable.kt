package com.callalin.core_ktx.core.networking.interfaces

import com.callalin.core.preference.NXToyCommonPreferenceController

/**
 * Cacheable interface
 * 캐시를 사용하기 위해 상속(override) 받아야하는 인터페이스
 *
 */
interface NXPIOCacheable: NXPCacheable {
    /**
     * 캐시 관련 저장을 요청할 때 사용할 NXToyCommonPreferenceController
     */
    val preferenceController: NXToyCommonPreferenceController
        get() = NXToyCommonPreferenceController.getInstance()
}
