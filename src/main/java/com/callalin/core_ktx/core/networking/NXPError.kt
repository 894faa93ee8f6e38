package com.callalin.core_ktx.core.networking

import com.callalin.core_ktx.core.networking.rpcs.NXPResponseBase

/**
 * NXPError
 *
 * NXPResponse 에 실패 응답 및 Exception 처리
 * error 요청 및 데이터 통신 시 에러시 요청하는 클래스
 *
 * @param errorCode (Int) 에러 코드
 * @param errorText (String?) 에러 메시지
 * @param errorDetails (String?) 에러 세부 사항
 * @param underlyingError (String?) 원인 에러 (저장되지 않음)
 */
class NXPError @JvmOverloads constructor(
    errorCode: Int = 0,
    errorText: String? = null,
    errorDetails: String? = null,
    underlyingError: String? = null
) : NXPResponseBase(errorCode, errorText, errorDetails)
