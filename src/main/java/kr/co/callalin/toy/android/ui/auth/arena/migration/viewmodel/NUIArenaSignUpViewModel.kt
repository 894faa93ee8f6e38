package kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.callalin.core.requestpostman.NXToyRequestPostman
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.platform.ui.model.NUIError
import kr.co.callalin.toy.android.ui.auth.arena.migration.request.NXPArenaAccountRequest
import kr.co.callalin.toy.android.ui.auth.arena.migration.request.NXPArenaAccountResult

/**
 * The migration's sign-up on the Arena account server: makes (or finds) the Arena account of an
 * email and password hash (pendingSignUpUser; an email not yet verified answers
 * ArenaAuthNeedEmailVerification in error), then links the previous member to it
 * (didCompleteMigration; an Arena account that links another member already answers its guid in
 * arenaAccountLinkedGuid). isLoading while a call runs.
 */
class NUIArenaSignUpViewModel {
    val isLoading = ObservableBoolean()
    val error = ObservableField<NUIError?>()
    val pendingSignUpUser = ObservableField<NUIPendingSignUpUser?>()
    val didCompleteMigration = ObservableBoolean()
    val arenaAccountLinkedGuid = ObservableField<String?>()

    fun createOrGet(email: String, encryptedPassword: String, uuid: String?, uuid2: String?, locale: String?) {
        post("/account/createOrGet", mapOf("email" to email, "password" to encryptedPassword, "uuid" to uuid, "uuid2" to uuid2, "locale" to locale)) {
            pendingSignUpUser.set(NUIPendingSignUpUser(it.result.memberID.orEmpty()))
        }
    }

    fun linkAccount(memberID: String, prevGuid: String, prevMemberID: String) {
        post("/account/link", mapOf("memberID" to memberID, "prevGuid" to prevGuid, "prevMemberID" to prevMemberID)) {
            if (it.result.linkedGuid.isNullOrEmpty()) {
                didCompleteMigration.set(true)
            } else {
                arenaAccountLinkedGuid.set(it.result.linkedGuid)
            }
        }
    }

    private fun post(path: String, body: Map<String, Any?>, onSuccess: (NXPArenaAccountResult) -> Unit) {
        isLoading.set(true)
        error.set(null)
        NXToyRequestPostman.getInstance().postRequest(NXPArenaAccountRequest(path, body)) { result ->
            isLoading.set(false)
            if (result.errorCode == NXToyErrorCode.SUCCESS.code) {
                onSuccess(result as NXPArenaAccountResult)
            } else {
                error.set(NUIError(result.errorCode, result.errorText.orEmpty(), result.errorDetail))
            }
        }
    }
}
