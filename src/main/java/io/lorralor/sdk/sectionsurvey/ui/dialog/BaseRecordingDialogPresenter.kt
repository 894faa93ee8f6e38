/*
 * Provides a coroutine scope on the main dispatcher and creates a recording object for a question
 * through KmmSurveyDataManager. It sends "android" and an encrypted user code built from the
 * stored context, and returns the new object's id.
 */
package io.lorralor.sdk.sectionsurvey.ui.dialog

import android.content.Context
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.manager.KmmUserCodeManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

open class BaseRecordingDialogPresenter : CoroutineScope {

    /**
     * Coroutines launched in this scope share this job and run on the main thread.
     */
    private var job: Job = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    private var context: Context? = null

    /**
     * The stored context is used for getAppTestUserCode, so set it before createRecordingObject;
     * otherwise null is passed.
     */
    fun setContext(context: Context?) { this.context = context }

    suspend fun createRecordingObject(questionId: String?, type: String?, path: String?, duration: Double, transcription: String?): String?  {
        path ?: return null
        return try {
            KmmSurveyDataManager.makeRecordingObject(
                    questionId,
                    type,
                    path,
                    duration,
                    "android",
                    transcription,
                    KmmUserCodeManager.getEncryptedUserCode(KmmIdentityManager.getAppTestUserCode(context)),
                    // upload progress is ignored
                    { _, _ -> }
            )?.objectId
        } catch (e: Throwable) {
            // Any thrown error gives null, as do a null path and a null objectId, so callers
            // cannot tell these cases apart.
            null
        }
    }
}
