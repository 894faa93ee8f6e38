/*
 * Holds one livestream event for MTKSDK: the inner ResultSet carries the event name and its JSON
 * body, both empty by default.
 */
package kr.co.callalin.npaccount.livestream.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
internal class NPLivestreamEventResult : NXToyResult() {
    var result = ResultSet()

    inner class ResultSet : NXClassInfo() {
        var eventName: String = ""
        var body: String = ""
    }
}
