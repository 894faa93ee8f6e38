/*
 * Produces the user code attached to requests: with libsodium disabled it returns the identity
 * token, otherwise it encrypts the given code with a timestamp for non-APP system types. Both
 * public entry points run this resolution on a shared background scope and turn any thrown error
 * into a null result.
 */
package io.lorralor.sharedmodule.manager

import com.ionspin.kotlin.crypto.LibsodiumInitializer
import com.ionspin.kotlin.crypto.secretbox.SecretBox
import com.ionspin.kotlin.crypto.util.Base64Variants
import com.ionspin.kotlin.crypto.util.LibsodiumUtil
import com.ionspin.kotlin.crypto.util.encodeToUByteArray

import io.lorralor.constant.KmmEnvConstant
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.datetime.Clock
import io.lorralor.sharedmodule.enum_.KmmSystemType

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object KmmUserCodeManager {
    val scope = CoroutineScope(Job() + Dispatchers.Default)

    // 인증 모드와 SystemType 상태에 따라 userCode 리졸빙
    internal suspend fun resolveUserCode(userCode: String?): String? {
        // Branch order matters: the libsodium check comes first, so the token is returned even for
        // a null code or APP type; otherwise a null code or APP type yields null.
        return when {
            !Platform.getUseLibsodium() -> KmmIdentityManager.nexon_np_token
            userCode != null && KmmIdentityManager.systemType != KmmSystemType.APP -> encryptUserCode(userCode)
            else -> null
        }
    }

    // "userCode**epochSeconds" 를 SecretBox로 암호화한 뒤 Base64로 인코딩
    private suspend fun encryptUserCode(userCode: String): String {
        val secretKey = KmmEnvConstant.getSecretKey().encodeToUByteArray()
        val apiKey = KmmEnvConstant.getApiKey().encodeToUByteArray()

        // Libsodium must be initialized before SecretBox or Base64 helpers are called.
        LibsodiumInitializer.initialize()
        // The timestamp makes the plaintext differ per second, e.g. "abc**42".
        val plain = "${userCode}**${Clock.System.now().epochSeconds}"
        val encrypted = SecretBox.easy(plain.encodeToUByteArray(), secretKey, apiKey)
        return LibsodiumUtil.toBase64(encrypted, Base64Variants.ORIGINAL)
    }

    /**
     * Resumes exactly once, either with the result or with null, so the caller never stays
     * suspended.
     */
    suspend fun getEncryptedUserCode(rawCode: String?): String? =
        suspendCoroutine { continuation ->
            scope.launch {
                try {
                    continuation.resume(resolveUserCode(rawCode))
                } catch(err: Throwable) {
                    err.printStackTrace()
                    continuation.resume(null)
                }
            }
        }

    /**
     * The callback runs on a Default dispatcher thread. If it throws, it is called again with
     * null.
     */
    fun getEncryptedUserCode(rawCode: String?, callback: (userCode: String?) -> Unit) {
        scope.launch {
            try {
                callback(resolveUserCode(rawCode))
            } catch(err: Throwable) {
                err.printStackTrace()
                callback(null)
            }
        }
    }
}
