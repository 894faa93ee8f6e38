package kr.co.callalin.toy.android.ui.auth.arena.migration.request

import com.callalin.core.android.NXPApplicationConfigInterface.ServerType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyRequest
import com.callalin.core.requestpostman.result.NXToyResult

/**
 * A call of the Arena account server (the config's Arena server): plain JSON posted to path, its
 * answer an NXPArenaAccountResult.
 */
class NXPArenaAccountRequest(path: String, body: Map<String, Any?>) : NXToyRequest(ServerType.Arena) {
    init {
        addPathToHttpURL(path)
        setMessageBody(body)
        setMethod(NXToyRequestMethod.POST)
        setResultClass(NXPArenaAccountResult::class.java)
    }
}

/** The Arena account server's answer: the account's member ID, and the member it links already. */
class NXPArenaAccountResult : NXToyResult() {
    @JvmField
    var result = ResultSet()

    class ResultSet {
        var memberID: String? = null
        var linkedGuid: String? = null
    }
}
