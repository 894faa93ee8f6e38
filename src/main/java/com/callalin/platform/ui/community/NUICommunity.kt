package com.callalin.platform.ui.community

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.callalin.core_ktx.community.NXPCommunity
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.community.response.NXPGetCommunityResponse
import com.callalin.core_ktx.core.networking.rpcs.community.response.NXPGetCommunityThreadsResponse

/**
 * The game's community: its info and its board's latest threads (NXPCommunity, from the cache
 * first) in the community screen. A thread's tap reaches bannerClick with the thread's id; closing
 * the screen reaches close; a failure to load reaches failed. The alarm info counts the threads
 * newer than the newest one the screen has shown.
 */
object NUICommunity {
    private const val PREFERENCES = "NUICommunity"
    private const val LAST_SEEN = "lastSeenThreadId"

    fun showCommunity(
        activity: Activity,
        meta: Map<String, String>,
        bannerClick: (String) -> Unit,
        close: (String, Int) -> Unit,
        failed: (NXPError) -> Unit
    ) {
        load(meta) { community, threads, error ->
            if (error != null) {
                failed(error)
                return@load
            }
            threads.maxOfOrNull { it.threadId }?.let { newest ->
                activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putLong(LAST_SEEN, newest).apply()
            }
            NUICommunityDialog.newInstance(activity, community!!, threads, bannerClick, close).showDialog(activity, "NUICommunityDialog")
        }
    }

    fun getCommunityAlarmInfo(context: Context, callback: (Int, NXPError?) -> Unit) {
        val lastSeen = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getLong(LAST_SEEN, 0)
        load(null) { _, threads, error -> callback(threads.count { it.threadId > lastSeen }, error) }
    }

    /** The community and its threads, on the main thread. */
    private fun load(meta: Map<String, String>?, done: (NXPGetCommunityResponse?, List<NXPGetCommunityThreadsResponse.Thread>, NXPError?) -> Unit) {
        val main = Handler(Looper.getMainLooper())
        NXPCommunity.fetchCommunityInfo(metaData = meta) { community, error ->
            if (community == null) {
                main.post { done(null, emptyList(), error ?: NXPError()) }
                return@fetchCommunityInfo
            }
            NXPCommunity.fetchThreads(community.communityId) { threads, threadsError ->
                main.post { done(community, threads?.threads.orEmpty(), threadsError) }
            }
        }
    }
}
