package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmAppTestEvent

// Surface-agnostic survey presentation for app-test events; also supplies the
// current session id used for bookmarks.
interface AppTestActionHandler {
    fun onSurvey(event: KmmAppTestEvent)
    /**
     * Null means no session; bookmarks are then skipped without a network call.
     */
    val sessionId: String?
}
