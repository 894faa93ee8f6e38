package kr.co.callalin.npaccount.community

import android.app.Activity
import android.content.Context

import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.npaccount.R
import com.callalin.platform.ui.community.NUICommunity
import com.callalin.platform.ui.util.NUILocaleManager

import kr.co.callalin.npaccount.auth.result.NXToyCloseResult
import kr.co.callalin.npaccount.board.result.NXPCommunityAlarmInfoResult
import kr.co.callalin.npaccount.listener.NPBannerClickListener
import kr.co.callalin.npaccount.listener.NPCloseListener
import kr.co.callalin.npaccount.listener.NXPCommunityAlarmInfoListener
import kr.co.callalin.toy.listener.NPListener

/**
 * NPCommunity는 Community 기능을 제공하는 객체입니다.
 */
class NPCommunity {

    /**
     * The listeners live in the companion object, so each showCommunity call replaces those of the
     * previous call, and callbacks always reach the most recently passed listeners.
     */
    companion object {

        private var bannerClickListener: NPBannerClickListener? = null
        private var closeListener: NPCloseListener? = null
        private var failedListener: NPListener? = null
        private lateinit var alarmInfoListener: NXPCommunityAlarmInfoListener

        /**
         * 커뮤니티 화면을 띄웁니다.
         * @param activity Activity 객체
         * @param bannerClickListener 배너를 눌렀을 때 콜백을 받을 수 있습니다.
         * @param closeListener 팝업을 닫을 때 콜백을 받을 수 있습니다.
         * @param failedListener showCommunity 이후 진행에 문제가 있을 때 콜백을 받는 리스너입니다.
         */
        fun showCommunity(
            activity: Activity,
            bannerClickListener: NPBannerClickListener?,
            closeListener: NPCloseListener?,
            failedListener: NPListener?
        ) {
            // Without meta, an empty map is passed to the community.
            showCommunity(activity, mapOf(), bannerClickListener, closeListener, failedListener)
        }

        /**
         * meta와 함께 커뮤니티 화면을 띄웁니다.
         * @param activity Activity 객체
         * @param meta 커뮤니티에 전달할 meta 정보
         * @param bannerClickListener 배너를 눌렀을 때 콜백을 받을 수 있습니다.
         * @param closeListener 팝업을 닫을 때 콜백을 받을 수 있습니다.
         * @param failedListener showCommunity 이후 진행에 문제가 있을 때 콜백을 받는 리스너입니다.
         */
        fun showCommunity(
            activity: Activity,
            meta: Map<String, String>,
            bannerClickListener: NPBannerClickListener?,
            closeListener: NPCloseListener?,
            failedListener: NPListener?
        ) {
            // The listeners are stored before the UI call, because the callbacks below read these
            // fields at the moment they fire, not the arguments of this call.
            NPCommunity.bannerClickListener = bannerClickListener
            NPCommunity.closeListener = closeListener
            NPCommunity.failedListener = failedListener

            NUICommunity.showCommunity(
                activity,
                meta,
                bannerClickCallback,
                closeCallback,
                failedCallback(activity.applicationContext)
            )
        }

        private val bannerClickCallback = fun(bannerClick: String) {
            bannerClickListener?.onClickBanner(bannerClick)
        }

        /**
         * The close status becomes errorCode and the reason becomes errorText of the result given
         * to onClose.
         */
        private val closeCallback = fun(reason: String, status: Int) {
            closeListener?.onClose(
                NXToyCloseResult().apply {
                    errorCode = status
                    errorText = reason
                }
            )
        }

        /**
         * Only the application context is captured, so the returned callback keeps no reference to
         * the activity.
         */
        private fun failedCallback(context: Context) = fun(error: NXPError) {
            failedListener?.let { listener ->
                val errorResult = NXToyResult().apply {
                    errorCode = convertForClientErrorCode(error)
                    errorText = getErrorText(context, error)
                    // A null errorDetail is reported as an empty string.
                    errorDetail = error.errorDetail ?: ""
                    requestTag = NXToyRequestTag.ShowCommunity.value
                }
                listener.onResult(errorResult)
            }
        }

        // 100 미만의 에러 코드는 클라이언트 에러 코드 범위로 옮긴다.
        internal fun convertForClientErrorCode(error: NXPError) = if (error.errorCode < 100) {
            // For example, error code 5 becomes COMMUNITY_NOT_AVAILABLE.code + 5; codes of 100 and
            // above pass through unchanged.
            error.errorCode + NXToyErrorCode.COMMUNITY_NOT_AVAILABLE.code
        } else {
            error.errorCode
        }

        /**
         * An auth-not-valid error gets a localized user-info failure message. For other codes the
         * text is interpolated, so a null errorText yields the string "null".
         */
        internal fun getErrorText(context: Context, error: NXPError) = when (error.errorCode) {
            NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code -> NUILocaleManager.getString(context, R.string.npres_get_userinfo_fail)
            else -> "${error.errorText}"
        }

        /**
         * 현재 로그인한 사용자에 대해 확인하지 않은 새로운 메시지가 있는지 확인할 수 있습니다.
         * @param listener 알람 정보를 확인한이벤트를 확인할 수 있습니다.
         */
        fun getCommunityAlarmInfo(activity: Activity, listener: NXPCommunityAlarmInfoListener) {
            // Only one alarm listener is kept. A second call made before the first result arrives
            // replaces it, and both results go to the latest listener.
            NPCommunity.alarmInfoListener = listener
            NUICommunity.getCommunityAlarmInfo(activity.applicationContext, alarmInfoCallback)
        }

        private val alarmInfoCallback = fun(newRecordNum: Int, error: NXPError?) {
            var result = NXPCommunityAlarmInfoResult()

            // On error, the result is built from the error fields and newRecordNum is ignored.
            // Otherwise the count is set on a default result.
            if (error != null) {
                result = NXPCommunityAlarmInfoResult(error.errorCode, error.errorText, error.errorDetail)
            } else {
                result.result.newRecordNum = newRecordNum
            }

            alarmInfoListener.let {
                it.onResult(result)
            }
        }
    }
}
